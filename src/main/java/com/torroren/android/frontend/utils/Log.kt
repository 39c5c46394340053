/*
 * Wraps android.util.Log under one fixed tag and drops any call whose message is null; the
 * throwable overloads also drop calls whose throwable is null. It also adds simple timing helpers.
 * The two timeMeasure methods share one start time and one list of samples, so each call after the
 * first records the gap since the previous call and reports the running average. timeMeasureList
 * and timingLoggerDump feed and flush a single TimingLogger.
 */
package com.torroren.android.frontend.utils

import android.util.TimingLogger

class Log {
  companion object {
    private val LOG_TAG = "AV-SDK"

    private val ERROR_ENABLED = true
    private val WARNING_ENABLED = true

    /**
     * Grows by one entry per measured interval and is never cleared, so the average covers every
     * sample taken in the process.
     */
    private val timeMeasureList: MutableList<Long> = mutableListOf()
    private var timeMeasureStart: Long? = null
    /**
     * Splits added through timeMeasureList build up here until timingLoggerDump writes them under
     * the same tag.
     */
    private val timingLogger = TimingLogger(LOG_TAG, "TimeLogger")

    fun timeMeasureList(msg: String?) {
      timingLogger.addSplit(msg)
    }

    fun timeMeasureMs(instance: Class<*>) {
      if (timeMeasureStart == null) {
        timeMeasureStart = System.currentTimeMillis()
      } else {
        // For example, calls at 100, 140 and 200 ms record 40 and then 60, giving averages of 40
        // and then 50 by integer division.
        val timeMillis = System.currentTimeMillis() - timeMeasureStart!!
        timeMeasureList.add(timeMillis)

        d("$instance : Time meaure avg: ${timeMeasureList.sum() / timeMeasureList.size} ms; current: $timeMillis ms")
        // Restarting after logging makes the next interval begin at this call, not at the first
        // one.
        timeMeasureStart = System.currentTimeMillis()
      }
    }

    fun timeMeasureNs(instance: Class<*>) {
      if (timeMeasureStart == null) {
        timeMeasureStart = System.nanoTime()
      } else {
        // The full elapsed time is recorded, e.g. 3000 ns elapsed gives 3000.
        val timeNs = System.nanoTime() - timeMeasureStart!!
        timeMeasureList.add(timeNs)

        d("$instance : Time measure avg: ${timeMeasureList.sum() / timeMeasureList.size} ns; current: $timeNs ns")
        timeMeasureStart = System.nanoTime()
      }
    }

    fun timingLoggerDump() {
      timingLogger.dumpToLog()
    }

    // Debug logging is disabled
    fun d(msg: String?) {
    }

    // Debug logging is disabled
    fun d(instance: Class<*>, msg: String?) {
    }

    fun e(instance: Class<*>, msg: String?) {
      if (ERROR_ENABLED && msg != null) android.util.Log.e(LOG_TAG, "$instance : $msg")
    }

    fun e(instance: Class<*>, msg: String?, tr: Throwable?) {
      if (ERROR_ENABLED && msg != null && tr != null) android.util.Log.e(LOG_TAG, "$instance : $msg", tr)
    }

    fun w(instance: Class<*>, msg: String?) {
      if (WARNING_ENABLED && msg != null) android.util.Log.w(LOG_TAG, "$instance : $msg")
    }

    fun w(instance: Class<*>, msg: String?, tr: Throwable?) {
      if (WARNING_ENABLED && msg != null && tr != null) android.util.Log.w(LOG_TAG, "$instance : $msg", tr)
    }

    fun e(msg: String?) {
      if (ERROR_ENABLED && msg != null) android.util.Log.e(LOG_TAG, msg)
    }

    fun w(msg: String?) {
      if (WARNING_ENABLED && msg != null) android.util.Log.w(LOG_TAG, msg)
    }

    fun e(msg: String?, ex: Throwable?) {
      if (ERROR_ENABLED && msg != null && ex != null) android.util.Log.e(LOG_TAG, msg, ex)
    }

    fun w(msg: String?, ex: Throwable?) {
      if (WARNING_ENABLED && msg != null && ex != null) android.util.Log.w(LOG_TAG, msg, ex)
    }
  }
}
