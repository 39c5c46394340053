/*
 * Hosts the license pages in a ViewPager with a tab strip above it. init runs once the views are
 * bound: it brands the top bar, reads an optional start position from the arguments and loads two
 * tab titles from string resources into the static CONTENT array. It then attaches a
 * SectionsPagerAdapter backed by the child fragment manager, links the tab strip to the pager and
 * selects the start page. The adapter takes its page count and layouts from createLayouts, which
 * subclasses can override, and creates one LicenseMultiViewContentFragment for each layout.
 */
package com.torroren.android.sdk.brand.views.license;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.torroren.android.R;
import com.torroren.android.core.branding.config.BrandingHolder;
import com.torroren.android.internal.util.display.DisplayMetricsUtil;
import com.torroren.android.sdk.brand.commons.ui.views.pageslider.PagerSlidingTabStrip;
import com.torroren.android.sdk.brand.commons.ui.views.viewpageindicator.IndicatorPageTransformer;
import com.torroren.android.sdk.integration.configs.AvBranding;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "fragment_license_multiview")
public class LicenseMultiViewTemplateFragment extends Fragment {

    /**
     * Argument key for the index of the page to open first; if the key is absent, the first page
     * is used.
     */
    public static final String INITIAL_POSITION = "initial_position";

    @ViewById
    protected TextView tvTopBarTitle;
    @ViewById
    protected RelativeLayout rlTopBar;

    @ViewById
    protected ViewPager vpSliderLicenseMultiview;
    @ViewById
    protected PagerSlidingTabStrip cpiIndicatorLicenseMultiview;

    /**
     * The array is static, so all instances share it, and init fills it. getPageTitle depends on
     * init having run first.
     */
    private static String[] CONTENT;
    /**
     * Two entries give two pages, and both inflate the same content layout.
     */
    public static int[] pages = {R.layout.fragment_license_multiview_content, R.layout.fragment_license_multiview_content};

    protected int[] createLayouts() {
        return pages;
    }

    int initial_position = 0;

    @AfterViews
    protected void init() {
        AvBranding branding = BrandingHolder.branding();

        rlTopBar.setBackgroundColor(branding.fragmentBackgroundTitle(getContext()));
        // The cast drops any fraction of the top-bar height, so 56.75 becomes 56 pixels.
        rlTopBar.getLayoutParams().height = (int) DisplayMetricsUtil.getTopBarHeight(getContext());
        tvTopBarTitle.setTextColor(branding.fragmentTextTitle());
        tvTopBarTitle.setText("");

        final Bundle arguments = getArguments();
        if(arguments != null)
        {
            // For example, initial_position 1 opens the second tab; a missing key gives 0.
            initial_position = arguments.getInt(INITIAL_POSITION,0);
        }

        CONTENT = new String[] {
                getResources().getString(R.string.MenuEula), getResources().getString(R.string.AboutTermsOfUse)
        };
        /* set Adapter */
        final FragmentManager fragmentManager = getChildFragmentManager();
        // The child fragment manager is used because the pages are nested inside this fragment.
        vpSliderLicenseMultiview.setAdapter(new SectionsPagerAdapter(fragmentManager));
        vpSliderLicenseMultiview.setPageTransformer(true, new IndicatorPageTransformer());

        /* set indicator */
        cpiIndicatorLicenseMultiview.setShouldExpand(true);
        cpiIndicatorLicenseMultiview.setViewPager(vpSliderLicenseMultiview);
        cpiIndicatorLicenseMultiview.setSelectedTextColor(branding.universalSecondary(getContext()));
        cpiIndicatorLicenseMultiview.setTextColor2(branding.colorPrimary(getContext()));
        cpiIndicatorLicenseMultiview.setSelectedTextColor(branding.colorPrimary(getContext()));
        cpiIndicatorLicenseMultiview.setTabBackgrounds(branding.colorPrimary(getContext()));
        cpiIndicatorLicenseMultiview.setCurrentItem(initial_position);
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            // With this behavior only the page on screen reaches the RESUMED state; the other
            // pages stop at STARTED.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            // The count is the length of the layout array, which is 2 with the default pages.
            return createLayouts().length;
        }

        @Override
        public Fragment getItem(int position) {
            // Each layout id becomes the page's argument, and the position is passed along as pos.
            return LicenseMultiViewContentFragment.newInstance(createLayouts()[position], position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside CONTENT when createLayouts returns more layouts
            // than there are titles; with two titles, position 2 reuses the first title.
            // toUpperCase without a Locale follows the device's default locale.
            return CONTENT[position % CONTENT.length].toUpperCase();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
