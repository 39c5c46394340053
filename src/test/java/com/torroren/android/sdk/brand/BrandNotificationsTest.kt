package com.torroren.android.sdk.brand

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpHandler
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.messaging.RemoteMessage
import com.torroren.android.R
import com.torroren.android.sdk.brand.scan.AvBrandMainActivity
import com.torroren.android.sdk.brand.views.incident.IncidentReportFragment
import com.torroren.android.sdk.brand.views.notifications.FirebaseEventHandler
import com.torroren.android.sdk.brand.views.notifications.fragment.NotificationFragment
import com.torroren.android.sdk.commons.settings.AvSdkSettings
import com.torroren.android.sdk.integration.dtos.AvAuthenticationResult
import com.torroren.android.sdk.integration.dtos.AvIncidentSection
import com.torroren.android.sdk.integration.dtos.AvScanCampaignAction
import com.torroren.android.sdk.integration.dtos.AvScanResult
import com.torroren.android.sdk.integration.dtos.AvScanResultAction
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.front.FrontServers
import stubs.server.StubServer
import stubs.server.respond
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class BrandNotificationsTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Before fun server() {
        deviceLauncherTakesBadges(context)
        StubServer.start()
        FrontServers.install()
        listOf(FrontServers.deliveries, FrontServers.submissions, FrontServers.registerCalls).forEach { it.clear() }
    }
    @After fun stop() = StubServer.stop()

    private fun until(condition: () -> Boolean): Boolean {
        repeat(200) { shadowOf(Looper.getMainLooper()).idle(); if (condition()) return true; Thread.sleep(50) }
        return false
    }

    private fun notification(id: String, title: String, date: String) =
        FrontServers.Delivery(id, "install-1", title, "$title text", "https://brand.example/$id", date)

    @Test
    fun inboxListsNewestFirstOpeningMarksReadAndAPushReloadsIt() {
        AvSdkSettings(context).recentInstallId = "install-1"
        FrontServers.deliveries += listOf(notification("d1", "Older", "2024-01-01T10:00:00.000+00:00"), notification("d2", "Newer", "2024-02-01T10:00:00.000+00:00"))
        val main = Robolectric.buildActivity(AvBrandMainActivity::class.java,
            Intent(context, AvBrandMainActivity::class.java).putExtra(FirebaseEventHandler.PUSH_NOTIFICATION_CLICKED, "YES")).setup().get()
        val inbox = main.supportFragmentManager.findFragmentById(R.id.content_frame) as NotificationFragment
        assertTrue(until { inbox.notifications.size == 2 })
        assertEquals(listOf("Newer", "Older"), inbox.notifications.map { it.title })

        val list = inbox.requireView().findViewById<RecyclerView>(R.id.rvNotifications)
        assertTrue(until { list.findViewHolderForAdapterPosition(0) != null })
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("https://brand.example/d2", shadowOf(main).nextStartedActivity.dataString)
        val badge = shadowOf(main.application).broadcastIntents.last { it.action == "android.intent.action.BADGE_COUNT_UPDATE" }
        assertEquals(1, badge.getIntExtra("badge_count", -1))
        assertTrue(until { FrontServers.deliveries.first { it.id == "d2" }.read })

        FrontServers.deliveries += notification("d3", "Newest", "2024-03-01T10:00:00.000+00:00")
        Robolectric.buildService(FirebaseEventHandler::class.java).create().get().onMessageReceived(RemoteMessage.Builder("brand")
            .addData("v2", """{"alert":{"title":"Newest","description":"Newest text"},"badge":2}""").build())
        assertEquals(1, shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.size)
        assertTrue(until { inbox.notifications.firstOrNull()?.title == "Newest" })
    }

    @Test
    fun aListWithAFieldTheAppDoesNotKnowLeavesTheInboxOpenAndAPushReloadsIt() {
        AvSdkSettings(context).recentInstallId = "install-1"
        val list = StubServer.routes.getValue("/api/v2/notifications")
        val answered = CountDownLatch(1)
        StubServer.routes["/api/v2/notifications"] = HttpHandler { ex ->
            ex.respond(200, """[{"deliveryId":"d0","read":false,"title":"Old","message":"Old text","date":"2024-01-01T10:00:00.000+00:00","category":"news"}]""")
            answered.countDown()
        }
        val main = Robolectric.buildActivity(AvBrandMainActivity::class.java,
            Intent(context, AvBrandMainActivity::class.java).putExtra(FirebaseEventHandler.PUSH_NOTIFICATION_CLICKED, "YES")).setup().get()
        val inbox = main.supportFragmentManager.findFragmentById(R.id.content_frame) as NotificationFragment
        assertTrue(answered.await(10, TimeUnit.SECONDS))

        StubServer.routes["/api/v2/notifications"] = list
        FrontServers.deliveries += notification("d1", "Readable", "2024-02-01T10:00:00.000+00:00")
        Robolectric.buildService(FirebaseEventHandler::class.java).create().get().onMessageReceived(RemoteMessage.Builder("brand")
            .addData("v2", """{"alert":{"title":"Readable","description":"Readable text"},"badge":1}""").build())
        assertTrue(until { inbox.notifications.map { it.title } == listOf("Readable") })
    }

    @Test
    fun incidentReportAsksForItsSectionsRefusesEmptyOnesAndSends() {
        val main = Robolectric.buildActivity(AvBrandMainActivity::class.java).setup().get()
        main.avScanDidCompleteWithResult(AvScanResult(false, "session-9", "SLID9", null, null, null, AvAuthenticationResult.COUNTERFEIT, null,
            AvScanResultAction.STATIC, null, AvScanCampaignAction.UNDEFINED, null, listOf(AvIncidentSection.NAME, AvIncidentSection.EMAIL)))
        main.avIncidentRequest(listOf(AvIncidentSection.NAME, AvIncidentSection.EMAIL))
        assertTrue(until { main.supportFragmentManager.findFragmentById(R.id.content_frame) is IncidentReportFragment })
        val form = main.supportFragmentManager.findFragmentById(R.id.content_frame)!!.requireView()
        assertEquals(View.VISIBLE, form.findViewById<RelativeLayout>(R.id.rlMail).visibility)
        assertEquals(View.GONE, form.findViewById<RelativeLayout>(R.id.rlCountry).visibility)
        fun send() {
            shadowOf(Looper.getMainLooper()).idle()
            main.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).findViewById<View>(R.id.menu_action_mail).performClick()  // shown on the toolbar
        }

        form.findViewById<TextInputEditText>(R.id.etMail).setText("buyer@example.com")
        send()
        assertEquals("This field is required", form.findViewById<TextInputEditText>(R.id.etName).error.toString())
        assertTrue(FrontServers.submissions.isEmpty())

        val server = StubServer.start()
        StubServer.stop()
        System.setProperty(StubServer.SETTING, server)
        form.findViewById<TextInputEditText>(R.id.etName).setText("Buyer")
        send()
        assertTrue(until { ShadowToast.getTextOfLatestToast() == context.getString(R.string.ResultUnexpectedError) })

        StubServer.start()
        send()
        assertTrue(until { FrontServers.submissions.isNotEmpty() })
        val (path, fields) = FrontServers.submissions.single()
        assertEquals("/api/v1/incident", path)
        assertEquals("session-9", fields["session_id"])
        assertEquals("Buyer", fields["name"])
        assertTrue(until { main.supportFragmentManager.findFragmentById(R.id.content_frame) !is IncidentReportFragment })
        assertFalse(fields.containsKey("upload_picture"))
    }

    @Test
    fun aPhotoTakenForTheIncidentReportIsSentAfterTheUserLeftAndCameBack() {
        val controller = Robolectric.buildActivity(AvBrandMainActivity::class.java).setup()
        val main = controller.get()
        main.avScanDidCompleteWithResult(AvScanResult(false, "session-9", "SLID9", null, null, null, AvAuthenticationResult.COUNTERFEIT, null,
            AvScanResultAction.STATIC, null, AvScanCampaignAction.UNDEFINED, null, listOf(AvIncidentSection.EMAIL, AvIncidentSection.UPLOAD_PICTURE)))
        main.avIncidentRequest(listOf(AvIncidentSection.EMAIL, AvIncidentSection.UPLOAD_PICTURE))
        assertTrue(until { main.supportFragmentManager.findFragmentById(R.id.content_frame) is IncidentReportFragment })
        val form = main.supportFragmentManager.findFragmentById(R.id.content_frame)!!.requireView()
        form.findViewById<View>(R.id.ibtnCapturePicture).performClick()
        val camera = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)))
        controller.pause().stop().restart().start().resume()

        form.findViewById<TextInputEditText>(R.id.etMail).setText("buyer@example.com")
        shadowOf(Looper.getMainLooper()).idle()
        main.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).findViewById<View>(R.id.menu_action_mail).performClick()
        assertTrue(until { FrontServers.submissions.isNotEmpty() })
        assertTrue(FrontServers.submissions.single().second.containsKey("upload_picture"))
    }

    @Test
    fun theIncidentReportIsMadeAgainWithItsSectionsWhenTheScreenIsRecreated() {
        val controller = Robolectric.buildActivity(AvBrandMainActivity::class.java).setup()
        controller.get().avScanDidCompleteWithResult(AvScanResult(false, "session-9", "SLID9", null, null, null, AvAuthenticationResult.COUNTERFEIT, null,
            AvScanResultAction.STATIC, null, AvScanCampaignAction.UNDEFINED, null, listOf(AvIncidentSection.EMAIL)))
        controller.get().avIncidentRequest(listOf(AvIncidentSection.EMAIL))
        assertTrue(until { controller.get().supportFragmentManager.findFragmentById(R.id.content_frame) is IncidentReportFragment })
        controller.recreate()
        val form = controller.get().supportFragmentManager.findFragmentById(R.id.content_frame)!!.requireView()
        assertEquals(View.VISIBLE, form.findViewById<RelativeLayout>(R.id.rlMail).visibility)
        assertEquals(View.GONE, form.findViewById<RelativeLayout>(R.id.rlName).visibility)
    }

    @Test
    fun turningPushOffUnregistersTheTokenAndDropsTheDrawerEntry() {
        val prefs = com.torroren.android.core.app.common.preferences.NotificationPreferences(context)
        AvSdkSettings(context).recentInstallId = "install-2"
        prefs.setPushToken("token-2")
        prefs.setRegisteredPushToken("token-2")
        FrontServers.registrations["install-2"] = "token-2"
        val main = Robolectric.buildActivity(AvBrandMainActivity::class.java).setup().get()
        val drawer = main.findViewById<android.widget.ListView>(R.id.lvDrawerMainMenu)
        fun entries() = (0 until drawer.adapter.count).map { (drawer.adapter.getItem(it) as com.torroren.android.sdk.brand.scan.drawer.DrawerMenuItem).title }
        assertTrue(R.string.MenuPushNotification in entries())
        main.openFragment(com.torroren.android.sdk.brand.views.settings.SettingsFragment())
        shadowOf(Looper.getMainLooper()).idle()
        main.findViewById<android.widget.Switch>(R.id.switchPushNotifications).isChecked = false
        assertTrue(until { "install-2" in FrontServers.registerCalls && FrontServers.registrations["install-2"] == null })
        assertTrue(until { prefs.getRegisteredPushToken() == null })
        assertFalse(R.string.MenuPushNotification in entries())
    }
}
