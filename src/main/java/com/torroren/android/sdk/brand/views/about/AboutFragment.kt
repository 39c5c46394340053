/*
 * Shows an About screen: a four-entry menu (terms, privacy policy, used libraries and a homepage
 * entry) plus the app and core version texts. items and menuAdapter are lazy, so resources and the
 * activity are first read once onStart touches them. onStart brands the top bar, binds the adapter
 * and installs a click listener. The listener builds a fragment for the tapped position and hands
 * it a title and usually a URL in its arguments. It then replaces content_frame in the hosting
 * activity and adds the change to the back stack.
 */
package com.torroren.android.sdk.brand.views.about

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import com.torroren.android.R
import com.torroren.android.core.branding.config.BrandingHolder
import com.torroren.android.core.app.common.about.model.AboutMenuItem
import com.torroren.android.core.app.common.about.views.adapter.MenuAdapter
import com.torroren.android.internal.util.display.DisplayMetricsUtil
import com.torroren.android.sdk.brand.views.browser.WebViewTemplateFragment
import com.torroren.android.sdk.brand.views.browser.WebViewTemplateFragment_
import com.torroren.android.sdk.integration.AvInfo
import java.util.Locale

class AboutFragment: Fragment() {


    /*
    ============================================================================================================================
        properties
    ============================================================================================================================
     */

    protected val items by lazy {
        // The nested lets only read three localized titles. The array order fixes the positions
        // that both position switches in onStart depend on: 0 terms, 1 privacy policy, 2 used
        // libraries, 3 homepage. Reordering entries means changing those switches as well. The
        // fourth title is a fixed, non-localized string.
        this.resources.getString(R.string.AboutTermsOfUse).let { termsOfUse ->
            this.resources.getString(R.string.AboutPrivacyPolicy).let { privatePolicy ->
                this.resources.getString(R.string.UsedLibraries).let { usedLibraries ->
                    arrayOf(
                        AboutMenuItem(termsOfUse, R.drawable.ic_keyboard_arrow_right_white_24dp),
                        AboutMenuItem(privatePolicy, R.drawable.ic_keyboard_arrow_right_white_24dp),
                        AboutMenuItem(usedLibraries, R.drawable.ic_keyboard_arrow_right_white_24dp),
                        AboutMenuItem("Vendor.example", R.drawable.ic_keyboard_arrow_right_white_24dp)
                    )
                }
            }
        }
    }

    /**
     * This is first accessed in onStart, when the fragment is attached, so getActivity has an
     * activity to return.
     */
    protected val menuAdapter by lazy {
        MenuAdapter(
            this.getActivity(),
            this.items
        )
    }



    /*
    ============================================================================================================================
        lifecycle
    ============================================================================================================================
     */

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager inserts the returned view into the
        // container itself.
        return inflater.inflate(R.layout.fragment_about, container, false)
    }

    override fun onStart() {
        super.onStart()

        val context = getContext()
        // Branding is applied only while a context exists. The adapter, listener and version texts
        // below rely on requireView, which throws if no view exists.
        if (context != null) {
            val branding = BrandingHolder.branding()
            this.requireView().findViewById<RelativeLayout>(R.id.rlTopBar).setBackgroundColor(branding.fragmentBackgroundTitle(context))
            // The height is converted with toInt, which truncates, so 56.9 becomes 56.
            this.requireView().findViewById<RelativeLayout>(R.id.rlTopBar).layoutParams.height = DisplayMetricsUtil.getTopBarHeight(context).toInt()
            /*
            set branding-specific design
             */
            this.requireView().findViewById<AppCompatTextView>(R.id.tvTopBarTitle).setTextColor(branding.fragmentTextTitle())
        }



        this.requireView().findViewById<ListView>(R.id.lvAbout).adapter = this.menuAdapter
        this.requireView().findViewById<ListView>(R.id.lvAbout).setOnItemClickListener { parent, view, position, id ->
            val frag = when (position) {

                ///show Terms & Conditions
                0 -> WebViewTemplateFragment_()

                ///show Privacy Policy
                1 -> WebViewTemplateFragment_()

                ///show Used Libraries
                2 -> UsedLibrariesFragment_()

                // opens homepage
                3 -> WebViewTemplateFragment_()

                else -> WebViewTemplateFragment_()
            }

            // The arguments are set before the transaction is committed, so the new fragment has
            // its title and URL when it starts. The title is read from the entry at the tapped
            // position.
            frag.setArguments(Bundle().also {

                it.putString(
                        WebViewTemplateFragment.TOP_BAR_TITLE_BUNDLE_NAME,
                        this.items[position].title()
                )
                // Position 3 and any other position fall to the homepage URL.
                when (position) {

                    ///show Terms & Conditions
                    0 -> {
                        // The language code comes from the default locale. For example "ja" loads
                        // the file with suffix "jp", and an unlisted code such as "pt" falls back
                        // to English.
                        BrandingHolder.setLanguage(Locale.getDefault().language)
                        when (Locale.getDefault().language) {
                            "en" -> { it.putString(WebViewTemplateFragment.URL_BUNDLE_NAME, "file:///android_asset/eula_tos_en.html") }
                            "de" -> { it.putString(WebViewTemplateFragment.URL_BUNDLE_NAME, "file:///android_asset/eula_tos_de.html") }
                            "fr" -> { it.putString(WebViewTemplateFragment.URL_BUNDLE_NAME, "file:///android_asset/eula_tos_fr.html") }
                            "ar" -> { it.putString(WebViewTemplateFragment.URL_BUNDLE_NAME, "file:///android_asset/eula_tos_ar.html") }
                            "zh" -> { it.putString(WebViewTemplateFragment.URL_BUNDLE_NAME, "file:///android_asset/eula_tos_zh.html") }
                            "es" ->{ it.putString(WebViewTemplateFragment.URL_BUNDLE_NAME, "file:///android_asset/eula_tos_es.html") }
                            "it" -> { it.putString(WebViewTemplateFragment.URL_BUNDLE_NAME, "file:///android_asset/eula_tos_it.html") }
                            "ja" -> { it.putString(WebViewTemplateFragment.URL_BUNDLE_NAME, "file:///android_asset/eula_tos_jp.html") }
                            else -> { it.putString(WebViewTemplateFragment.URL_BUNDLE_NAME, "file:///android_asset/eula_tos_en.html") }
                        }
                    }

                    ///show Privacy Policy
                    1 -> {
                        // This uses the same language mapping as the terms but does not call
                        // BrandingHolder.setLanguage.
                        when (Locale.getDefault().language) {
                            "en" -> { it.putString(WebViewTemplateFragment.URL_BUNDLE_NAME, "file:///android_asset/pp_en.html") }
                            "de" -> { it.putString(WebViewTemplateFragment.URL_BUNDLE_NAME, "file:///android_asset/pp_de.html") }
                            "fr" -> { it.putString(WebViewTemplateFragment.URL_BUNDLE_NAME, "file:///android_asset/pp_fr.html") }
                            "ar" -> { it.putString(WebViewTemplateFragment.URL_BUNDLE_NAME, "file:///android_asset/pp_ar.html") }
                            "zh" -> { it.putString(WebViewTemplateFragment.URL_BUNDLE_NAME, "file:///android_asset/pp_zh.html") }
                            "es" ->{ it.putString(WebViewTemplateFragment.URL_BUNDLE_NAME, "file:///android_asset/pp_es.html") }
                            "it" -> { it.putString(WebViewTemplateFragment.URL_BUNDLE_NAME, "file:///android_asset/pp_it.html") }
                            "ja" -> { it.putString(WebViewTemplateFragment.URL_BUNDLE_NAME, "file:///android_asset/pp_jp.html") }
                            else -> { it.putString(WebViewTemplateFragment.URL_BUNDLE_NAME, "file:///android_asset/pp_en.html") }
                        }
                    }

                    // The used libraries screen gets only the title and no URL.
                    2 -> {

                    }

                    // opens homepage
                    else -> it.putString(WebViewTemplateFragment.URL_BUNDLE_NAME, "https://www.vendor.example")
                }
            })

            val t = this
                .requireActivity()
                .supportFragmentManager.beginTransaction()
            t.replace(R.id.content_frame, frag, null)
            // The back stack name adds the position to the class name. Positions 0, 1 and 3
            // therefore get distinct entries even though they share a class.
            t.addToBackStack(frag.javaClass.name + position.toString())
            t.commit()
        }


        // The result is the version followed by the first six characters of the git hash, for
        // example "2.1.0 (abc123)". subSequence(0, 6) throws if the hash is shorter than six
        // characters.
        this.requireView().findViewById<AppCompatTextView>(R.id.tvVersionAppValue).text = AvInfo.version() + " (${AvInfo.gitHash().subSequence(0, 6)})"
        this.requireView().findViewById<AppCompatTextView>(R.id.tvVersionCoreValue).text = AvInfo.coreVersion()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

}
