/*
 * Tutorial screen variant that, once its views are bound, paints the top bar with branding colors,
 * sizes the bar to the status bar height and sets showButton to false.
 */
package com.torroren.android.sdk.brand.views.tutorial;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torroren.android.core.branding.config.BrandingHolder;
import com.torroren.android.internal.util.display.DisplayMetricsUtil;
import com.torroren.android.sdk.integration.configs.AvBranding;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "fragment_tutorial_main")
public class TutorialMainTemplateFragment extends TutorialStartTemplateFragment {

    @ViewById
    protected TextView tvTopBarTitle;

    @ViewById
    protected RelativeLayout rlTopBar;

    /**
     * In the binding subclass this runs after the superclass's init, so the changes here are
     * applied on top of it.
     */
    @AfterViews
    protected void initOverride() {
        AvBranding avBranding = BrandingHolder.branding();

        rlTopBar.setBackgroundColor(avBranding.fragmentBackgroundTitle(getContext()));
        rlTopBar.getLayoutParams().height = (int) DisplayMetricsUtil.getStatusBarHeight(getContext());
        tvTopBarTitle.setTextColor(avBranding.fragmentTextTitle());

        showButton = false;
    }
}
