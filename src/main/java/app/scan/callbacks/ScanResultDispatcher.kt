/*
 * Gives the result to the scan delegate, then queues ScanResultTask mode 1 on the UI thread, but
 * only if a campaign delegate is set.
 */
package app.scan.callbacks

import com.torroren.android.sdk.integration.AvScanResult
import com.torroren.android.sdk.scan.ScanFragment

class ScanResultDispatcher(
  val fragment: ScanFragment,
  val result: AvScanResult
) : () -> Unit {
  override fun invoke() {
    fragment.scanDelegate.avScanDidCompleteWithResult(result)
    fragment.campaignDelegate?.let {
      fragment.activity?.runOnUiThread(ScanResultTask(fragment, result, 1))
    }
  }
}
