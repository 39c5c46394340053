/*
 * Holds the single shared CoreDelegateLegacy, created lazily on first use with the application
 * context, and injects the shared CoreLegacy_ into it.
 */
package com.torroren.android.sdk.scan.session.legacy;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CoreDelegateLegacy_ extends CoreDelegateLegacy {

    private Context context_;
    private Object rootFragment_;
    private static CoreDelegateLegacy_ instance_;

    private CoreDelegateLegacy_(Context context) {
        context_ = context;
    }

    /**
     * The context is used only on the first call; later calls return the same instance. Swapping
     * the notifier to null during construction keeps beans created here from registering on a
     * fragment's active notifier.
     */
    public static CoreDelegateLegacy_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new CoreDelegateLegacy_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        coreControlLegacy = CoreLegacy_.getInstance_(context_);
    }

    private CoreDelegateLegacy_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

}
