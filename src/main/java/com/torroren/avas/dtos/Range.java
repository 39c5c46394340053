package com.torroren.avas.dtos;

/**
 * A closed interval of a PID controller's limits.
 */
public class Range {
    public double min;
    public double max;

    public Range(double min, double max) {
        this.min = min;
        this.max = max;
    }

    public double clamp(double value) {
        return Math.max(min, Math.min(max, value));
    }

    @Override
    public String toString() {
        return "Range{" + min + ", " + max + '}';
    }
}
