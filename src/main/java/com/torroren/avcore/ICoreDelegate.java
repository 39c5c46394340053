/*
 * Callbacks handed to the Core constructor: named host calls that return a boolean and may throw
 * JSONException, and published PieceOfIntelligence objects.
 */
package com.torroren.avcore;

import com.torroren.avcore.dtos.HostCall;
import com.torroren.commons.dtos.PieceOfIntelligence;

import org.json.JSONException;

public interface ICoreDelegate {
    boolean coreHostCall(HostCall hostCall) throws JSONException;

    void corePoiPublished(PieceOfIntelligence poi);
}
