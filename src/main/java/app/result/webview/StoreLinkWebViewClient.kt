/*
 * Steers link navigation inside a result web view. Store links open in an outside activity and
 * return the app to the scan screen. Once the fragment marks the result page as loaded, links to
 * another host also open outside. Any other link loads in place because the method returns false.
 */
package app.result.webview

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient
import com.torroren.android.sdk.integration.fragments.AvScanFragment
import java.util.Locale

class StoreLinkWebViewClient(val fragment: WebResultFragment) : WebViewClient() {


    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // A fixed English locale keeps the prefix checks case-insensitive on any device locale.
        val lowercaseUrl = url.lowercase(Locale.ENGLISH)
        if (lowercaseUrl.startsWith("https://play.google.com/store/apps") ||
                lowercaseUrl.startsWith("https://apps.appinchina.com.cn/")) {
            val playStoreIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            fragment.startActivity(playStoreIntent)
            fragment.parentFragmentManager.popBackStack(AvScanFragment::class.java.name, 0)
            return true
        }
        // once the result page has loaded, a link to another site opens outside, where the page's bridges don't reach
        if (fragment.redirectUrlOpen && Uri.parse(url).host != view.url?.let { Uri.parse(it).host }) {
            fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            return true
        }
        return false
    }
}
