package com.torroren.android.sdk.brand.views.browser

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.torroren.android.R
import com.torroren.android.core.branding.config.BrandingHolder

/** A page in a web view under a top bar: the URL and the title come in the arguments. */
open class WebViewTemplateFragment : Fragment() {
    companion object {
        const val TOP_BAR_TITLE_BUNDLE_NAME = "topBarTitle"
        const val URL_BUNDLE_NAME = "url"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_web_view, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val branding = BrandingHolder.branding()
        view.findViewById<RelativeLayout>(R.id.rlTopBar).setBackgroundColor(branding.fragmentBackgroundTitle(requireContext()))
        view.findViewById<TextView>(R.id.tvTopBarTitle).apply {
            setTextColor(branding.fragmentTextTitle())
            text = arguments?.getString(TOP_BAR_TITLE_BUNDLE_NAME)
        }
        val progress = view.findViewById<ProgressBar>(R.id.pbContent)
        view.findViewById<WebView>(R.id.wvContent).apply {
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String) {
                    progress.visibility = View.INVISIBLE
                }
            }
            loadUrl(arguments?.getString(URL_BUNDLE_NAME) ?: return)
        }
    }
}

/** The fragment the screens open (the name of the generated subclass they use). */
class WebViewTemplateFragment_ : WebViewTemplateFragment()
