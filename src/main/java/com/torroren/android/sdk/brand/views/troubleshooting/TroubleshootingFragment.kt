/*
 * Shows a list of five troubleshooting options and, when one is tapped, swaps in a web template
 * fragment for that option. The layout is inflated in onCreateView, but the top bar styling and
 * the list adapter are attached in onStart, so they run again each time the fragment starts. The
 * labels and the adapter are built lazily on first access, which happens in onStart once the
 * fragment is attached. Only the tapped row's position is passed on, through the new fragment's
 * arguments.
 */
package com.torroren.android.sdk.brand.views.troubleshooting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import com.torroren.android.R
import com.torroren.android.core.branding.config.BrandingHolder
import com.torroren.android.core.app.common.about.model.AboutMenuItem
import com.torroren.android.core.app.common.about.views.adapter.MenuAdapter
import com.torroren.android.internal.util.display.DisplayMetricsUtil

class TroubleshootingFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_troubleshooting, container, false)
    }

    /**
     * All entries share the same right-arrow icon, and their order sets the position the click
     * handler forwards, so reordering them changes the value each row sends.
     */
    protected val items: Array<AboutMenuItem> by lazy {
        arrayOf(
                AboutMenuItem(
                        resources.getString(R.string.TroubleshootingOption1),
                        R.drawable.ic_keyboard_arrow_right_white_24dp
                ),
                AboutMenuItem(
                        resources.getString(R.string.TroubleshootingOption2),
                        R.drawable.ic_keyboard_arrow_right_white_24dp
                ),
                AboutMenuItem(
                        resources.getString(R.string.TroubleshootingOption3),
                        R.drawable.ic_keyboard_arrow_right_white_24dp
                ),
                AboutMenuItem(
                        resources.getString(R.string.TroubleshootingOption4),
                        R.drawable.ic_keyboard_arrow_right_white_24dp
                ),
                AboutMenuItem(
                        resources.getString(R.string.TroubleshootingOption5),
                        R.drawable.ic_keyboard_arrow_right_white_24dp
                ))
    }

    /**
     * Reads the host activity when first accessed, so it must first be touched while the fragment
     * is attached.
     */
    protected val menuAdapter by lazy { MenuAdapter(activity, items) }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()


        // Styling runs only when a context is present, while the list setup below runs regardless.
        context?.let { applicationContext ->
            val theme = BrandingHolder.branding()
            view!!.findViewById<RelativeLayout>(R.id.rlTopBar).setBackgroundColor(theme.fragmentBackgroundTitle(applicationContext))
            // Replaces the layout's bar height with a value computed for the device, and toInt
            // drops any fraction.
            view!!.findViewById<RelativeLayout>(R.id.rlTopBar).layoutParams.height = DisplayMetricsUtil.getTopBarHeight(applicationContext).toInt()
            view!!.findViewById<AppCompatTextView>(R.id.tvTopBarTitle).setTextColor(theme.fragmentTextTitle())
        }

        view!!.findViewById<ListView>(R.id.lvTroubleshooting).adapter = menuAdapter
        view!!.findViewById<ListView>(R.id.lvTroubleshooting).setOnItemClickListener { parent, view, position, id ->
            val troubleshootingFragment = TroubleshootingWebTemplateFragment_()

            val bundle = Bundle()
            // Tapping the third row stores 2 under this key.
            bundle.putInt("TROUBLESHOOTING_PAGE_WEB_INFO", position)
            troubleshootingFragment.arguments = bundle

            val transaction = requireActivity().supportFragmentManager.beginTransaction()
            transaction.replace(R.id.content_frame, troubleshootingFragment, null)
            // Adding the position to the class name gives each row its own back-stack name, and
            // pressing back returns to this list.
            transaction.addToBackStack(TroubleshootingWebTemplateFragment_::class.java.name + position)
            // Lets the commit go through even after the activity has saved its state, but the
            // change can then be lost on restore.
            transaction.commitAllowingStateLoss()
        }
    }
}
