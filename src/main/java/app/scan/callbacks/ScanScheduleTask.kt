/*
 * Timer task whose mode decides how context is cast, so the two must match or the cast throws.
 * Mode 0 rebuilds the fragment's scan session and starts its worker, as ScanFragmentAction
 * schedules five seconds after shutdown.
 */
package app.scan.callbacks

import com.torroren.android.sdk.scan.ScanFragment
import io.sentry.SentryTracer
import io.sentry.SpanStatus
import scan.bridge.ScanSessionBridge
import java.util.TimerTask

class ScanScheduleTask(
  val context: Any,
  val mode: Int
) : TimerTask() {
  override fun run() {
    when (mode) {
      0 -> {
        val fragment = context as ScanFragment
        // With no device map builder yet, no session is built.
        fragment.avasDeviceMapBuilder?.let { mapBuilder ->
          fragment.scanSession = ScanSessionBridge(
            fragment.requireContext(),
            fragment,
            fragment.scanConfig,
            mapBuilder
          )
          fragment.scanSession?.startWorker()
        }
      }
      else -> {
        // Keeps any status already set, otherwise finishes as OK.
        val tracker = context as SentryTracer
        tracker.finish(tracker.status ?: SpanStatus.OK)
      }
    }
  }
}
