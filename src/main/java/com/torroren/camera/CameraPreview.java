package com.torroren.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.Collections;

/**
 * The camera's live picture: starts the preview when its surface is there.
 */
@SuppressWarnings("deprecation")
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	private static final String TAG = CameraPreview.class.getSimpleName();
	private final Camera camera;

	public CameraPreview(Context context, Camera camera) {
		super(context);
		this.camera = camera;
		getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException | RuntimeException e) {
			Log.e(TAG, "Camera preview could not start", e);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/** Focuses on the area around the given point of this view. */
	public void setFocusOnArea(float x, float y) {
		if (getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// camera focus areas run from -1000 to 1000 across the preview
		int cx = (int) (x / getWidth() * 2000) - 1000;
		int cy = (int) (y / getHeight() * 2000) - 1000;
		Rect area = new Rect(Math.max(cx - 100, -1000), Math.max(cy - 100, -1000),
				Math.min(cx + 100, 1000), Math.min(cy + 100, 1000));
		try {
			Camera.Parameters parameters = camera.getParameters();
			if (parameters.getMaxNumFocusAreas() > 0) {
				parameters.setFocusAreas(Collections.singletonList(new Camera.Area(area, 1000)));
				camera.setParameters(parameters);
			}
			camera.autoFocus(null);
		} catch (RuntimeException e) {
			Log.e(TAG, "Focus area could not be set", e);
		}
	}
}
