package com.torroren.android.frontend.ui.main

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue

import com.torroren.android.frontend.MainViewModel
import com.torroren.android.frontend.R
import com.torroren.android.frontend.configs.AppConfig
import com.torroren.android.frontend.ui.settings.License
import com.torroren.android.frontend.ui.settings.SettingsScreen
import com.torroren.android.sdk.integration.AvIncidentSection

import androidx.activity.ComponentActivity

import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable

import unnamed.ContactUs

/**
 * Registers the settings, contact-us and license destinations.
 *
 * @param state the view model
 * @param makeAppConfig config factory
 * @param activity the parent activity
 * @param navController the navigation controller
 * @param notificationSupport whether notifications are supported
 * @param walletAddressDelegate the wallet address
 * @param scanSoundEnabledDelegate whether the scan sound is enabled
 * @param scanVibrationEnabledDelegate whether the scan vibration is enabled
 * @param scanAssistEnabledDelegate whether the scan assist is enabled
 * @param notificationsEnabledDelegate whether the notification setting is enabled
 * @param contactUsIncidentSections the incident sections shown on the contact-us screen
 */
class SettingsGraph(
  private val state: MainViewModel,
  private val makeAppConfig: () -> AppConfig,
  private val activity: ComponentActivity,
  private val navController: NavController,
  private val notificationSupport: Boolean,
  private val walletAddressDelegate: State<String>,
  private val scanSoundEnabledDelegate: State<Boolean>,
  private val scanVibrationEnabledDelegate: State<Boolean>,
  private val scanAssistEnabledDelegate: State<Boolean>,
  private val notificationsEnabledDelegate: State<Boolean>,
  private val contactUsIncidentSections: MutableState<List<AvIncidentSection>?>,
) : (NavGraphBuilder) -> Unit {
  override fun invoke(animNavigation: NavGraphBuilder) {
    animNavigation.composable(NAV.SETTINGS.route) {
      val walletFeatureIsEnabled = state.walletFeatureIsEnabled
      val walletAddress by walletAddressDelegate
      val scanSoundEnabled by scanSoundEnabledDelegate
      val scanVibrationEnabled by scanVibrationEnabledDelegate
      val scanAssistEnabled by scanAssistEnabledDelegate
      val notificationsEnabled by notificationsEnabledDelegate
      val icpFilingNumber = makeAppConfig().icpFilingNumber()
      SettingsScreen(
        activity,
        navController,
        walletFeatureIsEnabled,
        walletAddress,
        SettingsWalletAddressSetter(state),
        scanSoundEnabled,
        ScanSoundSetter(state),
        scanVibrationEnabled,
        ScanVibrationSetter(state),
        notificationSupport,
        notificationsEnabled,
        { state.notificationsEnabled.value = it },
        scanAssistEnabled,
        { state.scanAssistEnabled.value = it },
        icpFilingNumber,
      )
    }

    animNavigation.composable(NAV.SETTINGS_CONTACT_US.route) {
      ContactUs(
        activity,
        state.incidentURL,
        contactUsIncidentSections.value,
        onBackClick = {
          contactUsIncidentSections.value = null
          navController.navigateUp()
        },
        onSubmissionSuccess = {
          contactUsIncidentSections.value = null
          navController.navigate(NAV.SCAN.route)
        },
      )
    }

    animNavigation.composable(NAV.SETTINGS_EULA.route) {
      License(
        title = activity.getString(R.string.onboarding_legal_button_eula),
        getEulaRawId(activity),
      ) { navController.navigateUp() }
    }

    animNavigation.composable(NAV.SETTINGS_PP.route) {
      License(
        title = activity.getString(R.string.onboarding_legal_button_pp),
        getPpRawId(activity),
      ) { navController.navigateUp() }
    }

    animNavigation.composable(NAV.SETTINGS_OSL.route) {
      License(
        title = activity.getString(R.string.settings_about_osl),
        R.raw.third_party_libraries,
      ) { navController.navigateUp() }
    }
  }
}
