/*
 * Opens and starts a camera when the preview surface is created, holding the controller's lock the
 * whole time. The setup order is fixed. It selects an id by facing, opens the camera and binds
 * surfaceHolder. It then sets orientation, configures and lays out, builds autofocus and starts
 * preview. Last, it hands the camera info, buffers and preview size to the listener. Failures are
 * reported to the listener, not thrown.
 */
package camera1;

import app.scan.callbacks.ScanFrameListener;
import display.DisplayRotation;
import logging.Logger;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.torroren.android.sdk.integration.AvCameraConfig;
import com.torroren.android.sdk.scan.session.avas.Camera1ApiAvasCameraInfo;

import java.io.IOException;

public final class SurfaceCallback implements SurfaceHolder.Callback {
    public final Camera1ApiController controller;

    public SurfaceCallback(Camera1ApiController controller) {
        this.controller = controller;
    }

    @Override
    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
        Camera1ApiController api = this.controller;
        synchronized (api) {
            try {
                int cameraCount = Camera.getNumberOfCameras();
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                // 1 and 0 are the front and back facing values of Camera.CameraInfo. If no camera
                // matches, cameraId keeps its previous value.
                int targetFacing = api.config.facing() == AvCameraConfig.CameraFacing.FRONT ? 1 : 0;

                // The last camera with the requested facing wins.
                for(int i = 0; i < cameraCount; ++i) {
                    Camera.getCameraInfo(i, cameraInfo);
                    if (cameraInfo.facing == targetFacing) {
                        api.cameraId = i;
                    }
                }
                Camera.getCameraInfo(api.cameraId, cameraInfo);

                // An already open camera is reused. Only the front case opens by the selected id;
                // the back case calls Camera.open() with no id.
                if (api.camera == null && targetFacing == 1) {
                    api.camera = Camera.open(api.cameraId);
                } else if (api.camera == null) {
                    api.camera = Camera.open();
                }

                api.camera.setPreviewDisplay(api.surfaceHolder);
                api.updateDisplayOrientation();
                Camera1ApiAvasCameraInfo camera = api.configure(cameraInfo);
                api.updateLayout();
                api.autoFocus = new AutoFocusController(api.camera, api.config, DisplayRotation.getRotationDegrees(api.context));
                api.camera.startPreview();
                ((ScanFrameListener) api.listener).onCameraSelected(camera, api.buffers, api.previewSize.width, api.previewSize.height);
            } catch (RuntimeException ex) {
                // Camera.open throws RuntimeException when the camera can't be opened. Both
                // failure paths send the listener the same message, so it can't tell them apart.
                Logger.logError("Runtime problem when opening camera", ex);
                ((ScanFrameListener) api.listener).reportCameraError("Runtime error when opening camera.");
            } catch (IOException ex) {
                Logger.logMessage(ex.getMessage());
                ((ScanFrameListener) api.listener).reportCameraError("Runtime error when opening camera.");
            }

        }
    }

    /**
     * Surface changes and destruction are not acted on here; nothing is stopped or released.
     */
    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
    }
}
