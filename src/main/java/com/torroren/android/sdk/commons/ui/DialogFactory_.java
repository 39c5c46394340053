/*
 * Generated singleton holder for the dialog factory. The first getInstance_ call creates it around
 * the application context, and later calls return the same instance.
 */
package com.torroren.android.sdk.commons.ui;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

@Deprecated
public final class DialogFactory_
    extends DialogFactory
{

    private static DialogFactory_ instance_;
    private Context context_;
    private Object rootFragment_;

    private DialogFactory_(Context context) {
        context_ = context;
    }

    private DialogFactory_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static DialogFactory_ getInstance_(Context context) {
        if (instance_ == null) {
            // The active view-change notifier is cleared during construction and put back
            // afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new DialogFactory_ (context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * DialogFactory has no injected fields, so there is nothing to wire here.
     */
    private void init_() {
    }

}
