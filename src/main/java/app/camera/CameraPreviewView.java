/*
 * Sizes a TextureView so a preview of the given size fills the screen without distortion, scaled
 * by the configured software zoom. It then shifts the view so sideways overflow is split evenly
 * and moves it up when it is taller than the screen. cameraConfig and context must be set before
 * fitPreview is called.
 */
package app.camera;

import display.DisplayRotation;

import android.content.Context;
import android.view.TextureView;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.torroren.android.sdk.integration.AvCameraConfig;

public final class CameraPreviewView extends TextureView {
    public AvCameraConfig cameraConfig;
    public float scaledWidth;
    public float scaledHeight;
    public Context context;

    public final void fitPreview(int width, int height) {
        Context context = this.context;
        int rotation = DisplayRotation.getRotationDegrees(context);
        // Sizes are swapped at 90 and 270 degrees. For example, a 1920x1080 preview at 0 degrees
        // gives 1080/1920 = 0.5625.
        float imageAspect = (float)(rotation != 90 && rotation != 270 ? (float)height / (float)width : (float)width / (float)height);
        float frameAspect = DisplayRotation.getScreenWidth(context) / DisplayRotation.getScreenHeight(context);
        AvCameraConfig cfg = this.cameraConfig;
        // The relatively narrower axis is fitted to the screen and the other overflows. With
        // 0.5625 on a 1080x2340 screen and zoom 1.2, height is 2340*1.2 = 2808 and width is
        // 0.5625*2808 = 1579.5.
        if (imageAspect >= frameAspect) {
            this.scaledHeight = (float)((double)DisplayRotation.getScreenHeight(context) * cfg.softwareZoomFactor());
            this.scaledWidth = imageAspect * this.scaledHeight;
        } else {
            this.scaledWidth = (float)((double)DisplayRotation.getScreenWidth(context) * cfg.softwareZoomFactor());
            this.scaledHeight = this.scaledWidth / imageAspect;
        }

        this.setLayoutParams((android.view.ViewGroup.LayoutParams)(new FrameLayout.LayoutParams((int)this.scaledWidth, (int)this.scaledHeight)));
        float offsetX = (DisplayRotation.getScreenHeight(context) - this.scaledHeight) / (float)2;
        float offsetY = (float)((double)DisplayRotation.getScreenHeight(context) * 0.65 / (double)4);
        // Applies only when taller than the screen. In that example, (2340-2808)/2 = -234, minus
        // 2340*0.65/4 = 380.25, gives translationY -614.25.
        if (offsetX < 0.0F) {
            this.setTranslationY(offsetX - offsetY);
        }

        float horizontalOffset = (DisplayRotation.getScreenWidth(context) - this.scaledWidth) / (float)2;
        // When wider, half the overflow is shifted off to one side; the sign flips when
        // ViewCompat.getLayoutDirection(this) returns 1.
        if (horizontalOffset < 0.0F) {
            boolean isRtl = (ViewCompat.getLayoutDirection(this) == 1);
            if (isRtl) {
                this.setTranslationX(-horizontalOffset);
            } else {
                this.setTranslationX(horizontalOffset);
            }
        }

        this.requestLayout();
        this.requestLayout();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public CameraPreviewView(Context context) { super(context); }
}
