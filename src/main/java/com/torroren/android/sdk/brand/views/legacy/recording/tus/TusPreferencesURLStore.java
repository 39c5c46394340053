package com.torroren.android.sdk.brand.views.legacy.recording.tus;

import android.content.SharedPreferences;

import io.tus.java.client.TusURLStore;

import java.net.MalformedURLException;
import java.net.URL;

public class TusPreferencesURLStore implements TusURLStore {

    /**
     * The SharedPreferences object used to persist the stored URLs.
     */
    private SharedPreferences preferences;

    /**
     * Constructs a new TusPreferencesURLStore on top of the given SharedPreferences.
     *
     * @param SharedPreferences The SharedPreferences object for storage.
     */
    public TusPreferencesURLStore(SharedPreferences SharedPreferences) {
        this.preferences = SharedPreferences;
    }

    @Override
    public URL get(String fingerprint) {
        if(fingerprint.length() == 0) {
            return null;
        }

        String urlString = preferences.getString(fingerprint, "");

        if (urlString.length() == 0) {
            return null;
        }

        try {
            return new URL(urlString);
        } catch (MalformedURLException e) {
            // If the stored URL is malformed, we remove it from the store
            // to avoid the problem in the future and return null.

            remove(fingerprint);
            return null;
        }
    }

    public void remove(String fingerprint) {
        if(fingerprint.length() == 0) {
            return;
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(fingerprint);
        editor.apply();
    }

    @Override
    public void set(String fingerprint, URL url) {
        String urlString = url.toString();

        if(fingerprint.length() == 0) {
            return;
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(fingerprint, urlString);
        editor.apply();
    }

}
