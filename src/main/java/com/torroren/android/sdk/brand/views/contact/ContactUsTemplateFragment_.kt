package com.torroren.android.sdk.brand.views.contact

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import com.torroren.android.core.branding.config.BrandingHolder
import unnamed.ContactUs

/** The app's contact form, sent to the brand's incident receiver; back once sent. */
class ContactUsTemplateFragment_ : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent {
                ContactUs(requireActivity(), BrandingHolder.incidentUrl(), null,
                    onBackClick = { parentFragmentManager.popBackStack() },
                    onSubmissionSuccess = { parentFragmentManager.popBackStack() })
            }
        }
}
