package com.torroren.android.internal.util.display

import android.content.Context
import android.util.TypedValue

/** Sizes of the screen and of the bars, in pixels. */
object DisplayMetricsUtil {
    @JvmStatic fun getScreenWidth(context: Context?) = context!!.resources.displayMetrics.widthPixels.toFloat()
    @JvmStatic fun getScreenHeight(context: Context?) = context!!.resources.displayMetrics.heightPixels.toFloat()
    /** The height of a top bar: the theme's action bar size. */
    @JvmStatic fun getTopBarHeight(context: Context?): Float {
        val value = TypedValue()
        context!!.theme.resolveAttribute(android.R.attr.actionBarSize, value, true)
        return TypedValue.complexToDimension(value.data, context.resources.displayMetrics)
    }
    @JvmStatic fun getStatusBarHeight(context: Context?) =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, context!!.resources.displayMetrics)
}
