package com.torroren.android.core.app.common.about.views.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.torroren.android.R
import com.torroren.android.core.app.common.about.model.AboutMenuItem
import com.torroren.android.core.branding.config.BrandingHolder

/** Shows menu entries, each a title beside its icon. */
class MenuAdapter(activity: Activity?, items: Array<AboutMenuItem>) :
    ArrayAdapter<AboutMenuItem>(activity!!, R.layout.brand_menu_item, R.id.tvMenuTitle, items) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        super.getView(position, convertView, parent).apply {
            findViewById<TextView>(R.id.tvMenuTitle).apply {
                text = getItem(position)!!.title()
                setTextColor(BrandingHolder.branding().textViewPrimary(context))
            }
            findViewById<ImageView>(R.id.ivMenuIcon).apply {
                setImageResource(getItem(position)!!.iconRes)
                setColorFilter(BrandingHolder.branding().universalPrimary(context))
            }
        }
}
