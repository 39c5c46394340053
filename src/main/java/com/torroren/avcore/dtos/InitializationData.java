/*
 * Settings for the Core constructor: a role string and an exposure-control flag.
 */
package com.torroren.avcore.dtos;

public class InitializationData {
    public String role;
    public boolean exposureControlEnabled;

    /**
     * The Boolean argument is unboxed into a primitive field, so null throws NullPointerException.
     */
    public InitializationData(String role, Boolean exposureControlEnabled)
    {
        this.role = role;
        this.exposureControlEnabled = exposureControlEnabled;
    }
}
