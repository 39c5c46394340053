/*
 * Interface through which a transport reports a request's outcome, tagged with its transport type,
 * plus an out-of-date certificate signal.
 */
package com.torroren.android.sdk.scan.session.legacy.network.request;

import com.torroren.avcore.legacy.NetworkControlLegacy;

public interface RequestCallback {
    void done(NetworkAppControlLegacy.RequestType requestType, byte[] responseData, NetworkAppControlLegacy.RequestMetaData requestMetaData);
    void failed(NetworkAppControlLegacy.RequestType requestType, NetworkControlLegacy.NetworkErrorCode errorCode, int statusCode, NetworkAppControlLegacy.RequestMetaData requestMetaData);
    void certificateOutOfDate();
}
