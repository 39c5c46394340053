package com.torroren.android.sdk.scan.camera.legacy;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.torroren.android.internal.util.logging.SdkLogger;
import com.torroren.android.sdk.integration.configs.AvCameraConfig;
import com.torroren.avcore.legacy.CoreLegacy;
import com.torroren.avcore.legacy.ICoreCameraDelegateLegacy;

import java.io.IOException;

/** The back camera for the legacy scanner: preview, NV21 frames to the callback, torch, focus and the exposure the core asks for. */
@SuppressWarnings("deprecation")
public class CameraControlLegacy implements ICoreCameraDelegateLegacy {
    private Camera camera;
    private SurfaceView previewView;

    /** Opens and starts the camera; false when there is none to use. */
    public boolean init(Activity activity, AvCameraConfig cameraConfig, CameraCallbackLegacy callback) {
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            SdkLogger.logError("CameraControlLegacy, open", e);
        }
        if (camera == null) return false;
        final Camera.Size size = camera.getParameters().getPreviewSize();
        previewView = new SurfaceView(activity);
        previewView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    if (camera != null) camera.setPreviewDisplay(holder);
                } catch (IOException e) {
                    callback.cameraProblemCallback(e.getMessage());
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        camera.setPreviewCallback((data, cam) -> callback.cameraFrameCallback(data, CoreLegacy.FrameEncoding.NV21, size.width, size.height));
        camera.startPreview();
        callback.cameraStartedCallback(size.width, size.height);
        return true;
    }

    public View getPreviewView() {
        return previewView;
    }

    public void setTorch(boolean on) {
        if (camera == null) return;
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }

    public void updateFocus() {
        camera.autoFocus(null);
    }

    /** The exposure as a share (-1..1) of the camera's compensation range. */
    @Override
    public void setExposure(double exposure) {
        if (camera == null) return;
        Camera.Parameters parameters = camera.getParameters();
        int max = exposure < 0 ? -parameters.getMinExposureCompensation() : parameters.getMaxExposureCompensation();
        parameters.setExposureCompensation((int) Math.round(exposure * max));
        camera.setParameters(parameters);
    }

    public void release() {
        if (camera == null) return;
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }
}
