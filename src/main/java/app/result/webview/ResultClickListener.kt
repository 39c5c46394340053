/*
 * A click handler whose fixed action code picks the response: 0 asks for the guide, 1 reports the
 * non-null incident sections, and any other value returns to the scan screen.
 */
package app.result.webview

import android.view.View
import com.torroren.android.sdk.integration.fragments.AvScanFragment

class ResultClickListener(val fragment: SdkBaseFragment, val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> fragment.campaignDelegate.avGuideRequest()
            1 -> fragment.campaignDelegate.avIncidentRequest(fragment.scanResult.incidentSections.orEmpty().filterNotNull())
            else -> {
                // Flag 0 pops every entry above the scan fragment's named entry and leaves that
                // entry on top; nothing happens if no entry has that name.
                fragment.parentFragmentManager.popBackStack(AvScanFragment::class.java.name, 0)
            }
        }
    }

}
