/*
 * Maps error kinds to integer codes. The three CLIENT_ constants use -3 to -1 and the six SERVER_
 * constants use 0 to 5.
 */
package com.torroren.avas.dtos;

public enum ErrorCode {
    CLIENT_NETWORK(-3),
    CLIENT_INTERNAL(-2),
    CLIENT_PROTOCOL(-1),
    SERVER_GENERIC(0),
    SERVER_TRY_NEXT(1),
    SERVER_INVALID_API_KEY(2),
    SERVER_UPDATE_REQUIRED(3),
    SERVER_TIMEOUT(4),
    SERVER_POLICY_VIOLATION(5);

    private int intValue;

    ErrorCode(int integerValue) {
        this.intValue = integerValue;
    }

    /**
     * Returns null for any code outside -3 to 5, such as 6.
     */
    public static ErrorCode fromInteger(int value) {
        for (ErrorCode errorCode : values()) {
            if (errorCode.getIntegerValue() == value) {
                return errorCode;
            }
        }
        return null;
    }

    public int getIntegerValue() {
        return intValue;
    }
}
