package com.torroren.android.internal.brand.navigation;

/** A screen that handles the back button itself; returns true when it did. */
public interface BackPressHandler {
    boolean handleBackPress();
}
