/*
 * Enumerates navigation destinations, each constant exposing a route string; scan stands alone,
 * and every other section has a constant whose route ends in "-nav".
 */
package com.torroren.android.frontend.ui.main

enum class NAV(val route: String) {
    // ------------------------- scan -------------------------
    SCAN("scan"),
    // ------------------------- settings -------------------------
    SETTINGS_NAV("settings-nav"),
    /**
     * Keeping "settings" apart from "settings-nav" leaves no two constants sharing a route.
     */
    SETTINGS("settings"),
    SETTINGS_CONTACT_US("contact-us"),
    SETTINGS_EULA("eula"),
    SETTINGS_PP("pp"),
    SETTINGS_OSL("osl"),
    // ------------------------- notifications -------------------------
    NOTIFICATIONS_NAV("notifications-nav"),
    NOTIFICATIONS("notifications"),
    // ------------------------- help -------------------------
    HELP_NAV("help-nav"),
    HELP("help"),
    // ------------------------- onboarding -------------------------
    ONBOARDING_NAV("onboarding-nav"),
    /**
     * Onboarding routes carry no section prefix.
     */
    ONBOARDING_LEGAL("legal"),
    ONBOARDING_PERMISSIONS("permissions"),
    ONBOARDING_WALLET("wallet"),
    ONBOARDING_TUTORIAL("tutorial"),
}
