/*
 * Picks the screen that follows a scan from its authentication result and result action, then
 * opens it through the scan fragment, all inside a Runnable. Every kind value takes the same
 * branch.
 */
package app.scan.callbacks

import com.torroren.android.sdk.integration.AvAuthenticationResult
import com.torroren.android.sdk.integration.AvScanResult
import com.torroren.android.sdk.integration.AvScanResultAction
import com.torroren.android.sdk.integration.fragments.AvCampaignFragment
import com.torroren.android.sdk.integration.fragments.AvResultFragment
import com.torroren.android.sdk.integration.fragments.AvResultWebViewFragment
import com.torroren.android.sdk.scan.ScanFragment

class ScanResultTask(
    @JvmField val fragment: ScanFragment,
    @JvmField val scanResult: AvScanResult,
    @JvmField val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            else -> {
                // Only AUTHENTIC and COUNTERFEIT look at resultAction: UNDEFINED or SKIP open the
                // campaign screen, STATIC opens the static result screen and URL opens the web
                // view result. Every other result goes to the static result screen. For example,
                // COUNTERFEIT with URL opens AvResultWebViewFragment, while TIME_OUT with URL
                // opens AvResultFragment.
                val nextFragment = when (scanResult.authenticationResult) {
                    AvAuthenticationResult.AUTHENTIC, AvAuthenticationResult.COUNTERFEIT -> {
                        // Each when is used as a value with no else branch, so it must name every
                        // constant. A new enum constant therefore needs a branch here before this
                        // code compiles.
                        when (scanResult.resultAction) {
                            AvScanResultAction.UNDEFINED, AvScanResultAction.SKIP ->
                                AvCampaignFragment.newInstance(
                                    fragment.branding, scanResult)
                            AvScanResultAction.STATIC ->
                                AvResultFragment.newInstance(
                                    fragment.branding, scanResult)
                            AvScanResultAction.URL ->
                                AvResultWebViewFragment.newInstance(
                                    fragment.branding, scanResult)
                        }
                    }
                    AvAuthenticationResult.CONTRADICTING_EVIDENCE,
                    AvAuthenticationResult.STANDARD_2D_CODE,
                    AvAuthenticationResult.UNSUPPORTED_LABEL,
                    AvAuthenticationResult.TIME_OUT,
                    AvAuthenticationResult.OTHER,
                    AvAuthenticationResult.AUTHENTIC_WITH_INCIDENTS,
                    AvAuthenticationResult.INACTIVE_CODE,
                    AvAuthenticationResult.INVALID_SIGNATURE,
                    AvAuthenticationResult.ERROR,
                    AvAuthenticationResult.CANCELED -> AvResultFragment.newInstance(
                        fragment.branding, scanResult)
                }
                fragment.openFragment(nextFragment)
            }
        }
    }
}
