/*
 * Holds a single integer, maxFPS, and prints it as Limits{maxFPS=n}.
 */
package com.torroren.avas.dtos;

/**
 * Holds the maximum supported fps.
 */
public class Limits {
    public int maxFPS;

    public Limits(int maxFPS) {
        this.maxFPS = maxFPS;
    }

    @Override
    public String toString() {
        return "Limits{" +
                "maxFPS=" + maxFPS +
                '}';
    }
}
