/*
 * Callback through which the core sets the camera exposure.
 */
package com.torroren.core;

public interface ICamera {
    void setExposure(double exposure);
}
