package com.torroren.android.sdk.brand.scan.drawer

import android.app.Activity
import android.view.View
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.drawerlayout.widget.DrawerLayout

/** The drawer's toggle: reports each open and close, and runs a chosen action once the drawer has closed. */
class NavDrawerToggle(activity: Activity, drawerLayout: DrawerLayout, openRes: Int, closeRes: Int, private val onStateChanged: () -> Unit) :
    ActionBarDrawerToggle(activity, drawerLayout, openRes, closeRes) {
    private var afterClose: Runnable? = null

    fun runAfterClose(action: Runnable) { afterClose = action }

    override fun onDrawerOpened(drawerView: View) {
        super.onDrawerOpened(drawerView)
        onStateChanged()
    }

    override fun onDrawerClosed(drawerView: View) {
        super.onDrawerClosed(drawerView)
        onStateChanged()
        afterClose?.run()
        afterClose = null
    }
}
