package com.torroren.android.sdk.integration.configs

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable

import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat

import com.torroren.android.R

import java.io.Serializable

import kotlin.math.roundToInt

/**
 * Styles for the drawables and colors used by the AV SDK
 *
 * The default values are a default configuration that applications can build
 * upon in a config object that subclasses AvBranding.
 *
 * For handling of changing colors there are helper functions such as
 * AvBranding.adjustAlpha and AvBranding.adjustBrightness.
 */
open class AvBranding : Serializable {
    /**
     * Opaque mid gray, the default colour for unchecked checkboxes.
     */
    fun gray(): Int {
        return Color.parseColor("#FF808080")
    }

    /**
     * Six-digit form, so parseColor makes it fully opaque; used as the fake stroke colour.
     */
    fun red(): Int {
        return Color.parseColor("#FF0000")
    }

    fun yellow(): Int {
        return Color.parseColor("#FFFF00")
    }

    /// main-color of the SDK user's app
    /// This default is "AV" blue
    open fun universalPrimary(context: Context): Int {
        return Color.parseColor("#00a8d0")
    }

    /// a darker version of this main color
    open fun universalPrimaryDark(context: Context): Int {
        // adjustBrightness sets the HSV value to 0.32 rather than scaling it. The result stays
        // this dark even when universalPrimary is overridden with a lighter colour.
        return adjustBrightness(universalPrimary(context), 0.32F)
    }

    /// accent color of the SDK user's app
    /// This default is white
    open fun universalSecondary(context: Context): Int {
        // -1 is 0xFFFFFFFF as an ARGB int, which is opaque white.
        return -1
    }

    /// typical color for text
    open fun textViewPrimary(context: Context): Int {
        return Color.parseColor("#565655");
    }

    /// typical color for textual hints
    open fun textViewSecondary(context: Context): Int {
        // The 88 alpha byte makes this the text colour at about half opacity.
        return Color.parseColor("#88565655")
    }

    /// Text color to be used in buttons with the primary theme color background
    open fun buttonTextPrimary1(context: Context): Int {
        return universalSecondary(context)
    }

    /// Background color for buttons in the primary theme
    open fun buttonBackgroundPrimary1(context: Context): Int {
        return universalPrimary(context)
    }

    /// Text color to be used in secondary buttons
    open fun buttonTextSecondary(context: Context): Int {
        return universalPrimary(context)
    }

    /// Background color of secondary buttons
    open fun buttonBackgroundSecondary(context: Context): Int {
        return universalSecondary(context)
    }

    /// Text color for the second primary button style
    open fun buttonTextPrimary2(context: Context): Int {
        return universalPrimary(context)
    }

    /// Background color for the second primary button style
    open fun buttonBackgroundPrimary2(context: Context): Int {
        return universalSecondary(context)
    }

    /// Background color for the bottom result button on the result screen
    open fun resultButtonBottomBackground(context: Context): Int {
        return universalSecondary(context)
    }

    /// Text color for the bottom result button on the result screen
    open fun resultButtonBottomText(context: Context): Int {
        return universalPrimary(context)
    }

    /// Background color for the center result button on the result screen
    open fun resultButtonCenterBackground(context: Context): Int {
        return universalPrimary(context)
    }

    /// Text color for the center result button on the result screen
    open fun resultButtonCenterText(context: Context): Int {
        return universalSecondary(context)
    }

    /// Text color for the authentic result text
    fun resultTextAuthentic(context: Context): Int {
        return textViewPrimary(context)
    }

    /// Text color for the fake result text
    fun resultTextFake(context: Context): Int {
        return textViewPrimary(context)
    }

    /// Text color for the result title
    fun resultTextTitle(context: Context): Int {
        return universalPrimary(context)
    }

    /// Color for tint of the progress indicator during loading of web content
    fun resultWebViewProgress(context: Context): Int {
        return universalPrimary(context)
    }

    /// The primary color of the theme
    open fun colorPrimary(context: Context): Int {
        return universalPrimary(context)
    }

    /// The color of the toolbar
    open fun actionbarBackground(context: Context): Int {
        return universalPrimary(context);
    }

    /// The background color of the scan screen
    open fun background(context: Context): Int {
        return universalPrimary(context)
    }

    /// Background color for the scan instruction
    open fun backgroundScanInstruction(context: Context): Int {
        // Scales the existing alpha by 0.6. An opaque primary gives alpha 255 * 0.6 = 153.
        return adjustAlpha(universalPrimary(context), 0.6F)
    }

    /// Image displayed indicating a connection error
    open fun scanConnectionError(context: Context): Drawable {
        return drawable(context, R.drawable.av_deviate_bad);
    }

    /// resource for the sound that indicates that scanning was successful
    open fun scanDoneSound(context: Context): Int {
        return R.raw.av_beep
    }

    /// an image for the scan intro; -1 if none
    open fun scanImageIntro(): Int {
        // -1 means no intro image. It is a sentinel and not a resource id.
        return -1
    }

    /// text for the scan intro; -1 if none
    open fun scanTextIntro1(): Int {
        return -1
    }
    /// more text for the scan intro; -1 if none
    open fun scanTextIntro2(): Int {
        return -1
    }


    /// logo on the scan screen
    open fun scanLogo(context: Context): Drawable {
        return drawable(context, R.drawable.av_ui_name_sdk);
    }

    /// the static brackets images for the different initial label types:
    /// Generic, DataMatrix Hori, DataMatrix Vert and Q Tag
    open fun scanInitGeneric(context: Context): Drawable {
        return drawable(context, R.drawable.generic_label_init);
    }
    /// the static brackets images for the different initial label types:
    /// Generic, DataMatrix Hori, DataMatrix Vert and Q Tag
    open fun scanInitDH(context: Context): Drawable {
        return drawable(context, R.drawable.dm_init_h);
    }
    /// the static brackets images for the different initial label types:
    /// Generic, DataMatrix Hori, DataMatrix Vert and Q Tag
    open fun scanInitDV(context: Context): Drawable {
        return drawable(context, R.drawable.dm_init_v)
    }
    /// the static brackets images for the different initial label types:
    /// Generic, DataMatrix Hori, DataMatrix Vert and Q Tag
    open fun scanInitQ(context: Context): Drawable {
        return drawable(context, R.drawable.q_init);
    }

    /// The five round progress images
    open fun scanProgressRound1to5(context: Context): List<Drawable> {
        return listOf<Drawable>(
                drawable(context, R.drawable.tick_5),
                drawable(context, R.drawable.tick_4),
                drawable(context, R.drawable.tick_3),
                drawable(context, R.drawable.tick_2),
                drawable(context, R.drawable.tick_1))
    }

    /// The five shield progress images
    open fun scanProgressShield1to5(context: Context): List<Drawable> {
        return listOf<Drawable>(
                drawable(context, R.drawable.shield_5),
                drawable(context, R.drawable.shield_4),
                drawable(context, R.drawable.shield_3),
                drawable(context, R.drawable.shield_2),
                drawable(context, R.drawable.shield_1))
    }

    /// bracket image with a check mark
    open fun bracketCheck(context: Context): Drawable {
        return drawable(context, R.drawable.bracket_check);
    }

    /// bracket image with a blue cross
    open fun bracketCrossBlue(context: Context): Drawable {
        return drawable(context, R.drawable.bracket_cross_blue);
    }

    /// bracket image with a red cross
    open fun bracketCrossRed(context: Context): Drawable {
        return drawable(context, R.drawable.bracket_cross_red);
    }

    /// image displayed on the authentic result screen
    open fun scanResultAuthentic(context: Context): Drawable {
        return drawable(context, R.drawable.av_ui_tag_authentic);
    }

    /// image displayed for a bad scan result
    open fun scanResultBad(context: Context): Drawable {
        return drawable(context, R.drawable.av_ui_tag_deviate);
    }

    /// image displayed for a scan timeout
    open fun scanResultTimeout(context: Context): Drawable {
        return drawable(context, R.drawable.av_scan_timeout);
    }

    /// background for a generic result
    open fun resultBackgroundGeneric(): Int? {
        // Null means no background override for this result.
        return null
    }

    /// background for an unauthentic result
    open fun resultBackgroundUnauthentic(): Int? {
        return null
    }

    /// text color of the fragment title
    open fun fragmentTextTitle(): Int {
        // -1 here is an ARGB int meaning opaque white, not a sentinel.
        return -1
    }

    /// color of the circle center background of the fragment
    open fun fragmentBackgroundCircleCenter(): Int {
        return -1
    }

    /// background color of the fragment title
    open fun fragmentBackgroundTitle(context: Context): Int {
        return universalPrimary(context)
    }

    /// default stroke color of the fragment
    open fun fragmentStrokeDefault(context: Context): Int {
        // Follows background(), so overriding background also changes this stroke.
        return adjustAlpha(background(context), 0.6F)
    }

    /// stroke color of the fragment for a fake
    open fun fragmentStrokeFake(): Int {
        return red()
    }

    /// stroke color of the fragment for a warning
    open fun fragmentStrokeWarning(context: Context): Int {
        // Same value as the default stroke unless one of them is overridden.
        return adjustAlpha(background(context), 0.6F)
    }

    /// text color of a section heading in a fragment
    open fun fragmentTextSection(context: Context): Int {
        return universalPrimary(context)
    }

    /// text color of a main option (settings)
    open fun mainOptionText(context: Context): Int {
        return universalPrimary(context)
    }

    /// color of a checked checkbox
    open fun checkboxChecked(context: Context): Int {
        return universalPrimary(context)
    }

    /**
     * Color of an unchecked checkbox; defaults to opaque gray.
     */
    open fun checkboxUnchecked(context: Context): Int {
        return gray()
    }

    companion object {
        /**
         * Only alpha is scaled; RGB is kept. The factor should be in 0..1. Alpha 200 with factor
         * 0.6 gives 120, and a result above 255 is out of range for argb.
         */
        fun adjustAlpha(color: Int, factor: Float): Int {
            val a: Int = (Color.alpha(color) * factor).roundToInt()
            val r: Int = Color.red(color)
            val g: Int = Color.green(color)
            val b: Int = Color.blue(color)
            return Color.argb(a, r, g, b)
        }

        // sets the HSV value component of the color to the given factor
        fun adjustBrightness(color: Int, factor: Float): Int {
            // colorToHSV fills the array as hue, saturation and value. Index 2 is value, which is
            // set outright, and alpha is not carried over.
            var hsv: FloatArray = FloatArray(3)
            Color.colorToHSV(color, hsv);
            hsv[2] = factor;
            return Color.HSVToColor(hsv)
        }

        fun drawable(context: Context, @DrawableRes id: Int): Drawable {
            // Loads the drawable with the context theme and asserts non-null. An id that cannot be
            // resolved throws here instead of returning null.
            return ResourcesCompat.getDrawable(context.resources, id, context.theme)!!
        }
    }
}
