/*
 * Passes the outcome of a network request, identified by requestId, back to native code: done
 * hands over the response bytes, failed a NetworkErrorCode plus an integer status code.
 * NetworkErrorCode maps each value to a fixed integer, and fromInteger returns null for any code
 * outside 0 to 3.
 */
package com.torroren.core;

public class NetworkDelegate {

    public enum NetworkErrorCode {
        NoError(0),
        Timeout(1),
        NoConnection(2),
        OtherError(3);

        private int intVal;
        NetworkErrorCode(int value) {
            intVal = value;
        }
        public static NetworkErrorCode fromInteger(int val) {
            NetworkErrorCode[] values = NetworkErrorCode.values();
            for (NetworkErrorCode value : values) {
                if (value.getIntegerValue() == val) {
                    return value;
                }
            }
            return null;
        }

        public int getIntegerValue() {
            return intVal;
        }
    }

    public native static void done(long requestId, byte[] response);
    public native static void failed(long requestId, NetworkErrorCode errorCode, int statusCode);
}
