package com.torroren.android.sdk.brand.views.license;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.C;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.torroren.android.R;
import com.torroren.android.internal.brand.config.BrandingHolder;
import com.torroren.android.internal.util.display.DisplayMetricsHelper;
import com.torroren.android.sdk.brand.commons.ui.views.pageslider.PagerSlidingTabStrip;
import com.torroren.android.sdk.brand.commons.ui.views.viewpageindicator.IndicatorPageTransformer;
import com.torroren.android.sdk.integration.configs.AvBranding;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "fragment_license_multiview")
public class LicenseMultiViewTemplateFragment extends Fragment {

    public static final String INITIAL_POSITION = "initial_position";

    @ViewById
    protected TextView tvTopBarTitle;
    @ViewById
    protected RelativeLayout rlTopBar;

    @ViewById
    protected ViewPager vpSliderLicenseMultiview;
    @ViewById
    protected PagerSlidingTabStrip cpiIndicatorLicenseMultiview;

    private static String[] CONTENT;
    public static int[] pages = {R.layout.fragment_license_multiview_content, R.layout.fragment_license_multiview_content};

    protected int[] createLayouts() {
        return pages;
    }

    int initial_position = 0;

    @AfterViews
    protected void init() {
        AvBranding branding = BrandingHolder.INSTANCE.getProvider().getBranding();

        rlTopBar.setBackgroundColor(branding.fragmentBackgroundTitle(getContext()));
        rlTopBar.getLayoutParams().height = (int) DisplayMetricsHelper.getDimension(getContext());
        tvTopBarTitle.setTextColor(branding.fragmentTextTitle());
        tvTopBarTitle.setText("");

        final Bundle arguments = getArguments();
        if(arguments != null)
        {
            initial_position = arguments.getInt(INITIAL_POSITION,0);
        }

        CONTENT = new String[] {
                getResources().getString(R.string.MenuEula), getResources().getString(R.string.AboutTermsOfUse)
        };
        /* set Adapter */
        final FragmentManager fragmentManager = getChildFragmentManager();
        vpSliderLicenseMultiview.setAdapter(new SectionsPagerAdapter(fragmentManager));
        vpSliderLicenseMultiview.setPageTransformer(true, new IndicatorPageTransformer());

        /* set indicator */
        cpiIndicatorLicenseMultiview.j(true);
        cpiIndicatorLicenseMultiview.o(vpSliderLicenseMultiview);
        cpiIndicatorLicenseMultiview.m(branding.universalSecondary(getContext()));
        cpiIndicatorLicenseMultiview.n(branding.colorPrimary(getContext()));
        cpiIndicatorLicenseMultiview.m(branding.colorPrimary(getContext()));
        cpiIndicatorLicenseMultiview.l(branding.colorPrimary(getContext()));
        cpiIndicatorLicenseMultiview.k(initial_position);
    }

    public class SectionsPagerAdapter extends C {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return createLayouts().length;
        }

        @Override
        public Fragment getItem(int position) {
            return LicenseMultiViewContentFragment.newInstance(createLayouts()[position], position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return CONTENT[position % CONTENT.length].toUpperCase();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
