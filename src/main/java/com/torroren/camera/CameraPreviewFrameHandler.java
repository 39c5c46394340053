package com.torroren.camera;

import android.hardware.Camera;
import android.util.Log;

import com.torroren.core.AvCore;
import com.torroren.core.AvStreamEncoding;
import com.torroren.core.CoreException;

/**
 * Hands each preview frame of the camera (NV21) to the core.
 */
@SuppressWarnings("deprecation")
public class CameraPreviewFrameHandler implements Camera.PreviewCallback {

	private static final String TAG = CameraPreviewFrameHandler.class.getSimpleName();

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		try {
			AvCore.getInstance().onFrame(data, size.width, size.height, AvStreamEncoding.NV21);
		} catch (CoreException e) {
			Log.e(TAG, "The core refused a frame", e);
		}
	}
}
