package com.torroren.android.sdk.commons;

import android.content.res.Resources;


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
            Logger.logError("Cannot read from resource", e);
        }
        try {
            return byteArrayOutputStream.toString("UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.logMessage(e.getMessage());
            return byteArrayOutputStream.toString();
        }
    }
}
