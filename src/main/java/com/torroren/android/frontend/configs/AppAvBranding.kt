/*
 * Supplies the SDK's AvBranding with the app's colors, scan-instruction background and scan-done
 * sound, picking light or dark values from the device's night-mode setting. colorScheme chooses
 * one of the two Compose schemes, and the universal color overrides turn the chosen Compose colors
 * into packed Android ARGB ints through composeColorToAndroidColor. The class holds no state, so
 * its Parcelable form is a single int that Creator reads back before building a fresh instance.
 */
package com.torroren.android.frontend.configs

import android.content.Context
import android.content.res.Configuration
import android.os.Parcel
import android.os.Parcelable
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.graphics.Color
import com.torroren.android.frontend.R
import com.torroren.android.sdk.integration.AvBranding
import kotlin.math.roundToInt

/**
 * Scales each channel from 0..1 to 0..255 and rounds, e.g. red 0.5 gives 127.5, which rounds to
 * 128; argb then packs alpha into the top byte.
 */
fun composeColorToAndroidColor(composeColor: Color): Int {
    val red = (composeColor.red * 255).roundToInt()
    val green = (composeColor.green * 255).roundToInt()
    val blue = (composeColor.blue * 255).roundToInt()
    val alpha = (composeColor.alpha * 255).roundToInt()
    return android.graphics.Color.argb(alpha, red, green, blue)
}

fun isDarkMode(context: Context): Boolean {
    val configuration = context.resources.configuration
    // Only UI_MODE_NIGHT_YES counts as dark; NO and UNDEFINED both fall through to the light
    // scheme.
    return (configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
}

open class AppAvBranding : AvBranding() {

    // =====================================
    // Screen Colors
    // =====================================

    open fun lightColorScheme(context: Context): ColorScheme {
        val primary = Color(android.graphics.Color.parseColor("#00a8d0"))
        val backgroundView = Color.White
        val backgroundWhiteCtaButton = Color.White
        val accent = Color(android.graphics.Color.parseColor("#00a8d0"))

        // Only these four roles are set; every other role keeps Material 3's light default.
        return lightColorScheme(
                primary = primary,
                onPrimary = backgroundView,
                secondary = backgroundWhiteCtaButton,
                tertiary = accent,
        )
    }

    open fun darkColorScheme(context: Context): ColorScheme {
        val primary = Color(android.graphics.Color.parseColor("#00a8d0"))
        val onPrimary = Color.White
        val secondary = Color.White
        val tertiary = Color.White

        // As in light mode, roles not named here, including background, keep the Material dark
        // defaults.
        return darkColorScheme(
                primary = primary,
                onPrimary = onPrimary,
                secondary = secondary,
                tertiary = tertiary,
        )
    }
    open fun colorScheme(context: Context): ColorScheme = if (isDarkMode(context)) darkColorScheme(context) else lightColorScheme(context)

    // =====================================
    // General Colors
    // =====================================

    override fun universalPrimary(context: Context): Int =
        if (isDarkMode(context = context)) {
            // In dark mode the primary universal color is the scheme's background, which
            // darkColorScheme above leaves at its default.
            composeColorToAndroidColor(colorScheme(context).background)
        } else {
            composeColorToAndroidColor(colorScheme(context).primary)
        }

    override fun universalSecondary(context: Context): Int =
        if (isDarkMode(context = context)) {
            // The #00a8d0 primary becomes the secondary universal color in dark mode, while light
            // mode uses the white secondary.
            composeColorToAndroidColor(colorScheme(context).primary)
        } else {
            composeColorToAndroidColor(colorScheme(context).secondary)
        }

    /**
     * Unlike the universal colors, this value is the same in light and dark mode.
     */
    override fun backgroundScanInstruction(context: Context): Int {
        return adjustAlpha(android.graphics.Color.parseColor("#00a8d0"), 0.6f)
    }

    // =====================================
    // Scan Sound and Vibration
    // =====================================

    override fun scanDoneSound(context: Context): Int = R.raw.authenticated

    // =====================================
    // Parcelable
    // =====================================

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The int carries no data, but createFromParcel reads exactly one int, so the write and
        // the read stay aligned.
        out.writeInt(1)
    }

    class Creator : Parcelable.Creator<AppAvBranding> {
        override fun createFromParcel(parcel: Parcel): AppAvBranding {
            // Consumes the int from writeToParcel, then builds a new instance, since there are no
            // fields to restore.
            parcel.readInt()
            return AppAvBranding()
        }

        override fun newArray(size: Int): Array<AppAvBranding?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AppAvBranding> = Creator()
    }
}
