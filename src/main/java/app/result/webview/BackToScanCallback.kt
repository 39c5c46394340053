package app.result.webview

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import com.torroren.android.sdk.integration.fragments.AvScanFragment

/** Back on a result screen returns to the scan. */
class BackToScanCallback(private val fragment: Fragment) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        fragment.parentFragmentManager.popBackStack(AvScanFragment::class.java.name, 0)
    }
}
