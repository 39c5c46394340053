package com.torroren.camera;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.View;

/**
 * Owns the back camera of the scan screen: its preview view, the torch and the focus.
 * Preview frames go to the given {@link CameraPreviewFrameHandler}.
 */
@SuppressWarnings("deprecation")
public class CameraManager {

	private final Activity activity;
	private Camera camera;
	public CameraPreview preview;
	private int focusTime = 0;

	public CameraManager(Activity activity, CameraPreviewFrameHandler frameHandler) throws Exception {
		this.activity = activity;
		camera = Camera.open();
		if (camera == null) {
			throw new Exception("No back camera available");
		}
		camera.setPreviewCallback(frameHandler);
		preview = new CameraPreview(activity, camera);
	}

	public View getPreview() {
		return preview;
	}

	public void stop() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/** Focuses once now and again every focus time (ms) set, while the camera runs. */
	public void autoFocusRun() {
		if (camera == null) {
			return;
		}
		camera.autoFocus(new Camera.AutoFocusCallback() {
			@Override
			public void onAutoFocus(boolean success, Camera cam) {
				if (focusTime > 0) {
					preview.postDelayed(new Runnable() {
						@Override
						public void run() {
							autoFocusRun();
						}
					}, focusTime);
				}
			}
		});
	}

	public void setFocusTime(int ms) {
		focusTime = ms;
	}

	public boolean hasFlash() {
		return activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
	}

	public boolean flashIsOn() {
		return camera != null && Camera.Parameters.FLASH_MODE_TORCH.equals(camera.getParameters().getFlashMode());
	}

	public void setFlash(boolean on) {
		if (camera == null) {
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
		camera.setParameters(parameters);
	}
}
