package com.torroren.android.sdk.commons.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.Switch;

import androidx.core.widget.CompoundButtonCompat;

import display.DisplayRotation;

import com.torroren.android.sdk.integration.AvBranding;

public class BackgroundFactory {
    public static void clearButtonColorFilter(Button button) {
        button.getBackground().clearColorFilter();
    }

    public static GradientDrawable getBackgroundBorder(Context context, int strokeColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius((float) ((int) (DisplayRotation.getDisplaySize(context) / 200.0f)));
        gradientDrawable.setStroke((int) (DisplayRotation.getDisplaySize(context) / 200.0f), strokeColor);
        return gradientDrawable;
    }

    public static Drawable getRoundedDrawerDrawable(Context context, AvBranding avBranding, int backgroundColor, int fillColor, int strokeColor, int size) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(1);
        circle.setColor(fillColor);
        circle.setSize(size, size);
        GradientDrawable ring = new GradientDrawable();
        ring.setShape(1);
        ring.setColor(0);
        ring.setStroke((int) (DisplayRotation.getDisplaySize(context) / 80.0f), strokeColor);
        ring.setSize(size, size);
        return new LayerDrawable(new Drawable[]{background, circle, ring});
    }

    public static Drawable getRoundedFragmentDrawable(Context context, AvBranding avBranding, int backgroundColor, int fillColor, int strokeColor) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(1);
        circle.setColor(fillColor);
        circle.setSize((int) DisplayRotation.getDisplaySize(context), (int) DisplayRotation.getDisplaySize(context));
        GradientDrawable ring = new GradientDrawable();
        ring.setShape(1);
        ring.setColor(0);
        ring.setStroke((int) (DisplayRotation.getDisplaySize(context) / 80.0f), strokeColor);
        ring.setSize((int) DisplayRotation.getDisplaySize(context), (int) DisplayRotation.getDisplaySize(context));
        return new LayerDrawable(new Drawable[]{background, circle, ring});
    }

    public static void setButtonPrimaryColor(Button button, int backgroundColor, int textColor) {
        button.getBackground().setColorFilter(backgroundColor, PorterDuff.Mode.MULTIPLY);
        button.setTextColor(textColor);
    }

    public static void setButtonSecondaryColor(Button button, int backgroundColor, int textColor) {
        button.getBackground().setColorFilter(backgroundColor, PorterDuff.Mode.MULTIPLY);
        button.setTextColor(textColor);
    }

    public static void setCheckBoxColor(CheckBox checkBox, int checkedColor, int uncheckedColor) {
        // first entry is android.R.attr.state_checked, second matches every other state
        int[][] states = {new int[]{16842912}, new int[0]};
        int[] colors = {checkedColor, uncheckedColor};
        CompoundButtonCompat.setButtonTintList(checkBox, new ColorStateList(states, colors));
    }

    public static void setProgressBarColor(ProgressBar progressBar, int progressColor, int backgroundColor) {
        Drawable indeterminateDrawable = progressBar.isIndeterminate() ? progressBar.getIndeterminateDrawable() : progressBar.getProgressDrawable();
        if (indeterminateDrawable != null) {
            progressBar.setBackgroundColor(backgroundColor);
            indeterminateDrawable.setColorFilter(new LightingColorFilter(-16777216, progressColor));
        }
    }

    public static void setSwitchButtonColor(Context context, AvBranding avBranding, Switch switchView) {
        int[][] states = {new int[]{16842912}, new int[0]};
        int[] colors = {avBranding.checkboxChecked(context), avBranding.checkboxUnchecked(context)};
        switchView.getTrackDrawable().setTintList(new ColorStateList(states, colors));
        switchView.getThumbDrawable().setTintList(new ColorStateList(states, colors));
    }

    // the same for the middle API's branding (integration.configs), which the brand app's screens use

    public static Drawable getRoundedFragmentDrawable(Context context, com.torroren.android.sdk.integration.configs.AvBranding avBranding, int backgroundColor, int fillColor, int strokeColor) {
        return getRoundedFragmentDrawable(context, (AvBranding) null, backgroundColor, fillColor, strokeColor);
    }

    public static void setSwitchButtonColor(Context context, com.torroren.android.sdk.integration.configs.AvBranding avBranding, Switch switchView) {
        int[][] states = {new int[]{16842912}, new int[0]};
        int[] colors = {avBranding.checkboxChecked(context), avBranding.checkboxUnchecked(context)};
        switchView.getTrackDrawable().setTintList(new ColorStateList(states, colors));
        switchView.getThumbDrawable().setTintList(new ColorStateList(states, colors));
    }
}
