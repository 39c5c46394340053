package scanflow

import com.torroren.android.sdk.integration.AvAuthenticationResult

/** What the user can do from a result screen. */
enum class ResultActionKind { HELP }

/** What a result screen shows for a scan result. */
class ScanFlowResult {
    var authenticationResult: AvAuthenticationResult? = null
    var actionKind: ResultActionKind? = null
    var showCenterButton = false
    var showHelpButton = false
    var showBottomButton = false
    var primaryTextRes: Int? = null
    var secondaryTextRes: Int? = null
    var buttonTextRes = 0
}
