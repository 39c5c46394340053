package com.torroren.android.sdk.campaign

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.webkit.WebView
import android.webkit.WebViewClient
import com.torroren.android.sdk.integration.fragments.AvScanFragment
import java.net.URISyntaxException
import java.util.Locale

/**
 * WebViewClient that hands store links and non-web URLs over to other apps.
 */
class CampaignWebViewClient(private val fragment: CampaignFragment) : WebViewClient() {

    override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
        // Let the OS handle store links
        if (url.lowercase(Locale.ENGLISH).startsWith("https://play.google.com/store/apps")
            || url.lowercase(Locale.ENGLISH).startsWith("https://apps.appinchina.com.cn/")
        ) {
            fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            fragment.parentFragmentManager.popBackStack(AvScanFragment::class.java.name, 0)
            return true
        }

        // Open other app
        else if (!url.startsWith("http")) {
            var handled = false
            val uri = Uri.parse(url)
            // Check if this url can be handled by any installed application,
            // including apps with a custom scheme.
            val launchIntent = Intent(Intent.ACTION_VIEW).setData(uri)
            fragment.activity?.packageManager?.let {
                val activities = launchIntent.resolveActivity(it)
                if (activities != null) {
                    handled = true
                    fragment.startActivity(launchIntent)
                    fragment.parentFragmentManager.popBackStack(AvScanFragment::class.java.name, 0)
                }
            }
            if (!handled && url.startsWith("intent:")) {
                try {
                    val mainIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    // Only allow activities that can be opened from a browser
                    mainIntent.addCategory(Intent.CATEGORY_BROWSABLE)
                    mainIntent.component = null
                    mainIntent.selector = null
                    when {
                        // First we make sure to open the action from android intent
                        fragment.activity?.packageManager?.let {
                            mainIntent.resolveActivity(it) != null
                        } == true -> {
                            // We just open the application
                            fragment.startActivity(mainIntent)
                            fragment.parentFragmentManager.popBackStack(AvScanFragment::class.java.name, 0)
                        }
                        // Fall back to the URL provided by the intent
                        mainIntent.getStringExtra("browser_fallback_url") != null -> // Redirect the URL
                            webView.loadUrl(mainIntent.getStringExtra("browser_fallback_url")!!)
                        else -> {
                            val appIntent =
                                Intent(Intent.ACTION_VIEW).setData(
                                    Uri.parse("market://details?id=${mainIntent.`package`}"),
                                )
                            fragment.activity?.packageManager?.let {
                                if (appIntent.resolveActivity(it) != null) {
                                    // Open the store page of the app
                                    fragment.startActivity(appIntent)
                                    fragment.parentFragmentManager.popBackStack(AvScanFragment::class.java.name, 0)
                                }
                            }
                        }
                    }
                } catch (ex: URISyntaxException) {
                    // Nothing we can do
                    Log.w("AV-SDK", "URISyntaxException", ex)
                }
            }
            return true
        }
        return false
    }
}
