/*
 * Builds the app's root Compose screen: a navigation host that starts on the scan route and holds
 * settings, notifications, help and onboarding graphs, all fed with State objects collected from
 * the view model's flows. Side effects start crash reporting once legal or onboarding is done and,
 * when push messaging is supported, keep token registration in step with the collected state.
 * Content returns scan and campaign delegate objects that write into the same showTopBar,
 * contactUsIncidentSections and navController that the screens use, so SDK callbacks steer the UI.
 * getCurrentRoute mirrors the current destination into state through a listener tied to a
 * DisposableEffect, and two helpers pick localized raw resources with an English fallback.
 */
package com.torroren.android.frontend.ui.main

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.torroren.android.frontend.MainViewModel
import com.torroren.android.frontend.MainViewModelFactory
import com.torroren.android.frontend.configs.AppAvBranding
import com.torroren.android.frontend.configs.AppAvScanConfig
import com.torroren.android.frontend.configs.AppConfig
import com.torroren.android.frontend.notifications.NotificationEvent
import com.torroren.android.frontend.notifications.handleNotificationRegistration
import com.torroren.android.frontend.ui.common.animNavigation
import com.torroren.android.frontend.utils.FirebaseMessagingService
import com.torroren.android.frontend.utils.PlayServices
import com.torroren.android.sdk.commons.settings.AvSdkSettings
import com.torroren.android.sdk.integration.AvCampaignDelegate
import com.torroren.android.sdk.integration.AvIncidentSection
import com.torroren.android.sdk.integration.AvScanDelegate
import com.torroren.android.sdk.integration.AvScanErrorResult
import com.torroren.android.sdk.integration.AvScanResult
import io.sentry.android.core.AndroidLogger
import io.sentry.android.core.SentryAndroid
import io.sentry.android.core.SentryAndroidOptions
import java.util.Locale

/**
 * The default model comes from viewModel with a factory built from makeAppConfig() and the local
 * context. The default expression runs on each call, but viewModel only uses the factory when the
 * owner has no MainViewModel stored yet.
 */
@Composable
fun Content(
    activity: ComponentActivity,
    makeScanConfig: (Boolean, Boolean, Boolean, Boolean) -> AppAvScanConfig,
    makeBrandConfig: (Context) -> AppAvBranding,
    makeAppConfig: () -> AppConfig,
    model: MainViewModel = viewModel(
        factory = MainViewModelFactory(makeAppConfig(), LocalContext.current)
    )
): AvSdkDelegateCalls {

    val navController = rememberNavController()

    // Reading .value here makes Content recompose on every destination change, so ScanRoute always
    // gets the current route.
    val currentRoute = getCurrentRoute(navController).value

    // The State objects themselves, not their values, are handed to the screens and collectors, so
    // those read the latest value whenever they run.
    val legalCompleted = model.legalCompleted.collectAsState()
    val onboardingCompleted = model.onboardingCompleted.collectAsState()
    val walletAddress = model.walletAddress.collectAsState()
    val scanSoundEnabled = model.scanSoundEnabled.collectAsState()
    val locationEnabled = model.locationEnabled.collectAsState()
    val scanVibrationEnabled = model.scanVibrationEnabled.collectAsState()
    val scanAssistEnabled = model.scanAssistEnabled.collectAsState()
    val recentInstallId = model.recentInstallID.collectAsState()
    val notificationsEnabled = model.notificationsEnabled.collectAsState()
    val registeredFcmToken = model.registeredFCMToken.collectAsState()
    val unreadNotificationCount = model.unreadNotificationCount.collectAsState()

    // This is recomputed on each composition. The feature flag, Play Services and Firebase
    // messaging support must all hold. When it is false, none of the notification effects below
    // start, and the screens receive false.
    val notificationSupport = model.notificationFeatureIsEnabled &&
            PlayServices.areAvailable(activity) &&
            FirebaseMessagingService.isSupported(activity)

    // Only the scan delegate changes this: it becomes true when the SDK is ready to scan, and
    // false after a result or an unrecoverable error.
    val showTopBar = remember { mutableStateOf(true) }
    // Stays null until avIncidentRequest stores sections. The settings graph receives this same
    // state object.
    val contactUsIncidentSections = remember { mutableStateOf<List<AvIncidentSection>?>(null) }

    // Leave the app once there is nothing left to pop
    BackHandler {
        // popBackStack returns false when nothing is left to pop, for example on the scan start
        // destination, and then the activity finishes.
        if (!navController.popBackStack()) {
            activity.finish()
        }
    }

    NavHost(
        navController,
        NAV.SCAN.route,
        enterTransition = NavHostEnterTransition,
        exitTransition = NavHostExitTransition,
        popEnterTransition = NavHostPopEnterTransition,
        popExitTransition = NavHostPopExitTransition
    ) {
        composable(
            NAV.SCAN.route,
            enterTransition = ScanRouteEnterTransition,
        ) {
            // ScanRoute returns a composable lambda, which is called at once with the scope and
            // back stack entry that composable provides.
            ScanRoute(
                makeScanConfig, scanAssistEnabled, scanSoundEnabled, scanVibrationEnabled, locationEnabled,
                currentRoute, onboardingCompleted, makeBrandConfig, activity, showTopBar,
                notificationSupport, navController, notificationsEnabled, unreadNotificationCount
            )(this, it)
        }

        animNavigation(
            NAV.SETTINGS.route, NAV.SETTINGS_NAV.route,
            SettingsGraph(
                model, makeAppConfig, activity, navController, notificationSupport, walletAddress,
                scanSoundEnabled, scanVibrationEnabled, scanAssistEnabled, notificationsEnabled,
                contactUsIncidentSections
            )
        )

        animNavigation(
            NAV.NOTIFICATIONS.route, NAV.NOTIFICATIONS_NAV.route,
            NotificationsGraph(model, activity, recentInstallId, navController)
        )

        animNavigation(
            NAV.HELP.route, NAV.HELP_NAV.route,
            HelpGraph(activity, scanAssistEnabled, navController)
        )

        animNavigation(
            NAV.ONBOARDING_LEGAL.route, NAV.ONBOARDING_NAV.route,
            OnboardingGraph(
                activity, navController, model, notificationSupport, walletAddress, scanAssistEnabled
            )
        )
    }

    // Crash reporting starts only once legal or onboarding has been completed
    LaunchedEffect(legalCompleted.value) {
        // The effect is keyed only on legalCompleted, so a change to onboardingCompleted alone
        // does not restart it. Either flag being true at launch is enough: if legal is false and
        // onboarding is true, Sentry is initialized on first composition.
        if (legalCompleted.value || onboardingCompleted.value) {
            val config = makeAppConfig()
            SentryAndroid.init(activity, AndroidLogger()) { options: SentryAndroidOptions ->
                options.dsn = config.sentryDNS()
                // The enum constant's name is lowercased, so a constant named PRODUCTION is sent
                // as "production".
                options.environment = config.sentryEnvironment().name.lowercase()
            }
        }
    }

    if (notificationSupport) {
        // A change to any of the four keys cancels the running registration and starts it again
        // with the new values.
        LaunchedEffect(
            model.notificationAPI,
            notificationsEnabled.value,
            recentInstallId.value,
            registeredFcmToken.value
        ) {
            handleNotificationRegistration(
                model.notificationAPI,
                notificationsEnabled.value,
                recentInstallId.value,
                model.bundleID,
                registeredFcmToken.value,
                RegisteredTokenSetter(model)
            )
        }
        // Keyed on Unit, each collector starts once and is cancelled when Content leaves
        // composition or when notificationSupport turns false.
        LaunchedEffect(Unit) {
            NotificationEvent.tokenFlow.collect(
                TokenCollector(model, notificationsEnabled, recentInstallId, registeredFcmToken)
            )
        }
        LaunchedEffect(Unit) {
            NotificationEvent.messageReceivedFlow.collect(PushMessageCollector(model))
        }
    }

    return AvSdkDelegateCalls(
        scanDelegate = object : AvScanDelegate {
            override fun avReadyToScan() {
                showTopBar.value = true
                // The !! throws a NullPointerException if the SDK settings hold no recent install
                // id at this point.
                model.recentInstallID.value = AvSdkSettings(activity).recentInstallId!!
            }

            override fun avScanningLabel(SLID: String) {
            }

            override fun avScanDidCompleteWithResult(avScanResult: AvScanResult) {
                // A null or empty wallet address leaves the URL untouched. The separator depends
                // on whether the URL already has a query: "c?id=1" with wallet "abc" becomes
                // "c?id=1&av_beneficiary=abc", while "c" becomes "c?av_beneficiary=abc".
                val wa = walletAddress.value.takeIf { !it.isNullOrEmpty() }
                wa?.let {
                    avScanResult.campaignUrl?.let { campaignUrl ->
                        val sep =
                            if (campaignUrl.contains("?")) "&" else "?"
                        avScanResult.campaignUrl = "${campaignUrl}${sep}av_beneficiary=$wa"
                    }
                }
                showTopBar.value = false
            }

            override fun avUnrecoverableError(avScanErrorResult: AvScanErrorResult) {
                showTopBar.value = false
            }

        },
        campaignDelegate = object : AvCampaignDelegate {
            // contactUsIncidentSections is not cleared here, so sections from an earlier incident
            // request are still set when this route opens.
            override fun avContactUsRequest() {
                navController.navigate(NAV.SETTINGS_CONTACT_US.route)
            }

            override fun avGuideRequest() {
                navController.navigate(NAV.HELP_NAV.route)
            }

            override fun avIncidentRequest(avIncidentSections: List<AvIncidentSection>) {
                // The sections are stored before navigating, so they are already set when the
                // contact-us destination composes.
                contactUsIncidentSections.value = avIncidentSections
                navController.navigate(NAV.SETTINGS_CONTACT_US.route)
            }
        }
    )
}

@Composable
fun getCurrentRoute(navController: NavController): MutableState<String?> {
    // The initial value comes from the current back stack entry and is null if no destination is
    // shown yet.
    val route = remember { mutableStateOf(navController.currentBackStackEntry?.destination?.route) }
    DisposableEffect(key1 = navController) {
        // The listener writes each new route into this state. Because the effect is keyed on
        // navController, a different controller gets its own listener. CurrentRouteListenerRemoval
        // is the effect's dispose result.
        val listener: NavController.OnDestinationChangedListener = CurrentRouteListener(route)
        navController.addOnDestinationChangedListener(listener)
        CurrentRouteListenerRemoval(navController, listener)
    }
    return route
}

/**
 * The default locale's language picks the name: "de" looks up raw "eula_de". getIdentifier returns
 * 0 when no such resource exists, and then "eula_en" is used. If that is missing too, 0 is
 * returned.
 */
fun getEulaRawId(context: Context): Int {
    val language = Locale.getDefault()
        .language
    val rawFileName = "eula_$language"
    var rawId = context.resources.getIdentifier(rawFileName, "raw", context.packageName)
    if (rawId == 0) {
        rawId = context.resources.getIdentifier("eula_en", "raw", context.packageName)
    }
    return rawId
}

/**
 * This follows the same lookup as getEulaRawId, with the "pp_" prefix and "pp_en" as the fallback.
 */
fun getPpRawId(context: Context): Int {
    val language = Locale.getDefault()
        .language
    val rawFileName = "pp_$language"
    var rawId = context.resources.getIdentifier(rawFileName, "raw", context.packageName)
    if (rawId == 0) {
        rawId = context.resources.getIdentifier("pp_en", "raw", context.packageName)
    }
    return rawId
}
