package locationtracking

import android.app.Activity
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager

/** Keeps the last location fix and hands each new one on. */
class LocationTracker(val activity: Activity, private val onLocation: (Location) -> Unit) : LocationListener {
    var locationManager: LocationManager? = null
    var location: Location? = null

    override fun onLocationChanged(location: Location) {
        this.location = location
        onLocation(location)
    }
}
