/*
 * Generated singleton holder for the network metrics service. The first getInstance_ call builds
 * the instance around the application context and fills in the inherited connectivityManager field
 * from the CONNECTIVITY_SERVICE system service. Later calls return that same instance.
 */
package com.torroren.android.sdk.commons.service;

import android.content.Context;
import android.net.ConnectivityManager;

import org.androidannotations.api.view.OnViewChangedNotifier;

@Deprecated
public final class NetworkMetricsService_
    extends NetworkMetricsService
{

    private static NetworkMetricsService_ instance_;
    private Context context_;
    private Object rootFragment_;

    private NetworkMetricsService_(Context context) {
        context_ = context;
    }

    private NetworkMetricsService_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static NetworkMetricsService_ getInstance_(Context context) {
        if (instance_ == null) {
            // The active view-change notifier is cleared during construction and restored
            // afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is stored so the process-wide instance does not keep an
            // Activity alive.
            instance_ = new NetworkMetricsService_ (context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        connectivityManager = (ConnectivityManager) context_.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

}
