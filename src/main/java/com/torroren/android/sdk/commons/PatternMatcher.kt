/*
 * Matches a whole device name against a regular expression, ignoring case; an empty pattern or
 * empty name never matches.
 */
package com.torroren.android.sdk.commons

import java.util.regex.Pattern

object PatternMatcher {
    fun deviceNameIsMatching(deviceNamePattern: String, deviceName: String): Boolean {
        return when {
            deviceNamePattern.isEmpty() -> false
            deviceName.isEmpty() -> false
            else -> Pattern.compile(deviceNamePattern, Pattern.CASE_INSENSITIVE).matcher(deviceName).matches()
        }
    }
}
