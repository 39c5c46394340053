/*
 * Authentication outcomes, each tied to a fixed integer code from 1 to 9.
 */
package com.torroren.avcore.dtos;

public enum AuthenticationResult
{
    AUTHENTIC(1),
    COUNTERFEIT(2),
    CONTRADICTING_EVIDENCE(3),
    STANDARD_2D_CODE(4),
    UNSUPPORTED_LABEL(5),
    TIME_OUT(6),
    ERROR(7),
    CANCELED(8),
    OTHER(9);

    private int intValue;

    private AuthenticationResult(int i) {
        intValue = i;
    }

    /**
     * Scans values() in order; any code outside 1 to 9, such as 0 or 10, returns null rather than
     * throwing, so callers must check the result.
     */
    public static AuthenticationResult fromInteger(int i)
    {
        for (AuthenticationResult authenticationResult: AuthenticationResult.values()) {
            if (authenticationResult.getIntegerValue() == i)
            {
                return authenticationResult;
            }
        }
        return null;
    }

    public int getIntegerValue()
    {
        return intValue;
    }
}
