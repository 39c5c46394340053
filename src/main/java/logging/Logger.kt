package logging

import android.util.Log

/** The SDK's log, under one tag. */
object Logger {
    private const val TAG = "AV-SDK"

    @JvmStatic fun e(message: String?) { Log.e(TAG, message.toString()) }
    @JvmStatic fun e(message: String, throwable: Throwable) { Log.e(TAG, message, throwable) }
    @JvmStatic fun error(message: String?) { Log.e(TAG, message.toString()) }
    @JvmStatic fun error(message: String, throwable: Throwable) { Log.e(TAG, message, throwable) }
    @JvmStatic fun logError(message: String, throwable: Throwable) { Log.e(TAG, message, throwable) }
    @JvmStatic fun warn(message: String?) { Log.w(TAG, message.toString()) }
    @JvmStatic fun warning(message: String?) { Log.w(TAG, message.toString()) }
    @JvmStatic fun logThrowable(message: String, throwable: Throwable) { Log.e(TAG, message, throwable) }
    @JvmStatic fun logMessage(message: String?) { Log.i(TAG, message.toString()) }
    @JvmStatic fun log(source: Class<*>, message: String) { Log.d(TAG, "${source.simpleName}: $message") }
    @JvmStatic fun debug(source: Class<*>, message: String) { Log.d(TAG, "${source.simpleName}: $message") }
}
