/*
 * A subclass of ScanActivityOverride that wires views and beans by hand for the AndroidAnnotations
 * API. onCreate makes its own view-changed notifier current while the base onCreate runs,
 * registers this activity on it, restores the previous notifier, then sets the scan layout. Each
 * setContentView override fires the notifier after the base call, which runs onViewChanged.
 * onViewChanged looks up the toolbar and drawer views, colors the drawer from branding, and builds
 * the drawer entries from CheckIfReal flags. It then attaches the adapter, toggle and click
 * listener and makes the toolbar the action bar.
 */
package com.torroren.android.sdk.brand.scan

import android.os.Bundle
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.torroren.android.AppConfig
import com.torroren.android.R
import com.torroren.android.sdk.brand.scan.menu.DrawerMenuItem
import com.torroren.android.sdk.core.config.CheckIfReal
import com.torroren.android.sdk.core.ui.drawer.adapter.DrawerMenuAdapter
import com.torroren.android.sdk.integration.configs.IAvBranding
import org.androidannotations.api.bean.BeanHolder
import org.androidannotations.api.view.HasViews
import org.androidannotations.api.view.OnViewChangedListener
import org.androidannotations.api.view.OnViewChangedNotifier

class ScanActivityOverride_ : ScanActivityOverride(), BeanHolder, HasViews, OnViewChangedListener {
    private val onViewChangedNotifier_ = OnViewChangedNotifier()
    /**
     * Beans are keyed by class; putBean overwrites any earlier bean of the same class.
     */
    private val beans_ = HashMap<Class<*>, Any?>()

    /**
     * The cast is unchecked: a class never put yields null, and a wrong type only fails where the
     * caller uses it.
     */
    override fun <T> getBean(clazz: Class<T>): T = beans_[clazz] as T

    override fun <T : View?> internalFindViewById(id: Int): T = findViewById<View>(id) as T

    override fun onCreate(savedInstanceState: Bundle?) {
        // replaceNotifier returns the notifier that was current so it can be restored after
        // super.onCreate. Registering after the swap puts this listener on onViewChangedNotifier_
        // and not on the previous one.
        val previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        OnViewChangedNotifier.registerOnViewChangedListener(this)
        super.onCreate(savedInstanceState)
        OnViewChangedNotifier.replaceNotifier(previousNotifier)
        // This triggers onViewChanged, so the view fields stay null until this line has run.
        setContentView(R.layout.av_activity_scan)
    }

    override fun onCreateOptionsMenu(menu : Menu) : Boolean {
        // The menu is inflated before the base call, so the base class already sees these items.
        menuInflater.inflate(R.menu.av_main, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onViewChanged(hasViews: HasViews) {
        toolbar = hasViews.internalFindViewById<Toolbar>(R.id.toolbar)
        drawerLayout = hasViews.internalFindViewById<DrawerLayout>(R.id.dlMainMenu)
        leftDrawer = hasViews.internalFindViewById<RelativeLayout>(R.id.rlLeftDrawerMain)
        drawerList = hasViews.internalFindViewById<ListView>(R.id.lvDrawerMainMenu)

        val branding: IAvBranding = CheckIfReal.getCheckIfReal().branding
        // The drawer background takes a branding color resolved against the base context.
        leftDrawer!!.setBackgroundColor(branding.universalPrimaryBright1(baseContext))

        // Example: with showPushNotifications true, showHelp false and showSupport true, the list
        // has 9 entries: the no-argument item, Scanning, Settings, Push Notification, help
        // divider, Troubleshooting, Contact Us, about divider, About. With all three flags false
        // it has 5.
        val menuOptions = ArrayList<DrawerMenuItem>()
        menuOptions.add(DrawerMenuItem())
        menuOptions.add(DrawerMenuItem(R.string.MenuScanning, R.drawable.ic_scan_menu))
        menuOptions.add(DrawerMenuItem(R.string.MenuSettings, R.drawable.ic_settings_menu))
        // showPushNotifications is read through AppConfig, so the CheckIfReal instance must be an
        // AppConfig or this cast throws.
        if((CheckIfReal.getCheckIfReal() as AppConfig).showPushNotifications) menuOptions.add(DrawerMenuItem(R.string.MenuPushNotification, R.drawable.ic_notifications_black_24dp))
        if((CheckIfReal.getCheckIfReal()).showHelp || (CheckIfReal.getCheckIfReal()).showSupport)
            menuOptions.add(DrawerMenuItem(R.string.MenuDividerHelp))
        if((CheckIfReal.getCheckIfReal()).showHelp)
        menuOptions.add(DrawerMenuItem(R.string.HelpTutorial, R.drawable.ic_tutorial_menu))
        // Troubleshooting and Contact Us need only one of showHelp or showSupport, while Tutorial
        // needs showHelp.
        if((CheckIfReal.getCheckIfReal()).showHelp || (CheckIfReal.getCheckIfReal()).showSupport) {
            menuOptions.add(DrawerMenuItem(R.string.HelpTroubleshooting, R.drawable.ic_troubleshooting_menu))
            menuOptions.add(DrawerMenuItem(R.string.HelpContactUs, R.drawable.ic_mail))
        }
        menuOptions.add(DrawerMenuItem(R.string.MenuDividerAbout))
        menuOptions.add(DrawerMenuItem(R.string.MenuAbout, R.drawable.ic_about_menu))
        this.drawerAdapter = DrawerMenuAdapter(this, menuOptions)

        drawerLayout!!.b(R.drawable.drawer_menu_shadow, GravityCompat.START)
        drawerToggle = ScanActivityOverride.DrawerToggle(this, drawerLayout!!, R.string.drawer_open, R.string.drawer_close)
        drawerLayout!!.a(drawerToggle!!)

        // set the Adapter to display the MenuListView
        drawerList!!.adapter = drawerAdapter
        // The click listener is a new DrawerItemClickListener from the base class, set after the
        // adapter.
        drawerList!!.onItemClickListener = ScanActivityOverride.DrawerItemClickListener()

        setSupportActionBar(toolbar)
        supportActionBar!!.c(true)
    }

    override fun <T> putBean(clazz: Class<T>, bean: T) {
        beans_[clazz] = bean
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // The notification comes after the base call, so the layout's views can be found when
        // onViewChanged runs.
        onViewChangedNotifier_.notifyViewChanged(this)
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams?) {
        super.setContentView(view, params)
        onViewChangedNotifier_.notifyViewChanged(this)
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        onViewChangedNotifier_.notifyViewChanged(this)
    }
}
