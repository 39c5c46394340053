package com.torroren.android.sdk.result

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.torroren.android.R
import com.torroren.android.sdk.integration.IAvCampaignDelegate
import com.torroren.android.sdk.integration.IAvFragmentHandlingDelegate
import com.torroren.android.sdk.integration.configs.AvBranding
import com.torroren.android.sdk.integration.dtos.AvAuthenticationResult
import com.torroren.android.sdk.integration.dtos.AvScanResult

/**
 * The static result of a scan: its verdict, and the ways on: scan again, the guide, contact, and an
 * incident report when the result asks for one.
 */
open class ResultFragment : Fragment() {
    companion object {
        fun newBundle(branding: AvBranding, scanResult: AvScanResult, fragmentHandlingDelegate: IAvFragmentHandlingDelegate) = Bundle().apply {
            putSerializable("branding", branding)
            putSerializable("scanResult", scanResult)
            putSerializable("fragmentHandlingDelegate", fragmentHandlingDelegate)
        }
    }

    var campaignDelegate: IAvCampaignDelegate? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.av_result_static, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        @Suppress("DEPRECATION") val args = requireArguments()
        @Suppress("DEPRECATION") val branding = args.getSerializable("branding") as AvBranding
        @Suppress("DEPRECATION") val scanResult = args.getSerializable("scanResult") as AvScanResult
        @Suppress("DEPRECATION") val handling = args.getSerializable("fragmentHandlingDelegate") as IAvFragmentHandlingDelegate
        val context = requireContext()
        val authentic = scanResult.authenticationResult == AvAuthenticationResult.AUTHENTIC
        view.findViewById<ImageView>(R.id.ivResult).setImageDrawable(
            if (authentic) branding.scanResultAuthentic(context)
            else if (scanResult.authenticationResult == AvAuthenticationResult.TIME_OUT) branding.scanResultTimeout(context)
            else branding.scanResultBad(context))
        view.findViewById<TextView>(R.id.tvResultTitle).apply {
            text = resources.getStringArray(R.array.av_result_texts)[scanResult.authenticationResult.ordinal]
            setTextColor(if (authentic) branding.resultTextAuthentic(context) else branding.resultTextFake(context))
        }
        view.findViewById<TextView>(R.id.tvResultMessage).text = scanResult.slid
        view.findViewById<Button>(R.id.btnResultScan).setOnClickListener { handling.avOpenScanFragment() }
        view.findViewById<Button>(R.id.btnResultGuide).setOnClickListener { campaignDelegate?.avGuideRequest() }
        view.findViewById<Button>(R.id.btnResultContact).setOnClickListener { campaignDelegate?.avContactUsRequest() }
        view.findViewById<Button>(R.id.btnResultIncident).apply {
            visibility = if (scanResult.incidentSections.isNullOrEmpty()) View.GONE else View.VISIBLE
            setOnClickListener { campaignDelegate?.avIncidentRequest(scanResult.incidentSections!!) }
        }
    }
}
