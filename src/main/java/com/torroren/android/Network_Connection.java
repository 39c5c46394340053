/*
 * Checks whether a Wi-Fi or mobile network is connected and, if not, opens the no-connection
 * message screen. The stored context must be a Scan_Activity, because networkCheck casts it to
 * read and set that activity's _otherActivityInFront flag. Setting that flag keeps repeated checks
 * from stacking more message screens.
 */
package com.torroren.android;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Network_Connection {

	public boolean networkNotOk = true;
	Context ctext;

	public Network_Connection(Context cont, String wait, String network) {
		ctext = cont;
	}

	public void networkCheck() {
		if (!haveNetworkConnection()
				&& !((Scan_Activity) ctext)._otherActivityInFront) {
			((Scan_Activity) ctext)._otherActivityInFront = true;
			// no connection notice
			Intent noConIntent = new Intent(ctext, Generic_Activity.class);
			// The message screen gets its title, text and icon through its extra keys.
			noConIntent.putExtra(Generic_Activity.EXTRA_TITLE, ctext
					.getString(R.string.no_servercon_title));
			noConIntent.putExtra(Generic_Activity.EXTRA_DETAILS, ctext
					.getString(R.string.no_servercon_text));
			noConIntent.putExtra(Generic_Activity.EXTRA_ICON_RESID,
					R.drawable.nocon);
			ctext.startActivity(noConIntent);
		}
	}

	// checks if any sort of network is available
	private boolean haveNetworkConnection() {
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;

		ConnectivityManager cm = (ConnectivityManager) ctext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		// Any connected entry whose type name is WIFI or MOBILE, ignoring case, makes the result
		// true; other type names are not counted.
		for (NetworkInfo ni : netInfo) {
			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
				if (ni.isConnected())
					haveConnectedWifi = true;
			if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
				if (ni.isConnected())
					haveConnectedMobile = true;
		}
		return haveConnectedWifi || haveConnectedMobile;
	}

}
