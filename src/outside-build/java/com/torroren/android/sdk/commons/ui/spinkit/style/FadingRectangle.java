/*
 * Builds fifty dots for a RectangleLayoutContainer that fade in and out one after another. Each
 * dot's animation starts 24 ms after the previous dot's.
 */
package com.torroren.android.sdk.commons.ui.spinkit.style;

import android.animation.ValueAnimator;
import android.os.Build;

import com.torroren.android.sdk.commons.ui.spinkit.animation.SpriteAnimatorBuilder;
import com.torroren.android.sdk.commons.ui.spinkit.sprite.CircleSprite;
import com.torroren.android.sdk.commons.ui.spinkit.sprite.RectangleLayoutContainer;
import com.torroren.android.sdk.commons.ui.spinkit.sprite.Sprite;

public class FadingRectangle extends RectangleLayoutContainer {
    @Override
    public Sprite[] onCreateChild() {
        Sprite[] dotSprites = new Sprite[50];
        for (int i = 0; i < 50; i++) {
            Dot dot = new Dot();
            dotSprites[i] = dot;

            // Dot 49 starts at 1176 ms, just inside the 1200 ms cycle. Below API 24 each delay is
            // shifted by -1200, so dot 0 gets -1200 and dot 49 gets -24.
            if (Build.VERSION.SDK_INT >= 24)
                dot.setAnimationDelay(i * 24);
            else dot.setAnimationDelay(i * 24 - 1200);
        }

        return dotSprites;
    }

    public class Dot extends CircleSprite {
        {
            setAlpha(0);
            setScale(0.5f);
        }

        @Override
        public ValueAnimator onCreateAnimation() {
            // Alpha stays 0 until 468 ms, jumps to 255 by 480 ms, then fades back to 0 at 1200 ms.
            float[] fractions = new float[]{0f, 0.39f, 0.4f, 1f};

            return new SpriteAnimatorBuilder(this).
                    alpha(fractions, 0, 0, 255, 0).
                    duration(1200).
                    easeInOut(fractions).
                    build();
        }
    }
}
