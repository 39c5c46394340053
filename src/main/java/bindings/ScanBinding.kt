package bindings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.torroren.android.sdk.R

/** The views of the scan screen's layout `fragment_scan`. */
class ScanBinding(val root: View) {
    val cameraContainer: FrameLayout = root.findViewById(R.id.camera_container)
    val scanOverlay: RelativeLayout = root.findViewById(R.id.scan_overlay)
    val cameraSlit: RelativeLayout = root.findViewById(R.id.camera_slit)
    val poweredByLogo: ImageView = root.findViewById(R.id.powered_by_logo)
    val progressBar: ProgressBar = root.findViewById(R.id.progress_bar)
    val topInstructionsLayout: ViewGroup = root.findViewById(R.id.top_instructions_layout)
    val bottomInstructionsLayout: ViewGroup = root.findViewById(R.id.bottom_instructions_layout)
    val errorTitle: TextView = root.findViewById(R.id.error_title)
    val errorIcon: ImageView = root.findViewById(R.id.error_icon)
    val errorMessage: TextView = root.findViewById(R.id.error_message)
    val permissionButton: Button = root.findViewById(R.id.permission_button)
    val topLogo = IncludedViews(root.findViewById(R.id.top_logo))
    val topInstructions = IncludedViews(root.findViewById(R.id.top_instructions))
    val bottomInstructions = IncludedViews(
        null, root.findViewById(R.id.searching_bar), root.findViewById(R.id.scan_progress),
        root.findViewById(R.id.intro_text), root.findViewById(R.id.hint_text)
    )
    val bracket = IncludedViews(
        null, root.findViewById(R.id.bracket_check), null,
        root.findViewById(R.id.bracket_loading), root.findViewById(R.id.bracket_preview)
    )

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ScanBinding(inflater.inflate(R.layout.fragment_scan, parent, attachToParent))
    }
}

/** The views of a part of a layout: its single view [j], or its views in order. */
class IncludedViews(
    val j: View?,
    val firstView: View? = null,
    val secondView: View? = null,
    val thirdView: View? = null,
    val fourthView: View? = null,
)
