/*
 * Forwards each Camera1 preview buffer to frameSink, always tagged NV21. Each frame gets a fresh
 * Camera1CaptureInfo built from the current orientation and mirrored values, plus the stored
 * preview size. These fields must be set before frames arrive, and frameSink must be a
 * ScanFrameListener.
 */
package camera1;

import app.scan.callbacks.ScanFrameListener;
import events.CameraEvents;

import android.hardware.Camera;

import com.torroren.avcore.dtos.FrameEncoding;

public final class PreviewCallback implements Camera.PreviewCallback {
    public Integer orientation;
    public Boolean mirrored;
    public CameraEvents frameSink;
    public int previewWidth;
    public int previewHeight;

    @Override
    public final void onPreviewFrame(byte[] data, Camera camera) {
        FrameEncoding encoding = FrameEncoding.NV21;
        Camera1CaptureInfo captureInfo = new Camera1CaptureInfo(this.orientation, this.mirrored);
        ((ScanFrameListener) this.frameSink).onFrameCaptured(encoding, data, this.previewWidth, this.previewHeight, captureInfo);
    }
}
