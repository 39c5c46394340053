/*
 * Hosts the license screens in one activity. init runs after the toolbar is bound: it sets the
 * toolbar as the support action bar, colors the status and navigation bars from the branding,
 * places a LicenseStartTemplateFragment_ into license_content and records the start time. A back
 * press goes first to the fragment in license_content if it implements BackPressHandler, and the
 * action bar is hidden afterwards. The up button in the toolbar is routed to the same back
 * handling. disableActionBar and enableActionBar switch the up button and title on and off and
 * hide or show the bar.
 */
package com.torroren.android.sdk.brand.views.license;

import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.torroren.android.R;
import com.torroren.android.core.branding.config.BrandingHolder;
import com.torroren.android.internal.brand.navigation.BackPressHandler;
import com.torroren.android.sdk.integration.configs.AvBranding;

import java.util.Objects;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "activity_license")
public class LicenseTemplateActivity extends AppCompatActivity {
    @ViewById
    Toolbar toolbar;
    /**
     * Wall-clock time in milliseconds at which init finished setting up the screen.
     */
    protected long startTime;
    ActionBar actionBar;

    @AfterViews
    protected void init() {
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        AvBranding branding = BrandingHolder.branding();
        Window window = getWindow();
        // Without this flag the window does not draw its system bar backgrounds, and the two
        // colors set next would have no effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(branding.universalPrimaryDark(getBaseContext()));
        window.setNavigationBarColor(branding.universalPrimaryDark(getBaseContext()));

        // Throws a NullPointerException when BrandingHolder.INSTANCE is null, before any fragment
        // is placed.
        Objects.requireNonNull(BrandingHolder.INSTANCE);
        LicenseStartTemplateFragment_ licenseFragment = new LicenseStartTemplateFragment_();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in license_content, so the container holds only
        // this one. With no tag, onBackPressed finds it by container id.
        transaction.replace(R.id.license_content, licenseFragment, null);
        transaction.commit();

        this.startTime = System.currentTimeMillis();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        switch (item.getItemId()) {
            // android.R.id.home is the toolbar's up button, handled as a back press. super still
            // runs afterwards, and its result is returned.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        Fragment mFragment=getSupportFragmentManager().findFragmentById(R.id.license_content);
        // The platform's back behavior runs when the fragment does not implement BackPressHandler
        // or when its handleBackPress returns false; a return of true means the fragment handled
        // the press.
        if(!(mFragment instanceof BackPressHandler) || !((BackPressHandler) mFragment).handleBackPress()){
            super.onBackPressed();
        }

        // This runs on every back press, whether or not the fragment handled it, so the action bar
        // ends up hidden.
        disableActionBar();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void disableActionBar(){
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        // A null drawable makes the up indicator fall back to the theme's default.
        actionBar.setHomeAsUpIndicator((Drawable) null);
        actionBar.hide();
    }

    /**
     * The reverse of disableActionBar: it shows the up button and home, hides the title and makes
     * the bar visible.
     */
    public void enableActionBar(){
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeAsUpIndicator((Drawable) null);
        actionBar.show();
    }
}
