/*
 * Forwards each Camera1 preview buffer to listener, always tagged NV21. Each frame gets a fresh
 * Camera1CaptureInfo built from the current exposure compensation and torch state, plus the stored
 * preview size. These fields must be set before frames arrive, and listener must be a
 * ScanFrameListener.
 */
package camera1;

import app.scan.callbacks.ScanFrameListener;
import camerahost.CameraEvents;

import android.hardware.Camera;

import com.torroren.avcore.dtos.FrameEncoding;

public final class PreviewCallback implements Camera.PreviewCallback {
    public Integer exposureCompensation;
    public Boolean torchOn;
    public CameraEvents listener;
    public int previewWidth;
    public int previewHeight;

    @Override
    public final void onPreviewFrame(byte[] data, Camera camera) {
        FrameEncoding encoding = FrameEncoding.NV21;
        Camera1CaptureInfo captureInfo = new Camera1CaptureInfo(this.exposureCompensation, this.torchOn);
        ((ScanFrameListener) this.listener).onFrameCaptured(encoding, data, this.previewWidth, this.previewHeight, captureInfo);
    }
}
