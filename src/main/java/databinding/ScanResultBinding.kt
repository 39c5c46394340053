package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import bindings.IncludedViews
import com.torroren.android.sdk.R

/** The views of the result screens' layout `scan_result`. */
class ScanResultBinding(val root: View) {
    val backgroundView: View = root.findViewById(R.id.background_view)
    val contentView: View = root.findViewById(R.id.content_view)
    val resultImage: ImageView = root.findViewById(R.id.result_image)
    val titleLayout = IncludedViews(root.findViewById(R.id.result_title))
    val textPrimary: TextView = root.findViewById(R.id.text_primary)
    val textSecondary: TextView = root.findViewById(R.id.text_secondary)
    val buttonCenter: Button = root.findViewById(R.id.button_center)
    val buttonBottom: Button = root.findViewById(R.id.button_bottom)
    val buttonHelp: Button = root.findViewById(R.id.button_help)
    val circleView get() = contentView
    val resultIcon get() = resultImage
    val header get() = titleLayout
    val titleText get() = textPrimary
    val subtitleText get() = textSecondary
    val centerButton get() = buttonCenter
    val secondaryButton get() = buttonBottom
    val bottomButton get() = buttonHelp

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?) =
            ScanResultBinding(inflater.inflate(R.layout.scan_result, parent, false))
    }
}
