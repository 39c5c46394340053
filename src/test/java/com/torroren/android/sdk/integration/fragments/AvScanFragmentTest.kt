package com.torroren.android.sdk.integration.fragments

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.torroren.android.sdk.R
import com.torroren.android.sdk.integration.AvScanConfig
import com.torroren.android.sdk.scan.ScanRun
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AvScanFragmentTest {
    @Test
    fun opensInItsHostWithoutCameraPermissionOnThePermissionRequest() {
        val view = ScanRun(ScanRun.config(), emptyArray()).fragment.requireView()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.permission_button).visibility)
        assertEquals("Camera not available", view.findViewById<TextView>(R.id.error_title).text.toString())
    }

    @Test
    fun locationIsAskedForAndTheScanStartsWithoutIt() {
        val run = ScanRun(AvScanConfig())
        val dialog = run.fragment.permissionAlertDialog!!
        assertEquals(0, run.fragment.binding!!.cameraContainer.childCount)
        dialog.findViewById<Button>(R.id.alert_btn_dismiss)!!.performClick()
        run.idle()
        assertFalse(dialog.isShowing)
        assertFalse(run.fragment.sdkSettings.requestLocationPermissionAgain)
        assertEquals(1, run.fragment.binding!!.cameraContainer.childCount)
    }
}
