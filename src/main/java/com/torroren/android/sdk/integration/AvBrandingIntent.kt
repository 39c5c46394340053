package com.torroren.android.sdk.integration

import app.intent.IntentExtra
import app.intent.TypedIntentExtra

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
open class AvBrandingIntent(private val intent: Intent) : AvBranding() {

    override fun bracketCheck(context: Context): Drawable {
        val bracketCheckImage = BrandingIntentKeys.BRACKET_CHECK_IMAGE.extract(intent) as Bitmap?
        return if (bracketCheckImage != null) {
            BitmapDrawable(context.resources, bracketCheckImage)
        } else {
            super.bracketCheck(context)
        }
    }

    override fun bracketCrossRed(context: Context): Drawable {
        val bracketCrossRedImage =
            BrandingIntentKeys.BRACKET_CROSS_RED_IMAGE.extract(intent) as Bitmap?
        return if (bracketCrossRedImage != null) {
            BitmapDrawable(context.resources, bracketCrossRedImage)
        } else {
            super.bracketCrossRed(context)
        }
    }

    override fun bracketCrossBlue(context: Context): Drawable {
        val bracketCrossBlueImage =
            BrandingIntentKeys.BRACKET_CROSS_BLUE_IMAGE.extract(intent) as Bitmap?
        return if (bracketCrossBlueImage != null) {
            BitmapDrawable(context.resources, bracketCrossBlueImage)
        } else {
            super.bracketCrossBlue(context)
        }
    }

    /**
     * Writes every given (non-null) branding value to the intent.
     */
    fun init(
        primaryColor: Int? = null,
        primaryColorDark: Int? = null,
        secondaryColor: Int? = null,
        scanLogo: Bitmap? = null,
        bracketCheck: Bitmap? = null,
        bracketCrossBlue: Bitmap? = null,
        bracketCrossRed: Bitmap? = null,
        scanConnectionError: Bitmap? = null,
        scanResultAuthentic: Bitmap? = null,
        scanResultBad: Bitmap? = null,
        scanResultTimeout: Bitmap? = null,
        scanDoneSoundRawID: Int? = null
    ) {
        primaryColor?.let { BrandingIntentKeys.PRIMARY_COLOR.put(intent, it) }
        primaryColorDark?.let { BrandingIntentKeys.PRIMARY_COLOR_DARK.put(intent, it) }
        secondaryColor?.let { BrandingIntentKeys.SECONDARY_COLOR.put(intent, it) }
        scanLogo?.let { BrandingIntentKeys.SCAN_LOGO_IMAGE.put(intent, it) }
        bracketCheck?.let { BrandingIntentKeys.BRACKET_CHECK_IMAGE.put(intent, it) }
        bracketCrossBlue?.let { BrandingIntentKeys.BRACKET_CROSS_BLUE_IMAGE.put(intent, it) }
        bracketCrossRed?.let { BrandingIntentKeys.BRACKET_CROSS_RED_IMAGE.put(intent, it) }
        scanConnectionError?.let { BrandingIntentKeys.SCAN_CONNECTION_ERROR_IMAGE.put(intent, it) }
        scanResultAuthentic?.let { BrandingIntentKeys.SCAN_RESULT_AUTHENTIC_IMAGE.put(intent, it) }
        scanResultBad?.let { BrandingIntentKeys.SCAN_RESULT_BAD_IMAGE.put(intent, it) }
        scanResultTimeout?.let { BrandingIntentKeys.SCAN_RESULT_TIMEOUT_IMAGE.put(intent, it) }
        scanDoneSoundRawID?.let { BrandingIntentKeys.SCAN_DONE_SOUND.put(intent, it) }
    }

    override fun scanConnectionError(context: Context): Drawable {
        val scanConnectionErrorImage =
            BrandingIntentKeys.SCAN_CONNECTION_ERROR_IMAGE.extract(intent) as Bitmap?
        return if (scanConnectionErrorImage != null) {
            BitmapDrawable(context.resources, scanConnectionErrorImage)
        } else {
            super.scanConnectionError(context)
        }
    }

    override fun scanDoneSound(context: Context): Int {
        val scanDoneSound = BrandingIntentKeys.SCAN_DONE_SOUND.extract(intent) as Int?
        return scanDoneSound ?: super.scanDoneSound(context)
    }

    override fun scanLogo(context: Context): Drawable? =
        (BrandingIntentKeys.SCAN_LOGO_IMAGE.extract(intent) as Bitmap?)?.let {
            BitmapDrawable(context.resources, it)
        }

    override fun scanResultAuthentic(context: Context): Drawable {
        val scanResultAuthenticImage =
            BrandingIntentKeys.SCAN_RESULT_AUTHENTIC_IMAGE.extract(intent) as Bitmap?
        return if (scanResultAuthenticImage != null) {
            BitmapDrawable(context.resources, scanResultAuthenticImage)
        } else {
            super.scanResultAuthentic(context)
        }
    }

    override fun scanResultBad(context: Context): Drawable {
        val scanResultBadImage =
            BrandingIntentKeys.SCAN_RESULT_BAD_IMAGE.extract(intent) as Bitmap?
        return if (scanResultBadImage != null) {
            BitmapDrawable(context.resources, scanResultBadImage)
        } else {
            super.scanResultBad(context)
        }
    }

    override fun scanResultTimeout(context: Context): Drawable {
        val scanResultTimeoutImage =
            BrandingIntentKeys.SCAN_RESULT_TIMEOUT_IMAGE.extract(intent) as Bitmap?
        return if (scanResultTimeoutImage != null) {
            BitmapDrawable(context.resources, scanResultTimeoutImage)
        } else {
            super.scanResultTimeout(context)
        }
    }

    /**
     * Update the intent to set the desired bracket check image.
     * Those bitmaps will be written similar to {@see setScanLogo}
     */
    fun setBracketCheckImage(bracketCheck: Bitmap) {
        BrandingIntentKeys.BRACKET_CHECK_IMAGE.put(intent, bracketCheck)
    }

    /**
     * Update the intent to set the desired bracket cross blue image.
     */
    fun setBracketCrossBlueImage(bracketCrossBlue: Bitmap) {
        BrandingIntentKeys.BRACKET_CROSS_BLUE_IMAGE.put(intent, bracketCrossBlue)
    }

    /**
     * Update the intent to set the desired bracket cross red image.
     */
    fun setBracketCrossRedImage(bracketCrossRed: Bitmap) {
        BrandingIntentKeys.BRACKET_CROSS_RED_IMAGE.put(intent, bracketCrossRed)
    }

    /**
     * Update the intent to set the desired primary color using an 'ARGB' integer
     */
    fun setPrimaryColor(primaryColor: Int) {
        BrandingIntentKeys.PRIMARY_COLOR.put(intent, primaryColor)
    }

    /**
     * Update the intent to set the desired primary color for dark backgrounds using an 'ARGB' integer
     */
    fun setPrimaryColorDark(primaryColorDark: Int) {
        BrandingIntentKeys.PRIMARY_COLOR_DARK.put(intent, primaryColorDark)
    }

    /**
     * Update the intent to set the desired scan connection error image.
     * Those bitmaps will be written similar to {@see setScanLogo}
     */
    fun setScanConnectionErrorImage(scanConnectionError: Bitmap) {
        BrandingIntentKeys.SCAN_CONNECTION_ERROR_IMAGE.put(intent, scanConnectionError)
    }

    /**
     * Update the intent to set the sound that is played after the scan is done.
     * Must be a valid local android resource (R.raw.filename)
     */
    fun setScanDoneSound(scanDoneSound: Int) {
        BrandingIntentKeys.SCAN_DONE_SOUND.put(intent, scanDoneSound)
    }

    /**
     * Update the intent to set the desired logo image.
     * The bitmap is written to the intent.
     */
    fun setScanLogo(scanLogo: Bitmap) {
        BrandingIntentKeys.SCAN_LOGO_IMAGE.put(intent, scanLogo)
    }

    /**
     * Update the intent to set the desired authentic image.
     * The bitmap is written to the intent.
     */
    fun setScanResultAuthenticImage(scanResultAuthentic: Bitmap) {
        BrandingIntentKeys.SCAN_RESULT_AUTHENTIC_IMAGE.put(intent, scanResultAuthentic)
    }

    /**
     * Update the intent to set the desired bad image.
     * The bitmap is written to the intent.
     */
    fun setScanResultBadImage(scanResultBad: Bitmap) {
        BrandingIntentKeys.SCAN_RESULT_BAD_IMAGE.put(intent, scanResultBad)
    }

    /**
     * Update the intent to set the desired timeout image.
     * The bitmap is written to the intent.
     */
    fun setScanResultTimeoutImage(scanResultTimeout: Bitmap) {
        BrandingIntentKeys.SCAN_RESULT_TIMEOUT_IMAGE.put(intent, scanResultTimeout)
    }

    /**
     * Update the intent to set the desired secondary color using an 'ARGB' integer
     */
    fun setSecondaryColor(secondaryColor: Int) {
        BrandingIntentKeys.SECONDARY_COLOR.put(intent, secondaryColor)
    }

    override fun universalPrimary(context: Context): Int {
        val primaryColor = BrandingIntentKeys.PRIMARY_COLOR.extract(intent) as Int?
        return primaryColor ?: super.universalPrimary(context)
    }

    override fun universalPrimaryDark(context: Context): Int {
        val primaryColor = BrandingIntentKeys.PRIMARY_COLOR_DARK.extract(intent) as Int?
        return primaryColor ?: super.universalPrimaryDark(context)
    }

    override fun universalSecondary(context: Context): Int {
        val secondaryColor = BrandingIntentKeys.SECONDARY_COLOR.extract(intent) as Int?
        return secondaryColor ?: super.universalSecondary(context)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(intent, flags)
    }

    // Type code 3 is used for Int values, 0 for Bitmap values
    enum class BrandingIntentKeys(
        private val avIntentExtractor: IntentExtra
    ) {
        PRIMARY_COLOR(TypedIntentExtra(3)),
        PRIMARY_COLOR_DARK(TypedIntentExtra(3)),
        SECONDARY_COLOR(TypedIntentExtra(3)),
        SCAN_LOGO_IMAGE(TypedIntentExtra(0)),
        BRACKET_CHECK_IMAGE(TypedIntentExtra(0)),
        BRACKET_CROSS_BLUE_IMAGE(TypedIntentExtra(0)),
        BRACKET_CROSS_RED_IMAGE(TypedIntentExtra(0)),
        SCAN_CONNECTION_ERROR_IMAGE(TypedIntentExtra(0)),
        SCAN_RESULT_AUTHENTIC_IMAGE(TypedIntentExtra(0)),
        SCAN_RESULT_BAD_IMAGE(TypedIntentExtra(0)),
        SCAN_RESULT_TIMEOUT_IMAGE(TypedIntentExtra(0)),
        SCAN_DONE_SOUND(TypedIntentExtra(3));

        fun extract(intent: Intent): Any? = avIntentExtractor.extract(this, intent)
        fun put(intent: Intent, value: Any) = avIntentExtractor.put(this, intent, value)
    }

    @Suppress("DEPRECATION")
    class Creator : Parcelable.Creator<AvBrandingIntent> {

        override fun createFromParcel(parcel: Parcel) =
            AvBrandingIntent(parcel.readParcelable(AvBrandingIntent::class.java.classLoader)!!)

        override fun newArray(size: Int) = arrayOfNulls<AvBrandingIntent>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AvBrandingIntent> = Creator()
    }
}
