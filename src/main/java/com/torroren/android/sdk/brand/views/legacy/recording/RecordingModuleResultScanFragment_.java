/*
 * Concrete fragment that binds the result screen's views and click handlers. onCreate registers
 * this instance with its own view-change notifier, and onCreateView keeps the root view.
 * onViewCreated then fires that notifier, so onViewChanged looks up each field by id, attaches
 * listeners and calls init. onDestroyView drops every view reference, and a small map keyed by
 * class stores beans.
 */
package com.torroren.android.sdk.brand.views.legacy.recording;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torroren.android.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RecordingModuleResultScanFragment_ extends RecordingModuleResultScanFragment
    implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Each fragment instance has its own notifier, so notifying it reaches only listeners
     * registered while it was installed.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Null before onCreateView and after onDestroyView; in those periods every id lookup returns
     * null.
     */
    private View contentView_;

    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    /**
     * Arguments set on the returned builder become this fragment's arguments when build is called.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with the notifier that is installed at that moment, which onCreate has just
        // set to this instance's own.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        @SuppressWarnings("unchecked")
        T result = (T) beans_.get(clazz);
        // Returns null for any class that was never stored.
        return result;
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (contentView_ == null ? null : (T)contentView_.findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier for the duration of setup, then restores whichever
        // notifier was active before, so registrations elsewhere are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fallback inflation runs only if the parent's onCreateView returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.recording_result_scan, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clears the references so that a fragment kept on the back stack does not hold its
        // destroyed views.
        super.onDestroyView();
        contentView_ = null;
        btnRescan = null;
        btnUpload = null;
        rlResultBackground = null;
        rlResultCircle = null;
        ivRecordingResult = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the inflated layout leaves its field null, and no listener is
        // attached to a null button.
        btnRescan = hasViews.internalFindViewById(R.id.btnRescan);
        btnUpload = hasViews.internalFindViewById(R.id.btnUpload);
        rlResultBackground = hasViews.internalFindViewById(R.id.rlResultBackground);
        rlResultCircle = hasViews.internalFindViewById(R.id.rlResultCircle);
        ivRecordingResult = hasViews.internalFindViewById(R.id.ivRecordingResult);
        if (btnRescan != null) {
            btnRescan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btnRescanClicked();
                }
            }
            );
        }
        if (btnUpload != null) {
            btnUpload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btnUploadClicked();
                }
            }
            );
        }
        // Runs last, after every field is assigned, because init reads all of them.
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifies only after the parent's handling, once the content view is in place for the id
        // lookups.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        // A second put for the same class replaces the earlier bean.
        beans_.put(clazz, bean);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, RecordingModuleResultScanFragment> {

        @Override
        public RecordingModuleResultScanFragment build() {
            RecordingModuleResultScanFragment_ fragment_ = new RecordingModuleResultScanFragment_();
            // The builder's argument bundle becomes the arguments that onCreateView later reads.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
