/*
 * Feeds the device position into the shared core bean, using the fused location client when Google
 * Play services are available and the platform GPS and network providers otherwise. start first
 * requires fine location permission on Android 6.0 and later, then picks one of the two paths. On
 * the fused path it forwards the last known fix and then asks for high-accuracy updates on the
 * main looper. On the fallback path this object registers itself as the platform listener. Every
 * fix from either path goes through onLocationChanged, which sets the source from the provider
 * name, and stop removes whichever registration fusedLocationClient's nullness points to.
 */
package com.torroren.android.sdk.commons.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;

import com.torroren.android.internal.util.logging.SdkLogger;
import com.torroren.android.sdk.scan.session.legacy.CoreLegacy;
import com.torroren.android.sdk.scan.session.telemetry.TelemetryEvent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.SystemService;

/**
 * Singleton scope means one instance and one fusedLocationClient are shared by every caller of
 * start and stop.
 */
@EBean(scope = EBean.Scope.Singleton)
@Deprecated
public class LocationServiceLegacy extends LocationCallback implements Executor, LocationListener {

    /**
     * Filled by the generated subclass's init_ from the LOCATION_SERVICE system service.
     */
    @SystemService
    protected LocationManager locationManager;
    @Bean
    protected CoreLegacy coreControlLegacy;

    /**
     * Stays null until start takes the Play services path, and stop uses that null check to decide
     * which registration to remove.
     */
    private FusedLocationProviderClient fusedLocationClient;
    private LocationRequest locationRequest;

    /**
     * This object, not the class itself, is what is registered and later removed, so
     * startLocationUpdates and stop must both refer to this same field.
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            List<Location> locList = locationResult.getLocations();
            // An empty batch is ignored, so no location is forwarded and no telemetry is sent.
            if (locList.size() > 0) {
                //The last location in the list is the newest
                final Location location = locList.get(locList.size() - 1);
                if (location != null) {
                    onLocationChanged(location);
                    // Telemetry is sent only after the location has been forwarded to the core.
                    CoreLegacy.telemetryValue(TelemetryEvent.A_LOCATION_SERVICE_UPDATE.toString(), location.toString());
                }
            }
        }
    };

    @SuppressLint("MissingPermission")
    private void getLastKnownLocation() {
        // Passing this as the Executor means the listener runs inline on whatever thread completes
        // the task. A null last location is dropped by onLocationChanged.
        fusedLocationClient.getLastLocation().addOnSuccessListener(this, location -> onLocationChanged(location));
    }

    @SuppressLint({"MissingPermission", "RestrictedApi"})
    private void  startLocationUpdates() {
        // Updates are requested every 500 ms, but because the fastest interval is 1 ms, fixes that
        // arrive faster for other clients are also taken. Callbacks are delivered on the main
        // looper.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(500);
        locationRequest.setFastestInterval(1);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
    }

    @Override
    public void execute(Runnable command) {
        // Runs the command immediately on the calling thread, with no queue or thread switch.
        command.run();
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            // The name is lowercased with a fixed locale so the check does not depend on the
            // device language. Network is tested before GPS: "network" maps to Network, "gps" maps
            // to GPS, and a name such as "fused" falls through to Fused.
            if (location.getProvider().toLowerCase(Locale.ENGLISH).contains("network")) {
                // Latitude and longitude are narrowed from double to float before they are handed
                // to the core.
                coreControlLegacy.setLocation(
                        (float) location.getLatitude(), (float) location.getLongitude(), com.torroren.avcore.legacy.CoreLegacy.LocationSource.Network);

            } else if (location.getProvider().toLowerCase(Locale.ENGLISH).contains("gps")) {
                coreControlLegacy.setLocation(
                        (float) location.getLatitude(), (float) location.getLongitude(), com.torroren.avcore.legacy.CoreLegacy.LocationSource.GPS);
            } else {
                coreControlLegacy.setLocation(
                        (float) location.getLatitude(), (float) location.getLongitude(), com.torroren.avcore.legacy.CoreLegacy.LocationSource.Fused);
            }
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {
        // The provider name is appended with no separator, so enabling "gps" logs
        // "onProviderEnabledgps".
        CoreLegacy.telemetryValue(TelemetryEvent.A_LOCATION_SERVICE_UPDATE.toString(), "onProviderEnabled" + provider);
    }

    @Override
    public void onProviderDisabled(String provider) {
        CoreLegacy.telemetryValue(TelemetryEvent.A_LOCATION_SERVICE_UPDATE.toString(), "onProviderDisabled" + provider);
    }

    /**
     * A simulated position is always tagged as a GPS source.
     */
    public void setLocationForSimulator(float latitude, float longitude) {
        coreControlLegacy.setLocation((float) latitude, (float) longitude, com.torroren.avcore.legacy.CoreLegacy.LocationSource.GPS);
    }

    public void start(Context context) {
        // The permission check runs only from API 23 on; earlier versions go straight to
        // registration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Without fine location nothing is registered, and only a telemetry event records the
            // refusal.
            if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                CoreLegacy.telemetryValue(TelemetryEvent.A_LOCATION_SERVICES_BEGIN.toString(), "Permission not granted");
                return;
            }
        }

        // Any result other than SUCCESS, such as missing, disabled or outdated Play services,
        // selects the platform-provider fallback.
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        if (status != ConnectionResult.SUCCESS) {
            CoreLegacy.telemetryValue(TelemetryEvent.A_LOCATION_SERVICES_BEGIN.toString(), "Play Service failed");
            try {
                // Asks for updates every 100 ms with no minimum distance. Each provider has its
                // own try block, so a missing GPS provider does not stop the network registration.
                locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER, 100 /* mSecs */, 0 /* meters */, this, Looper.getMainLooper());
            } catch (IllegalArgumentException e) {
                SdkLogger.log(e.getMessage());
            }
            try {
                locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER, 100 /* mSecs */, 0 /* meters */, this, Looper.getMainLooper());
            } catch (IllegalArgumentException e) {
                SdkLogger.log(e.getMessage());
            }
        } else {
            // The last known location is forwarded before continuous updates start, so the core
            // can get a position before the first fresh fix.
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
            getLastKnownLocation();
            startLocationUpdates();
        }
    }

    public void stop() {
        if (fusedLocationClient != null) {
            // Removes the same callback object that was registered on the fused path.
            fusedLocationClient.removeLocationUpdates(locationCallback);
        } else {
            locationManager.removeUpdates(this);
        }
    }
}
