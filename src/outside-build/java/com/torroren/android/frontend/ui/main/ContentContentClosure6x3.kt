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

import e.q

import a0.H_2
import a0.J_2
import a0.u_2

import U3.l0_2

import unnamed.ContactUs

import x2.f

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
class ContentContentClosure6x3(
  private val state: MainViewModel,
  private val makeAppConfig: () -> AppConfig,
  private val activity: q,
  private val navController: J_2,
  private val notificationSupport: Boolean,
  private val walletAddressDelegate: State<String>,
  private val scanSoundEnabledDelegate: State<Boolean>,
  private val scanVibrationEnabledDelegate: State<Boolean>,
  private val scanAssistEnabledDelegate: State<Boolean>,
  private val notificationsEnabledDelegate: State<Boolean>,
  private val contactUsIncidentSections: MutableState<List<AvIncidentSection>?>,
) : (H_2) -> Unit {
  override fun invoke(animNavigation: H_2) {
    animNavigation.f(NAV.SETTINGS.route) {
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
        ContentContentClosure6x3x1x1(state),
        scanSoundEnabled,
        ContentContentClosure6x3x1x2(state),
        scanVibrationEnabled,
        ContentContentClosure6x3x1x3(state),
        notificationSupport,
        notificationsEnabled,
        { (state.notificationsEnabled as l0_2).i(it) },
        scanAssistEnabled,
        { (state.scanAssistEnabled as l0_2).i(it) },
        icpFilingNumber,
      )
    }

    animNavigation.f(NAV.SETTINGS_CONTACT_US.route) {
      ContactUs(
        activity,
        state.incidentURL,
        contactUsIncidentSections.value,
        onNavigateBack = {
          contactUsIncidentSections.value = null
          navController.n()
        },
        onNavigateScan = {
          contactUsIncidentSections.value = null
          u_2.p(navController, NAV.SCAN.route)
        },
      )
    }

    animNavigation.f(NAV.SETTINGS_EULA.route) {
      License(
        title = activity.getString(R.string.onboarding_legal_button_eula),
        getEulaRawId(activity),
      ) { navController.n() }
    }

    animNavigation.f(NAV.SETTINGS_PP.route) {
      License(
        title = activity.getString(R.string.onboarding_legal_button_pp),
        getPpRawId(activity),
      ) { navController.n() }
    }

    animNavigation.f(NAV.SETTINGS_OSL.route) {
      License(
        title = activity.getString(R.string.settings_about_osl),
        R.raw.third_party_libraries,
      ) { navController.n() }
    }
  }
}
