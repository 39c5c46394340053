package app.databinding

import android.view.View
import android.widget.ProgressBar
import app.R
import com.torroren.android.sdk.commons.ui.webview.AdvancedWebView

/** The views of the web result screen's layout `web_result`. */
class WebResultBinding(val root: View) {
    val webView: AdvancedWebView = root.findViewById(R.id.web_view)
    val overlay: View = root.findViewById(R.id.loading_overlay)
    val progressBar: ProgressBar = root.findViewById(R.id.progress_bar)

    companion object {
        fun bind(root: View) = WebResultBinding(root)
    }
}
