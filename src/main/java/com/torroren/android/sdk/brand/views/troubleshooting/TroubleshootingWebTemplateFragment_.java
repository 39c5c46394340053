/*
 * Subclass that binds the troubleshooting fragment's views and runs its @AfterViews method at the
 * right point in the fragment lifecycle. onCreate registers this instance as a listener on its own
 * notifier, and onCreateView keeps the root view. onViewCreated then fires the notifier, so
 * onViewChanged looks up the four views by id and calls init. onDestroyView clears every
 * reference, and FragmentBuilder_ creates instances and passes its arguments bundle to each new
 * fragment.
 */
package com.torroren.android.sdk.brand.views.troubleshooting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TroubleshootingWebTemplateFragment_ extends TroubleshootingWebTemplateFragment implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap();
    private View contentView_;

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // When the superclass returns no view, the troubleshooting layout is inflated here.
        if (this.contentView_ == null) {
            this.contentView_ = inflater.inflate(com.torroren.android.R.layout.fragment_troubleshooting_web, container, false);
        }

        return this.contentView_;
    }

    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this instance's notifier only while init_ runs, so
        // the registration lands on this fragment. The previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        this.init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static TroubleshootingWebTemplateFragment_.FragmentBuilder_ builder() {
        return new TroubleshootingWebTemplateFragment_.FragmentBuilder_();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Returns null until onCreateView has stored the root view, and again after onDestroyView.
        return this.contentView_ == null ? null : (T) this.contentView_.findViewById(id);
    }

    public void onViewChanged(HasViews hasViews) {
        this.tvTopBarTitle = (TextView) hasViews.internalFindViewById(com.torroren.android.R.id.tvTopBarTitle);
        this.rlTopBar = (RelativeLayout) hasViews.internalFindViewById(com.torroren.android.R.id.rlTopBar);
        this.wvTroubleshooting = (WebView) hasViews.internalFindViewById(com.torroren.android.R.id.wvTroubleshooting);
        this.pbTroubleshooting = (ProgressBar) hasViews.internalFindViewById(com.torroren.android.R.id.pbTroubleshooting);
        // init runs only after all four fields are assigned, so its branding calls see the bound
        // views.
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
        // Dropping the references stops the fragment from holding the destroyed view tree.
        // initializeWebViews and onPageFinished check the spinner for null because of this.
        this.contentView_ = null;
        this.tvTopBarTitle = null;
        this.rlTopBar = null;
        this.wvTroubleshooting = null;
        this.pbTroubleshooting = null;
    }

    public static class FragmentBuilder_ extends FragmentBuilder<TroubleshootingWebTemplateFragment_.FragmentBuilder_, TroubleshootingWebTemplateFragment> {
        public FragmentBuilder_() {
        }

        /**
         * Creates the binding subclass rather than the base class, so view injection works, and
         * hands over the builder's arguments, where TROUBLESHOOTING_PAGE_WEB_INFO can be set.
         */
        public TroubleshootingWebTemplateFragment build() {
            TroubleshootingWebTemplateFragment_ fragment_ = new TroubleshootingWebTemplateFragment_();
            fragment_.setArguments(this.args);
            return fragment_;
        }
    }
}
