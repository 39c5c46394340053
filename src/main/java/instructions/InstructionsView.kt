package instructions

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import callbacks.ScanState
import com.torroren.android.sdk.R
import com.torroren.android.sdk.integration.AvBranding
import com.torroren.android.sdk.integration.AvScanConfig
import com.torroren.android.sdk.utils.ui.views.autofittextview.AutoFitTextView
import scan.bridge.DetectedLabel

/** The scan screen's instructions: what the user is to do in each state of the scan. */
abstract class InstructionsView(val context: Context, val branding: AvBranding, private val layout: ViewGroup?) {
    abstract val text: TextView?

    open fun setState(state: ScanState) {
        text?.visibility = View.VISIBLE
        text?.setText(
            when (state) {
                ScanState.FindingLabel -> R.string.scan_text_finding_label
                ScanState.AuthenticationCompleted -> R.string.scan_text_completed
            }
        )
    }

    open fun showCompleted(completed: Boolean) {
        if (completed) text?.setText(R.string.scan_text_authenticating)
    }

    fun updateTag(label: DetectedLabel?) = text?.setText(
        when (label) {
            DetectedLabel.TOO_FAR -> R.string.scan_text_move_closer
            DetectedLabel.TOO_CLOSE -> R.string.scan_text_move_away
            DetectedLabel.OK -> R.string.scan_text_hold_still
            null -> R.string.scan_text_finding_label
        }
    )

    open fun refresh(reset: Boolean) {
        if (reset) text?.setText(R.string.scan_text_intro_info)
        layout?.visibility = View.VISIBLE
    }
}

class TopInstructionsView(
    context: Context, val scanConfig: AvScanConfig, branding: AvBranding, layout: ViewGroup,
    val instructionTextView: AutoFitTextView?,
) : InstructionsView(context, branding, layout) {
    override val text get() = instructionTextView

    init {
        layout.setBackgroundColor(branding.backgroundScanInstruction(context))
    }

    fun showInstructions() = refresh(false)
}

class BottomInstructionsView(
    context: Context, val scanConfig: AvScanConfig, branding: AvBranding, val progressLayout: ViewGroup?,
    val hintTextView: AppCompatTextView?, val progressBar: ProgressBar?, private val searchingBar: ProgressBar?,
    val introTextView: AutoFitTextView?,
) : InstructionsView(context, branding, progressLayout) {
    override val text get() = hintTextView
    var progress = 0

    init {
        progressLayout?.setBackgroundColor(branding.backgroundScanInstruction(context))
    }

    fun updateProgress(progress: Int) {
        this.progress = progress
        progressBar?.progress = progress
    }

    fun cancelLabelSearchingAnimation() {
        searchingBar?.visibility = View.INVISIBLE
    }

    override fun showCompleted(completed: Boolean) {
        super.showCompleted(completed)
        if (completed) updateProgress(100)
    }

    override fun setState(state: ScanState) {
        super.setState(state)
        introTextView?.visibility = View.GONE
    }

    override fun refresh(reset: Boolean) {
        super.refresh(reset)
        searchingBar?.visibility = View.VISIBLE
        if (reset) updateProgress(0)
    }
}
