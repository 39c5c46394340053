/*
 * Hosts the scan flow in one fragment container. The activity reads scan configuration and
 * branding from the launching intent, applies the locale and bar colours, and on start opens the
 * scan fragment only when the back stack is empty. A new intent replaces both settings and passes
 * through the same empty-stack check, so fragments already shown stay. Every opened fragment is
 * pushed onto the back stack, and pressing back with one entry left finishes the activity.
 */
package com.torroren.android.sdk.scan

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.torroren.android.sdk.R
import com.torroren.android.sdk.integration.AvLocale
import com.torroren.android.sdk.integration.configs.AvBranding
import com.torroren.android.sdk.integration.configs.AvScanConfig
import com.torroren.android.sdk.integration.views.scan.AvScanFragment

import app.databinding.ActivityBinding

/**
 * All parameters have defaults, so a no-argument constructor exists. onCreate and onNewIntent
 * overwrite both values from the intent.
 */
open class ScanActivity (
    var branding: AvBranding = AvBranding(),
    var scanConfig: AvScanConfig = AvScanConfig()
): AppCompatActivity() {
    /**
     * This is set in onCreate. Both return-button helpers use binding.toolbar, so they must not
     * run before then.
     */
    private lateinit var binding: ActivityBinding

    private fun enableReturnButton() {
        title = ""
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.show()
        supportActionBar?.setDisplayShowTitleEnabled(true)
        supportActionBar?.setDisplayShowCustomEnabled(true)
        binding.toolbar.setBackgroundColor(Color.TRANSPARENT)
    }

    override fun attachBaseContext(context: Context) {
        // Runs before onCreate, so scanConfig here is still the constructor value; onCreate applies
        // the locale of the one read from the intent.
        super.attachBaseContext(AvLocale.reconfigureContextWithLocale(context, scanConfig.localeConfig()))
    }

    open fun avOpenScanFragment() {
        clearFragmentStack()
        openFragment(AvScanFragment.newInstance(branding, scanConfig))
    }

    protected fun clearFragmentStack() {
        // Popping after state is saved would throw IllegalStateException, so the pop is skipped in
        // that case. Only the top entry is removed.
        if(!supportFragmentManager.isStateSaved) {
            supportFragmentManager.popBackStackImmediate()
        }
    }

    protected open fun disableReturnButton() {
        title = ""
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.show()
        // Calling show and then hide leaves the action bar hidden, with home-as-up off and the
        // home button still enabled.
        supportActionBar?.hide()
        supportActionBar?.setDisplayShowTitleEnabled(true)
        supportActionBar?.setDisplayShowCustomEnabled(true)
        binding.toolbar.setBackgroundColor(Color.TRANSPARENT)
    }

    protected fun intentBundleHandling() {
        // This keeps a repeated onStart, such as a return from the background, from stacking a
        // second scan fragment over existing ones.
        if(supportFragmentManager.backStackEntryCount == 0) {
            avOpenScanFragment()
        }
    }

    override fun onBackPressed() {
        // Popping the last entry would leave the container empty, so the activity closes instead.
        // For example, with only the scan fragment open, back calls finish.
        if(supportFragmentManager.backStackEntryCount == 1) {
            finish()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val intent = intent
        scanConfig = IntentScanConfig(intent)
        // the intent's locale, which attachBaseContext could not read yet
        @Suppress("DEPRECATION")
        resources.updateConfiguration(AvLocale.reconfigureContextWithLocale(this, scanConfig.localeConfig()).resources.configuration, resources.displayMetrics)
        branding = IntentBranding(intent)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = branding.universalPrimaryDark(this)
        window.navigationBarColor = branding.universalPrimaryDark(this)
        setSupportActionBar(binding.toolbar)
    }

    override fun onNewIntent(newIntent: Intent) {
        super.onNewIntent(newIntent)
        scanConfig = IntentScanConfig(newIntent)
        branding = IntentBranding(newIntent)
        // When fragments are already on the stack, nothing reopens, and the new settings reach
        // only fragments opened later.
        intentBundleHandling()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home goes through the same back handling. The superclass result is still returned
        // afterwards.
        if(item.itemId == android.R.id.home){
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {}

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
        // onStart follows onCreate, so the binding and action bar exist by now.
        enableReturnButton()
        intentBundleHandling()
    }

    protected open fun openFragment(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fragment_container, fragment)
        // Each call adds one back-stack entry, and onBackPressed and intentBundleHandling count
        // these entries.
        transaction.addToBackStack(fragment.javaClass.name)
        transaction.commit()
    }
}
