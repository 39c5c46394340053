package com.torroren.android.sdk.commons.ui.spinkit.sprite;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A spinner made of several sprites drawn over each other.
 */
public abstract class SpriteContainer extends Sprite implements Drawable.Callback {
    private final Sprite[] children;

    public SpriteContainer() {
        children = onCreateChild();
        for (Sprite child : children) child.setCallback(this);
        onChildCreated(children);
    }

    public abstract Sprite[] onCreateChild();

    public void onChildCreated(Sprite... children) {
    }

    @Override
    public ValueAnimator onCreateAnimation() {
        return null;
    }

    @Override
    public void setColor(int color) {
        super.setColor(color);
        for (Sprite child : children) child.setColor(color);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        for (Sprite child : children) child.setBounds(bounds);
    }

    @Override
    protected void drawSelf(Canvas canvas) {
        for (Sprite child : children) child.draw(canvas);
    }

    @Override
    public void start() {
        for (Sprite child : children) child.start();
    }

    @Override
    public void stop() {
        for (Sprite child : children) child.stop();
    }

    @Override
    public boolean isRunning() {
        for (Sprite child : children) if (child.isRunning()) return true;
        return false;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}
