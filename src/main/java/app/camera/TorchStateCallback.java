/*
 * Mirrors torch on/off changes into CameraSessionState.torchOn for whatever cameraId the
 * CameraManager reports. When the torch becomes unavailable, torchOn keeps its last value.
 */
package app.camera;

import android.hardware.camera2.CameraManager;

public final class TorchStateCallback extends CameraManager.TorchCallback {
    public final CameraSessionState camera;

    public TorchStateCallback(CameraSessionState camera) {
        this.camera = camera;
    }

    @Override
    public final void onTorchModeChanged(String cameraId, boolean enabled) {
        super.onTorchModeChanged(cameraId, enabled);
        this.camera.torchOn = enabled;
    }

    @Override
    public final void onTorchModeUnavailable(String cameraId) {
        super.onTorchModeUnavailable(cameraId);
    }
}
