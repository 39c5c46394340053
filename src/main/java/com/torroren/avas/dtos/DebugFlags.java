/*
 * Carries two boolean switches that are set once in the constructor and kept in package-private
 * fields with no getters.
 */
package com.torroren.avas.dtos;

public class DebugFlags {
    boolean crashOnUncleanShutdown;
    boolean crashOnInstanceLeak;

    public DebugFlags(boolean crashOnUncleanShutdown, boolean crashOnInstanceLeak) {
        this.crashOnUncleanShutdown = crashOnUncleanShutdown;
        this.crashOnInstanceLeak = crashOnInstanceLeak;
    }
}
