/*
 * Splash start screen. onCreate registers the activity on its own notifier around the base
 * onCreate, then inflates the start layout, and the setContentView overloads notify that notifier.
 * No views are bound, because onViewChanged is empty. The deferred start and stop hooks from the
 * base class are always posted to the UI thread instead of running in the caller.
 */
package com.torroren.android.sdk.brand.views.splash;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.torroren.android.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StartTemplateActivity_ extends SplashBaseActivity implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public Object getBean(Class clazz) {
        return (beans_.get(clazz));
    }

    @Override
    public void putBean(Class clazz, Object bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public View internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only once the base onCreate has returned.
        setContentView(R.layout.activity_start);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    protected void runDeferredStart() {
        // Posted with zero delay even when already on the main thread, so the base start logic
        // runs on a later turn of the main message loop and this method returns first.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                StartTemplateActivity_.super.runDeferredStart();
            }
        }, 0);
    }

    @Override
    protected void runDeferredStop() {
        // Posted the same way as start, so when start and stop are both requested they run on the
        // main thread in the order they were posted.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                StartTemplateActivity_.super.runDeferredStop();
            }
        }, 0);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {

    }

}
