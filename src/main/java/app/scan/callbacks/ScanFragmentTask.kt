/*
 * Packages one of three actions on a ScanFragment as a Runnable, with kind choosing the action.
 */
package app.scan.callbacks

import android.view.View
import com.torroren.android.sdk.integration.fragments.AvScanFragment
import com.torroren.android.sdk.scan.ScanFragment

class ScanFragmentTask(@JvmField val fragment: ScanFragment, @JvmField val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            // Kind 4 clears both viewfinder overlays, refreshes both instruction views and shows
            // the scan overlay. Kind 5 opens a fresh AvScanFragment with the same branding and
            // config. Any other value starts the logo animation and, if a session exists, its
            // worker.
            4 -> {
                fragment.viewfinder.firstOverlay.removeAllViews()
                fragment.viewfinder.secondOverlay.removeAllViews()

                fragment.scanBottomInstructionsView?.refresh(true)
                fragment.scanTopInstructionsView?.refresh(true)
                fragment.binding?.scanOverlay?.visibility = View.VISIBLE
            }
            5 -> fragment.openFragment(AvScanFragment.newInstance(
                fragment.branding, fragment.scanConfig))
            else -> {
                fragment.startInitTopLogoAnimation()
                fragment.scanSession?.startWorker()
            }
        }
    }
}
