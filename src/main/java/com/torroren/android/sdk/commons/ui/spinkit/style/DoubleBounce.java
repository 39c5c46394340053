/*
 * Draws two circles that grow from nothing to full size and shrink back over a 2000 ms cycle.
 * onCreateChild supplies the pair, and onChildCreated offsets the second one so that the two
 * pulses alternate.
 */
package com.torroren.android.sdk.commons.ui.spinkit.style;

import android.animation.ValueAnimator;
import android.os.Build;

import com.torroren.android.sdk.commons.ui.spinkit.animation.SpriteAnimatorBuilder;
import com.torroren.android.sdk.commons.ui.spinkit.sprite.CircleSprite;
import com.torroren.android.sdk.commons.ui.spinkit.sprite.Sprite;
import com.torroren.android.sdk.commons.ui.spinkit.sprite.SpriteContainer;

/**
 * Two bouncing circles, the second one delayed.
 */
public class DoubleBounce extends SpriteContainer {
    @Override
    public void onChildCreated(Sprite... children) {
        super.onChildCreated(children);
        // The second circle's delay of 1000 ms is half the cycle, so it reaches full size just as
        // the first has shrunk to zero. Below API level N the delay is passed as -1000 instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            children[1].setAnimationDelay(1000);
        else children[1].setAnimationDelay(0 - 1000);
    }

    @Override
    public Sprite[] onCreateChild() {
        return new Sprite[]{
                new Bounce(),
                new Bounce()
        };
    }

    public class Bounce extends CircleSprite {
        {
            setAlpha(153);
            setScale(0f);
        }

        @Override
        public ValueAnimator onCreateAnimation() {
            // Keyframes at 0, 0.5 and 1 of the 2000 ms duration map to scales 0, 1 and 0, so each
            // circle is largest at 1000 ms.
            float[] fractions = new float[]{0f, 0.5f, 1f};

            return new SpriteAnimatorBuilder(this).
                    scale(fractions, 0f, 1f, 0f).
                    duration(2000).
                    easeInOut(fractions).
                    build();
        }
    }
}
