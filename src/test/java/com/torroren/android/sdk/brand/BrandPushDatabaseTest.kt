package com.torroren.android.sdk.brand

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.RemoteMessage
import com.torroren.android.R
import com.torroren.android.sdk.brand.pushnotification.firebase.AVFirebaseMessagingService
import com.torroren.android.sdk.brand.pushnotification.data.PnDataDbDaoV1
import com.torroren.android.sdk.brand.pushnotification.data.PnDbHelper
import com.torroren.android.sdk.brand.scan.AvBrandMainActivity
import com.torroren.android.sdk.commons.settings.AvSdkSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.front.FrontServers
import stubs.server.StubServer
import java.io.File
import java.security.Permission

@RunWith(RobolectricTestRunner::class)
class BrandPushDatabaseTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    private fun row(pnId: Long, title: String) = PnDataDbDaoV1().apply { this.pnId = pnId; this.title = title; description = "$title text"; link = "https://brand.example/$pnId" }

    @Test
    fun rowsAreKeptCountedUpdatedAndDeletedAndAVersion1DatabaseIsUpgraded() {
        SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("PushNotifications.db").apply { parentFile!!.mkdirs() }, null).use {
            it.execSQL("create table pntable (_id INTEGER PRIMARY KEY AUTOINCREMENT, image INTEGER, title TEXT, description TEXT, link TEXT, timeStamp TEXT, wasOpened INTEGER)")
            it.execSQL("insert into pntable (title, wasOpened) values ('From version 1', 1)")
            it.version = 1
        }
        val db = PnDbHelper(context)
        db.insertIntoDB(row(7, "Seven"))
        db.insertIntoDB(row(9, "Nine"))
        assertEquals(listOf("Nine", "Seven", "From version 1"), db.dataFromDB.map { (it as PnDataDbDaoV1).title })
        assertEquals(0L, (db.dataFromDB.last() as PnDataDbDaoV1).pnId)
        assertEquals(9L, db.lastPnId)
        assertEquals(2, db.unreadPnCount)

        val nine = db.dataFromDB.first() as PnDataDbDaoV1
        nine.wasOpened = true
        db.updateRow(nine)
        assertEquals(1, db.unreadPnCount)
        db.deleteARow(nine)
        assertEquals(listOf("Seven", "From version 1"), db.dataFromDB.map { (it as PnDataDbDaoV1).title })
        db.clearDBTable()
        assertEquals(0, db.dataFromDB.size)
    }

    @Test
    fun aV1PushOpensTheInboxThatKeepsTheInstallsNewNotificationsAndAnAppCustomisationIsStored() {
        deviceLauncherTakesBadges(context)
        StubServer.start()
        FrontServers.install()
        try {
            AvSdkSettings(context).recentInstallId = "install-1"
            fun delivery(id: String, install: String) = FrontServers.Delivery(id, install, "Title $id", "Text $id", "https://brand.example/$id", "2024-01-01")
            FrontServers.deliveries += listOf(delivery("d1", "install-1"), delivery("d2", "install-2"), delivery("d3", "install-1"))
            val service = Robolectric.buildService(AVFirebaseMessagingService::class.java).create().get()
            service.onMessageReceived(RemoteMessage.Builder("brand").addData("v1", """{"title":"Title d3","description":"Text d3","link":""}""").build())
            val shown = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.single()
            assertEquals(1, shadowOf(context as Application).broadcastIntents.last().getIntExtra("badge_count", -1))

            fun openInbox(): RecyclerView {
                val main = Robolectric.buildActivity(AvBrandMainActivity::class.java, shadowOf(shown.contentIntent).savedIntent).setup().get()
                return main.supportFragmentManager.findFragmentById(R.id.content_frame)!!.requireView().findViewById(R.id.rvNotifications)
            }
            fun until(condition: () -> Boolean) = (1..300).any { shadowOf(Looper.getMainLooper()).idle(); condition() || run { Thread.sleep(50); false } }
            val first = openInbox()
            assertTrue(until { first.adapter?.itemCount == 2 })
            assertEquals(listOf("Title d3", "Title d1"), PnDbHelper(context).dataFromDB.map { (it as PnDataDbDaoV1).title })
            assertEquals(2, PnDbHelper(context).unreadPnCount)
            FrontServers.deliveries += delivery("d4", "install-1")
            val inbox = openInbox()
            assertTrue(until { inbox.adapter?.itemCount == 3 })
            assertEquals(4L, PnDbHelper(context).lastPnId)
        } finally {
            StubServer.stop()
        }

        val logo = File("src/main/res/drawable/brand_ph_ok.png").toURI().toString()
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
        })
        try {
            Robolectric.buildService(AVFirebaseMessagingService::class.java).create().get().onMessageReceived(RemoteMessage.Builder("brand").addData("remoteConfig",
                """{"v2":{"appCustomization":{"app_name":"Brand","action_bar_logo_uri":"$logo","main_logo_uri":"$logo","primary_color":"#FF0000"}}}""").build())
            fail("the app restarts")
        } catch (e: SecurityException) {
        } finally {
            System.setSecurityManager(null)
        }
        val stored = AVFirebaseMessagingService.getAppCustomization(context)!!
        assertEquals(listOf("Brand", "#FF0000"), listOf(stored.appName, stored.primaryColor))
        assertNotNull(stored.mainImage)
        assertNotNull(stored.actionBarImage)
        assertEquals("com.torroren.android.frontend.MainActivityOverride", shadowOf(context as Application).nextStartedActivity.component!!.className)
    }
}
