/*
 * Binds the views of LicenseStartTemplateFragment through AndroidAnnotations, wires its two click
 * handlers and then runs its init. During onCreate this fragment registers on its own notifier,
 * which onViewCreated fires once onCreateView has stored the root view. If the parent supplies no
 * view, fragment_license is inflated. onViewChanged looks up twelve views by id and attaches
 * listeners to the agree and disagree buttons. Those listeners call btnAgreeClicked and
 * btnDisagreeClicked on the parent, and init is called last. onDestroyView clears the root and
 * every bound field, so a new view creation binds everything again. builder() produces instances
 * of this class with the builder's arguments.
 */
package com.torroren.android.sdk.brand.views.license;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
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

public final class LicenseStartTemplateFragment_
    extends LicenseStartTemplateFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Each instance has its own notifier, so onViewChanged runs only for this fragment's views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Instances stored with putBean are keyed by class; a second put for the same class replaces
     * the first, and getBean returns null for a class never stored.
     */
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
        // This swap makes the registration in init_ target onViewChangedNotifier_, and the
        // previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The fallback layout is used whenever the parent's onCreateView returns null.
            contentView_ = inflater.inflate(R.layout.fragment_license, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This must come after onCreateView has stored contentView_; otherwise every lookup in
        // onViewChanged would return null.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Every field set in onViewChanged is cleared here, so none of them points at a destroyed
        // view.
        contentView_ = null;
        btnAgree = null;
        btnDisagree = null;
        tvLicenseMainText = null;
        tvLicenseText1 = null;
        ivLogo = null;
        ivBookmarkEulaAndTos = null;
        btnEulaAndTos = null;
        btnPp = null;
        ivBookmarkPp = null;
        flLicenseBackground = null;
        rlFragmentCircle = null;
        rlLogoBackground = null;
    }

    public static LicenseStartTemplateFragment_.FragmentBuilder_ builder() {
        return new LicenseStartTemplateFragment_.FragmentBuilder_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView, each lookup returns null.
        if (contentView_ == null) {
            return null;
        } else {
            return((T) contentView_.findViewById(id));
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        btnAgree = ((Button) hasViews.internalFindViewById(R.id.btnAgree));
        btnDisagree = ((Button) hasViews.internalFindViewById(R.id.btnDisagree));
        tvLicenseMainText = ((TextView) hasViews.internalFindViewById(R.id.tvLicenseMainText));
        tvLicenseText1 = ((TextView) hasViews.internalFindViewById(R.id.tvLicenseText1));
        ivLogo = ((ImageView) hasViews.internalFindViewById(R.id.ivLogo));
        ivBookmarkEulaAndTos = ((ImageView) hasViews.internalFindViewById(R.id.ivBookmarkEulaAndTos));
        btnEulaAndTos = ((Button) hasViews.internalFindViewById(R.id.btnEulaAndTos));
        btnPp = ((Button) hasViews.internalFindViewById(R.id.btnPp));
        ivBookmarkPp = ((ImageView) hasViews.internalFindViewById(R.id.ivBookmarkPp));
        flLicenseBackground = ((FrameLayout) hasViews.internalFindViewById(R.id.flLicenseBackground));
        rlFragmentCircle = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlFragmentCircle));
        rlLogoBackground = ((FrameLayout) hasViews.internalFindViewById(R.id.rlLogoBackground));
        // A listener is attached only when the layout contains the button; if it does not, the
        // field stays null and nothing is wired.
        if (btnAgree!= null) {
            btnAgree.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The call goes to the parent's handler on this fragment instance.
                    LicenseStartTemplateFragment_.this.btnAgreeClicked();
                }

            }
            );
        }
        if (btnDisagree!= null) {
            btnDisagree.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LicenseStartTemplateFragment_.this.btnDisagreeClicked();
                }

            }
            );
        }
        // init runs after all twelve fields and both listeners are set.
        init();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<LicenseStartTemplateFragment_.FragmentBuilder_, LicenseStartTemplateFragment>
    {


        @Override
        public LicenseStartTemplateFragment build() {
            LicenseStartTemplateFragment_ fragment_ = new LicenseStartTemplateFragment_();
            // The builder's args become the fragment's arguments on a new instance of this class.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
