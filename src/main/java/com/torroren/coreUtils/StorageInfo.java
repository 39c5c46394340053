package com.torroren.coreUtils;

import android.app.Activity;
import android.util.Log;

import com.torroren.core.AvCore;
import com.torroren.core.CoreException;
import com.torroren.core.CoreParameterID;

import java.io.File;

/**
 * Recording of scan frames to the device's storage (test data, setting "imgToSDck"): tells the core
 * where to save the frames and how many more fit there.
 */
public class StorageInfo {

	private static final String TAG = StorageInfo.class.getSimpleName();
	/** Room one saved frame takes: an NV21 preview frame of 640 x 480 */
	private static final long FRAME_BYTES = 640 * 480 * 3 / 2;
	private final Activity activity;

	public StorageInfo(Activity activity) {
		this.activity = activity;
	}

	public void checkStorageAndInformCore() {
		File dir = activity.getExternalFilesDir(null);
		try {
			if (dir == null) {
				AvCore.getInstance().setParameter(CoreParameterID.TestDataRecording_AvailableSlots, 0);
				return;
			}
			AvCore.getInstance().setParameter(CoreParameterID.TestDataRecording_StorageLocation, dir.getAbsolutePath());
			AvCore.getInstance().setParameter(CoreParameterID.TestDataRecording_AvailableSlots,
					(int) Math.min(Integer.MAX_VALUE, dir.getUsableSpace() / FRAME_BYTES));
		} catch (CoreException e) {
			Log.e(TAG, "The core refused the storage information", e);
		}
	}

	/** Stops the saving of frames. */
	public void cancelSafing() {
		try {
			AvCore.getInstance().setParameter(CoreParameterID.TestDataRecording_AvailableSlots, 0);
		} catch (CoreException e) {
			Log.e(TAG, "The core refused to stop saving", e);
		}
	}
}
