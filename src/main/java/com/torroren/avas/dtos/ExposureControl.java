/*
 * Holds an exposure mode together with a fixed EV value and an ExposureControlPID. toString shows
 * only the one of the two that the mode selects.
 */
package com.torroren.avas.dtos;

public class ExposureControl {
    public ExposureControlMode mode;
    public double fixedEV;
    public ExposureControlPID labelPID;

    public ExposureControl(ExposureControlMode mode, double fixedEV, ExposureControlPID labelPID) {
        this.mode = mode;
        this.fixedEV = fixedEV;
        this.labelPID = labelPID;
    }

    @Override
    public String toString() {
        // Any mode other than FIXED_EV, including null, prints labelPID.
        return "ExposureControl{" +
                "mode=" + mode +
                (mode == ExposureControlMode.FIXED_EV ? (", fixedEV=" + fixedEV) : (", labelPID=" + labelPID)) +
                '}';
    }
}
