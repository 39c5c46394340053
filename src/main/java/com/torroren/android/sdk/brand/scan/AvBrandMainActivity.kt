/*
 * Hosts the SDK's scan flow in one activity: a single content frame shows one fragment at a time,
 * and a left navigation drawer sits beside it. The activity acts as flow, fragment-handling and
 * campaign delegate for the fragments it opens. Scan, result, campaign, error, contact, guide and
 * incident requests all route into openFragment, which replaces the frame and pushes a back-stack
 * entry. Back navigation, the drawer's selected item and onStart's choice of first screen all read
 * the back-stack count. Branding and scan settings come from BrandingHolder. The push notification
 * objects exist only when scan settings enable push notifications.
 */
package com.torroren.android.sdk.brand.scan

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.WindowManager
import android.widget.ListView
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.torroren.android.R
import com.torroren.android.core.branding.config.BrandingHolder
import com.torroren.android.core.branding.config.ScanSettings
import com.torroren.android.internal.util.logging.SdkLogger
import com.torroren.android.sdk.brand.pushnotification.PushNotificationFragment_
import com.torroren.android.sdk.brand.pushnotification.firebase.AVFirebaseMessagingService
import com.torroren.android.sdk.brand.scan.drawer.DrawerItemControl
import com.torroren.android.sdk.brand.scan.drawer.NavDrawerToggle
import com.torroren.android.sdk.brand.views.contact.ContactUsTemplateFragment_
import com.torroren.android.sdk.brand.views.incident.IncidentReportFragment
import com.torroren.android.sdk.brand.views.notifications.NotificationBackend
import com.torroren.android.sdk.brand.views.notifications.NotificationRegistrationFlow
import com.torroren.android.sdk.brand.views.notifications.fragment.NotificationFragment
import com.torroren.android.sdk.brand.views.troubleshooting.TroubleshootingFragment
import com.torroren.android.sdk.integration.AvLocale
import com.torroren.android.sdk.integration.IAvCampaignDelegate
import com.torroren.android.sdk.integration.IAvFlowDelegate
import com.torroren.android.sdk.integration.IAvFragmentHandlingDelegate
import com.torroren.android.sdk.integration.IAvScanDelegate
import com.torroren.android.sdk.integration.configs.AvBranding
import com.torroren.android.sdk.integration.dtos.AvIncidentSection
import com.torroren.android.sdk.integration.dtos.AvScanResult
import com.torroren.android.sdk.integration.views.campaign.AvCampaignFragment
import com.torroren.android.sdk.integration.views.result.AvResultErrorFragment
import com.torroren.android.sdk.integration.views.result.AvResultFragment
import com.torroren.android.sdk.integration.views.result.AvResultWebViewFragment
import com.torroren.android.sdk.integration.views.scan.AvScanFragment
import com.torroren.android.sdk.integration.views.scan.legacy.AvScanFragmentLegacy
import com.torroren.android.sdk.integration.dtos.AvAuthenticationResult
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.net.URL

/**
 * Open so an app can subclass it; openFragment and setupDrawer are open as well. drawerItemControl
 * and drawerToggle are lateinit and are only assigned in setupDrawer, so onCreate must run it
 * before any back, menu or configuration callback reaches them.
 */
open class AvBrandMainActivity : AppCompatActivity(),
        IAvFlowDelegate,
        IAvFragmentHandlingDelegate,
        IAvCampaignDelegate {

    /** local reference to the provided {@link AvBranding} object
     * */
    private val branding: AvBranding = BrandingHolder.branding()

    /** local reference to the provided {@link ScanSettings} object
     * */
    private val scanConfig: ScanSettings = BrandingHolder.scanSettings()

    /** control of the left navigation drawer */
    private lateinit var drawerItemControl: DrawerItemControl

    /** manages state of the left navigation drawer */
    private lateinit var drawerToggle: NavDrawerToggle

    /**
     * Created in onCreate only when push notifications are enabled; otherwise it stays null.
     */
    private var notificationBackend: NotificationBackend? = null

    /**
     * Built from notificationBackend in onCreate, so it is null exactly when the backend is null;
     * avReadyToScan's safe call then does nothing.
     */
    private var notificationRegistrationFlow: NotificationRegistrationFlow? = null

    /** the last scan result: an incident report refers to its session */
    private var lastScanResult: AvScanResult? = null

    /**
     * used for local android language selection, see {@link attachBaseContext}
     */
    override fun attachBaseContext(context: Context) {
        // Field initializers run in the constructor, before attachBaseContext, so scanConfig is
        // already set here and the activity's resources resolve in the configured locale.
        super.attachBaseContext(AvLocale.reconfigureContextWithLocale(context, scanConfig.localeConfig()))
    }

    // region IAvFlowDelegate implementation

    override fun avContactUsRequest() {
        openFragment(ContactUsTemplateFragment_())
    }

    override fun avGuideRequest() {
        openFragment(TroubleshootingFragment())
    }

    override fun avIncidentRequest(incidentSections: List<AvIncidentSection>) {
        // Expects a scan to have completed first; with no stored result the non-null assertion
        // throws. The copy carries the requested sections and leaves lastScanResult itself
        // unchanged.
        openFragment(IncidentReportFragment(lastScanResult!!.copy(incidentSections = incidentSections)))
    }

    override fun avOpenCampaignFragment(scanResult: AvScanResult, fragmentHandlingDelegate: IAvFragmentHandlingDelegate) {
        openFragment(AvCampaignFragment.newInstance(branding, scanResult, fragmentHandlingDelegate))
    }

    override fun avOpenScanFragment() {
        // Clearing first makes the scanner the only entry once the queued pops run. The legacy
        // branch uses the cached fields, while the other branch reads BrandingHolder again.
        clearFragmentStack()
        if (scanConfig.isLegacyScanner()) {
            openFragment(AvScanFragmentLegacy.newInstance(
                    branding,
                    scanConfig
            ))
        } else {
            openFragment(AvScanFragment.newInstance(
                    BrandingHolder.branding(),
                    BrandingHolder.scanSettings()
            ))
        }
    }

    override fun avReadyToScan() {
        // GlobalScope.launch with no context runs on Dispatchers.Default and isn't tied to the
        // activity's lifecycle, so registration keeps running after the activity is destroyed.
        GlobalScope.launch {
            notificationRegistrationFlow?.start()
        }
    }

    /**
     * a HashMap containing
     * special cases of {@link AvAuthenticationResult} to be mapped to
     * another (more specific) {@link AvAuthenticationResult}.
     * Will be used to overwrite these specific {@link AvAuthenticationResult} before
     * passing the {@link AvScanResult} further on to the specific {@link AvResultFragment}
     */
    private val mappingToNewAuthenticationResult = hashMapOf<AvAuthenticationResult, AvAuthenticationResult>()

    override fun avScanDidCompleteWithResult(scanResult: AvScanResult) {
        lastScanResult = scanResult
        BrandingHolder.let {

            // When a mapping exists, the result is overwritten in place on the scanResult object,
            // so every fragment that receives it sees the mapped value.
            val newAuthenticationResult = mappingToNewAuthenticationResult[scanResult.authenticationResult]
            if (newAuthenticationResult != null) {
                scanResult.authenticationResult = newAuthenticationResult
            }

            // Neither let block uses its receiver; the blocks only scope the steps below.
            BrandingHolder.scanSettings().let { _ ->
                // dispatch on the ordinal of the requested result action
                val fragment: Fragment = when (scanResult.resultAction.ordinal) {
                    // Ordinals 0 and 2 both show the standard result fragment, and 3 shows the
                    // web-view result. Any other ordinal opens nothing.
                    0 -> AvResultFragment.newInstance(branding, scanResult, this)
                    // Returns early because avOpenCampaignFragment already opens its own fragment;
                    // falling through would open a second one.
                    1 -> return avOpenCampaignFragment(scanResult, this)
                    2 -> AvResultFragment.newInstance(branding, scanResult, this)
                    3 -> AvResultWebViewFragment.newInstance(branding, scanResult, this)
                    else -> return
                }

                openFragment(fragment)
            }
        }
    }

    /**
     * calls the default implementation of {@link IAvFlowDelegate}
     */
    override fun avScanningLabel(label: String?) {
        super.avScanningLabel(label)
    }

    /**
     * With a URL, the error is handed to whatever app handles ACTION_VIEW. Without one, the error
     * is converted by constant name, and valueOf throws IllegalArgumentException if
     * IAvScanDelegate.AvScanError has no constant with that name.
     */
    override fun avUnrecoverableError(scanError: IAvFlowDelegate.AvScanError, errorUrl: URL?) {
        if (errorUrl != null) {
            val intent: Intent = Intent(Intent.ACTION_VIEW, Uri.parse(errorUrl.toString()))
            startActivity(intent)
        } else {
            openFragment(AvResultErrorFragment.newInstance(branding, IAvScanDelegate.AvScanError.valueOf(scanError.name), this))
        }
    }

    // endregion

    fun getNotificationRegistrationFlow(): NotificationRegistrationFlow? {
        // Returns null when push notifications are disabled.
        return notificationRegistrationFlow
    }

    open fun openFragment(fragment: Fragment) {
        this.supportFragmentManager.run {
            // Logs each back-stack entry name at debug level before the new transaction, as a
            // trace of the stack.
            for (i in 0 until backStackEntryCount) {
                val currentFragment = this.getBackStackEntryAt(i)
                SdkLogger.d(this@AvBrandMainActivity.javaClass, "Current Fragments: ${currentFragment.name}")
            }
            // add new fragment on top of the current one
            beginTransaction().run {
                replace(R.id.content_frame, fragment, fragment.tag)
                addToBackStack(fragment.tag)
                // Allows the commit after onSaveInstanceState without an IllegalStateException, at
                // the cost that the transaction may be lost if the state is later restored.
                commitAllowingStateLoss()
            }
        }
    }

    protected fun clearFragmentStack() {
        supportFragmentManager.run {
            // popBackStack only enqueues a pop. The count is read before any pop runs, so one pop
            // is queued per current entry; for example, 3 entries queue 3 pops.
            for (i in 0 until backStackEntryCount) {
                popBackStack()
            }
        }
    }

    /**
     * Method that sets up the left navigation drawer
     * Sets the various branding colors and creates all the menu items listed
     * in {@link DrawerItemControl}
     */
    open fun setupDrawer() {
        // Must be assigned before the click listener below, which reads it.
        drawerItemControl = DrawerItemControl(this, branding)
        val rlLeftDrawer = findViewById<RelativeLayout>(R.id.rlLeftDrawerMain)
        // The drawer background is the universal primary color passed through adjustAlpha with
        // 0.6.
        rlLeftDrawer.setBackgroundColor(
                AvBranding.adjustAlpha(
                        branding.universalPrimary(
                                baseContext
                        ),
                        0.6f
                )
        )
        val dlMainMenu = findViewById<DrawerLayout>(R.id.dlMainMenu)
        dlMainMenu.setDrawerShadow(R.drawable.drawer_menu_shadow, Gravity.START)
        drawerToggle = NavDrawerToggle(
                this, findViewById<DrawerLayout>(R.id.dlMainMenu),
                R.string.drawer_open,
                R.string.drawer_close
        ) {
            // Runs when the toggle reports a drawer state change, so onPrepareOptionsMenu is
            // called again.
            invalidateOptionsMenu()
        }

        drawerToggle.setDrawerIndicatorEnabled(true)
        findViewById<DrawerLayout>(R.id.dlMainMenu).addDrawerListener(drawerToggle)
        findViewById<ListView>(R.id.lvDrawerMainMenu).adapter =
                drawerItemControl.adapter()
        findViewById<ListView>(R.id.lvDrawerMainMenu).onItemClickListener =
                DrawerItemControl.onItemClick(drawerItemControl, {
                    // The item handler is deferred until the close animation ends, and the drawer
                    // is then closed with animation.
                    drawerToggle.runAfterClose(DrawerMenuItemHandler(it, this@AvBrandMainActivity))
                    findViewById<DrawerLayout>(
                            R.id.dlMainMenu
                    ).closeDrawer(findViewById<RelativeLayout>(R.id.rlLeftDrawerMain), true)
                }
                )

        findViewById<ListView>(R.id.lvDrawerMainMenu).invalidate()
    }

    override fun onBackPressed() {
        //check if navigation drawer should be closed, in left menu
        if (findViewById<DrawerLayout>(R.id.dlMainMenu).isDrawerOpen(Gravity.START)) {
            findViewById<DrawerLayout>(R.id.dlMainMenu).closeDrawers()
        }
        // else do fragment stack navigation
        else {
            // Example: 3 entries select drawer item 0 and pop one entry. Exactly 2 entries select
            // item 1 and rebuild the stack as the scanner alone. With 0 or 1 entries, the task
            // moves to the background rather than the activity finishing.
            val amountOfFragments = supportFragmentManager.backStackEntryCount
            if (amountOfFragments > 2) {
                drawerItemControl.adapter().setSelectedPosition(0)
                drawerItemControl.adapter().notifyDataSetChanged()
                super.onBackPressed()
            } else if (supportFragmentManager.backStackEntryCount > 1) {
                drawerItemControl.adapter().setSelectedPosition(1)
                drawerItemControl.adapter().notifyDataSetChanged()
                avOpenScanFragment()
            } else {
                //moving the task to the background here
                moveTaskToBack(true)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        drawerToggle.onConfigurationChanged(newConfig)
    }

    /**
     * {@inheritDoc}
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must be set before any findViewById below, including those in setupDrawer.
        setContentView(R.layout.av_activity_scan)

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // Status and navigation bars take the dark primary color;
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for these colors to be drawn.
        window.statusBarColor = branding.universalPrimaryDark(applicationContext)
        window.navigationBarColor = branding.universalPrimaryDark(applicationContext)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        this.title = ""
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayShowCustomEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // The null drawable leaves the home icon to the drawer toggle once setupDrawer has run.
        supportActionBar?.setHomeAsUpIndicator(null as Drawable?)

        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(Color.TRANSPARENT)

        // Has to run before onPostCreate, which calls syncState on the toggle created here.
        setupDrawer()

        if (BrandingHolder.scanSettings().isPushNotificationOn()) {
            // The trailing slash is appended to the base URL before it is handed to the backend.
            notificationBackend = NotificationBackend(BrandingHolder.baseUrl() + "/", this)
            notificationRegistrationFlow = NotificationRegistrationFlow(notificationBackend!!, this)
        }
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        // The toggle gets the first chance to consume the home button; other items fall through to
        // the default handling.
        return drawerToggle.onOptionsItemSelected(menuItem) || super.onOptionsItemSelected(menuItem)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Syncs the indicator with the drawer state once the view state has been restored.
        drawerToggle.syncState()
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        findViewById<DrawerLayout>(R.id.dlMainMenu).isDrawerOpen(findViewById<RelativeLayout>(R.id.rlLeftDrawerMain))
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()

        // Runs only when the stack is empty, as on a first start, so returning to the activity
        // keeps the current screen. The clicked-notification extra is checked before the data
        // extra.
        if (supportFragmentManager.backStackEntryCount == 0) {
            if (intent.hasExtra("PUSH_NOTIFICATION_CLICKED")) {
                clearFragmentStack()
                // Uses notificationBackend, which onCreate only creates when push notifications
                // are enabled. Drawer item 3 is then marked as selected.
                openFragment(NotificationFragment(notificationBackend!!))
                drawerItemControl.adapter().setSelectedPosition(3)
            } else if (intent.hasExtra(AVFirebaseMessagingService.PUSH_NOTIFICATION_DATA)) {
                // a v1 push notification opens the v1 inbox
                openFragment(PushNotificationFragment_())
            } else {
                // Without any push extra, the scanner is the first screen.
                avOpenScanFragment()
            }
        }
    }
}
