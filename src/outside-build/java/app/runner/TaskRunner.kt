/*
 * Runs one of many small deferred actions chosen by kind, casting target and argument to whatever
 * that branch needs. Whoever builds a runner must pair kind with matching objects, or run() throws
 * ClassCastException. The branches cover queue chaining, fragment transitions, strict-mode
 * penalties, scan-screen callbacks and overlay geometry, job completion, resolving futures and
 * completion sources, thread setup, and crash-report cache writes. Several branches resolve a
 * shared result through a compare-and-set or a lock, so only the first result is kept. The fields
 * are fixed at construction, so each run repeats the same action.
 */
package app.runner

import android.app.job.JobParameters
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.os.StrictMode
import android.util.Log
import android.view.Choreographer
import android.view.View
import android.widget.TextView
import androidx.fragment.app.x0_2
import com.torroren.android.sdk.scan.ScanFragment
import com.torroren.avas.dtos.LabelData
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.firebase.messaging.FirebaseMessaging
import compat.HandlerCompat
import completion.CompletionSource
import components.DeferredValueSet
import components.ProvidableFuture
import app.dispatch.FutureState
import app.dispatch.ThreadConfig
import scan.bridge.DetectedLabel
import display.DisplayRotation
import futures.BaseFuture
import inject.FutureResult
import io.sentry.SentryLevel
import io.sentry.SentryOptions
import io.sentry.i1_2
import io.sentry.cache.a_2
import io.sentry.cache.f_2
import io.sentry.cache.g_2
import overlay.TrackedRunnableWrapper
import strictmode.PolicyViolation
import java.util.Random
import java.util.concurrent.Callable

/**
 * Runnable whose [kind] selects which task is performed on [target] with [argument].
 */
class TaskRunner(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val argument: Any?,
) : Runnable {
    override fun run() {
        when (this.kind) {
            0 -> {
                val wrapper = this.target as TaskQueue
                val runnable = this.argument as Runnable?
                try {
                    // scheduleNext runs in finally, so the queue keeps moving even when the task
                    // throws; the exception still leaves run().
                    runnable!!.run()
                } finally {
                    wrapper.scheduleNext()
                }
            }

            1 -> (this.target as androidx.activity.result.j_2).c(this.argument as Typeface?)
            2 -> {
                val transitionInfo = this.target as androidx.fragment.app.j_2
                val operation = this.argument as x0_2
                transitionInfo.a()
                // Level 2 is Log.VERBOSE, so the message appears only when verbose logging is
                // enabled for this tag.
                if (Log.isLoggable("FragmentManager", 2)) {
                    Log.v("FragmentManager", "Transition for operation $operation has completed")
                }
            }

            4 -> {
                val str = this.target as String?
                val violation = this.argument as PolicyViolation
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in $str", violation)
                // Rethrown after logging, so the violation propagates out of run().
                throw violation
            }

            5 -> {
                val context = this.argument as Context
                // On SDK 28 and up, the handler comes from HandlerCompat.createAsync; older
                // versions use a plain Handler on the main looper.
                val handler =
                    if (Build.VERSION.SDK_INT >= 28) HandlerCompat.createAsync(Looper.getMainLooper()) else Handler(
                        Looper.getMainLooper()
                    )
                // Math.max(1000, 1) is 1000, so nextInt yields 0 to 999 and the post delay falls
                // between 5000 and 5999.
                val nextInt = Random().nextInt(Math.max(1000, 1))
                handler.postDelayed(
                    ThemeUtils(context, 1),
                    (nextInt + 5000).toLong()
                )
            }

            6 -> ScanFragment.onStartScanClick(this.target as ScanFragment, this.argument as View?)
            7 -> ScanFragment.notifyAuthenticationStarted(this.target as ScanFragment, this.argument as LabelData?)
            8 -> ScanFragment.updateInstructionsForLabel(this.target as ScanFragment, this.argument as DetectedLabel?)
            9 -> {
                val frameOverlay = this.target as TrackedRunnableWrapper
                val cameraPreview = this.argument as View
                val rotation = frameOverlay.rotation
                val view = frameOverlay.previewContainer
                val context = frameOverlay.context
                // For 90 or 270, the frame is sized from screen height and centred against the
                // container's width; otherwise it uses screen width and container height. Example:
                // width 1080, frameDivisor 3 and container height 1500 give frameSize 360, frameX
                // 540 - 180 = 360 and frameY 750 - 180 = 570.
                if (rotation == 90 || rotation == 270) {
                    frameOverlay.frameSize = DisplayRotation.getScreenHeight(context) / frameOverlay.frameDivisor
                    frameOverlay.frameX = (DisplayRotation.getScreenHeight(context) / 2.0f) - (frameOverlay.frameSize / 2.0f)
                    frameOverlay.frameY = (view.getWidth() / 2) - (frameOverlay.frameSize / 2.0f)
                } else {
                    frameOverlay.frameSize = DisplayRotation.getScreenWidth(context) / frameOverlay.frameDivisor
                    frameOverlay.frameX = (DisplayRotation.getScreenWidth(context) / 2.0f) - (frameOverlay.frameSize / 2.0f)
                    frameOverlay.frameY = (view.getHeight() / 2) - (frameOverlay.frameSize / 2.0f)
                }
                // Mirror the horizontal offset for right-to-left layouts
                if (androidx.core.view.I_2.d(cameraPreview) == 1) {
                    // Mirroring always uses screen width, even in the rotated branch. Width 1080,
                    // frameX 200 and size 360 give a new frameX of 520.
                    frameOverlay.frameX = (DisplayRotation.getScreenWidth(context) - frameOverlay.frameX) - frameOverlay.frameSize
                }
            }

            10 -> {
                val jobInfoSchedulerService = this.target as JobInfoSchedulerService
                // Passing false to jobFinished tells the JobService that the job needs no
                // rescheduling.
                val jobParameters = this.argument as JobParameters?
                jobInfoSchedulerService.jobFinished(jobParameters, false)
            }

            11 -> {
                val providableFuture = this.target as ProvidableFuture
                // The result can be provided only once; a second runner for the same future throws
                // IllegalStateException.
                providableFuture.provide(this.argument as FutureResult?)
            }

            12 -> {
                val valueSet = this.target as DeferredValueSet
                val provider = this.argument as FutureResult?
                synchronized(valueSet) {
                    // Runs under the set's lock. Before values exist, providers wait in
                    // pendingProviders; once values exist, the provider is resolved at once and
                    // its value added. A null provider is tolerated only while it is queued.
                    val values = valueSet.values
                    if (values == null) {
                        valueSet.pendingProviders.add(provider)
                    } else {
                        values.add(provider!!.get())
                    }
                }
            }

            14 -> {
                val threadConfig = this.target as ThreadConfig
                val runnable2 = this.argument as Runnable
                // Priority and StrictMode policy are applied to the current thread and stay in
                // effect after the runnable returns.
                Process.setThreadPriority(threadConfig.threadPriority)
                val threadPolicy = threadConfig.threadPolicy
                if (threadPolicy != null) {
                    StrictMode.setThreadPolicy(threadPolicy)
                }
                runnable2.run()
            }

            15 -> {
                val callable = this.target as Callable<*>
                val multiTypeHolder = this.argument as MultiTypeHolder
                try {
                    val value = callable.call()
                    val future = multiTypeHolder.payload as FutureState
                    // A null result is stored as NULL_VALUE, because null in the state means not
                    // yet completed, which the compare-and-set expects.
                    val stored = value ?: BaseFuture.NULL_VALUE
                    if (BaseFuture.ATOMIC_HELPER.casValue(future, null, stored)) {
                        BaseFuture.complete(future)
                    }
                } catch (e: Exception) {
                    // Failures go through setException on the same holder, which must wrap the
                    // same FutureState.
                    multiTypeHolder.setException(e)
                }
            }

            16 -> {
                val intent = this.argument as Intent?
                com.google.firebase.messaging.k_2.a(intent)
            }

            17 -> {
                val firebaseMessaging = this.target as FirebaseMessaging
                val completionSource = this.argument as CompletionSource
                try {
                    // setResult is inside the try, so an exception from a() or from setResult
                    // fails the task instead of leaving run().
                    completionSource.setResult(firebaseMessaging.a())
                } catch (e: Exception) {
                    completionSource.task.setException(e)
                }
            }

            18 -> {
                val messagingTask = this.target as com.google.firebase.messaging.p
                val completionSource = this.argument as CompletionSource
                try {
                    // Same handling as kind 17, applied to a different source of the result.
                    completionSource.setResult(messagingTask.a())
                } catch (e: Exception) {
                    completionSource.task.setException(e)
                }
            }

            // Calls the callback with the TextView's current line count.
            19 -> (this.target as (Int) -> Any?).invoke((this.argument as TextView).lineCount)
            20 -> (this.target as io.sentry.l_2).b(this.argument as io.sentry.K_2?)
            21 -> (this.target as io.sentry.E_2).c((this.argument as SentryOptions).flushTimeoutMillis)
            22 -> {
                val frameMetricsCollector = this.target as io.sentry.android.core.internal.util.j_2
                val options = this.argument as SentryOptions
                try {
                    // Choreographer.getInstance() throws on a thread without a Looper. The failure
                    // is logged as an error and q is left as it was.
                    frameMetricsCollector.q = Choreographer.getInstance()
                } catch (e: Throwable) {
                    options.logger.log(SentryLevel.ERROR, "Error retrieving Choreographer instance. Slow and frozen frames will not be reported.", e)
                }
            }

            // Hands the tag map to c under the file name "tags.json".
            23 -> (this.target as f_2).c(this.argument as Map<*, *>?, "tags.json")
            24 -> {
                val optionsObserver = this.target as f_2
                // A null version and a present one take separate calls for the same
                // "sdk-version.json" entry: null goes to a_2.a with the ".options-cache" folder,
                // and a value goes to the observer's c.
                val sdkVersion = this.argument as io.sentry.protocol.q?
                if (sdkVersion == null) {
                    a_2.a(optionsObserver.a, ".options-cache", "sdk-version.json")
                } else {
                    optionsObserver.c(sdkVersion, "sdk-version.json")
                }
            }

            25 -> {
                val optionsObserver = this.target as f_2
                val task = this.argument as Runnable
                try {
                    // Throwable, not just Exception, is caught, so any failure of the
                    // serialization task is logged instead of leaving run().
                    task.run()
                } catch (e: Throwable) {
                    optionsObserver.a.logger.log(SentryLevel.ERROR, "Serialization task failed", e)
                }
            }

            26 -> {
                val scopeObserver = this.target as g_2
                // Passes the breadcrumb collection with the ".scope-cache" folder and
                // "breadcrumbs.json".
                a_2.c(scopeObserver.a, this.argument as Collection<*>?, ".scope-cache", "breadcrumbs.json")
            }

            27 -> {
                val scopeObserver = this.target as g_2
                // Same null split as kind 24, for "transaction.json" in ".scope-cache".
                val str2 = this.argument as String?
                if (str2 == null) {
                    a_2.a(scopeObserver.a, ".scope-cache", "transaction.json")
                } else {
                    a_2.c(scopeObserver.a, str2, ".scope-cache", "transaction.json")
                }
            }

            28 -> {
                val scopeObserver = this.target as g_2
                val task2 = this.argument as Runnable
                try {
                    // Like kind 25, but the failure is logged through the scope observer's
                    // options.
                    task2.run()
                } catch (e: Throwable) {
                    scopeObserver.a.logger.log(SentryLevel.ERROR, "Serialization task failed", e)
                }
            }

            else -> {
                // Every kind without its own branch, such as 3 or 13, lands here. It is treated as
                // a scope observer with an optional trace context written to "trace.json".
                val scopeObserver = this.target as g_2
                val traceContext = this.argument as i1_2?
                if (traceContext == null) {
                    a_2.a(scopeObserver.a, ".scope-cache", "trace.json")
                } else {
                    a_2.c(scopeObserver.a, traceContext, ".scope-cache", "trace.json")
                }
            }
        }
    }

    /**
     * Assigns the result once: the first call swaps EMPTY_DELEGATE for the result and passes it to
     * any waiting handler, and any later call throws.
     */
    private fun ProvidableFuture.provide(result: FutureResult?) {
        if (delegate !== ProvidableFuture.EMPTY_DELEGATE) {
            throw IllegalStateException("provide() can be called only once.")
        }
        // The handler is carried out of the synchronized block, so handle runs without holding
        // this object's lock.
        val handler = synchronized(this) {
            // pendingHandler is taken and cleared and delegate replaced together under this object's lock.
            val handler = pendingHandler
            pendingHandler = null
            delegate = result
            handler
        }
        // the consumer that waited for the result gets it
        handler?.handle(result)
    }
}
