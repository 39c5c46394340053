/*
 * Supplies the colors, drawables and sound resource used by the SDK's default views, as methods a
 * subclass can override. Many derived colors call universalPrimary, universalSecondary or
 * background, so overriding those recolors many elements at once unless a more specific method is
 * overridden too. Companion helpers derive translucent and brightness-replaced variants and load
 * drawables through the context theme. Parceling carries only one marker int, so an unparceled
 * instance is always a plain AvBranding with default values.
 */
package com.torroren.android.sdk.integration

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.ColorInt
import androidx.annotation.RawRes

import com.torroren.android.sdk.R

import kotlin.math.roundToInt

import androidx.core.content.res.ResourcesCompat

/**
 * AvBranding contains all customizable values for the default views
 */
open class AvBranding() : Parcelable {

    companion object {
        /**
         * Scales only the alpha channel and keeps RGB as it is; e.g. an opaque color (alpha 255)
         * with factor 0.6 gives round(153.0) = 153.
         */
        fun adjustAlpha(color: Int, factor: Float): Int {
            val alpha = (Color.alpha(color) * factor).roundToInt()
            val red = Color.red(color)
            val green = Color.green(color)
            val blue = Color.blue(color)
            return Color.argb(alpha, red, green, blue)
        }

        // replaces the HSV value (brightness) of the color with factor
        fun adjustBrightness(color: Int, factor: Float): Int {
            val hsv = FloatArray(3)
            Color.colorToHSV(color, hsv)
            // Hue and saturation stay as they are. For example, factor 0.32 sets V to 0.32
            // whatever the input's brightness, so the result is darker only when the input was
            // brighter than that.
            hsv[2] = factor
            return Color.HSVToColor(hsv)
        }

        fun drawable(context: Context, resourceId: Int): Drawable {
            // Throws if the resource does not resolve to a drawable.
            return ResourcesCompat.getDrawable(context.resources, resourceId, context.theme)!!
        }

        @JvmField
        val CREATOR: Parcelable.Creator<AvBranding> = object : Parcelable.Creator<AvBranding> {
            override fun createFromParcel(parcel: Parcel): AvBranding {
                // Reads back the single marker int that writeToParcel writes, keeping the parcel
                // position in step, and discards it.
                parcel.readInt()
                return AvBranding()
            }

            override fun newArray(size: Int): Array<AvBranding?> {
                return arrayOfNulls<AvBranding?>(size)
            }
        }
    }

    /**
     * These fixed colors take no context and are not open. checkboxUnchecked and
     * fragmentStrokeFake build on them.
     */
    fun gray(): Int = Color.parseColor("#FF808080")
    fun red(): Int = Color.parseColor("#FF0000")
    fun yellow(): Int = Color.parseColor("#FFFF00")

    /* custom colors */

    /**
     * main color and background of the whole SDK
     */
    @ColorInt
    open fun universalPrimary(context: Context): Int = Color.parseColor("#00a8d0")

    /**
     * text color
     */
    @ColorInt
    open fun universalSecondary(context: Context): Int = Color.WHITE

    /**
     * proper dark version of [universalPrimary]
     */
    @ColorInt
    open fun universalPrimaryDark(context: Context): Int =
        adjustBrightness(universalPrimary(context), 0.32f)

    // background color of the screens
    @ColorInt
    open fun background(context: Context): Int = universalPrimary(context)

    /* specific colors */

    /**
     * background color of the scan instructions
     */
    @ColorInt
    open fun backgroundScanInstruction(context: Context): Int =
        adjustAlpha(universalPrimary(context), 0.6f)

    /**
     * background color of the action bar
     */
    @ColorInt
    open fun actionbarBackground(context: Context): Int = universalPrimary(context)

    /**
     * background color of the title
     */
    @ColorInt
    open fun fragmentBackgroundTitle(context: Context): Int = universalPrimary(context)

    /**
     * primary color, e.g. of dialog titles
     */
    @ColorInt
    open fun colorPrimary(context: Context): Int = universalPrimary(context)

    /**
     * bottom result button background color
     */
    @ColorInt
    open fun resultButtonBottomBackground(context: Context): Int = universalSecondary(context)

    /**
     * bottom result button text color
     */
    @ColorInt
    open fun resultButtonBottomText(context: Context): Int = universalPrimary(context)

    /**
     * center result button background color
     */
    @ColorInt
    open fun resultButtonCenterBackground(context: Context): Int = universalPrimary(context)

    /**
     * center result button text color
     */
    @ColorInt
    open fun resultButtonCenterText(context: Context): Int = universalSecondary(context)

    /**
     * generic result background, none by default
     */
    open fun resultBackgroundGeneric(): Int? = null

    /**
     * result background if product is not authentic
     */
    open fun resultBackgroundUnauthentic(): Int? = null

    /**
     * text color in case of authentic
     */
    fun resultTextAuthentic(context: Context): Int = textViewPrimary(context)

    /**
     * text color in case of not authentic
     */
    fun resultTextFake(context: Context): Int = textViewPrimary(context)

    /**
     * result title text color
     */
    fun resultTextTitle(context: Context): Int = universalPrimary(context)

    /**
     * progress color of the result web view
     */
    fun resultWebViewProgress(context: Context): Int = universalPrimary(context)

    // primary text color
    @ColorInt
    open fun textViewPrimary(context: Context): Int = Color.parseColor("#565655")

    /**
     * background color of the circle center
     */
    open fun fragmentBackgroundCircleCenter(): Int = Color.WHITE

    /**
     * title text color
     */
    open fun fragmentTextTitle(): Int = Color.WHITE

    /**
     * Every drawable getter resolves its resource again through the context's theme on each call.
     */
    open fun scanConnectionError(context: Context): Drawable =
        AvBranding.drawable(context, R.drawable.camera_offline_screen_icon)

    open fun scanImageIntro(): Int = -1

    /**
     * Returns a raw resource id, not a loaded sound.
     */
    @RawRes
    open fun scanDoneSound(context: Context): Int = R.raw.scan_done

    open fun scanInitDH(context: Context): Drawable =
        AvBranding.drawable(context, R.drawable.brackets_error)

    open fun scanInitDV(context: Context): Drawable =
        AvBranding.drawable(context, R.drawable.brackets_init_dv)

    open fun scanInitGeneric(context: Context): Drawable =
        AvBranding.drawable(context, R.drawable.brackets_init_generic)

    open fun scanInitQ(context: Context): Drawable =
        AvBranding.drawable(context, R.drawable.brackets_0)

    /**
     * No logo by default; callers get null unless a subclass supplies one.
     */
    open fun scanLogo(context: Context): Drawable? = null

    /**
     * Five drawables, loaded in the order brackets_1 to brackets_5.
     */
    open fun scanProgressRound1to5(context: Context): List<Drawable> = listOf(
        AvBranding.drawable(context, R.drawable.brackets_1),
        AvBranding.drawable(context, R.drawable.brackets_2),
        AvBranding.drawable(context, R.drawable.brackets_3),
        AvBranding.drawable(context, R.drawable.brackets_4),
        AvBranding.drawable(context, R.drawable.brackets_5),
    )

    /**
     * Same shape as the round list, using the brackets_1_1 to brackets_1_5 drawables in order.
     */
    open fun scanProgressShield1to5(context: Context): List<Drawable> = listOf(
        AvBranding.drawable(context, R.drawable.brackets_1_1),
        AvBranding.drawable(context, R.drawable.brackets_1_2),
        AvBranding.drawable(context, R.drawable.brackets_1_3),
        AvBranding.drawable(context, R.drawable.brackets_1_4),
        AvBranding.drawable(context, R.drawable.brackets_1_5),
    )

    open fun scanResultAuthentic(context: Context): Drawable =
        AvBranding.drawable(context, R.drawable.brackets_done)

    open fun scanResultBad(context: Context): Drawable =
        AvBranding.drawable(context, R.drawable.brackets_cross)

    /**
     * Same RGB as textViewPrimary's default, with alpha 0x88 (136 of 255) in front.
     */
    open fun textViewSecondary(context: Context): Int = Color.parseColor("#88565655")

    open fun scanResultTimeout(context: Context): Drawable =
        AvBranding.drawable(context, R.drawable.countdown_off_icon)

    open fun scanTextIntro1(): Int = -1

    open fun scanTextIntro2(): Int = -1

    /**
     * Stays gray even when the universal colors are overridden; only overriding this method
     * changes it.
     */
    open fun checkboxUnchecked(context: Context): Int = gray()

    open fun checkboxChecked(context: Context): Int = universalPrimary(context)

    /**
     * Fixed red, unaffected by changes to universalPrimary or background.
     */
    open fun fragmentStrokeFake(): Int = red()

    open fun bracketCheck(context: Context): Drawable =
        AvBranding.drawable(context, R.drawable.brackets_check_icon)

    open fun bracketCrossRed(context: Context): Drawable =
        AvBranding.drawable(context, R.drawable.brackets_cross_icon)

    open fun bracketCrossBlue(context: Context): Drawable =
        AvBranding.drawable(context, R.drawable.brackets_cross_blue_icon)

    open fun isPoweredByLogoEnabled(): Boolean = false

    /**
     * Both stroke colors are background at 60% alpha. Since background defaults to
     * universalPrimary, overriding either of those shifts the default and warning strokes
     * together.
     */
    open fun fragmentStrokeDefault(context: Context): Int {
        return adjustAlpha(background(context), 0.6f)
    }

    open fun fragmentStrokeWarning(context: Context): Int {
        return adjustAlpha(background(context), 0.6f)
    }

    /**
     * Secondary and Primary2 share the same defaults: universalSecondary background and
     * universalPrimary text. Primary1 reverses them.
     */
    open fun buttonBackgroundSecondary(context: Context): Int {
        return universalSecondary(context)
    }

    open fun buttonTextSecondary(context: Context): Int {
        return universalPrimary(context)
    }

    open fun buttonBackgroundPrimary1(context: Context): Int {
        return universalPrimary(context)
    }

    open fun buttonTextPrimary1(context: Context): Int {
        return universalSecondary(context)
    }

    open fun buttonBackgroundPrimary2(context: Context): Int {
        return universalSecondary(context)
    }

    open fun buttonTextPrimary2(context: Context): Int {
        return universalPrimary(context)
    }

    /**
     *  parcelable
     */

    override fun describeContents(): Int {
        // No file descriptors or other special objects are written.
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // This constant is the only content written. createFromParcel reads it and discards it.
        out.writeInt(1)
    }
}
