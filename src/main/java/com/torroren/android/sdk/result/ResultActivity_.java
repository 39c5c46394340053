/*
 * Extends ResultActivity to supply its dependencies and views, and to keep closing on the main
 * thread. onCreate installs this activity's own view-change notifier, registers the activity as
 * listener in init_ and obtains the scan component factory before running the parent's onCreate,
 * then restores the previous notifier. Each setContentView variant then fires that notifier, so
 * onViewChanged rebinds webView to the current layout. scheduleAutoClose posts a delayed close
 * that the autoClose flags can cancel.
 */
package com.torroren.android.sdk.result;

import android.os.Bundle;
import android.os.Looper;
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

public final class ResultActivity_
        extends ResultActivity
        implements
            BeanHolder,
            HasViews,
            OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by class: putBean replaces any earlier value for the same key, and getBean
     * returns null for a key never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    protected void closeOnUiThread() {
        // On the main looper's thread the close runs at once; otherwise it is posted through
        // UiThreadExecutor with zero delay, so the parent's close always executes on the main
        // thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.closeOnUiThread();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    // Qualified super call runs ResultActivity's close directly instead of
                    // repeating this override's thread check.
                    ResultActivity_ . super . closeOnUiThread();
                }

            }, 0);
        }
    }

    @Override
    public Object getBean(Class key) {
        return beans_.get(key);
    }

    @Override
    public void putBean(Class key, Object value) {
        beans_.put(key, value);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must precede init_ so the registration lands on this activity's notifier, and
        // init_ runs before super.onCreate so the factory and listener exist if the parent sets
        // content there; restoring afterwards leaves the previous notifier in place for others.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        scanComponentFactory = ScanComponentFactory.getInstance(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null when the layout lacks this id, so webView can become null
        // after a later setContentView.
        webView = ((AdvancedWebView) hasViews.internalFindViewById(R.id.advancedWebView));
    }

    @Override
    protected void scheduleAutoClose() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // Flags are read when the task runs, not when it is scheduled, so setting either
                // within the 2500 ms delay prevents the close.
                if ((! autoCloseSuppressed)&&(! autoCloseCancelled)) {
                    closeOnUiThread();
                }
            }

        }, 2500);
    }

    @Override
    public View internalFindViewById(int id) {
        return findViewById(id);
    }

}
