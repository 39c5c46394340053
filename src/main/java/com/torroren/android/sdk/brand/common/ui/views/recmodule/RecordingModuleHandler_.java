/*
 * Generated subclass that provides the singleton RecordingModuleHandler. getInstance_ builds one
 * instance on the application context and fills storageService from RecordingUtilityFactory, and
 * startTimer is routed onto the main thread.
 */
package com.torroren.android.sdk.brand.common.ui.views.recmodule;

import android.content.Context;
import android.os.Looper;

import com.torroren.android.sdk.scan.session.recording.RecordingUtilityFactory;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RecordingModuleHandler_
    extends RecordingModuleHandler
{

    private static RecordingModuleHandler_ instance_;
    private Context context_;
    private Object rootFragment_;

    private RecordingModuleHandler_(Context context) {
        context_ = context;
    }

    private RecordingModuleHandler_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * The first call creates and initializes the instance; later calls return it, whatever context
     * they pass. The view-change notifier is set to null during creation and the previous one is
     * restored afterwards.
     */
    public static RecordingModuleHandler_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new RecordingModuleHandler_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        storageService = RecordingUtilityFactory.create(context_);
    }

    @Override
    public void startTimer(final String SLID) {
        // Runs in place on the main looper's thread; from any other thread the call is posted to
        // the UI executor with no delay.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.startTimer(SLID);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    RecordingModuleHandler_.super.startTimer(SLID);
                }
            }, 0L);
        }
    }

}
