package scan.bridge

import android.location.Location

/** A running scan session: started, fed locations, shut down. */
interface ScanSession {
    fun startWorker()
    fun shutdown()
    fun onLocation(location: Location)
}
