package app.result.webview

import android.webkit.JavascriptInterface

/** The web result page's `avIncidentReport` object. */
class IncidentReportBridge(private val fragment: WebResultFragment) {
    @JavascriptInterface
    fun performClick() {
        fragment.activity?.runOnUiThread(ResultActionRunnable(fragment, 0))
    }
}

/** The web result page's `TorroRenSDK` object. */
class SdkJavascriptBridge(private val fragment: WebResultFragment) {
    @JavascriptInterface
    fun dismissAndContactUs() {
        fragment.activity?.runOnUiThread(ResultActionRunnable(fragment, 1))
    }

    @JavascriptInterface
    fun dismissAndReportIncident() {
        fragment.activity?.runOnUiThread(ResultActionRunnable(fragment, 2))
    }
}
