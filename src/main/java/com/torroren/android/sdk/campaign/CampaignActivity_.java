/*
 * Shows a campaign in a web view. onCreate gets the scan component from its factory and registers
 * the activity on its own notifier around the base onCreate. Any later setContentView call then
 * fires onViewChanged, which binds the web view field. The class also inflates the web view menu
 * and routes ensureMainThread so the base logic runs on the main thread.
 */
package com.torroren.android.sdk.campaign;

import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.torroren.android.R;
import com.torroren.android.sdk.scan.component.ScanComponentFactory;
import com.torroren.android.sdk.commons.ui.webview.AdvancedWebView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CampaignActivity_ extends CampaignBaseActivity implements BeanHolder, HasViews, OnViewChangedListener {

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
        // Assigned before super.onCreate, so the base class's onCreate can already use
        // scanComponent.
        scanComponent = ScanComponentFactory.getInstance(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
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
    public void onViewChanged(HasViews hasViews) {
        // Rebinds the web view after each content change; the cast throws ClassCastException if
        // the view with that id is not an AdvancedWebView.
        webView = ((AdvancedWebView) hasViews.internalFindViewById(R.id.advancedWebView));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu items are inflated before the base class receives the menu, so its handling sees
        // them.
        getMenuInflater().inflate(R.menu.av_web_view, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void ensureMainThread() {
        // When the caller is already on the main thread, the base logic runs directly. Otherwise
        // it is posted with no delay, so a background caller returns before that work is done.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()){
            super.ensureMainThread();
        }else{
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    CampaignActivity_.super.ensureMainThread();
                }
            }, 0);
        }
    }

}
