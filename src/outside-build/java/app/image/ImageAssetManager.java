/*
 * Holds a map of image assets by id and an application context taken from the drawable callback,
 * and lets callers attach a decoded bitmap to an asset. All instances share one static lock, so
 * bitmap updates from different managers run one at a time.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import java.util.Map;

import media.ImageAsset;

public final class ImageAssetManager {

	public static final Object LOCK = new Object();

	public final String folder;

	public final Map assets;

	public final Context context;

	public ImageAssetManager(Drawable.Callback callback, Map assets) {
		String imagesFolder = null;
		if (!TextUtils.isEmpty(imagesFolder)) {
			if (imagesFolder.charAt(imagesFolder.length() - 1) != '/') {
				imagesFolder = imagesFolder + '/';
			}
			this.folder = imagesFolder;
		} else {
			this.folder = null;
		}
		this.assets = assets;
		// A context is only available when the callback is a View, and the application context is
		// kept rather than the view's own.
		if (!(callback instanceof View)) {
			context = null;
		} else {
			context = ((View) callback).getContext().getApplicationContext();
		}
	}

	public void setBitmap(String id, Bitmap bitmap) {
		synchronized (LOCK) {
			// An id missing from the map gives a null asset, and the assignment then throws
			// NullPointerException.
			ImageAsset asset = (ImageAsset) assets.get(id);
			asset.bitmap = bitmap;
		}
	}
}
