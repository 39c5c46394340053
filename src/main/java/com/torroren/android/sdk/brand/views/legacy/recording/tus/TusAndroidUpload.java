/*
 * A tus upload of a local file. The size comes from the file length, the input stream is opened on
 * the path, and the fingerprint combines the path with the length.
 */
package com.torroren.android.sdk.brand.views.legacy.recording.tus;

import io.tus.java.client.TusUpload;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class TusAndroidUpload extends TusUpload {

    public FileInputStream fileInputStream;
    public File file;

    public TusAndroidUpload(String filePath) throws FileNotFoundException {
        this.file = new File(filePath);
        this.setSize(file.length());

        // Throws FileNotFoundException if the path cannot be opened, so no upload is built.
        this.fileInputStream = new FileInputStream(filePath);
        this.setInputStream(this.fileInputStream);

        // The path "/x/a.mp4" with length 2048 gives "/x/a.mp4-2048", so a size change yields a
        // new fingerprint.
        this.setFingerprint(String.format("%s-%d", filePath, file.length()));
    }

}
