package com.torroren.coreUtils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.apache.commons.io.FileUtils;

/**
 * An ID made once per installation of the app and kept in its private files.
 */
public class InstallationID {

	private static final String INSTALLATION = "INSTALLATION";
	private static String id = null;

	/** @return the installation's ID, or null when it can be neither read nor written */
	public static synchronized String getID(Context context) {
		if (id == null) {
			File file = new File(context.getFilesDir(), INSTALLATION);
			try {
				if (!file.exists()) {
					FileUtils.writeStringToFile(file, UUID.randomUUID().toString(), StandardCharsets.UTF_8);
				}
				id = FileUtils.readFileToString(file, StandardCharsets.UTF_8);
			} catch (IOException e) {
				Log.e(InstallationID.class.getSimpleName(), "Installation ID not available", e);
			}
		}
		return id;
	}
}
