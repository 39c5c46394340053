/*
 * Keeps one shared instance whose request processing runs off the calling thread. getInstance_
 * creates it lazily and binds it to the application context. The view-change notifier is swapped
 * out only while the instance is set up, then put back. processRequest queues the inherited
 * processing as a background task and returns at once.
 */
package com.torroren.android.sdk.scan.session.legacy.network.request;

import android.content.Context;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UdpRequest_ extends UdpRequest
{
    private Context context;
    private Object rootFragment_;
    /**
     * Shared by all callers after the first getInstance_ call; later context arguments are
     * ignored.
     */
    private static UdpRequest_ instance_;

    private UdpRequest_(Context context) {
        this.context = context;
    }

    private UdpRequest_(Context context, Object rootFragment) {
        this.context = context;
        this.rootFragment_ = rootFragment;
    }

    public static UdpRequest_ getInstance_(Context context) {
        if (instance_ == null) {
            // replaceNotifier returns the current notifier, which is restored after init so the
            // caller's notifier is left as it was.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new UdpRequest_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

    @Override
    @SuppressWarnings("all")
    public void processRequest(final Context context, final NetworkAppControlLegacy.RequestMetaData requestMetaData) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // Runs the superclass logic on the executor's thread, not the caller's.
                    UdpRequest_.super.processRequest(context, requestMetaData);
                } catch (Throwable e) {
                    // Any failure is passed to the default uncaught-exception handler rather than
                    // vanishing on the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
