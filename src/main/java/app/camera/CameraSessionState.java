/*
 * Bridges a Camera2 session to the scan pipeline. updateCaptureState turns each CaptureResult into
 * a Camera2CaptureInfo snapshot. onImageAvailable attaches the latest snapshot to each ImageReader
 * frame, converted to NV21, and passes it to listener. The torch flag, written by
 * TorchStateCallback after registerTorchListener, is copied into every snapshot. Both methods read
 * or replace captureState while holding the lock on this session state object.
 */
package app.camera;

import app.scan.callbacks.ScanFrameListener;
import camerahost.CameraEvents;
import imaging.ImageConverter;
import params.CameraParams;

import android.hardware.camera2.CaptureResult;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.torroren.avcore.dtos.FrameEncoding;

public final class CameraSessionState implements ImageReader.OnImageAvailableListener {
    public long lastExposureChange;
    /**
     * Null until the first torch callback, and that null is carried into snapshots.
     */
    public Boolean torchOn;
    public CaptureResultListener exposureCallback = new CaptureResultListener(this, 0);

    public CaptureResultListener flashCallback = new CaptureResultListener(this, 1);

    public CameraController controller;

    public CameraParams params;

    public Handler resetHandler;

    public CameraEvents listener;

    public boolean precaptureActive;

    public boolean aeNotSearching;

    public TorchStateCallback torchCallback;

    /**
     * Replaced with a new object on each capture result, so a reference read under the lock is a
     * complete snapshot.
     */
    public Camera2CaptureInfo captureState;

    public int exposureStepCount;

    public Runnable resetTask;

    public Integer afState;

    public static void updateFrom(CameraSessionState state, CaptureResult cr) {
        synchronized(state) {
            Integer aeState = cr.get(CaptureResult.CONTROL_AE_STATE);
            // Each flag is true when the reported state equals the tested value, false otherwise,
            // and null when the result lacks that key. For example, a result without
            // CONTROL_AF_STATE gives afConverged null.
            Boolean aeConverged = aeState != null ? aeState.intValue() == 1 : null;
            Integer afState = cr.get(CaptureResult.CONTROL_AF_STATE);
            Boolean afConverged = afState != null ? afState.intValue() == 3 : null;
            Integer awbState = cr.get(CaptureResult.CONTROL_AWB_STATE);
            Boolean awbConverged = awbState != null ? awbState.intValue() == 1 : null;
            Integer aeMode = cr.get(CaptureResult.CONTROL_AE_MODE);
            // A missing mode becomes empty text and a missing sensitivity becomes 0, so these
            // fields are never null.
            String aeModeText = aeMode != null ? aeMode.toString() : "";
            Integer afMode = cr.get(CaptureResult.CONTROL_AF_MODE);
            String afModeText = afMode != null ? afMode.toString() : "";
            Integer sensitivity = cr.get(CaptureResult.SENSOR_SENSITIVITY);
            float sensitivityValue = sensitivity != null ? sensitivity.floatValue() : 0.0F;
            state.captureState = new Camera2CaptureInfo(aeConverged, afConverged, awbConverged, cr.get(CaptureResult.CONTROL_AE_EXPOSURE_COMPENSATION), cr.get(CaptureResult.SENSOR_EXPOSURE_TIME), cr.get(CaptureResult.CONTROL_MODE), cr.get(CaptureResult.CONTROL_AWB_MODE), aeModeText, afModeText, sensitivityValue, state.torchOn, cr.get(CaptureResult.SCALER_CROP_REGION));
        }
    }

    @Override
    public final void onImageAvailable(ImageReader reader) {
        Camera2CaptureInfo captureInfo;
        // The snapshot is read before the image is acquired, so the frame carries the most recent
        // result at that moment.
        synchronized(this) {
            captureInfo = this.captureState;
        }

        // acquireLatestImage discards older queued images, and try-with-resources closes the image
        // so the reader can reuse its buffer. A null image means none was ready, and nothing is
        // sent.
        try (Image image = reader.acquireLatestImage()) {
            if (image != null) {
                CameraEvents sink = this.listener;
                FrameEncoding encoding = FrameEncoding.NV21;
                byte[] data = ImageConverter.toNv21(image);
                int width = image.getWidth();
                int height = image.getHeight();
                ((ScanFrameListener) sink).onFrameCaptured(encoding, data, width, height, captureInfo);
            }
        } catch (IllegalStateException ex) {
            // These three exceptions drop the frame with a warning; any other exception
            // propagates.
            Log.w("AV-SDK", "Camera2FrameCallback: onImageAvailable", ex);
        } catch (NullPointerException ex) {
            Log.w("AV-SDK", "Camera2FrameCallback", ex);
        } catch (IllegalArgumentException ex) {
            Log.w("AV-SDK", "Camera2FrameCallback", ex);
        }

    }

    public final void registerTorchListener() {
        // registerTorchCallback exists only from API 23; on older devices torchOn is never
        // updated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TorchStateCallback torchCb = new TorchStateCallback(this);
            this.torchCallback = torchCb;
            CameraController cam = this.controller;

            cam.cameraManager.registerTorchCallback(torchCb, cam.backgroundHandler);
        }

    }
}
