/*
 * Generated singleton holder for the location service bean. On the first getInstance_ call it
 * builds the single instance around the application context and wires in the LocationManager and
 * the core bean. Later calls return that same instance and ignore the context they are given.
 */
package com.torroren.android.sdk.commons.service;

import android.content.Context;
import android.location.LocationManager;

import com.torroren.android.sdk.scan.session.legacy.CoreLegacy_;

import org.androidannotations.api.view.OnViewChangedNotifier;

@Deprecated
public final class LocationServiceLegacy_
    extends LocationServiceLegacy
{

    /**
     * Holds the one instance for the whole process.
     */
    private static LocationServiceLegacy_ instance_;
    private Context context_;
    private Object rootFragment_;

    private LocationServiceLegacy_(Context context) {
        context_ = context;
    }

    private LocationServiceLegacy_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static LocationServiceLegacy_ getInstance_(Context context) {
        if (instance_ == null) {
            // The view-change notifier is cleared while the bean is built and restored afterwards,
            // so construction is not tied to whatever notifier was active.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Keeps the application context rather than the caller's context, so the long-lived
            // singleton does not hold an Activity.
            instance_ = new LocationServiceLegacy_ (context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        locationManager = (LocationManager) context_.getSystemService(Context.LOCATION_SERVICE);
        // The core bean comes from its own singleton, so this service and other users of the core
        // share one instance.
        coreControlLegacy = CoreLegacy_.getInstance_(context_);
    }

}
