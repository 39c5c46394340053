package com.torroren.android.sdk.scan.camera.legacy;

import com.torroren.avcore.legacy.CoreLegacy;

/** What the legacy camera reports: its frames, its start and its problems. */
public interface CameraCallbackLegacy {
    void cameraFrameCallback(byte[] frame, CoreLegacy.FrameEncoding frameEncoding, int width, int height);

    void cameraProblemCallback(String msg);

    void cameraStartedCallback(int width, int height);
}
