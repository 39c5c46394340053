/*
 * Queues ScanFragmentTask mode 5 on the UI thread, skipped without an activity.
 */
package app.scan.callbacks

import com.torroren.android.sdk.scan.ScanFragment

class ScanActivityNotifier(
  val fragment: ScanFragment
) : () -> Unit {
  override fun invoke() {
    fragment.activity?.runOnUiThread(ScanFragmentTask(fragment, 5))
  }
}
