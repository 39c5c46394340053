/*
 * Sets up the launch screen, upgrades stored preferences from older layouts, and routes the user
 * to the license, the tutorial or the splash screen. onCreate paints the system bars in the brand
 * colour, then picks a migration revision by checking which older preference files still hold
 * data, runs the matching migration and records revision 3 so the work is not repeated. onResume
 * then reads the EULA date and first-time flag that the migration may have just written. It opens
 * the license or tutorial activity and finishes, or it puts the splash fragment in place. Error
 * reporting starts only on the two paths where the EULA has been accepted.
 */
package com.torroren.android.sdk.brand.views

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.torroren.android.R
import com.torroren.android.core.branding.config.BrandingHolder
import com.torroren.android.core.app.common.preferences.NotificationPreferences
import com.torroren.android.sdk.brand.views.license.LicenseTemplateActivity_
import com.torroren.android.sdk.brand.views.splash.SplashFragment
import com.torroren.android.sdk.brand.views.tutorial.TutorialStartTemplateActivity_
import com.torroren.android.sdk.commons.settings.AvSdkSettings
import io.sentry.android.core.SentryAndroid

open class StartActivity : AppCompatActivity() {

    /*
    ============================================================================================================================
        function for lifecycle and init
    ============================================================================================================================
     */

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start)
        // Inside run, this is the Window, so this@StartActivity is needed to pass the activity as
        // the Context for the colour lookup.
        window.run {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = BrandingHolder.branding().universalPrimaryDark(this@StartActivity)
            navigationBarColor = BrandingHolder.branding().universalPrimaryDark(this@StartActivity)
        }

        // Decide which migration applies by checking which of the old preference files hold data,
        // so we can tell a fresh install from an update.
        val prefs = NotificationPreferences(this)
        // The first matching branch wins, so the "SDKPreferences" file takes priority over the
        // default file when both hold data. When neither matches, the revision is left as stored.
        when {
            // After the revision 0 migration clears this file, getInt returns the default 0, so
            // this branch is not taken on later launches.
            getSharedPreferences("SDKPreferences", Context.MODE_PRIVATE).getInt("migrationRevision", 0) != 0 -> {
                // Data in the "SDKPreferences" file means this is an update and not a fresh install.
                prefs.setMigrationRevision(0)
            }
            // Clearing the default file during the revision 1 migration leaves it empty, which
            // stops this branch from firing again.
            PreferenceManager.getDefaultSharedPreferences(this).all.isNotEmpty() -> {
                // Preferences in the default file also mean this is an update.
                prefs.setMigrationRevision(1)
            }
        }
        prefs.getMigrationRevision()

        // A revision that matches no branch, such as 3, runs no migration.
        when (prefs.getMigrationRevision()) {
            0 -> {
                // Migration from the "SDKPreferences" file
                val oldPrefs = getSharedPreferences("SDKPreferences", Context.MODE_PRIVATE)
                AvSdkSettings(this).run {
                    // Missing keys are copied as null.
                    coreV6Settings = oldPrefs.getString("coreSettings", null)
                    recentInstallId = oldPrefs.getString("installId", null)
                }
                NotificationPreferences(this).run {
                    setPushNotificationsEnabled(oldPrefs.getBoolean("isPushNotificationsON", true))
                    // A missing date becomes 0, which onResume treats as not accepted, so the
                    // license is shown.
                    setEulaAcceptedDate(oldPrefs.getLong("eulaAcceptedDate", 0))
                    setFirstTime(oldPrefs.getBoolean("isFirstTime", false))
                    setSoundEnabled(oldPrefs.getBoolean("isSoundOn", true))
                    setVibrationEnabled(oldPrefs.getBoolean("isVibrationOn", true))
                }
                // Clearing happens only after every value has been copied out, because oldPrefs is
                // the only source.
                oldPrefs.edit().clear().apply()
            }
            1 -> {
                // Migration from the default shared preferences:
                // the values are moved into "AvAppSharedPreferences" (empty strings and the endpoint
                // keys are skipped), then the comma separated endpoint lists in "AvSdkSharedPreferences"
                // are stored as string sets.

                val defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this)
                val newAppPrefs = getSharedPreferences("AvAppSharedPreferences",
                        Context.MODE_PRIVATE)
                newAppPrefs.edit().run {
                    // Only the listed value types are copied and any other type is dropped.
                    // SharedPreferences stores sets only as string sets, so the unchecked cast
                    // matches what can be read back.
                    for ((k, v) in defaultPrefs.all) {
                        when (v) {
                            is Boolean -> this.putBoolean(k, v)
                            is MutableSet<*> -> @Suppress("UNCHECKED_CAST") this.putStringSet(k, v as MutableSet<String>)
                            is Float -> this.putFloat(k, v)
                            is Long -> this.putLong(k, v)
                            is Int -> this.putInt(k, v)
                            is String -> {
                                // The endpoint keys are skipped because the endpoint lists are
                                // rebuilt below as string sets in the SDK file.
                                if (v.isNotEmpty() && k !in listOf("sessionEndpointsV10", "endpointsV11")) {
                                    this.putString(k, v)
                                }
                            }
                        }
                    }
                    apply()
                }
                defaultPrefs.edit().clear().apply()
                val newSdkPrefs = getSharedPreferences("AvSdkSharedPreferences", Context.MODE_PRIVATE)
                // Both lists are read before the editor opens, because the key
                // "sessionEndpointsV11" is then overwritten in place with a set of a different
                // type.
                val oldSessionEndpointsV10 = newSdkPrefs.getString("endpointsV10", null)
                val oldSessionEndpointsV11 = newSdkPrefs.getString("sessionEndpointsV11", null)
                newSdkPrefs.edit().run {
                    remove("endpointsV10")
                    oldSessionEndpointsV10?.let {
                        // Splitting and filtering turn "a,,b" into the set {a, b}; a trailing
                        // comma leaves no empty entry.
                        putStringSet("sessionEndpointsV10", it.split(",").filter { it.isNotEmpty() }.toSet())
                    }
                    oldSessionEndpointsV11?.let {
                        putStringSet("sessionEndpointsV11", it.split(",").filter { it.isNotEmpty() }.toSet())
                    }
                    apply()
                }
            }
            2 -> {
                // Reset the EULA acceptance date so the license is shown again.
                NotificationPreferences(this).setEulaAcceptedDate(0)
            }

            // Revision 3 is the current one, so there is nothing to migrate.
        }
        // The revision is written unconditionally after the when, so each migration runs at most
        // once.
        prefs.setMigrationRevision(3)
    }

    public override fun onStart() {
        super.onStart()
    }

    public override fun onResume() {
        super.onResume()
        // The license check comes first. Error reporting is not started until the EULA date is
        // non-zero.
        if (NotificationPreferences(baseContext).getEulaAcceptedDate() == 0L) {
            openLicense()
        } else {
            if (NotificationPreferences(baseContext).isFirstTime()) {
                startSentry()
                openTutorial()
            } else {
                startSentry()
                addSplashFragment()
            }
        }
    }

    public override fun onPause() {
        super.onPause()

    }

    /*
    ============================================================================================================================
        functions for own logic
    ============================================================================================================================
     */

    protected open fun addSplashFragment() {
        // Replacing instead of adding keeps one fragment in start_content.
        val t = supportFragmentManager.beginTransaction()
        t.replace(R.id.start_content, SplashFragment(), null)
        t.addToBackStack(null)
        t.commit()
    }

    protected open fun openLicense() {
        startActivity(Intent(this@StartActivity, LicenseTemplateActivity_::class.java))
        // finish removes this activity, so Back from the license does not return here.
        finish()
        // The slide direction is mirrored for right-to-left layouts. It is set after startActivity
        // and finish so it applies to this transition.
        if (baseContext.resources.getBoolean(R.bool.is_right_to_left)) {
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
        } else {
            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
        }
    }

    protected open fun openTutorial() {
        startActivity(Intent(this@StartActivity, TutorialStartTemplateActivity_::class.java))
        finish()
    }

    protected fun startSentry() {
        // The DSN and environment come from BrandingHolder, so each branding reports to its own
        // project and environment.
        SentryAndroid.init(this) { options ->
            options.dsn = BrandingHolder.sentryDsn()
            options.environment = BrandingHolder.sentryEnvironment()
        }
    }
}
