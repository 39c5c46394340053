/*
 * Singleton subclass that fills in NetworkAppControlLegacy's injected beans and runs the delayed
 * TCP fallback on the AndroidAnnotations BackgroundExecutor. getInstance_ builds the single
 * instance from the application context on the first call and wires its fields in init_. Later
 * calls return that instance and ignore their context.
 */
package com.torroren.android.sdk.scan.session.legacy.network.request;

import android.content.Context;

import com.torroren.android.sdk.scan.session.legacy.CoreDelegateLegacy_;
import com.torroren.android.sdk.scan.session.legacy.CoreLegacy_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NetworkAppControlLegacy_
    extends NetworkAppControlLegacy
{

    private Context context_;
    private Object rootFragment_;
    private static NetworkAppControlLegacy_ instance_;

    private NetworkAppControlLegacy_(Context context) {
        context_ = context;
    }

    private NetworkAppControlLegacy_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static NetworkAppControlLegacy_ getInstance_(Context context) {
        if (instance_ == null) {
            // The view notifier is cleared while the bean is built and restored afterwards, so
            // construction does not register with whichever notifier was active.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new NetworkAppControlLegacy_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // Each collaborator is the singleton for the same application context.
        coreDelegate = CoreDelegateLegacy_.getInstance_(context_);
        coreControlLegacy = CoreLegacy_.getInstance_(context_);
        httpsTcpRequest = HttpsTcpRequest_.getInstance_(context_);
        udpRequest = UdpRequest_.getInstance_(context_);
    }

    @Override
    public void httpsTcpRequestDelayed(final Context context, final RequestMetaData requestMetaData) {
        // Queued with a 500 ms delay, an empty id and an empty serial; the parent method then
        // checks whether the request is still pending.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 500L, "") {


            @Override
            public void execute() {
                try {
                    NetworkAppControlLegacy_.super.httpsTcpRequestDelayed(context, requestMetaData);
                } catch (Throwable e) {
                    // Any throwable, including one from the TCP request, goes to the default
                    // uncaught-exception handler instead of the caller.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
