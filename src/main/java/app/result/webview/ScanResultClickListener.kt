/*
 * Handles a click in one of three ways, chosen by kind. With kind 0 it opens an app store page and
 * finishes the hosting activity. With kind 1 it pops the back stack to the AvScanFragment entry.
 * With any other kind it runs target as a function. Each branch casts target, so a target that
 * does not match its kind throws ClassCastException.
 */
package app.result.webview

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import com.torroren.android.sdk.integration.fragments.AvScanFragment

/**
 * target must be a ScanResultFragment for kinds 0 and 1, and a () -> Unit for any other kind.
 */
internal class ScanResultClickListener(@JvmField val target: Any, @JvmField val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                // open the configured app store URL, or the Play Store page of this app
                val fragment = target as ScanResultFragment
                val appStoreURL = fragment.scanConfig.appStoreURL()
                val applicationId = fragment.activity?.packageName
                // A configured appStoreURL takes priority over the package-based Play Store links.
                if (appStoreURL == null && applicationId != null) {
                    val marketUri = Uri.parse("market://details?id=$applicationId")
                    val linkUri = Uri.parse(
                        "https://play.google.com/store/apps/details?id=$applicationId"
                    )
                    try {
                        fragment.startActivity(Intent(Intent.ACTION_VIEW, marketUri))
                    } catch (e: ActivityNotFoundException) { // if Google Play is not installed, open linkUri in web browser
                        fragment.startActivity(Intent(Intent.ACTION_VIEW, linkUri))
                    }
                } else if (appStoreURL != null) {
                    fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(appStoreURL)))
                }
                // This runs whether or not an activity was started.
                fragment.activity?.finish()
            }
            1 -> {
                val fragment = target as ScanResultFragment
                // With flags 0, only entries above the named AvScanFragment entry are popped, so
                // that entry stays on the stack.
                fragment.parentFragmentManager.popBackStack(AvScanFragment::class.java.name, 0)
            }
            else -> (target as () -> Unit).invoke()
        }
    }
}
