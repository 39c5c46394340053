package com.torroren.android.sdk.scan.viewfinder.legacy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.torroren.android.sdk.integration.configs.AvCameraConfig;
import com.torroren.android.sdk.scan.legacy.ScanFragmentTemplateLegacy;

/** The bracket that frames the label in the middle of the preview. */
public class ViewfinderLegacy {
    /** The bracket, a square whose size and top left corner the result animation follows. */
    public static class BracketView extends View {
        public float bracketSize;
        public float bracketXTopLeft;
        public float bracketYTopLeft;
        private final Paint paint = new Paint();

        public BracketView(Context context) {
            super(context);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(6);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawRect(bracketXTopLeft, bracketYTopLeft, bracketXTopLeft + bracketSize, bracketYTopLeft + bracketSize, paint);
        }
    }

    private BracketView bracketView;

    public BracketView getBracketView() {
        return bracketView;
    }

    public void setup(Activity activity, RelativeLayout layout, AvCameraConfig cameraConfig) {
        bracketView = new BracketView(activity);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        bracketView.bracketSize = Math.min(width, height) * 0.6f;
        bracketView.bracketXTopLeft = (width - bracketView.bracketSize) / 2;
        bracketView.bracketYTopLeft = (height - bracketView.bracketSize) / 2;
        bracketView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Fades the bracket in, then tells the scan screen. */
    public void startAnimation(final ScanFragmentTemplateLegacy fragment) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(bracketView, "alpha", 0f, 1f);
        animator.setDuration(600);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                fragment.initBracketAnimationFinished();
            }
        });
        animator.start();
    }

    public void release() {
        if (bracketView != null && bracketView.getParent() != null) {
            ((ViewGroup) bracketView.getParent()).removeView(bracketView);
        }
        bracketView = null;
    }
}
