package com.torroren.coreUtils;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.torroren.core.AvCore;
import com.torroren.core.CoreException;
import com.torroren.core.CoreParameterID;
import com.torroren.core.LocationSource;

/**
 * Passes the device's position (GPS, else network) to the core while the scanner runs.
 */
public class DeviceLocator implements LocationListener {

	private static final String TAG = DeviceLocator.class.getSimpleName();
	private final LocationManager locationManager;

	public DeviceLocator(LocationManager locationManager) {
		this.locationManager = locationManager;
	}

	public void start() {
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			try {
				if (locationManager.isProviderEnabled(provider)) {
					locationManager.requestLocationUpdates(provider, 10000, 10, this);
				}
			} catch (SecurityException | IllegalArgumentException e) {
				Log.w(TAG, "No location from " + provider + ": " + e.getMessage());
			}
		}
	}

	public void stop() {
		locationManager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		LocationSource source = LocationManager.GPS_PROVIDER.equals(location.getProvider())
				? LocationSource.POS_CLIENT_GPS : LocationSource.POS_CLIENT_NET;
		try {
			AvCore.getInstance().setParameter(CoreParameterID.Latitude, location.getLatitude());
			AvCore.getInstance().setParameter(CoreParameterID.Longitude, location.getLongitude());
			AvCore.getInstance().setParameter(CoreParameterID.LocationSource, source.getIntegerValue());
		} catch (CoreException e) {
			Log.e(TAG, "The core refused the location", e);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
