package com.torroren.android.sdk.commons.ui.webview

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.util.AttributeSet
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment

/**
 * A WebView with JavaScript on that reports its pages' progress to a [Listener], around the web and
 * chrome clients it is given.
 */
class AdvancedWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    interface Listener {
        fun onPageStarted(url: String, favicon: Bitmap?)
        fun onPageFinished(url: String)
        fun onPageError(errorCode: Int, description: String, failingUrl: String)
        fun onDownloadRequested(url: String, suggestedFilename: String, mimeType: String, contentLength: Long, contentDisposition: String, userAgent: String)
        fun onExternalPageRequest(url: String)
        fun onProgressChanged(newProgress: Int)
    }

    private var listener: Listener? = null
    private var fragment: Fragment? = null

    init {
        @SuppressLint("SetJavaScriptEnabled")
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        setWebViewClient(WebViewClient())
        setWebChromeClient(WebChromeClient())
    }

    fun setListener(fragment: Fragment, listener: Listener) {
        this.fragment = fragment
        this.listener = listener
    }

    /** Desktop mode: pages are laid out wide and zoomed out to fit the screen. */
    fun setDesktopMode(enabled: Boolean, zoomOut: Boolean) {
        settings.useWideViewPort = enabled
        settings.loadWithOverviewMode = enabled && zoomOut
        settings.builtInZoomControls = enabled
        settings.displayZoomControls = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) = Unit

    override fun setWebViewClient(client: WebViewClient) = super.setWebViewClient(object : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String) = client.shouldOverrideUrlLoading(view, url)

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            listener?.onPageStarted(url, favicon)
            client.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView, url: String) {
            listener?.onPageFinished(url)
            client.onPageFinished(view, url)
        }

        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            if (request.isForMainFrame) listener?.onPageError(error.errorCode, error.description.toString(), request.url.toString())
            client.onReceivedError(view, request, error)
        }
    })

    override fun setWebChromeClient(client: WebChromeClient?) = super.setWebChromeClient(object : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            listener?.onProgressChanged(newProgress)
            client?.onProgressChanged(view, newProgress)
        }

        override fun onShowCustomView(view: android.view.View, callback: CustomViewCallback) =
            client?.onShowCustomView(view, callback) ?: Unit

        override fun onHideCustomView() = client?.onHideCustomView() ?: Unit

        override fun onPermissionRequest(request: android.webkit.PermissionRequest) =
            client?.onPermissionRequest(request) ?: Unit

        override fun onGeolocationPermissionsShowPrompt(origin: String, callback: android.webkit.GeolocationPermissions.Callback) =
            client?.onGeolocationPermissionsShowPrompt(origin, callback) ?: Unit
    })
}
