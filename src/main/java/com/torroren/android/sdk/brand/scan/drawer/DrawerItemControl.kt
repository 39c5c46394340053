package com.torroren.android.sdk.brand.scan.drawer

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.torroren.android.R
import com.torroren.android.core.app.common.preferences.NotificationPreferences
import com.torroren.android.core.branding.config.BrandingHolder
import com.torroren.android.sdk.integration.configs.AvBranding

/** An entry of the left drawer: a header (no title), a divider (no icon) or a screen. */
class DrawerMenuItem(val title: Int = 0, val icon: Int = 0)

/**
 * The left drawer's entries: header, scanning, settings, notifications (while push is on), help
 * (tutorial, troubleshooting, contact us) and about.
 */
class DrawerItemControl(private val activity: Activity, private val branding: AvBranding) {
    val items = listOfNotNull(
        DrawerMenuItem(),
        DrawerMenuItem(R.string.MenuScanning, R.drawable.ic_scan_menu),
        DrawerMenuItem(R.string.MenuSettings, R.drawable.ic_settings_menu),
        DrawerMenuItem(R.string.MenuPushNotification, R.drawable.ic_notifications_black_24dp).takeIf {
            BrandingHolder.scanSettings().isPushNotificationOn() && NotificationPreferences(activity).isPushNotificationsEnabled()
        },
        DrawerMenuItem(R.string.MenuDividerHelp),
        DrawerMenuItem(R.string.HelpTutorial, R.drawable.ic_tutorial_menu),
        DrawerMenuItem(R.string.HelpTroubleshooting, R.drawable.ic_troubleshooting_menu),
        DrawerMenuItem(R.string.HelpContactUs, R.drawable.ic_mail),
        DrawerMenuItem(R.string.MenuDividerAbout),
        DrawerMenuItem(R.string.MenuAbout, R.drawable.ic_about_menu),
    )
    private val adapter = Adapter()

    fun adapter() = adapter

    inner class Adapter : BaseAdapter() {
        private var selectedPosition = 1
        fun setSelectedPosition(position: Int) { selectedPosition = position }
        override fun getCount() = items.size
        override fun getItem(position: Int) = items[position]
        override fun getItemId(position: Int) = position.toLong()
        override fun isEnabled(position: Int) = items[position].icon != 0

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val item = items[position]
            val view = convertView ?: activity.layoutInflater.inflate(R.layout.brand_menu_item, parent, false)
            val selected = position == selectedPosition
            view.setBackgroundColor(if (selected) branding.universalSecondary(activity) else 0)
            view.findViewById<TextView>(R.id.tvMenuTitle).apply {
                text = if (item.title == 0) "" else activity.getString(item.title)
                setTextColor(if (selected) branding.universalPrimary(activity) else branding.universalSecondary(activity))
                alpha = if (item.icon == 0) 0.6f else 1f
            }
            view.findViewById<ImageView>(R.id.ivMenuIcon).apply {
                if (item.title == 0) setImageResource(R.drawable.ic_logo) else setImageResource(item.icon)
                visibility = if (item.title != 0 && item.icon == 0) View.GONE else View.VISIBLE
            }
            return view
        }
    }

    companion object {
        /** Selects a screen entry and hands it on; the header and dividers do nothing. */
        fun onItemClick(control: DrawerItemControl, onItem: (DrawerMenuItem) -> Unit) =
            AdapterView.OnItemClickListener { _, _, position, _ ->
                val item = control.items[position]
                if (item.icon != 0 && item.title != 0) {
                    control.adapter.setSelectedPosition(position)
                    control.adapter.notifyDataSetChanged()
                    onItem(item)
                }
            }
    }
}
