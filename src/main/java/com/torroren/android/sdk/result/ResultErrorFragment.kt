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
import com.torroren.android.sdk.integration.IAvFragmentHandlingDelegate
import com.torroren.android.sdk.integration.IAvScanDelegate
import com.torroren.android.sdk.integration.configs.AvBranding

/** An error that ended the scan: what happened, and a button to scan again. */
open class ResultErrorFragment : Fragment() {
    companion object {
        fun newBundle(branding: AvBranding, scanError: IAvScanDelegate.AvScanError, fragmentHandlingDelegate: IAvFragmentHandlingDelegate) = Bundle().apply {
            putSerializable("branding", branding)
            putSerializable("scanError", scanError)
            putSerializable("fragmentHandlingDelegate", fragmentHandlingDelegate)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.av_result_static, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val args = requireArguments()
        @Suppress("DEPRECATION") val branding = args.getSerializable("branding") as AvBranding
        @Suppress("DEPRECATION") val scanError = args.getSerializable("scanError") as IAvScanDelegate.AvScanError
        view.findViewById<ImageView>(R.id.ivResult).setImageDrawable(branding.scanConnectionError(requireContext()))
        view.findViewById<TextView>(R.id.tvResultTitle).text = getString(R.string.ResultUnexpectedError)
        view.findViewById<TextView>(R.id.tvResultMessage).text = resources.getStringArray(R.array.av_scan_errors)[scanError.ordinal]
        view.findViewById<Button>(R.id.btnResultScan).setOnClickListener {
            @Suppress("DEPRECATION") (args.getSerializable("fragmentHandlingDelegate") as IAvFragmentHandlingDelegate).avOpenScanFragment()
        }
        listOf(R.id.btnResultGuide, R.id.btnResultContact, R.id.btnResultIncident).forEach { view.findViewById<View>(it).visibility = View.GONE }
    }
}
