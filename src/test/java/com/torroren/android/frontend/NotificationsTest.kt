package com.torroren.android.frontend

import android.content.Context
import android.os.Bundle
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.RemoteMessage
import com.torroren.android.frontend.notifications.FCMService
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import stubs.front.FrontServers
import stubs.front.ShadowFirebaseMessaging
import stubs.front.ShadowGoogleApiAvailability
import stubs.server.StubServer

/** Notifications on a device with Play services: FCM hands tokens and messages in as its service does. */
@RunWith(RobolectricTestRunner::class)
@Config(
    shadows = [ShadowGoogleApiAvailability::class, ShadowFirebaseMessaging::class],
    instrumentedPackages = ["com.google.android.gms.common.GoogleApiAvailability", "com.google.firebase.messaging.FirebaseMessaging"]
)
class NotificationsTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private fun text(id: Int) = context.getString(id)
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    private fun model(scenario: ActivityScenario<MainActivityOverride>): MainViewModel {
        lateinit var model: MainViewModel
        scenario.onActivity { model = ViewModelProvider(it)[MainViewModel::class.java] }
        return model
    }
    private fun launch(): ActivityScenario<MainActivityOverride> =
        ActivityScenario.launch(MainActivityOverride::class.java).also { compose.waitUntil(5_000) { shown("Acme Scan") } }

    @Before fun start() {
        StubServer.start()
        FrontServers.install()
        ShadowFirebaseMessaging.token = null
        runBlocking {
            context.dataStore.edit {
                it[booleanPreferencesKey("onboardingCompleted")] = true
                it[stringPreferencesKey("recentInstallID")] = "install-1"
            }
        }
    }

    @After fun stop() = StubServer.stop()

    @Test
    fun theListShowsTheServersNotificationsOpeningOneMarksItReadAndAPushReloadsIt() {
        FrontServers.deliveries += listOf(
            FrontServers.Delivery("d1", "install-1", "Older news", "one", null, "2026-01-01T10:00:00Z"),
            FrontServers.Delivery("d2", "install-1", "Newer news", "two", null, "2026-02-01T10:00:00Z"),
            FrontServers.Delivery("d3", "install-2", "Not for this install", "three", null, "2026-03-01T10:00:00Z"),
        )
        launch().use { scenario ->
            compose.onAllNodes(hasClickAction())[1].performClick()
            compose.waitUntil(5_000) { shown("Newer news") }
            assertTrue(!shown("Not for this install"))
            val top = { title: String -> compose.onNodeWithText(title).fetchSemanticsNode().boundsInRoot.top }
            assertTrue(top("Newer news") < top("Older news"))
            assertEquals(2, model(scenario).unreadNotificationCount.value)

            compose.onNodeWithText("Older news").performClick()
            compose.waitUntil(5_000) { FrontServers.deliveries[0].read }
            assertEquals(1, model(scenario).unreadNotificationCount.value)

            FrontServers.deliveries += FrontServers.Delivery("d4", "install-1", "Pushed news", "four", null, "2026-03-02T10:00:00Z")
            Robolectric.setupService(FCMService::class.java).onMessageReceived(RemoteMessage(Bundle()))
            compose.waitUntil(5_000) { shown("Pushed news") }
            assertEquals(2, model(scenario).unreadNotificationCount.value)

            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            scenario.recreate()  // on the scan route: the push is not counted again
            compose.waitUntil(5_000) { shown("Acme Scan") }
            compose.waitForIdle()
            assertEquals(2, model(scenario).unreadNotificationCount.value)
        }
    }

    @Test
    fun aNewTokenIsRegisteredOnceForTheInstallSwitchingOffUnregistersAndAStoppedServerLeavesItUnregistered() {
        ShadowFirebaseMessaging.token = "token-1"
        launch().use { scenario ->
            val model = model(scenario)
            compose.waitUntil(20_000) { model.registeredFCMToken.value == "token-1" }
            ShadowFirebaseMessaging.token = "token-2"
            Robolectric.setupService(FCMService::class.java).onNewToken("token-2")
            compose.waitUntil(20_000) { model.registeredFCMToken.value == "token-2" }
            compose.waitForIdle()
            assertEquals(listOf("install-1", "install-1"), FrontServers.registerCalls)
            assertEquals("token-2", FrontServers.registrations["install-1"])

            // notifications switched off in the settings: the install's token is unregistered
            compose.onAllNodes(hasClickAction())[0].performClick()
            compose.onAllNodes(isToggleable())[2].performClick()
            compose.waitUntil(20_000) { model.registeredFCMToken.value == "" }
            assertEquals(3, FrontServers.registerCalls.size)
            assertEquals(null, FrontServers.registrations.getValue("install-1"))
            // a new token while switched off is not registered
            Robolectric.setupService(FCMService::class.java).onNewToken("token-3")
            assertTrue(runCatching { compose.waitUntil(3_000) { FrontServers.registerCalls.size > 3 } }.isFailure)

            // switched on again with the server stopped: the registration fails, the app goes on
            StubServer.stop()
            shadowOf(context as android.app.Application).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
            compose.onAllNodes(isToggleable())[2].performClick()
            compose.waitForIdle()
            compose.waitUntil(20_000) { ShadowLog.getLogsForTag("AV-SDK").any { it.msg == "Backend Registration failed" } }
            assertEquals(true to "", model.notificationsEnabled.value to model.registeredFCMToken.value)
        }
    }

    @Test
    fun anUnreachableServerLeavesAnEmptyListToReload() {
        System.setProperty(StubServer.SETTING, "http://127.0.0.1:1/")
        launch().use {
            compose.onAllNodes(hasClickAction())[1].performClick()
            compose.waitUntil(20_000) { shown(text(R.string.notifications_reload)) }
            assertTrue(shown(text(R.string.notifications_no_notifications)))
        }
    }
}
