package com.torroren.android.sdk.commons;

import android.content.res.Resources;

import debug.DebugFlags2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import logging.Logger;

public class ResourceReader {
    public static String readTextFromResource(Resources resources, int resourceId) {
        InputStream openRawResource = resources.openRawResource(resourceId);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            for (int read = openRawResource.read(); read != -1; read = openRawResource.read()) {
                byteArrayOutputStream.write(read);
            }
            openRawResource.close();
        } catch (IOException e) {
            int flags = DebugFlags2.flags;
            Logger.logThrowable("Cannot read from resource", e);
        }
        try {
            return byteArrayOutputStream.toString("UTF-8");
        } catch (UnsupportedEncodingException e) {
            int flags = DebugFlags2.flags;
            Logger.logMessage(e.getMessage());
            return byteArrayOutputStream.toString();
        }
    }
}
