/*
 * Binds the views of LicenseMultiViewContentFragment through AndroidAnnotations and then runs its
 * init. onCreate registers this fragment as a listener on its own notifier. onCreateView keeps the
 * inflated root, and onViewCreated fires the notifier, which calls onViewChanged. That method
 * looks up the web view and progress bar by id in the root and then calls init. onDestroyView
 * clears the root and both view fields, so the next view creation repeats the lookup. beans_ is a
 * per-instance store keyed by class.
 */
package com.torroren.android.sdk.brand.views.license;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.torroren.android.R;
import com.torroren.android.sdk.commons.ui.webview.AdvancedWebView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LicenseMultiViewContentFragment_
    extends LicenseMultiViewContentFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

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
        // replaceNotifier makes this instance's notifier the current one, so the registration in
        // init_ lands on onViewChangedNotifier_. The previous notifier is put back afterwards,
        // leaving it as it was for everything else.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This must follow onCreateView, which stores contentView_. onViewChanged finds views
        // through internalFindViewById, and that returns null while contentView_ is unset.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clearing these fields makes the parent's null checks skip callbacks that arrive after
        // the view is destroyed.
        awvLicenseMultiviewContent = null;
        pbLicenseMultiviewContent = null;
    }

    public static LicenseMultiViewContentFragment_.FragmentBuilder_ builder() {
        return new LicenseMultiViewContentFragment_.FragmentBuilder_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView there is no root, so every lookup returns
        // null.
        if (contentView_ == null) {
            return null;
        } else {
            return((T) contentView_.findViewById(id));
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        awvLicenseMultiviewContent = ((AdvancedWebView) hasViews.internalFindViewById(R.id.awvLicenseMultiviewContent));
        pbLicenseMultiviewContent = ((ProgressBar) hasViews.internalFindViewById(R.id.pbLicenseMultiviewContent));
        // init is called only after both fields are assigned, because it uses the progress bar and
        // the web view directly.
        init();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<LicenseMultiViewContentFragment_.FragmentBuilder_, LicenseMultiViewContentFragment>
    {


        @Override
        public LicenseMultiViewContentFragment build() {
            LicenseMultiViewContentFragment_ fragment_ = new LicenseMultiViewContentFragment_();
            // The builder's args become the fragment's arguments. The parent's onCreateView reads
            // the layout id from them, so they must carry it under the key the parent uses.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
