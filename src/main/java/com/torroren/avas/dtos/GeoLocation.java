package com.torroren.avas.dtos;

/**
 * A location fix sent to the server.
 */
public class GeoLocation {
    public double latitude;
    public double longitude;
    public float accuracy;
    public GeoLocationSource source;

    public GeoLocation(double latitude, double longitude, float accuracy, GeoLocationSource source) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.source = source;
    }
}
