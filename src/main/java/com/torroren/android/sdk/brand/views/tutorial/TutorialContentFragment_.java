/*
 * Binds the tutorial page's views and click handler for TutorialContentFragment. onCreate
 * registers this instance with its own notifier, and onCreateView stores the root view inflated by
 * the superclass. onViewCreated triggers onViewChanged, which looks up the button and the four
 * image views, attaches the click listener and calls init. onDestroyView drops the references
 * again.
 */
package com.torroren.android.sdk.brand.views.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TutorialContentFragment_ extends TutorialContentFragment implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap();
    private View contentView_;

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // There is no fallback inflation here because the superclass always inflates the layout
        // named by its FRAGMENT argument.
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return this.contentView_;
    }

    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is replaced by this instance's notifier only while init_ runs, so
        // the registration goes to this fragment. The old notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        this.init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static TutorialContentFragment_.FragmentBuilder_ builder() {
        return new TutorialContentFragment_.FragmentBuilder_();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public <T extends View> T internalFindViewById(int id) {
        return this.contentView_ == null ? null : (T) this.contentView_.findViewById(id);
    }

    public void onViewChanged(HasViews hasViews) {
        this.btnContinue = (Button) hasViews.internalFindViewById(com.torroren.android.R.id.btnContinue);
        this.ivTutorial1 = hasViews.internalFindViewById(com.torroren.android.R.id.ivTutorial1);
        this.ivTutorial2 = hasViews.internalFindViewById(com.torroren.android.R.id.ivTutorial2);
        this.ivTutorial3 = hasViews.internalFindViewById(com.torroren.android.R.id.ivTutorial3);
        this.ivTutorial4 = hasViews.internalFindViewById(com.torroren.android.R.id.ivTutorial4);
        // The listener is attached only when the page layout contains the button, which matches
        // the null check in init.
        if (this.btnContinue != null) {
            this.btnContinue.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    TutorialContentFragment_.this.btnContinueClicked();
                }
            });
        }

        // init comes last so that the visibility and sizing steps see every bound view.
        this.init();
    }

    public <T> T getBean(Class<T> clazz) {
        return (T) this.beans_.get(clazz);
    }

    public <T> void putBean(Class<T> clazz, T instance) {
        this.beans_.put(clazz, instance);
    }

    public void onDestroyView() {
        super.onDestroyView();
        // After this, internalFindViewById returns null and the view fields no longer point at the
        // destroyed view tree.
        this.contentView_ = null;
        this.btnContinue = null;
        this.ivTutorial1 = null;
        this.ivTutorial2 = null;
        this.ivTutorial3 = null;
        this.ivTutorial4 = null;
    }

    public static class FragmentBuilder_ extends FragmentBuilder<TutorialContentFragment_.FragmentBuilder_, TutorialContentFragment> {
        public FragmentBuilder_() {
        }

        /**
         * Creates the binding subclass, as newInstance does, and gives it the builder's arguments.
         * Those arguments must include FRAGMENT for onCreateView to inflate a layout.
         */
        public TutorialContentFragment build() {
            TutorialContentFragment_ fragment_ = new TutorialContentFragment_();
            fragment_.setArguments(this.args);
            return fragment_;
        }
    }
}
