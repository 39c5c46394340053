package com.torroren.android.sdk.scan.session.service.control;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torroren.android.sdk.commons.service.LocationServiceLegacy_;

/** The services a legacy scan runs on: the network check and the location feed. One per app. */
public class ServiceControl {
    private static ServiceControl instance;
    private Context context;

    public static synchronized ServiceControl getInstance_(Context context) {
        if (instance == null) {
            instance = new ServiceControl();
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    @SuppressWarnings("deprecation")
    public boolean isNetworkAvailable() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void startServices(Context context) {
        LocationServiceLegacy_.getInstance_(context).start(context);
    }

    public void stopServices(Context context) {
        LocationServiceLegacy_.getInstance_(context).stop();
    }
}
