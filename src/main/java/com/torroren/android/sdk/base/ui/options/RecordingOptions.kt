package com.torroren.android.sdk.base.ui.options

/** The options of the recording module. */
object RecordingOptions {
    /** What the scans record: nothing; or each finished scan, and a scan left unfinished at once too. */
    enum class RecordingMode(val index: Int) { DISABLED(0), IMMEDIATELY(1) }
}
