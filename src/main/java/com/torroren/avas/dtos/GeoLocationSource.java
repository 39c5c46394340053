/*
 * Lists five location sources with integer codes 0 to 4, mapped back by a linear scan in
 * fromInteger.
 */
package com.torroren.avas.dtos;

public enum GeoLocationSource {
    UNKNOWN(0),
    GPS(1),
    GEOIP(2),
    NETWORK(3),
    FUSED(4);

    private int intValue;

    GeoLocationSource(int value) {
        intValue = value;
    }

    public static GeoLocationSource fromInteger(int value) {
        for (GeoLocationSource anEnum : GeoLocationSource.values()) {
            if (anEnum.getIntegerValue() == value) {
                return anEnum;
            }
        }
        // Unknown codes give null rather than UNKNOWN, which is code 0.
        return null;
    }

    public int getIntegerValue() {
        return intValue;
    }
}
