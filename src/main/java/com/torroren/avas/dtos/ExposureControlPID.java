/*
 * Public holder for the three coefficients kp, ki and kd, two Range limits and an output scale,
 * all set together in the constructor.
 */
package com.torroren.avas.dtos;

public class ExposureControlPID {
    public ExposureControlPID(double kp, double ki, double kd, Range integralLimit, Range outputLimit, double outputScale) {
        this.kp = kp;
        this.ki = ki;
        this.kd = kd;
        this.integralLimit = integralLimit;
        this.outputLimit = outputLimit;
        this.outputScale = outputScale;
    }

    public Range integralLimit;
    public Range outputLimit;
    public double kp;
    public double ki;
    public double kd;
    public double outputScale;

    @Override
    public String toString() {
        // Each Range limit is left out of the text when null, while the numeric fields always
        // appear.
        return "ExposureControlPID{" +
                "kp=" + kp + ", ki=" + ki + ", kd=" + kd +
                (integralLimit != null ? (", integralLimit=" + integralLimit) : "") +
                (outputLimit != null ? (", outputLimit=" + outputLimit) : "") +
                ", outputScale=" + outputScale +
                '}';
    }
}
