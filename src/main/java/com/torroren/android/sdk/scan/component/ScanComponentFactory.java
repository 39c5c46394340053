package com.torroren.android.sdk.scan.component;

import android.content.Context;

/**
 * The oldest API's scan component bean that its screens are given: one instance per process.
 */
public class ScanComponentFactory {

    private static ScanComponentFactory instance;

    public static synchronized ScanComponentFactory getInstance(Context context) {
        if (instance == null) {
            instance = new ScanComponentFactory();
        }
        return instance;
    }
}
