/*
 * Styles a screen listing used libraries once its views are bound: init colours the top bar and
 * section headers from the current branding, sets the top bar's height, gives each library row a
 * bordered background in the divider colour and fills tvLibrariesCore with the licence text from
 * CoreLegacy. The layout comes from the resName in @EFragment, and the annotated view fields are
 * filled in before init runs.
 */
package com.torroren.android.sdk.brand.views.about;

import android.content.res.Resources;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torroren.android.R;
import com.torroren.android.sdk.integration.configs.AvBranding;
import com.torroren.android.core.branding.config.BrandingHolder;
import com.torroren.android.internal.util.display.DisplayMetricsUtil;
import com.torroren.android.sdk.commons.ui.BackgroundFactory;
import com.torroren.avcore.legacy.CoreLegacy;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "fragment_used_libraries")
public class UsedLibrariesFragment extends Fragment {

    /**
     * Each annotated field is bound to the view whose ID matches its name, and is null while no
     * view exists.
     */
    @ViewById
    protected RelativeLayout rlTopBar;

    @ViewById
    protected TextView tvTopBarTitle;

    @ViewById
    protected TextView tvAppLibraries;

    @ViewById
    protected TextView tvCoreLibraries;

    @ViewById
    protected TextView tvOkHttp;

    @ViewById
    protected TextView tvCommonsios;

    @ViewById
    protected TextView tvAndroidAnnotations;

    @ViewById
    protected TextView tvCrashlytics;

    @ViewById
    protected TextView tvLibrariesCore;

    /**
     * Runs after the view fields are bound; getContext and getResources need the fragment to be
     * attached.
     */
    @AfterViews
    protected void init() {
        Resources resources = getResources();
        AvBranding branding = BrandingHolder.branding();

        rlTopBar.setBackgroundColor(branding.fragmentBackgroundTitle(getContext()));
        // Runs before the view's first layout, so changing the existing params in place takes
        // effect without a requestLayout call.
        rlTopBar.getLayoutParams().height = (int) DisplayMetricsUtil.getTopBarHeight(getContext());
        tvTopBarTitle.setTextColor(branding.fragmentTextTitle());

        tvAppLibraries.setTextColor(branding.fragmentTextSection(getContext()));
        tvCoreLibraries.setTextColor(branding.fragmentTextSection(getContext()));

        // Each row gets its own border drawable from BackgroundFactory, all in the same divider
        // colour.
        tvOkHttp.setBackground(BackgroundFactory.getBackgroundBorder(getContext(),
                resources.getColor(R.color.divider_line)));
        tvCommonsios.setBackground(BackgroundFactory.getBackgroundBorder(getContext(),
                resources.getColor(R.color.divider_line)));
        tvAndroidAnnotations.setBackground(BackgroundFactory.getBackgroundBorder(getContext(),
                resources.getColor(R.color.divider_line)));
        tvCrashlytics.setBackground(BackgroundFactory.getBackgroundBorder(getContext(),
                resources.getColor(R.color.divider_line)));
        tvLibrariesCore.setBackground(BackgroundFactory.getBackgroundBorder(getContext(),
                resources.getColor(R.color.divider_line)));

        // Replaces any text the layout gave this view with the licence text.
        tvLibrariesCore.setText(CoreLegacy.getThirdPartyLicenses());
    }


}
