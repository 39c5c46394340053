package app.databinding

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.Toolbar
import app.R

/** The views of the scan activities' layout `activity_av_scan` (BaseScanActivity's container `fragmentContainer`, ScanActivity's `fragment_container`). */
class ActivityBinding(val root: View) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)

    companion object {
        fun inflate(inflater: LayoutInflater) = ActivityBinding(inflater.inflate(R.layout.activity_av_scan, null))
    }
}
