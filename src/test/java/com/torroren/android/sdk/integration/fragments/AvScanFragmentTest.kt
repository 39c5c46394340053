package com.torroren.android.sdk.integration.fragments

import android.Manifest
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import com.torroren.android.sdk.R
import com.torroren.android.sdk.integration.AvBranding
import com.torroren.android.sdk.integration.AvCampaignDelegate
import com.torroren.android.sdk.integration.AvIncidentSection
import com.torroren.android.sdk.integration.AvScanConfig
import com.torroren.android.sdk.integration.AvScanDelegate
import com.torroren.android.sdk.integration.AvScanErrorResult
import com.torroren.android.sdk.integration.AvScanResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AvScanFragmentTest {
    class Host : AppCompatActivity(), AvScanDelegate, AvCampaignDelegate {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(FrameLayout(this).apply { id = R.id.camera_container })
        }
        override fun avScanDidCompleteWithResult(avScanResult: AvScanResult) {}
        override fun avUnrecoverableError(avScanErrorResult: AvScanErrorResult) {}
        override fun avGuideRequest() {}
        override fun avIncidentRequest(incidentSections: List<AvIncidentSection>) {}
        override fun avContactUsRequest() {}
    }

    private fun open(): AvScanFragment {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val fragment = AvScanFragment.newInstance(AvBranding(), object : AvScanConfig() {
            override fun isCampaignFlowEnabled() = true
            override fun isGeoLocationEnabled() = false
        })
        host.supportFragmentManager.beginTransaction().add(R.id.camera_container, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return fragment
    }

    @Test
    fun withoutCameraPermissionShowsThePermissionRequest() {
        val view = open().requireView()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.permission_button).visibility)
        assertEquals("Camera not available", view.findViewById<TextView>(R.id.error_title).text.toString())
    }

    @Test
    fun withCameraPermissionOpensTheCameraPreview() {
        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).grantPermissions(Manifest.permission.CAMERA)
        val fragment = open()
        assertEquals(View.GONE, fragment.requireView().findViewById<View>(R.id.permission_button).visibility)
        assertTrue(fragment.binding!!.cameraContainer.childCount == 1)
    }
}
