package com.torroren.android.internal.util.logging

import android.util.Log

/** The SDK's log, written to the Android log under one tag. */
object SdkLogger {
    private const val TAG = "TorroRenSDK"
    @JvmField val instance = this

    @JvmStatic fun log(message: Any?) { Log.i(TAG, message.toString()) }
    @JvmStatic fun info(message: String?) = log(message)
    @JvmStatic fun logMessage(message: String?) = log(message)
    @JvmStatic fun d(type: Class<*>, message: String) { Log.d(TAG, "${type.simpleName}: $message") }
    @JvmStatic fun debug(message: String?) { Log.d(TAG, message.toString()) }
    @JvmStatic fun logDebug(vararg message: String?) = debug(message.joinToString(""))
    @JvmStatic @JvmOverloads fun warn(message: String?, e: Throwable? = null) { Log.w(TAG, message, e) }
    @JvmStatic fun logWarning(message: String?, e: Throwable? = null) { Log.w(TAG, message, e) }
    @JvmStatic @JvmOverloads fun error(message: String?, e: Any? = null) { Log.e(TAG, "$message ${e ?: ""}", e as? Throwable) }
    @JvmStatic @JvmOverloads fun e(message: String?, e: Throwable? = null) = error(message, e)
    @JvmStatic @JvmOverloads fun logError(message: String?, e: Throwable? = null) = error(message, e)
    @JvmStatic fun logException(message: String?, e: Throwable?) = error(message, e)
    @JvmStatic fun logThrowable(message: String?, e: Throwable?) = error(message, e)
}
