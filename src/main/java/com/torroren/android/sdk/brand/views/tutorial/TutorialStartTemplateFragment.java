package com.torroren.android.sdk.brand.views.tutorial;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torroren.android.R;
import com.torroren.android.sdk.brand.commons.ui.views.viewpageindicator.CirclePageIndicator;

/** The tutorial: its pages in a pager with an indicator; the last page's Continue ends it when shown. */
public class TutorialStartTemplateFragment extends Fragment {
    protected ViewPager vpSlider;
    protected CirclePageIndicator cpiIndicator;
    protected boolean showButton = true;

    protected int[] createLayouts() {
        return new int[]{R.layout.tutorial_page_1, R.layout.tutorial_page_2};
    }

    protected void init() {
        vpSlider.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return createLayouts().length;
            }

            @Override
            public Fragment getItem(int position) {
                return TutorialContentFragment.newInstance(createLayouts()[position], showButton);
            }
        });
        cpiIndicator.setViewPager(vpSlider);
    }
}
