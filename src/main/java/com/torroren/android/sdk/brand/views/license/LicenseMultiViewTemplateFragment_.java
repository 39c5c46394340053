/*
 * Binds the views of LicenseMultiViewTemplateFragment through AndroidAnnotations and then runs its
 * init. During onCreate this fragment registers on its own notifier. onCreateView uses the
 * parent's view, or inflates fragment_license_multiview when the parent supplies none.
 * onViewCreated fires the notifier, and onViewChanged then looks up the title, the top bar, the
 * pager and the tab strip by id before calling init. onDestroyView clears the root and all four
 * view fields. builder() gives a FragmentBuilder that sets arguments on a new instance of this
 * class.
 */
package com.torroren.android.sdk.brand.views.license;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.torroren.android.R;
import com.torroren.android.sdk.brand.commons.ui.views.pageslider.PagerSlidingTabStrip;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LicenseMultiViewTemplateFragment_
    extends LicenseMultiViewTemplateFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier, so the views are bound only for this fragment.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public<T >T getBean(final Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public<T >void putBean(final Class<T> beanClass, final T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The current notifier is swapped so that init_ registers on this instance's notifier, and
        // the previous one is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The parent does not override onCreateView, so the base Fragment normally returns null
        // here and this layout is inflated.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_license_multiview, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Firing the notifier after the root is stored lets internalFindViewById resolve every id.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clearing these fields drops the references to destroyed views, and a new view creation
        // looks them up again.
        tvTopBarTitle = null;
        rlTopBar = null;
        vpSliderLicenseMultiview = null;
        cpiIndicatorLicenseMultiview = null;
    }

    public static LicenseMultiViewTemplateFragment_.FragmentBuilder_ builder() {
        return new LicenseMultiViewTemplateFragment_.FragmentBuilder_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Without a root every lookup returns null, so init would then fail on the first view it
        // uses.
        if (contentView_ == null) {
            return null;
        } else {
            return((T) contentView_.findViewById(id));
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvTopBarTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTopBarTitle));
        rlTopBar = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlTopBar));
        vpSliderLicenseMultiview = ((ViewPager) hasViews.internalFindViewById(R.id.vpSliderLicenseMultiview));
        cpiIndicatorLicenseMultiview = ((PagerSlidingTabStrip) hasViews.internalFindViewById(R.id.cpiIndicatorLicenseMultiview));
        // init runs last, because it uses all four views directly.
        init();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<LicenseMultiViewTemplateFragment_.FragmentBuilder_, LicenseMultiViewTemplateFragment>
    {


        @Override
        public LicenseMultiViewTemplateFragment build() {
            LicenseMultiViewTemplateFragment_ fragment_ = new LicenseMultiViewTemplateFragment_();
            // The builder's args become the fragment's arguments, and init reads INITIAL_POSITION
            // from them.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
