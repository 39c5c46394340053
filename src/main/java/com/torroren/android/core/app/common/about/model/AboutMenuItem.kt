package com.torroren.android.core.app.common.about.model

/** An entry of a menu list: its title and its icon. */
class AboutMenuItem(private val title: String, val iconRes: Int) {
    fun title() = title
}
