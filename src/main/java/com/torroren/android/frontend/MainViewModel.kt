package com.torroren.android.frontend

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torroren.android.frontend.configs.AppConfig
import com.torroren.android.frontend.notifications.NotificationAPI
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class MainViewModel(val appConfig: AppConfig, val context: Context, val ds: DataStore<Preferences>) : ViewModel() {

    // App State
    val legalCompleted = mutablePreferenceFlow(booleanPreferencesKey("legalCompleted"), false)
    val onboardingCompleted = mutablePreferenceFlow(booleanPreferencesKey("onboardingCompleted"), false)
    val scanSoundEnabled = mutablePreferenceFlow(booleanPreferencesKey("scanSoundEnabled"), true)
    val scanVibrationEnabled = mutablePreferenceFlow(booleanPreferencesKey("scanVibrationEnabled"), true)
    val scanAssistEnabled = mutablePreferenceFlow(booleanPreferencesKey("scanAssistEnabled"), true)
    val locationEnabled = mutablePreferenceFlow(booleanPreferencesKey("locationEnabled"), true)
    val notificationsEnabled = mutablePreferenceFlow(booleanPreferencesKey("notificationsEnabled"), true)
    val registeredFCMToken = mutablePreferenceFlow(stringPreferencesKey("registeredFCMToken"), "")
    val skipResultScreen = mutablePreferenceFlow(booleanPreferencesKey("skipResultScreen"), false)
    val walletAddress = mutablePreferenceFlow(stringPreferencesKey("walletAddress"), "")
    val recentInstallID = mutablePreferenceFlow(stringPreferencesKey("recentInstallID"), "")
    val unreadNotificationCount = mutablePreferenceFlow(intPreferencesKey("unreadNotificationCount"), 0)

    // App Config
    val notificationFeatureIsEnabled = appConfig.notificationFeatureIsEnabled()
    val walletFeatureIsEnabled = appConfig.walletFeatureIsEnabled()
    val bundleID = "com.torroren.android"
    val incidentURL = appConfig.incidentURL()
    val aboutURL = appConfig.aboutURL()
    val notificationAPI = NotificationAPI(appConfig.notificationURL(), context)

    private fun<T> mutablePreferenceFlow(key: Preferences.Key<T>, defaultValue: T): MutableStateFlow<T> {

        /* This is the internal state flow containing the latest value for this key.
           It can be both read and updated. Notably it keeps its value even after its collectors stop collecting.
           New collectors will immediately get the latest value if the value does not get updated. */
        val internalStateFlow = MutableStateFlow(defaultValue)

        // Load the stored value once, blocking until the datastore has delivered it
        internalStateFlow.value = runBlocking {
            ds.data
                .map { it[key] ?: defaultValue }
                .first()
        }

        // Update the datastore if the state flow is updated
        viewModelScope.launch {
            internalStateFlow.collect { newValue ->
                ds.edit { it[key] = newValue }
            }
        }

        return internalStateFlow
    }
}
