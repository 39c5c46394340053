/*
 * Text view whose sizing is handed to one AutoFitState shared with a text watcher and a layout
 * listener. The constructor fills the state from the view's current settings and any XML
 * attributes, then attaches or removes the two listeners according to the auto-fit flag. Only
 * after that does it publish the state in autoFitState. The overridden setters pass later
 * line-count and text-size changes into that state.
 */
package com.torroren.android.sdk.utils.ui.views.autofittextview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextPaint;
import android.text.method.SingleLineTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import autofit.AutoFitLayoutListener;
import autofit.AutoFitState;
import autofit.AutoFitTextWatcher;
import autofit.AutoFitView;

import java.util.ArrayList;

public class AutoFitTextView extends AppCompatTextView implements AutoFitView {
    public final AutoFitState autoFitState;

    public AutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        final AutoFitState state = new AutoFitState();
        final AutoFitTextWatcher watcher = new AutoFitTextWatcher(state);
        final AutoFitLayoutListener listener = new AutoFitLayoutListener(state);

        final float scaledDensity = getContext().getResources().getDisplayMetrics().scaledDensity;
        state.view = this;
        state.paint = new TextPaint();
        final float textSize = getTextSize();
        if (state.textSize != textSize) state.textSize = textSize;
        final TransformationMethod method = getTransformationMethod();
        boolean autoFit = true;
        // A single-line transformation counts as one line, whatever getMaxLines() returns.
        state.maxLines = method != null && method instanceof SingleLineTransformationMethod ? 1 : getMaxLines();
        // The default minimum is 8 scaled pixels converted to pixels, so a scaledDensity of 2
        // gives 16.
        state.minTextSize = 8F * scaledDensity;
        state.initialTextSize = state.textSize;
        state.precision = 0.5f;

        if (attrs != null) {
            final Context context1 = getContext();
            // The default goes through an int cast. A fractional minimum such as 10.4 px therefore
            // comes back as 10 when the attribute is absent, and then replaces the state's value.
            final int minimumSize = (int) state.minTextSize;
            final float precision = state.precision;
            final TypedArray attrsArray = context1.obtainStyledAttributes(attrs, com.torroren.android.sdk.R.styleable.AutoFitTextView, 0, 0);
            autoFit = attrsArray.getBoolean(2, true);
            final int size = attrsArray.getDimensionPixelSize(0, minimumSize);
            final float withPrecision = attrsArray.getFloat(1, precision);
            attrsArray.recycle();
            final Context context2 = getContext();
            final Resources r = context2 != null ? context2.getResources() : Resources.getSystem();
            // With COMPLEX_UNIT_PX, applyDimension returns the size unchanged and only turns it
            // into a float.
            final float rawSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, size, r.getDisplayMetrics());
            if (rawSize != state.minTextSize) {
                state.minTextSize = rawSize;
                state.resize();
            }
            if (state.precision != withPrecision) {
                state.precision = withPrecision;
                state.resize();
            }
        }

        // Listeners are attached or removed only when the flag differs from the state's current
        // value.
        if (state.autoFit != autoFit) {
            state.autoFit = autoFit;
            if (state.autoFit) {
                addTextChangedListener(watcher);
                addOnLayoutChangeListener(listener);
                state.resize();
            } else {
                removeTextChangedListener(watcher);
                removeOnLayoutChangeListener(listener);
                // autoFitState is still null here, so the overridden setTextSize passes this call
                // to the superclass and leaves the state untouched.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, state.textSize);
            }
        }
        if (state.listeners == null) state.listeners = new ArrayList<>();
        state.listeners.add(this);
        // Assigned last, so any setter call made while the superclass constructor or this one runs
        // finds null and leaves the state alone.
        this.autoFitState = state;
    }

    @Override
    public final void setLines(int lines) {
        super.setLines(lines);
        final AutoFitState state = this.autoFitState;
        // The state is asked to resize only when the line count actually changes.
        if (state != null && state.maxLines != lines) {
            state.maxLines = lines;
            state.resize();
        }
    }

    @Override
    public final void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        final AutoFitState state = this.autoFitState;
        if (state != null && state.maxLines != maxLines) {
            state.maxLines = maxLines;
            state.resize();
        }
    }

    @Override
    public final void setTextSize(final int unit, final float size) {
        super.setTextSize(unit, size);
        final AutoFitState state = this.autoFitState;
        // Sizes set while the state reports updating are not recorded. Other sizes are converted
        // to pixels, so 14 sp at a scaledDensity of 2 is stored as 28.
        if (state != null && !state.updating) {
            final Context context = state.view.getContext();
            final Resources r = context != null ? context.getResources() : Resources.getSystem();
            final float rawSize = TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
            if (state.textSize != rawSize) state.textSize = rawSize;
        }
    }
}
