package com.torroren.android

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Camera
import android.os.Looper
import android.os.SystemClock
import android.preference.PreferenceManager
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import android.widget.VideoView
import android.widget.ViewFlipper
import androidx.test.core.app.ApplicationProvider
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.torroren.core.AvCore
import com.torroren.core.CoreParameterID
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowVideoView
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers
import stubs.server.StubServer
import java.time.Duration

/** The first app (Start_Activity …) in its host: start, scan through AvCore, help and settings. */
@RunWith(RobolectricTestRunner::class)
class FirstAppTest {
    private val app = ApplicationProvider.getApplicationContext<Context>()

    @After
    fun stopServer() = StubServer.stop()

    @Test
    fun splashOpensTheTutorialOnFirstRunAndTheScannerLater() {
        val splash = start(Start_Activity::class.java)
        idle(1200)
        val tutorialIntent = opened(splash, Start_Tutorial_Activity::class.java)
        val tutorial = start(Start_Tutorial_Activity::class.java, tutorialIntent)
        val pages = tutorial.requireViewById<ViewFlipper>(R.id.flipper)
        repeat(3) { swipe(tutorial, 300f, 20f) }
        assertEquals(3, pages.displayedChild)
        assertEquals("android.resource://${app.packageName}/${R.raw.tutorial_logo_pan2}",
            shadowOf(tutorial.requireViewById<VideoView>(R.id.vv01)).videoPath)
        swipe(tutorial, 20f, 300f)
        assertEquals(2, pages.displayedChild)
        withText(tutorial, "Skip").performClick()
        opened(tutorial, UserGuid_LastScreen::class.java)
        assertFalse(app.getSharedPreferences("MyPrefsFile", 0).getBoolean("my_first_time", true))

        val later = start(Start_Activity::class.java)
        idle(1200)
        opened(later, Scan_Activity::class.java)
    }

    @Test
    fun scanOfListedCodeIsAuthenticOfOtherCodeCounterfeitAndWithoutServerNoConnection() {
        StubServer.start()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true)
        var scan = scanner()
        val camera = ReflectionHelpers.getField<Camera>(scan.camManager, "camera")
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.parameters.flashMode)
        scan.requireViewById<View>(R.id.btnFlashOnOff).performClick()
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.parameters.flashMode)
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("flashState", true))

        val authentic = scanCode(scan, "LABEL-1001")
        assertEquals(Result_Activity::class.java.name, authentic.component!!.className)
        withText(start(Result_Activity::class.java, authentic), app.getString(R.string.first_authentic))

        scan = scanner()
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, ReflectionHelpers.getField<Camera>(scan.camManager, "camera").parameters.flashMode)
        val counterfeit = scanCode(scan, "LABEL-9999")
        assertFalse(counterfeit.getBooleanExtra("isAuthentic", true))
        withText(start(Result_Activity::class.java, counterfeit), app.getString(R.string.first_counterfeit))

        StubServer.stop()
        System.setProperty(StubServer.SETTING, "http://127.0.0.1:1/")
        val noServer = scanCode(scanner(), "LABEL-1001")
        assertEquals(Generic_Activity::class.java.name, noServer.component!!.className)
        withText(start(Generic_Activity::class.java, noServer), app.getString(R.string.no_servercon_title))
    }

    @Test
    fun resultWithoutCampaignLinkShowsTheDefaultResult() {
        AvCore.getInstance().reset() // the core's result holds no campaign link
        val counterfeit = Intent(app, Result_Activity::class.java).putExtra("isAuthentic", false)
        withText(start(Result_Activity::class.java, counterfeit), app.getString(R.string.first_counterfeit))
        AvCore.getInstance().setParameter(CoreParameterID.SkipResultView, 1)
        val skipped = Intent(app, Result_Activity::class.java).putExtra("isAuthentic", true)
        withText(start(Result_Activity::class.java, skipped), app.getString(R.string.first_authentic))
    }

    @Test
    fun helpEntriesOpenTheirScreensAndSettingsAreKept() {
        val help = start(Help_Activity::class.java)
        val screens = listOf(User_Tutorial::class.java, Video_Activity::class.java, Troubleshooting::class.java,
            AboutTechnology::class.java, ContactUs::class.java)
        screens.forEachIndexed { position, screen -> start(screen, opened(pick(help, position), screen)) }

        val video = start(Video_AlignQR::class.java, opened(pick(start(Video_Activity::class.java), 0), Video_AlignQR::class.java))
        val player = shadowOf(video.requireViewById<VideoView>(R.id.vv01))
        assertEquals("video_align_qr", app.resources.getResourceEntryName(player.videoPath.substringAfterLast('/').toInt()))
        assertEquals(ShadowVideoView.START, player.currentVideoState)
        val faq = start(FAQsTroubleshooting4::class.java,
            opened(pick(start(Troubleshooting::class.java), 4), FAQsTroubleshooting4::class.java))
        withText(faq, "App is out of date")
        assertTrue(shadowOf(start(AboutTechnology::class.java).requireViewById<WebView>(R.id.webView1)).lastLoadedUrl.endsWith(".html"))

        for (sound in listOf(R.raw.harp_high_note, R.raw.bubble_harp, R.raw.win_game)) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://${app.packageName}/$sound"),
                ShadowMediaPlayer.MediaInfo(150, 0))
        }
        val settings = Robolectric.buildActivity(Settings_Activity::class.java).setup()
        assertEquals("avNative stand-in 1.0", settings.get().requireViewById<TextView>(R.id.versionAVCore).text)
        settings.get().requireViewById<Spinner>(R.id.spinnerMusic).setSelection(1)
        idle(100)
        settings.get().requireViewById<CheckBox>(R.id.musicChk).performClick()
        assertFalse(settings.get().requireViewById<Spinner>(R.id.spinnerMusic).isEnabled)
        settings.pause()
        val again = start(Settings_Activity::class.java)
        assertFalse(again.requireViewById<CheckBox>(R.id.musicChk).isChecked)
        assertEquals(1, again.requireViewById<Spinner>(R.id.spinnerMusic).selectedItemPosition)
        assertEquals("bubble_harp.wav", app.getSharedPreferences("PrefFile", 0).getString("music", null))
    }

    private fun <T : Activity> start(type: Class<T>, intent: Intent = Intent(app, type)): T =
        Robolectric.buildActivity(type, intent).setup().get()

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun opened(from: Activity, screen: Class<*>): Intent =
        shadowOf(from).nextStartedActivity.also { assertEquals(screen.name, it.component!!.className) }

    private fun withText(activity: Activity, text: String): View =
        find(activity.window.decorView, text).also { assertNotNull("no \"$text\" on ${activity.javaClass.simpleName}", it) }!!

    private fun find(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    private fun pick(screen: Activity, position: Int): Activity =
        screen.also { it.requireViewById<ListView>(R.id.list).performItemClick(null, position, position.toLong()) }

    private fun swipe(activity: Activity, fromX: Float, toX: Float) {
        val t = SystemClock.uptimeMillis()
        for ((i, action) in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP).withIndex()) {
            activity.onTouchEvent(MotionEvent.obtain(t, t + i * 10, action, fromX + (toX - fromX) * i / 2, 200f, 0))
        }
    }

    /** The scan screen after its intro, with no screen opened over it. */
    private fun scanner(): Scan_Activity = start(Scan_Activity::class.java).also {
        idle(2000)
        assertEquals(null, shadowOf(it).peekNextStartedActivity())
    }

    /** Shows the camera a QR code holding [code]; the screen the scanner then opens. */
    private fun scanCode(scan: Scan_Activity, code: String): Intent {
        val qr = QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 300, 300)
        val frame = ByteArray(640 * 480 * 3 / 2) { i ->
            val x = i % 640 - 170
            val y = i / 640 - 90
            if (i >= 640 * 480) 128.toByte() else if (x in 0 until 300 && y in 0 until 300 && qr[x, y]) 0 else -1
        }
        // no faster than real time (animation frames advance no time of their own): the core's answer
        // timeout runs on the looper's time, the stand-in's server answers on a real thread
        ShadowChoreographer.setPaused(true)
        shadowOf(ReflectionHelpers.getField<Camera>(scan.camManager, "camera")).invokePreviewCallback(frame)
        try {
            repeat(1500) {
                shadowOf(scan).nextStartedActivity?.let { return it }
                Thread.sleep(10)
                idle(10)
            }
        } finally {
            ShadowChoreographer.setPaused(false)
        }
        fail("the scanner opened no screen")
        throw AssertionError()
    }
}
