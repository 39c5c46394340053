/*
 * Supplies the colors, drawable and sound resource IDs that theme the SDK's screens, with every
 * default resolved at call time rather than stored. Most color defaults delegate to
 * universalPrimary, universalSecondary or the fixed palette helpers, so overriding those two open
 * methods in a subclass recolors every method that delegates to them. The derived shades come from
 * adjustAlpha and adjustBrightness, which both take a packed ARGB Int and return a new one.
 * Non-open methods such as universalPrimaryBright1 and the resultText ones cannot be overridden,
 * but they still follow any override of the methods they call.
 */
package com.torroren.android.sdk.integration.configs

import android.content.Context
import android.graphics.Color
import android.graphics.Color.parseColor

import com.torroren.android.R

import kotlin.math.roundToInt

/**
 * Customization of colors and images within the SDK
 */
open class IAvBranding {
    /**
     * Returns a packed ARGB color Int, not a resource ID, unlike the drawable methods further
     * down.
     */
    open fun background(context: Context): Int = universalPrimary(context)
    open fun fragmentBackgroundCircleCenter(): Int = white()
    open fun fragmentBackgroundTitle(context: Context): Int = universalPrimary(context)
    open fun fragmentStrokeDefault(context: Context): Int = universalPrimaryBright1(context)
    open fun fragmentStrokeFake(): Int = red()
    open fun fragmentStrokeWarning(): Int = yellow()
    open fun fragmentTextTitle(): Int = white()
    open fun colorPrimary(context: Context): Int = universalPrimary(context)
    /**
     * Replaces the brightness of the primary color outright, so the default #00a8d0 with value
     * about 0.82 becomes a darker shade of the same hue at 0.32.
     */
    open fun colorPrimaryDark(context: Context): Int = adjustBrightness(universalPrimary(context), 0.32F)
    open fun actionbarBackgroundMain(): Int = transparent()
    open fun actionbarBackground(context: Context): Int = universalPrimary(context)
    open fun buttonBackgroundPrimary1(context: Context): Int = universalPrimary(context)
    open fun buttonTextPrimary1(context: Context): Int = universalSecondary(context)
    open fun buttonBackgroundPrimary2(context: Context): Int = universalSecondary(context)
    open fun buttonTextPrimary2(context: Context): Int = universalPrimary(context)
    open fun buttonBackgroundSecondary(context: Context): Int = universalSecondary(context)
    open fun buttonTextSecondary(context: Context): Int = universalPrimary(context)
    open fun checkboxUnchecked(context: Context): Int = gray()
    open fun checkboxChecked(context: Context): Int = universalPrimary(context)
    open fun textViewPrimary(context: Context): Int = parseColor("#565655")
    /**
     * An eight-digit string is read as AARRGGBB, so 0x88 makes this the primary text color at
     * about 53% opacity.
     */
    open fun textViewSecondary(context: Context): Int = parseColor("#88565655")
    open fun bracketNotReady(): Int = parseColor("#88FFFFFF")
    open fun backgroundScanProgress(context: Context): Int = universalPrimaryBright1(context)

    open fun scanLogo(context: Context): Int = R.drawable.av_scan_logo
    open fun scanTextIntro1(): Int = white()
    open fun scanTextIntro2(): Int = white()
    open fun scanImageIntro(): Int = white()
    open fun scanConnectionError(context: Context): Int = R.drawable.av_scan_connection_error
    open fun resultBackgroundUnauthentic(): Int? = null
    open fun resultBackgroundGeneric(): Int? = null
    open fun scanResultAuthentic(context: Context): Int = R.drawable.av_scan_result_authentic
    open fun scanResultBad(context: Context): Int = R.drawable.av_scan_result_bad

    open fun scanResultTimeout(context: Context): Int = R.drawable.av_scan_result_timeout

    /**
     * Not open, so to change result text colors a subclass overrides textViewPrimary, which also
     * changes the general text color.
     */
    fun resultTextAuthentic(context: Context): Int = textViewPrimary(context)
    fun resultTextFake(context: Context): Int = textViewPrimary(context)
    fun resultTextTitle(context: Context): Int = universalPrimary(context)
    fun resultWebViewProgress(context: Context): Int = universalPrimary(context)

    open fun bracketCheck(context: Context): Int = R.drawable.av_bracket_check

    open fun bracketCrossBlue(context: Context): Int = R.drawable.av_bracket_cross_blue

    open fun bracketCrossRed(context: Context): Int = R.drawable.av_bracket_cross_red
    open fun scanInitGeneric(context: Context): Int = R.drawable.av_scan_init_g
    open fun scanInitQ(context: Context): Int = R.drawable.av_scan_init_q
    open fun scanInitDH(context: Context): Int = R.drawable.av_scan_init_dh
    open fun scanInitDV(context: Context): Int = R.drawable.av_scan_init_dv
    /**
     * Builds a new array of five drawable IDs on each call, ordered from step 1 to step 5.
     */
    open fun scanProgressRound1to5(context: Context) = intArrayOf(R.drawable.av_scan_progress_rounded_1, R.drawable.av_scan_progress_rounded_2, R.drawable.av_scan_progress_rounded_3, R.drawable.av_scan_progress_rounded_4, R.drawable.av_scan_progress_rounded_5)
    open fun scanProgressShield1to5(context: Context) = intArrayOf(R.drawable.av_scan_progress_shield_1, R.drawable.av_scan_progress_shield_2, R.drawable.av_scan_progress_shield_3, R.drawable.av_scan_progress_shield_4, R.drawable.av_scan_progress_shield_5)
    open fun scanDoneSound(context: Context): Int = R.raw.harp_high_note

    /**
     * A six-digit string parses as fully opaque, so the default has alpha 255.
     */
    open fun universalPrimary(context: Context): Int = parseColor("#00a8d0")
    /**
     * With the default primary, alpha 255 times 0.6 is 153.0, which rounds to 153, giving a
     * translucent shade of the primary color.
     */
    fun universalPrimaryBright1(context: Context): Int = adjustAlpha(universalPrimary(context), 0.6f)
    open fun universalSecondary(context: Context): Int = white()

    fun white(): Int = parseColor("#FFFFFFFF")
    /**
     * Fully transparent, since the alpha byte is 00; the white RGB part is not visible.
     */
    fun transparent(): Int = parseColor("#00FFFFFF")
    fun gray(): Int = parseColor("#FF808080")
    fun red(): Int = parseColor("#FF0000")
    fun yellow(): Int = parseColor("#FFFF00")

    /**
     * Scales only the alpha channel and keeps red, green and blue, so a factor from 0 to 1 keeps
     * the result within 0 to 255.
     */
    open fun adjustAlpha(color: Int, factor: Float): Int {
        val alpha = (Color.alpha(color) * factor).roundToInt()
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        return Color.argb(alpha, red, green, blue)
    }

    // Replaces the HSV value component with the given factor
    open fun adjustBrightness(color: Int, factor: Float): Int {
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        // The hue and saturation are kept, but the alpha of the input is dropped, because
        // HSVToColor with no alpha argument returns an opaque color.
        hsv[2] = factor
        return Color.HSVToColor(hsv)
    }
}
