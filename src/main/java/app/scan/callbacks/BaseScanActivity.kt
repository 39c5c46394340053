/*
 * Hosts the scan flow in a single fragment container, with a transparent toolbar and system bars
 * in the branding colour. Scan config and branding are read from the launching intent in onCreate
 * and again from each new intent. onStart and onNewIntent then call intentBundleHandling, which
 * opens the scan fragment only when the back stack is empty. openFragment names each back stack
 * entry after the fragment's class, so callers can pop back to a given screen by class name, and
 * the back button finishes the activity instead of popping the last entry.
 */
package app.scan.callbacks

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.R
import app.databinding.ActivityBinding
import androidx.appcompat.app.AppCompatActivity
import com.torroren.android.sdk.integration.AvBranding
import com.torroren.android.sdk.integration.AvBrandingIntent
import com.torroren.android.sdk.integration.AvLocale
import com.torroren.android.sdk.integration.AvScanConfig
import com.torroren.android.sdk.integration.AvScanConfigIntent
import com.torroren.android.sdk.integration.fragments.AvScanFragment

abstract class BaseScanActivity : AppCompatActivity() {

    private lateinit var binding: ActivityBinding

    var branding: AvBranding = AvBranding()
    var scanConfig: AvScanConfig = AvScanConfig()

    /** The permissions the scan uses. */
    open val requiredPermissions: Array<String>
        get() = AvScanFragment.requiredPermissions


    /**
     * Runs before onCreate, so scanConfig is still the default AvScanConfig here, and its locale
     * is the one the base context gets.
     */
    override fun attachBaseContext(context: Context) {
        super.attachBaseContext(AvLocale.reconfigureContextWithLocale(context, scanConfig.localeConfig()))
    }


    /**
     * Popping with a null name and the inclusive flag removes every entry. The check skips this
     * once the manager is destroyed, because fragment transactions can no longer run then.
     */
    fun clearFragmentStack() {
        if (!supportFragmentManager.isDestroyed) {
            supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    /**
     * onStart turns home-as-up back on each time, so this only lasts if it is called after
     * onStart.
     */
    open fun disableReturnButton() {
        title = ""
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        supportActionBar?.setHomeButtonEnabled(false)
        supportActionBar?.setDisplayShowHomeEnabled(false)
        supportActionBar?.setDisplayUseLogoEnabled(false)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayShowCustomEnabled(false)
        binding.toolbar.setBackgroundColor(Color.TRANSPARENT)
    }


    fun intentBundleHandling() {
        val manager = supportFragmentManager
        if (manager.backStackEntryCount == 0) {
            openScanFragment()
        }
    }


    override fun onBackPressed() {
        val manager = supportFragmentManager
        // With one entry left, popping would leave the container empty, so the activity finishes
        // instead.
        if (manager.backStackEntryCount == 1) {
            this.finish()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        scanConfig = AvScanConfigIntent(intent)
        // the intent's locale, which attachBaseContext could not read yet
        @Suppress("DEPRECATION")
        resources.updateConfiguration(AvLocale.reconfigureContextWithLocale(this, scanConfig.localeConfig()).resources.configuration, resources.displayMetrics)
        branding = AvBrandingIntent(intent)


        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = branding.universalPrimaryDark(this)
        window.navigationBarColor = branding.universalPrimaryDark(this)


        setSupportActionBar(binding.toolbar)

    }


    /**
     * Only replaces the scan screen when the back stack is empty. If fragments are still stacked,
     * the new config and branding take effect on the next openScanFragment.
     */
    override fun onNewIntent(newIntent: Intent) {
        super.onNewIntent(newIntent)

        scanConfig = AvScanConfigIntent(newIntent)
        branding = AvBrandingIntent(newIntent)

        intentBundleHandling()

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Home goes through the same back logic, so on the last entry it finishes the
                // activity. The superclass result is still returned.
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
        title = ""
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(false)
        supportActionBar?.setDisplayShowHomeEnabled(false)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayShowCustomEnabled(false)
        binding.toolbar.setBackgroundColor(Color.TRANSPARENT)

        intentBundleHandling()
    }

    open fun openFragment(fragment: Fragment) {
        // commitAllowingStateLoss lets this run after the activity's state is saved, but the
        // transaction may then be lost if the activity is later recreated.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, fragment, null)
            .addToBackStack(fragment::class.java.name)
            .commitAllowingStateLoss()
    }

    open fun openScanFragment() {
        clearFragmentStack()
        openFragment(AvScanFragment.newInstance(branding, scanConfig))
    }

}
