/*
 * Supplies the view lifecycle for UsedLibrariesFragment, in a fixed order: onCreate registers this
 * instance as listener on its own notifier, onCreateView inflates and keeps
 * fragment_used_libraries, onViewCreated fires the notifier, and onViewChanged binds each
 * annotated field by ID and then calls init. onDestroyView drops the content view and all field
 * references so they are rebound when the view is recreated. It also keeps a small bean map keyed
 * by class and offers a builder that creates this subclass with arguments.
 */
package com.torroren.android.sdk.brand.views.about;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torroren.android.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UsedLibrariesFragment_
    extends UsedLibrariesFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    /**
     * Per-instance notifier; listeners registered during onCreate are attached to it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * One bean per class; putting a second bean of the same class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static registration inside init_ goes to whichever notifier is current, so this one
        // is swapped in first and the previous one restored afterwards, leaving other
        // registrations untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base Fragment returns no view unless given a layout, so the fallback inflates the
        // layout here; attachToRoot is false because the fragment manager adds the view to the
        // container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_used_libraries, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        this.tvTopBarTitle = null;
        this.rlTopBar = null;
        this.tvLibrariesCore = null;
        this.tvAppLibraries = null;
        this.tvCoreLibraries = null;
        this.tvOkHttp = null;
        this.tvCommonsios = null;
        this.tvAndroidAnnotations = null;
        this.tvCrashlytics = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups go through internalFindViewById on contentView_, and the casts assume the
        // layout's view types.
        tvTopBarTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTopBarTitle));
        rlTopBar = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlTopBar));
        tvLibrariesCore = ((TextView) hasViews.internalFindViewById(R.id.tvLibrariesCore));
        tvAppLibraries = ((TextView) hasViews.internalFindViewById(R.id.tvAppLibraries));
        tvCoreLibraries = ((TextView) hasViews.internalFindViewById(R.id.tvCoreLibraries));
        tvOkHttp = ((TextView) hasViews.internalFindViewById(R.id.tvOkHttp));
        tvCommonsios = ((TextView) hasViews.internalFindViewById(R.id.tvCommonsios));
        tvAndroidAnnotations = ((TextView) hasViews.internalFindViewById(R.id.tvAndroidAnnotations));
        tvCrashlytics = ((TextView) hasViews.internalFindViewById(R.id.tvCrashlytics));
        // init runs only after every field is set, since it uses all of them.
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after the view exists so that every lookup in onViewChanged finds its view, and
        // again each time the view is recreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View > T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    /**
     * Arguments gathered in the base builder are set on the new fragment, and build returns this
     * subclass so the wiring above is active.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, UsedLibrariesFragment>
    {


        @Override
        public UsedLibrariesFragment build() {
            UsedLibrariesFragment_ fragment_ = new UsedLibrariesFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
