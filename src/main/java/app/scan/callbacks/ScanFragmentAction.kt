package app.scan.callbacks

import android.Manifest
import com.torroren.android.sdk.scan.ScanFragment
import java.util.Timer

/**
 * Deferred actions on a [ScanFragment], chosen by [selector]: request the location
 * permission, stop asking for it again, or restart the scan session after a delay.
 */
class ScanFragmentAction(
  val fragment: ScanFragment,
  val selector: Int
) : () -> Unit {
  override fun invoke() = perform()

  private fun perform() {
    when (selector) {
      0 -> fragment.requestLocationPermissionLauncher.launch(
          Manifest.permission.ACCESS_FINE_LOCATION
      )
      1 -> {
        fragment.sdkSettings.requestLocationPermissionAgain = false
        fragment.onResume()
      }
      else -> {
        fragment.scanSession?.shutdown()
        fragment.scanSession = null
        fragment.schedulingTimer?.cancel()
        fragment.schedulingTimer = Timer()
        fragment.schedulingTimer?.schedule(ScanScheduleTask(fragment, 0), 5_000L)
        fragment.activity?.runOnUiThread(ScanFragmentTask(fragment, 4))
      }
    }
  }
}
