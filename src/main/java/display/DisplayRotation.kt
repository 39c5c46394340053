package display

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.view.Surface
import android.view.WindowManager

/** Screen size and rotation. */
object DisplayRotation {
    private fun metrics(context: Context?) = (context?.resources ?: Resources.getSystem()).displayMetrics

    @JvmStatic fun getScreenWidth(context: Context?): Float = metrics(context).widthPixels.toFloat()
    @JvmStatic fun getScreenHeight(context: Context?): Float = metrics(context).heightPixels.toFloat()
    @JvmStatic fun screenWidth(context: Context?): Int = metrics(context).widthPixels
    @JvmStatic fun screenHeight(context: Context?): Int = metrics(context).heightPixels

    /** The smaller side of the screen, the size the result screens scale to. */
    @JvmStatic fun getDisplaySize(context: Context?): Float = minOf(getScreenWidth(context), getScreenHeight(context))
    @JvmStatic fun densityScale(context: Context?): Float = metrics(context).densityDpi.toFloat()
    @JvmStatic fun portraitSize(context: Context?): Float = getScreenWidth(context)
    @JvmStatic fun landscapeSize(context: Context?): Float = getScreenHeight(context)

    /** The display's rotation in degrees (0, 90, 180, 270). */
    @JvmStatic fun rotation(context: Context): Int =
        when ((context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.rotation) {
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }
    @JvmStatic fun getRotationDegrees(context: Context?): Int = context?.let { rotation(it) } ?: 0
    @JvmStatic fun getScreenOrientationDegrees(activity: Activity?): Int = getRotationDegrees(activity)
}

fun Context.displayWidth(): Float = DisplayRotation.getScreenWidth(this)
fun Context.displayHeight(): Float = DisplayRotation.getScreenHeight(this)
