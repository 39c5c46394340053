/*
 * Shows the outcome of one scan. onCreateView reads a layout resource id and an authentication
 * result from the fragment arguments, then inflates either that layout or the default one. After
 * the views are bound, init colours the background, the circle and both buttons from the current
 * branding. It then picks an authentic or a bad icon and sizes it to the screen width. Rescan
 * hands control to the host activity through its delegate interface, while upload swaps this
 * fragment for the recording module fragment in the same container.
 */
package com.torroren.android.sdk.brand.views.legacy.recording;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import com.torroren.android.R;
import com.torroren.android.core.branding.config.BrandingHolder;
import com.torroren.android.internal.util.display.DisplayMetricsUtil;
import com.torroren.android.sdk.commons.ui.BackgroundFactory;
import com.torroren.android.sdk.integration.configs.AvBranding;
import com.torroren.android.sdk.integration.IAvFragmentHandlingDelegate;
import com.torroren.android.sdk.integration.dtos.AvAuthenticationResult;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Instances are built through the underscore subclass's builder, which binds the view fields and
 * then runs init once the view exists.
 */
@EFragment(resName = "recording_result_scan")
public class RecordingModuleResultScanFragment extends Fragment {

    /**
     * Argument key for the scan result; a missing or null value falls back to
     * CONTRADICTING_EVIDENCE.
     */
    public static final String AUTHENTICATION_RESULT = "authentication_result";

    /**
     * Argument key for an int layout resource id; 0 selects the default recording_result_scan
     * layout.
     */
    public static final String LAYOUT_OBJECT = "layout";

    /**
     * Bound by id after view creation; a custom layout without this id leaves the field null,
     * which init checks for before styling.
     */
    @ViewById
    protected AppCompatButton btnRescan;

    @ViewById
    protected AppCompatButton btnUpload;


    @ViewById
    protected RelativeLayout rlResultBackground;

    @ViewById
    protected RelativeLayout rlResultCircle;

    @ViewById
    protected ImageView ivRecordingResult;


    /**
     * Set in onCreateView and read by init, which runs only after onCreateView has returned the
     * view.
     */
    AvAuthenticationResult result;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        // The layout key must always be supplied, because its value is cast to Integer and unboxed
        // to int.
        int layout = (Integer)getArguments().get(LAYOUT_OBJECT);
        // Any non-null value stored under the key is cast to AvAuthenticationResult.
        Object result = getArguments().get(AUTHENTICATION_RESULT);
        if(result != null)
            this.result = (AvAuthenticationResult) result;
        else
            this.result = AvAuthenticationResult.CONTRADICTING_EVIDENCE;

        // With an argument of 0 the default layout is inflated; any other id is inflated as given.
        if(layout != 0)
            return inflater.inflate(layout, container, false);
        else
            return inflater.inflate(R.layout.recording_result_scan, container, false);
    }

    @AfterViews
    protected void init(){
        BrandingHolder brandingHolder = BrandingHolder.INSTANCE;

        AvBranding av = BrandingHolder.branding();

        rlResultBackground.setBackgroundColor(av.background(getContext()));

        // The circle gets a rounded drawable that uses the centre colour and the warning stroke
        // colour.
        rlResultCircle.setBackground(BackgroundFactory.getRoundedFragmentDrawable(
                getContext(), av, 0,
                av.fragmentBackgroundCircleCenter(),
                av.fragmentStrokeWarning(getContext())));


        if(btnUpload != null) {
            BackgroundFactory.setButtonSecondaryColor(btnUpload,
                    av.buttonBackgroundSecondary(getContext()),
                    av.buttonTextSecondary(getContext()));
        }
        if(btnRescan != null) {
            BackgroundFactory.setButtonPrimaryColor(btnRescan,
                    av.buttonBackgroundPrimary2(getContext()),
                    av.buttonTextPrimary2(getContext()));
        }


        if(ivRecordingResult != null) {
            // Only AUTHENTIC gets the authentic icon; every other value, including the fallback,
            // shows the bad result icon.
            if(result == AvAuthenticationResult.AUTHENTIC)
                ivRecordingResult.setImageResource(R.drawable.ic_authentic);
            else ivRecordingResult.setImageResource(R.drawable.av_scan_result_bad);

            // The icon is a square whose side is the screen width divided by 2.5, so a width of
            // 1080 px gives (int)432.0 = 432 px.
            ivRecordingResult.getLayoutParams().height = (int)((float)DisplayMetricsUtil.getScreenWidth(getContext())/2.5f);
            ivRecordingResult.getLayoutParams().width = (int)((float)DisplayMetricsUtil.getScreenWidth(getContext())/2.5f);


            // The layout params object is changed in place, so a relayout must be requested before
            // the new size is applied.
            ivRecordingResult.requestLayout();
        }

    }

    /**
     * The host activity must implement IAvFragmentHandlingDelegate, or the cast throws
     * ClassCastException.
     */
    @Click
    public void btnRescanClicked() {
        ((IAvFragmentHandlingDelegate) requireActivity()).avOpenScanFragment();
    }

    @Click
    public void btnUploadClicked() {
        // Replaces this fragment in its own container id and pushes the transaction onto the back
        // stack, so Back returns to this result screen.
        getParentFragmentManager().beginTransaction()
                .replace(getId(), RecordingModuleFragment_.builder().build())
                .addToBackStack(null)
                .commit();
    }

}
