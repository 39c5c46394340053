package campaignbinding

import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import com.torroren.android.sdk.R
import com.torroren.android.sdk.commons.ui.webview.AdvancedWebView
import navigationbinding.NavigationButtonsBinding

/** The views of the campaign screen's layout `fragment_campaign`. */
class CampaignBinding(
    val root: RelativeLayout,
    val webView: AdvancedWebView,
    val webViewLayout: FrameLayout,
    val loadingOverlay: RelativeLayout,
    val navigation: NavigationButtonsBinding,
    val progressBar: ProgressBar,
) {
    val contentView get() = webViewLayout
    val navigationButtons get() = navigation
    val customViewContainer: FrameLayout = root.findViewById(R.id.custom_view_container)
}
