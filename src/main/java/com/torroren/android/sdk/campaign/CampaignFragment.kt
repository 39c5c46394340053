/*
 * Shows a scan result's campaign link inside a branded web view, or hands it to another app and
 * returns to AvScanFragment. The arguments from newBundle are read in onAttach. The views are
 * bound in onCreateView. onStart configures the web view and chooses what to do with the URL, but
 * only while no page has been loaded. onDestroyView releases the web view. Page and progress
 * callbacks from the web view toggle the loading overlay. Back presses first walk the web history,
 * then pop back to AvScanFragment.
 */
package com.torroren.android.sdk.campaign

import navigationbinding.NavigationButtonsBinding
import campaignbinding.CampaignBinding

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.GeolocationPermissions
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment

import com.torroren.android.sdk.R
import com.torroren.android.sdk.commons.ui.spinkit.style.DoubleBounce
import com.torroren.android.sdk.commons.ui.webview.AdvancedWebView
import com.torroren.android.sdk.integration.AvBranding
import com.torroren.android.sdk.integration.AvCampaignDelegate
import com.torroren.android.sdk.integration.IAvFragmentHandlingDelegate
import com.torroren.android.sdk.integration.AvScanCampaignAction
import com.torroren.android.sdk.integration.AvScanResult
import com.torroren.android.sdk.integration.fragments.AvScanFragment

import logging.Logger

import java.util.Locale

/**
 * The fragment registers itself through setListener, so it receives the web view's page, progress,
 * download and external-page events.
 */
open class CampaignFragment : Fragment(), AdvancedWebView.Listener {

    companion object {
        const val BRANDING = "branding"
        const val SCAN_RESULT = "scanResult"
        /**
         * The request code that onRequestPermissionsResult matches before it answers the pending
         * geolocation request.
         */
        protected const val PERMISSIONS_REQUEST_OPTIONAL = 101

        /** The arguments of a campaign fragment: branding, scan result and the delegate that opens the SDK's fragments. */
        fun newBundle(branding: AvBranding, scanResult: AvScanResult, fragmentHandlingDelegate: IAvFragmentHandlingDelegate) = Bundle().apply {
            putParcelable(BRANDING, branding)
            putParcelable(SCAN_RESULT, scanResult)
            // This key is a literal rather than a constant, and putSerializable only accepts the
            // delegate because its type is Serializable.
            putSerializable("fragmentHandlingDelegate", fragmentHandlingDelegate)
        }
    }

    private var _binding: CampaignBinding? = null
    /**
     * Null before onCreateView and after onDestroyView, which is why every access below uses safe
     * calls.
     */
    internal val binding get() = _binding

    private var avWebChromeClient: CampaignChromeClient? = null
    private var avWebViewClient: CampaignWebViewClient? = null
    internal var customVideoView: View? = null
    internal lateinit var branding: AvBranding
    internal lateinit var campaignDelegate: AvCampaignDelegate
    /**
     * Kept until a permission result with PERMISSIONS_REQUEST_OPTIONAL arrives, then invoked
     * together with geoLocationRequestOrigin.
     */
    var geoLocationCallback: GeolocationPermissions.Callback? = null
    var geoLocationRequestOrigin: String? = null
    /**
     * Becomes true at the first page finish, so onPageFinished hides the overlay only once.
     */
    var redirectUrlOpen = false
    internal lateinit var scanResult: AvScanResult
    /**
     * Web history is tried first. popBackStackImmediate with flag 0 pops down to AvScanFragment
     * but keeps that fragment. If nothing was popped, the callback disables itself so the
     * re-dispatched back press reaches the next handler instead of recursing here. It then
     * re-enables itself.
     */
    val callback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (_binding?.webView?.canGoBack() == true) {
                _binding?.webView?.goBack()
            } else if (!parentFragmentManager.popBackStackImmediate(AvScanFragment::class.java.name, 0)) {
                isEnabled = false
                requireActivity().onBackPressedDispatcher.onBackPressed()
                isEnabled = true
            }
        }
    }

    /**
     * The second argument of each call is the name of the global object that page scripts use to
     * reach the bridge.
     */
    open fun addJavascriptInterfaces() {
        _binding?.webView?.addJavascriptInterface(IncidentReportBridge(this), "avIncidentReport")
        _binding?.webView?.addJavascriptInterface(SdkBridge(this), "TorroRenSDK")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        _binding?.webView?.onActivityResult(requestCode, resultCode, intent);

    }

    override fun onAttach(context: Context) {

        super.onAttach(context)
        // The callback is tied to this fragment's lifecycle, so the dispatcher drops it when the
        // fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
        // The !! throws if the fragment was created without the bundle from newBundle.
        branding = arguments?.getParcelable<AvBranding>(BRANDING)!!
        scanResult = arguments?.getParcelable<AvScanResult>(SCAN_RESULT)!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)

        activity?.window?.apply {
            addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
            addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Every lookup fails at once with the missing resource name, so CampaignBinding never
        // holds a null view.
        val rootView = inflater.inflate(R.layout.fragment_campaign, viewGroup, false)
        val webView = rootView.findViewById<AdvancedWebView>(R.id.web_view)
            ?: throw NullPointerException(
                "Missing required view with ID: ${rootView.resources.getResourceName(R.id.web_view)}"
            )
        val webViewLayout = rootView.findViewById<FrameLayout>(R.id.web_view_layout)
            ?: throw NullPointerException(
                "Missing required view with ID: ${rootView.resources.getResourceName(R.id.web_view_layout)}"
            )
        val loadingOverlay = rootView.findViewById<RelativeLayout>(R.id.loading_overlay)
            ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(R.id.loading_overlay)}"
            )
        val navigationButtons = rootView.findViewById<View>(R.id.navigation_buttons_menu)
            ?: throw NullPointerException(
                "Missing required view with ID: ${rootView.resources.getResourceName(R.id.navigation_buttons_menu)}"
            )
        val refreshNavigationButton = navigationButtons.findViewById<AppCompatButton>(R.id.fourth_button)
            ?: throw NullPointerException(
                "Missing required view with ID: ${navigationButtons.resources.getResourceName(R.id.fourth_button)}"
            )
        val backNavigationButton = navigationButtons.findViewById<AppCompatButton>(R.id.first_button)
            ?: throw NullPointerException(
                "Missing required view with ID: ${navigationButtons.resources.getResourceName(R.id.first_button)}"
            )
        val nextNavigationButton = navigationButtons.findViewById<AppCompatButton>(R.id.second_button)
            ?: throw NullPointerException(
                "Missing required view with ID: ${navigationButtons.resources.getResourceName(R.id.second_button)}"
            )
        val restartNavigationButton = navigationButtons.findViewById<AppCompatButton>(R.id.third_button)
            ?: throw NullPointerException(
                "Missing required view with ID: ${navigationButtons.resources.getResourceName(R.id.third_button)}"
            )
        // The arguments follow the binding's parameter order, so fourth_button (refresh) is passed
        // before first_button.
        val navigationBinding = NavigationButtonsBinding(
            navigationButtons as RelativeLayout,
            refreshNavigationButton,
            backNavigationButton,
            nextNavigationButton,
            restartNavigationButton
        )
        val progressBar = rootView.findViewById<ProgressBar>(R.id.progress_bar)
            ?: throw NullPointerException(
                "Missing required view with ID: ${rootView.resources.getResourceName(R.id.progress_bar)}"
            )
        _binding = CampaignBinding(
            rootView as RelativeLayout,
            webView,
            webViewLayout,
            loadingOverlay,
            navigationBinding,
            progressBar
        )
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The web view is destroyed before the binding is cleared, because afterwards it can no
        // longer be reached.
        _binding?.webView?.destroy()
        _binding = null
    }

    override fun onPageFinished(url: String) {
        if (!redirectUrlOpen) {
            redirectUrlOpen = true
            // After this first load, hiding the overlay depends on onProgressChanged reaching 100.
            _binding?.loadingOverlay?.visibility = View.INVISIBLE
        }
    }

    override fun onPageStarted(url: String, favicon: Bitmap?) {
        // Every page start, redirects included, shows the overlay again.
        _binding?.loadingOverlay?.visibility = View.VISIBLE
    }

    override fun onPageError(errorCode: Int, description: String, failingUrl: String) = Unit

    override fun onPause() {
        super.onPause()
    }

    override fun onProgressChanged(progress: Int) {
        // Only a full load hides the overlay; a progress of 40, for example, keeps it visible.
        if (progress == 100) {
            _binding?.loadingOverlay?.visibility = View.INVISIBLE
        } else {
            _binding?.loadingOverlay?.visibility = View.VISIBLE
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String?>, grantResults: IntArray
    ) {
        if (requestCode == PERMISSIONS_REQUEST_OPTIONAL) {
            // An empty result, as after a cancelled dialog, leaves the geolocation callback
            // unanswered. Only the first grant result is checked.
            if (grantResults.isNotEmpty()) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The arguments are origin, allow and retain: a grant is remembered, and a
                    // denial is neither allowed nor retained.
                    geoLocationCallback?.invoke(geoLocationRequestOrigin, true, true)
                } else {
                    geoLocationCallback?.invoke(geoLocationRequestOrigin, false, false)
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
        // onStart runs on every return to the foreground. Once a URL is loaded, setup stops here,
        // so the page is not reloaded and the clients are not replaced.
        if (_binding?.webView?.url != null) return

        _binding?.webView?.apply {
            setDesktopMode(true, true)
            setListener(this@CampaignFragment, this@CampaignFragment)
        }

        avWebChromeClient = CampaignChromeClient(this)
        _binding?.webView?.setWebChromeClient(avWebChromeClient)

        avWebViewClient = CampaignWebViewClient(this)
        _binding?.webView?.setWebViewClient(avWebViewClient as CampaignWebViewClient)

        _binding?.loadingOverlay?.visibility = View.VISIBLE
        // If the fragment is detached there is no context, so the spinner colour and the bar
        // background stay unbranded.
        context?.let { it ->
            val doubleBounce = DoubleBounce()
            doubleBounce.color = branding.resultWebViewProgress(it)
            _binding?.progressBar?.indeterminateDrawable = doubleBounce
            _binding?.navigation?.root?.setBackgroundColor(branding.colorPrimary(it))
        }
        _binding?.navigation?.fourthButton?.setOnClickListener {
            _binding?.webView?.reload()
        }
        _binding?.navigation?.firstButton?.setOnClickListener {
            _binding?.webView?.goBack()
        }
        _binding?.navigation?.secondButton?.setOnClickListener {
            _binding?.webView?.goForward()
        }
        _binding?.navigation?.thirdButton?.setOnClickListener(CampaignClickListener(this, 0))

        _binding?.webView?.apply {
            setDesktopMode(true, true)
            setListener(this@CampaignFragment, this@CampaignFragment)
        }
        addJavascriptInterfaces()
        // A null campaignUrl becomes an empty string, which then goes through the checks below.
        var url = scanResult?.campaignUrl ?: ""
        //// If these contains youtube we open a youtube app/stream the youtube video with the system app
        if (
            "(.*)youtube(.*)".toRegex().matches(url) ||
            "youtube://(.*)".toRegex().matches(url) ||
            "(.*)youtu.be(.*)".toRegex().matches(url)
        ) {
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(intent)

                // The scan screen is shown again once the external app has been started.
                parentFragmentManager.popBackStack(
                    AvScanFragment::class.java.name,
                    0
                )

                return
            } catch (e: ActivityNotFoundException) {
                // No return follows this catch, so the chain ends and the YouTube URL is loaded in
                // the web view instead.
                Logger.error(e.message)
                e.printStackTrace()
                Log.w("AV-SDK", "No youtube app installed")
            }
        } else if (scanResult.campaignAction == AvScanCampaignAction.SYSTEM_BROWSER) {
            try {
                // The campaign asks for the system browser. The web view is never loaded.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (e: ActivityNotFoundException) {
                Logger.error(e.message)
                Log.w("AV-SDK", "No app available to open the campaign link")
            }

            // This pop runs whether or not an app could open the link.
            parentFragmentManager.popBackStack(
                AvScanFragment::class.java.name,
                0
            )
            return
        } else if (scanResult.campaignAction == AvScanCampaignAction.SKIP || scanResult.campaignAction == AvScanCampaignAction.UNDEFINED) {
            // For SKIP or UNDEFINED nothing is shown, and the user goes straight back to the scan
            // screen.
            parentFragmentManager.popBackStack(
                AvScanFragment::class.java.name,
                0
            )
            return
        } else if (url.lowercase(Locale.ENGLISH).endsWith(".pdf") && !url.lowercase(Locale.ENGLISH)
                .contains("docs.google.com/gview?embedded=true&url=")
        ) {
            url = "https://docs.google.com/gview?embedded=true&url=${url}"
        }
        // Reached for ordinary campaign URLs, rewritten PDF links and YouTube links no app could
        // open.
        _binding?.webView?.loadUrl(url)
    }

    /**
     * Download requests from the page are ignored here. Because the class is open, a subclass can
     * override this.
     */
    override fun onDownloadRequested(
        url: String,
        suggestedFilename: String,
        mimeType: String,
        contentLength: Long,
        contentDisposition: String,
        userAgent: String
    ) = Unit

    /**
     * External page requests are ignored here. A subclass can override this to handle them.
     */
    override fun onExternalPageRequest(url: String) = Unit
}
