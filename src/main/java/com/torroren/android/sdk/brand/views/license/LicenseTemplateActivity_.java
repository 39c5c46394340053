/*
 * Hosts the license agreement screen. onCreate registers the activity on its own notifier and then
 * inflates the license layout. Each setContentView overload fires that notifier, so onViewChanged
 * runs once views exist. onViewChanged binds the toolbar, sets the title, tints the system bars
 * from the shared branding, and puts the license start fragment into the content container.
 */
package com.torroren.android.sdk.brand.views.license;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.torroren.android.R;
import com.torroren.android.core.branding.config.BrandingHolder;
import com.torroren.android.sdk.integration.configs.AvBranding;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LicenseTemplateActivity_ extends LicenseTemplateActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Notifier owned by this activity; only this activity is registered on it, so
     * notifyViewChanged calls back into onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by class; looking up a class never put yields null, and putting a second bean of
     * the same class replaces the first.
     */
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
        // Makes this activity's notifier the current one while super.onCreate runs, so the
        // registration attaches to it, then restores whatever was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here, after super.onCreate has returned, triggers onViewChanged through the
        // overridden setContentView.
        setContentView(R.layout.activity_license);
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
        toolbar = (Toolbar) hasViews.internalFindViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.TitleLicenseAgreement);
        actionBar = getSupportActionBar();
        // If branding is not initialised, throw null raises a NullPointerException and stops view
        // setup before any branding call.
        if (BrandingHolder.INSTANCE == null) {
            throw null;
        }
        AvBranding branding = BrandingHolder.branding();
        // Status and navigation bar colours can be set only from API 21, so older devices keep
        // their default bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = LicenseTemplateActivity_.this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(branding.universalPrimaryDark(getBaseContext()));
            window.setNavigationBarColor(branding.universalPrimaryDark(getBaseContext()));
        }
        if (BrandingHolder.INSTANCE == null) {
            throw null;
        }
        LicenseStartTemplateFragment_ licenseFragment = new LicenseStartTemplateFragment_();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in license_content, so a repeated view change still
        // leaves a single license fragment there.
        fragmentTransaction.replace(R.id.license_content, licenseFragment, null);
        fragmentTransaction.commit();
        System.currentTimeMillis();
    }

}
