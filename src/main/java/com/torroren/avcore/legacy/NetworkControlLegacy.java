/*
 * Static native entry points that report how a request identified by requestPtr ended. done
 * delivers the response bytes, while failed delivers an error code and an HTTP status.
 */
package com.torroren.avcore.legacy;

public class NetworkControlLegacy {

    public static native void done(long requestPtr, byte[] reponseData);

    public static native void failed(long requestPtr, NetworkErrorCode code, int http_status);

    /**
     * Codes 0 to 3 in order; NoError is 0.
     */
    public enum NetworkErrorCode {

        NoError(0),
        Timeout(1),
        NoConnection(2),
        OtherError(3);

        private int intVal;

        NetworkErrorCode(int val) { this.intVal = val; }

        /**
         * Linear scan; any value outside 0 to 3, such as 4, returns null.
         */
        public static NetworkErrorCode fromInteger(int value) {
            NetworkErrorCode[] values = NetworkErrorCode.values();
            for (NetworkErrorCode e : values) {
                if (e.getIntegerValue() == value) {
                    return e;
                }
            }
            return null;
        }

        public int getIntegerValue() { return intVal; }
    }
}
