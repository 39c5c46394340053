/*
 * Shows one tutorial page whose layout resource id arrives in the arguments, optionally with a
 * continue button that ends the tutorial. newInstance stores the layout id and the button flag,
 * and onCreateView inflates that layout and rereads the flag. init then styles the button and
 * sizes whichever tutorial images the layout contains. Pressing the button clears the first-time
 * flag and starts StartActivity in place of the current activity.
 */
package com.torroren.android.sdk.brand.views.tutorial;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.torroren.android.R;
import com.torroren.android.core.app.common.preferences.NotificationPreferences;
import com.torroren.android.core.branding.config.BrandingHolder;
import com.torroren.android.internal.util.display.DisplayMetricsUtil;
import com.torroren.android.sdk.brand.views.StartActivity;
import com.torroren.android.sdk.commons.ui.BackgroundFactory;
import com.torroren.android.sdk.integration.configs.AvBranding;

import java.util.Objects;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public class TutorialContentFragment extends Fragment {
    protected static final String FRAGMENT = "fragment";
    protected static final String SHOW_BUTTON = "show_button";

    private boolean showButton = true;

    @ViewById
    protected Button btnContinue;

    @ViewById
    protected View ivTutorial1, ivTutorial2, ivTutorial3, ivTutorial4;

    /**
     * Builds the binding subclass so that view injection and the click handler work. The flag is
     * kept both in the field and in the arguments, and the arguments copy is the one that survives
     * the fragment being re-created.
     */
    public static TutorialContentFragment newInstance(int id, boolean showButton) {
        TutorialContentFragment tutorialContentFragment = new TutorialContentFragment_();
        tutorialContentFragment.showButton = showButton;

        Bundle bundle = new Bundle();
        bundle.putInt(FRAGMENT, id);
        bundle.putBoolean(SHOW_BUTTON, showButton);
        tutorialContentFragment.setArguments(bundle);

        return tutorialContentFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        showButton = getArguments().getBoolean(SHOW_BUTTON, true);
        // The FRAGMENT argument is a layout resource id, not a page index, so each tutorial page
        // can use its own layout.
        return inflater.inflate(getArguments().getInt(FRAGMENT), container, false);
    }

    @AfterViews
    protected void init() {
        // Every view is optional because the inflated layout varies per page, and a layout without
        // a given id simply skips that step.
        if (btnContinue != null) {
            // INVISIBLE keeps the button's space, so pages with and without the button lay out the
            // same.
            if (!showButton)
                btnContinue.setVisibility(View.INVISIBLE);

            AvBranding avBranding = BrandingHolder.branding();
            BackgroundFactory.setButtonPrimaryColor(btnContinue, avBranding.buttonBackgroundPrimary1(getContext()), avBranding.buttonTextPrimary1(getContext()));
        }

        // Each image is made square, with a side of the screen width divided by 1.8. On a 1080 px
        // wide screen that is 1080 / 1.8 = 600 px, and requestLayout makes the new size take
        // effect.
        if (ivTutorial1 != null) {
            ivTutorial1.getLayoutParams().height = (int) (DisplayMetricsUtil.getScreenWidth(getContext()) / 1.8F);
            ivTutorial1.getLayoutParams().width = (int) (DisplayMetricsUtil.getScreenWidth(getContext()) / 1.8F);
            ivTutorial1.requestLayout();
        }

        if (ivTutorial2 != null) {
            ivTutorial2.getLayoutParams().height = (int) (DisplayMetricsUtil.getScreenWidth(getContext()) / 1.8F);
            ivTutorial2.getLayoutParams().width = (int) (DisplayMetricsUtil.getScreenWidth(getContext()) / 1.8F);
            ivTutorial2.requestLayout();
        }

        if (ivTutorial3 != null) {
            ivTutorial3.getLayoutParams().height = (int) (DisplayMetricsUtil.getScreenWidth(getContext()) / 1.8F);
            ivTutorial3.getLayoutParams().width = (int) (DisplayMetricsUtil.getScreenWidth(getContext()) / 1.8F);
            ivTutorial3.requestLayout();
        }

        if (ivTutorial4 != null) {
            ivTutorial4.getLayoutParams().height = (int) (DisplayMetricsUtil.getScreenWidth(getContext()) / 1.8F);
            ivTutorial4.getLayoutParams().width = (int) (DisplayMetricsUtil.getScreenWidth(getContext()) / 1.8F);
            ivTutorial4.requestLayout();
        }
    }

    @Click
    public void btnContinueClicked() {
        // Marks the tutorial as seen before leaving, then opens StartActivity and finishes the
        // current activity so the tutorial is not left on the back stack.
        NotificationPreferences notificationPreferences = new NotificationPreferences(getContext());
        notificationPreferences.setFirstTime(false);

        FragmentActivity activity = getActivity();
        Objects.requireNonNull(BrandingHolder.INSTANCE);
        startActivity(new Intent(activity, StartActivity.class));
        getActivity().finish();

        // The transition direction is mirrored for right-to-left layouts.
        if (getContext().getResources().getBoolean(R.bool.is_right_to_left))
            getActivity().overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        else
            getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
    }
}
