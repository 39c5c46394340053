/*
 * Shows a scan result's URL inside an AdvancedWebView, or sends app-store URLs to an outside
 * activity and returns to the scan screen. The fragment listens to its own web view and shows or
 * hides a loading overlay as pages start and finish. Two flags tie the lifecycle together:
 * resultLoaded stops onStart from reloading or reopening a result that has already been handled,
 * and redirectUrlOpen limits page-finished hiding to the first page. onDestroyView destroys the
 * web view and resets both flags, so a newly created view handles the result again.
 */
package app.result.webview

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import app.R
import app.databinding.WebResultBinding
import com.torroren.android.sdk.commons.ui.spinkit.style.DoubleBounce
import com.torroren.android.sdk.commons.ui.webview.AdvancedWebView
import com.torroren.android.sdk.integration.fragments.AvScanFragment
import java.util.Locale

open class WebResultFragment : SdkBaseFragment(), AdvancedWebView.Listener {

    companion object {
        const val SCAN_RESULT = "scanResult"
        const val BRANDING = "branding"
    }

    private var _binding: WebResultBinding? = null

    private var avWebViewClient: StoreLinkWebViewClient? = null
    var redirectUrlOpen = false
    private var resultLoaded = false


    /**
     * Exposes the two bridge objects to page scripts under the names given. It is open so a
     * subclass can add or replace bridges. It runs on every onStart, after the load has been
     * requested.
     */
    open fun addJavascriptInterfaces() {
        _binding?.webView?.addJavascriptInterface(IncidentReportBridge(this), "avIncidentReport")
        _binding?.webView?.addJavascriptInterface(SdkJavascriptBridge(this), "TorroRenSDK")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)

        activity?.window?.also { policeAlertActivityWindow ->
            policeAlertActivityWindow.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
            policeAlertActivityWindow.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        var rootView = inflater.inflate(R.layout.web_result, container, false)
        _binding = WebResultBinding.bind(rootView)
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The web view is destroyed while the binding still refers to it. Clearing both flags
     * afterwards makes the next view's onStart load the result again.
     */
    override fun onDestroyView() {
        _binding?.webView?.destroy()
        super.onDestroyView()
        _binding = null
        resultLoaded = false
        redirectUrlOpen = false
    }

    override fun onDownloadRequested(
        url: String,
        suggestedFilename: String,
        mimeType: String,
        contentLength: Long,
        contentDisposition: String,
        userAgent: String
    ) {
    }

    override fun onExternalPageRequest(url: String) {
    }

    override fun onPageError(errorCode: Int, description: String, failingUrl: String) {
    }

    /**
     * Only the first finished page hides the overlay here; later pages rely on onProgressChanged
     * reaching 100.
     */
    override fun onPageFinished(url: String) {
        if (!redirectUrlOpen) {
            redirectUrlOpen = true
            _binding?.overlay?.visibility = View.INVISIBLE
        }
    }

    override fun onPageStarted(url: String, favicon: Bitmap?) {
        _binding?.overlay?.visibility = View.VISIBLE
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onProgressChanged(newProgress: Int) {
        if (newProgress == 100) {
            _binding?.overlay?.visibility = View.INVISIBLE
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()

        // A result that has already been handled keeps the overlay hidden when the fragment starts
        // again, for example after it returns from the background.
        if (!resultLoaded) {
            _binding?.overlay?.visibility = View.VISIBLE
        }

        context?.also { context ->
            val progressBar = DoubleBounce()
            progressBar.color = branding.resultWebViewProgress(context)
            _binding?.progressBar?.indeterminateDrawable = progressBar
        }

        avWebViewClient = StoreLinkWebViewClient(this)
        _binding?.webView?.setWebViewClient(avWebViewClient as StoreLinkWebViewClient)
        _binding?.webView?.setDesktopMode(true, true) 
        _binding?.webView?.setListener(this, this)

        // resultUrl must be non-null here, because !! throws otherwise. The URL is lowercased with
        // Locale.ENGLISH before the prefix checks, so a store link in different letter case still
        // matches and device locale rules do not change any letters.
        if (resultLoaded) {
            // the result page is already shown; keep its state
        } else if (scanResult.resultUrl!!
                .lowercase(Locale.ENGLISH)
                .startsWith("https://play.google.com/store/apps") ||
            scanResult.resultUrl!!
                .lowercase(Locale.ENGLISH)
                .startsWith("https://apps.appinchina.com.cn/")) {
            // app store links are opened outside the web view
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(scanResult.resultUrl))
            resultLoaded = true
            startActivity(intent)
            // Pops every entry above the one named after AvScanFragment's class, which leaves the
            // scan screen on top. Flag 0 keeps that named entry itself.
            parentFragmentManager.popBackStack(AvScanFragment::class.java.name, 0)
        } else {
            // Set before loading so a later onStart keeps the current page instead of reloading
            // it.
            resultLoaded = true
            _binding?.webView?.loadUrl(scanResult.resultUrl.toString())
        }
        addJavascriptInterfaces()

    }

}
