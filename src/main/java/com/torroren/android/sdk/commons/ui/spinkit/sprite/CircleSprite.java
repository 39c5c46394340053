package com.torroren.android.sdk.commons.ui.spinkit.sprite;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class CircleSprite extends Sprite {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    protected void drawSelf(Canvas canvas) {
        paint.setColor(getColor());
        paint.setAlpha(getColor() >>> 24 == 0 ? 0 : getAlpha() * (getColor() >>> 24) / 255);
        canvas.drawCircle(getBounds().exactCenterX(), getBounds().exactCenterY(),
                Math.min(getBounds().width(), getBounds().height()) / 2f, paint);
    }
}
