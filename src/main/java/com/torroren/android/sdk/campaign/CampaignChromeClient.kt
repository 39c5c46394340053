/*
 * Shows a web page's full-screen custom view, such as video, in the fragment's container and
 * restores the normal page when it is hidden. It also answers the page's permission requests. The
 * fragment's customVideoView is the shared state: it is non-null while a custom view is on screen.
 * Camera or microphone requests are confirmed by the user in a dialog. A geolocation prompt is
 * granted at once when fine location permission is already held; otherwise the origin and callback
 * are stored on the fragment before the runtime permission is requested with code 101.
 */
package com.torroren.android.sdk.campaign

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.torroren.android.sdk.R

/**
 * WebChromeClient handling full-screen custom (video) views,
 * permission requests and geolocation prompts.
 */
class CampaignChromeClient(private val fragment: CampaignFragment) : WebChromeClient() {

    /**
     * Callback of the custom view currently shown; it is set only when onShowCustomView accepts a
     * view.
     */
    private var customViewCallback: CustomViewCallback? = null

    override fun onHideCustomView() {
        super.onHideCustomView()
        // A null view means nothing is shown, so this return keeps the callback from being invoked
        // when no view was accepted.
        if (fragment.customVideoView == null) {
            return
        }

        fragment.binding?.apply {
            contentView.visibility = View.VISIBLE
            navigationButtons.root.visibility = View.VISIBLE
            customViewContainer.visibility = View.GONE
        }
        fragment.customVideoView?.visibility = View.GONE
        fragment.binding?.customViewContainer?.removeView(fragment.customVideoView)
        customViewCallback!!.onCustomViewHidden()
        // Clearing this lets the next onShowCustomView be accepted.
        fragment.customVideoView = null
    }

    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        // Only one custom view at a time: a second request is turned away by reporting it hidden
        // straight away.
        if (fragment.customVideoView != null) {
            callback.onCustomViewHidden()
            return
        }
        fragment.customVideoView = view
        fragment.binding?.apply {
            contentView.visibility = View.GONE
            navigationButtons.root.visibility = View.GONE
            customViewContainer.visibility = View.VISIBLE
        }
        fragment.binding?.customViewContainer?.addView(view)
        customViewCallback = callback
    }

    override fun onShowCustomView(
        view: View,
        requestedOrientation: Int,
        callback: CustomViewCallback
    ) {
        // The requested orientation is ignored.
        onShowCustomView(view, callback)
    }

    override fun onPermissionRequest(request: PermissionRequest) {
        val capture = listOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE)
        // A request with neither video nor audio capture is granted without asking. If either is
        // present, accepting the dialog grants every requested resource, not just the capture
        // ones.
        if (request.resources.none { it in capture }) return request.grant(request.resources)
        // No context means no dialog can be shown, so the request is denied.
        val context = fragment.context ?: return request.deny()
        AlertDialog.Builder(context)
            .setMessage(context.getString(R.string.AlertWebCapturePermissionMessage, request.origin))
            .setPositiveButton(android.R.string.ok) { _, _ -> request.grant(request.resources) }
            .setNegativeButton(android.R.string.cancel) { _, _ -> request.deny() }
            .setOnCancelListener { request.deny() }
            .show()
    }

    /**
     * Override location permission request.
     */
    override fun onGeolocationPermissionsShowPrompt(
        origin: String,
        callback: GeolocationPermissions.Callback,
    ) {
        // Reset in a case there was a callback not invoked from the previous location request
        fragment.apply {
            this.geoLocationRequestOrigin = null
            this.geoLocationCallback = null
        }

        // Below M there are no runtime permissions, so this skips ahead to granting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A null context gives null here, which is not PERMISSION_GRANTED, so it also takes
            // the request path.
            if (fragment.context?.let { ContextCompat.checkSelfPermission(it, ACCESS_FINE_LOCATION) }
                != PackageManager.PERMISSION_GRANTED
            ) {
                // Location permission screen will be shown to the user.
                fragment.geoLocationRequestOrigin = origin
                fragment.geoLocationCallback = callback
                // With no activity, no permission request is sent, but the origin and callback
                // stay stored and the prompt is left unanswered.
                fragment.activity?.let {
                    ActivityCompat.requestPermissions(
                        it,
                        arrayOf(ACCESS_FINE_LOCATION),
                        101,
                    )
                }
                return
            }
        }

        // If we got here we have location permission available. Just accept it.
        callback.invoke(origin, true, false)
    }
}
