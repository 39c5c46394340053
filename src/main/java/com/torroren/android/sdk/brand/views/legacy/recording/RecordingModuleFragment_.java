/*
 * Serves as the concrete fragment built on RecordingModuleFragment: it creates the
 * RecordingUtility, inflates the layout, binds the view fields and click handlers, then calls
 * init. onCreate registers the fragment with its own view-change notifier. onCreateView inflates
 * the view, and onViewCreated fires that notifier, which reaches onViewChanged. There the views
 * are looked up, the buttons wired and init run. onDestroyView drops every view reference again.
 * Instances come from builder().
 */
package com.torroren.android.sdk.brand.views.legacy.recording;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torroren.android.R;
import com.torroren.android.sdk.scan.session.recording.RecordingUtilityFactory;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RecordingModuleFragment_ extends RecordingModuleFragment implements BeanHolder, HasViews,
        OnViewChangedListener {
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();
    private View contentView_;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Must run while the fragment's own notifier is installed, which onCreate arranges, so that
     * registration reaches this fragment's notifier.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        recordingUtility = RecordingUtilityFactory.create(getActivity());
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view;
        if (contentView_ == null) {
            view = null;
        } else {
            view = contentView_.findViewById(id);
        }
        return (T) view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored afterwards, so registration stays limited to this
        // fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View superView = super.onCreateView(inflater, container, savedInstanceState);
        this.contentView_ = superView;
        // The fragment's own layout is inflated only when the parent class supplies no view.
        if (superView == null) {
            this.contentView_ = inflater.inflate(R.layout.fragment_recording_module, container, false);
        }
        return this.contentView_;
    }

    @Override
    public void onDestroyView() {
        // The cleared fields stop the fragment from holding the destroyed view hierarchy.
        super.onDestroyView();
        this.contentView_ = null;
        this.tvTopBarTitle = null;
        this.rlTopBar = null;
        this.cbSelectAll = null;
        this.btnModuleDelete = null;
        this.btnModuleUpload = null;
        this.lvRecUpload = null;
        this.tvStorage = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.tvTopBarTitle = (TextView) hasViews.internalFindViewById(R.id.tvTopBarTitle);
        this.rlTopBar = (RelativeLayout) hasViews.internalFindViewById(R.id.rlTopBar);
        this.cbSelectAll = (CheckBox) hasViews.internalFindViewById(R.id.cbSelectAll);
        this.btnModuleDelete = (Button) hasViews.internalFindViewById(R.id.btnModuleDelete);
        this.btnModuleUpload = (Button) hasViews.internalFindViewById(R.id.btnModuleUpload);
        this.lvRecUpload = (ListView) hasViews.internalFindViewById(R.id.lvRecUpload);
        this.tvStorage = (TextView) hasViews.internalFindViewById(R.id.tvStorage);
        Button button = this.btnModuleDelete;
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RecordingModuleFragment_.this.btnModuleDeleteClicked();
                }
            });
        }
        Button uploadButton = this.btnModuleUpload;
        if (uploadButton != null) {
            uploadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RecordingModuleFragment_.this.btnModuleUploadClicked();
                }
            });
        }
        // Called after every field is bound and both buttons are wired, as @AfterViews requires.
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T t) {
        this.beans_.put(clazz, t);
    }

    /**
     * Builds the generated class and passes it the arguments collected by the builder.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, RecordingModuleFragment> {
        @Override
        public RecordingModuleFragment build() {
            RecordingModuleFragment_ fragment_ = new RecordingModuleFragment_();
            fragment_.setArguments(this.args);
            return fragment_;
        }
    }
}
