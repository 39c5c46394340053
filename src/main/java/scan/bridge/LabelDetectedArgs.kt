/*
 * Reads a label-detection JSON payload and keeps the timestamp, the exposure_control object and a
 * distance rating; a missing timestamp gives 0.
 */
package scan.bridge

import org.json.JSONObject

internal class LabelDetectedArgs(payload: String) : JSONObject(payload) {

    val timestamp: Long
    val exposureControl: JSONObject?
    val distanceRating: DetectedLabel?

    init {
        timestamp = optLong("timestamp")
        optBoolean("processable")
        optDouble("interpolation_factor")
        optDouble("overexp")
        optDouble("sharpness")

        exposureControl = optJSONObject("exposure_control")

        // Matches the toString of each DetectedLabel constant; an empty or unknown string gives
        // null.
        distanceRating = optString("distance_rating")
            .takeIf(String::isNotEmpty)
            ?.run { DetectedLabel.values().firstOrNull { it.toString() == this } }
    }
}
