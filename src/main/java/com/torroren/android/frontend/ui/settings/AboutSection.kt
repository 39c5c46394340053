/*
 * Renders the settings About entries as a composable: one external web link, four in-app
 * navigation links labelled from string resources, and an optional filing-number web link.
 */
package com.torroren.android.frontend.ui.settings

import androidx.navigation.NavController
import com.torroren.android.frontend.R
import android.content.Context
import android.net.Uri
import androidx.compose.runtime.Composable
import com.torroren.android.frontend.ui.main.NAV
import com.torroren.android.frontend.utils.Locale

/**
 * Implements the composable function type, so an instance can be passed and invoked wherever a
 * composable lambda is expected.
 */
internal class AboutSection(
    private val context: Context,
    private val navController: NavController,
    private val icpFilingNumber: String?,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        WebLink(Uri.parse("https://vendorsite.example/"), "VendorSite.example")
        NavigationLink(context.getString(R.string.settings_about_contact_us), navController, NAV.SETTINGS_CONTACT_US.route)
        NavigationLink(context.getString(R.string.settings_about_eula), navController, NAV.SETTINGS_EULA.route)
        NavigationLink(context.getString(R.string.settings_about_pp), navController, NAV.SETTINGS_PP.route)
        NavigationLink(context.getString(R.string.settings_about_osl), navController, NAV.SETTINGS_OSL.route)
        // A null filing number skips the link whatever the locale; otherwise
        // Locale.preferredContainsChinese() decides.
        if (icpFilingNumber != null && Locale.preferredContainsChinese()) {
            NavigationWebLink(icpFilingNumber, Uri.parse("https://beian.miit.gov.cn/"))
        }
    }
}
