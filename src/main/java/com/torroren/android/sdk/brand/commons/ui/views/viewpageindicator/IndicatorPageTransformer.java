package com.torroren.android.sdk.brand.commons.ui.views.viewpageindicator;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** Fades a page in and out as it slides. */
public class IndicatorPageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        page.setAlpha(Math.max(0f, 1f - Math.abs(position)));
    }
}
