package com.torroren.android.sdk.brand.commons.ui.views.pageslider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

/** The row of tabs of a PagerSlidingTabStrip; draws the indicator under the page shown, following the scroll. */
public class TabStripLayout extends LinearLayout {
    private final Paint paint = new Paint();
    private int[] colors = {Color.LTGRAY};
    private int position;
    private float offset;

    public TabStripLayout(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    /** The indicator's colour per tab; the last one serves the tabs after it. */
    public void setTabBackgrounds(int[] colors) {
        this.colors = colors;
        invalidate();
    }

    public void onViewPagerPageChanged(int position, float offset) {
        this.position = position;
        this.offset = offset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = getChildAt(position);
        if (tab == null) return;
        float left = tab.getLeft() + offset * tab.getWidth();
        paint.setColor(colors[Math.min(position, colors.length - 1)]);
        canvas.drawRect(left, getHeight() - 6, left + tab.getWidth(), getHeight(), paint);
    }
}
