/*
 * Hosts the scan screen fragment and wires its collaborators, views, menu and threading around
 * ScanFragmentTemplateLegacy. In onCreate it installs its own view-change notifier, registers
 * itself on it and fetches the core, delegate, recording and service singletons. In onViewCreated
 * it fires that notifier, so onViewChanged binds the view fields and then calls init(). Many
 * UI-facing callbacks are overridden so that their parent logic always runs on the main thread.
 * The view fields and the root view are cleared again in onDestroyView.
 */
package com.torroren.android.sdk.scan.legacy;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torroren.android.sdk.brand.common.ui.views.recmodule.RecordingModuleHandler_;
import com.torroren.android.R;
import com.torroren.android.sdk.commons.callbacks.FinishCallback;
import com.torroren.android.sdk.integration.dtos.AvScanResult;
import com.torroren.android.sdk.scan.session.service.control.ServiceControl;
import com.torroren.android.sdk.scan.session.legacy.CoreDelegateLegacy_;
import com.torroren.android.sdk.scan.session.legacy.CoreLegacy_;
import com.torroren.avcore.legacy.dtos.StateLegacy;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Adds a bean map, view lookup on the fragment's root view, and main-thread dispatch to the parent
 * fragment; FragmentBuilder_ creates this type so that the wiring is present.
 */
@SuppressWarnings("deprecation")
public final class ScanFragmentTemplateLegacy_ extends ScanFragmentTemplateLegacy implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Collects the listeners registered while onCreate runs, including this fragment, and fires
     * them from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view returned by onCreateView; it is null before onCreateView and again after
     * onDestroyView, and internalFindViewById relies on that.
     */
    private View contentView_;
    /**
     * Beans keyed by their class, so each class holds at most one bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    /**
     * Entry point for creating the fragment with arguments; build() returns an instance of this
     * subclass.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Must run while onCreate has onViewChangedNotifier_ installed, because the static
     * registration goes to whichever notifier is current; getActivity() must already be attached
     * here.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        coreControlLegacy = CoreLegacy_.getInstance_(getActivity());
        coreDelegate = CoreDelegateLegacy_.getInstance_(getActivity());
        recordingModuleHandler = RecordingModuleHandler_.getInstance_(getActivity());
        serviceControl = ServiceControl.getInstance_(getActivity());
        // Without this the fragment would not take part in the options menu, so
        // onCreateOptionsMenu and the torch item would never be reached.
        setHasOptionsMenu(true);
    }

    /**
     * When called on the main thread the parent method runs at once; from any other thread it is
     * queued on the UI thread with no delay, so the caller returns before the animation starts;
     * the other dispatching overrides below follow the same pattern.
     */
    @Override
    protected void animateForResult(final android.graphics.drawable.Drawable resourceId, final FinishCallback callback, final boolean playSoundAndVibrate) {
        // Finds the main thread by comparing the current thread with the main Looper's thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.animateForResult(resourceId, callback, playSoundAndVibrate);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    // The qualified super is needed inside the anonymous Runnable to reach the
                    // parent implementation instead of calling this override again, which would
                    // only queue the task once more.
                    ScanFragmentTemplateLegacy_.super.animateForResult(resourceId, callback, playSoundAndVibrate);
                }
            }, 0L);
        }
    }

    @Override
    public void authenticating(final String SLID) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.authenticating(SLID);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    ScanFragmentTemplateLegacy_.super.authenticating(SLID);
                }
            }, 0L);
        }
    }

    @Override
    public void authenticationCompleted(final AvScanResult scanResult) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.authenticationCompleted(scanResult);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    ScanFragmentTemplateLegacy_.super.authenticationCompleted(scanResult);
                }
            }, 0L);
        }
    }

    @Override
    public void connectionFailure() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.connectionFailure();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    ScanFragmentTemplateLegacy_.super.connectionFailure();
                }
            }, 0L);
        }
    }

    @Override
    public void findingLabel() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.findingLabel();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    ScanFragmentTemplateLegacy_.super.findingLabel();
                }
            }, 0L);
        }
    }

    /**
     * Returns null when no bean was stored for the class; the unchecked cast holds because putBean
     * only stores a T under Class<T>.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    /**
     * Looks only inside this fragment's root view, so it returns null before onCreateView and
     * after onDestroyView, and null for an id that isn't in the layout.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return (T) view.findViewById(id);
    }

    @Override
    public void labelDetected() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.labelDetected();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    ScanFragmentTemplateLegacy_.super.labelDetected();
                }
            }, 0L);
        }
    }

    @Override
    public void networkBusyStateChanged(final boolean isBusy, final StateLegacy currentCoreState) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.networkBusyStateChanged(isBusy, currentCoreState);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    ScanFragmentTemplateLegacy_.super.networkBusyStateChanged(isBusy, currentCoreState);
                }
            }, 0L);
        }
    }

    /**
     * The steps must run in this order: install our notifier, register in init_, run the parent
     * onCreate, then restore the previous notifier so registrations made elsewhere don't land on
     * this fragment's notifier.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The scan menu is inflated before the parent runs, so the parent can already see and
        // change its items.
        menuInflater.inflate(R.menu.av_scan_screen, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    /**
     * A view from the parent takes precedence; the fallback layout is inflated only when the
     * parent returns null, and it is not attached here because the fragment framework attaches the
     * returned view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.av_fragment_scan_wo_intro, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The parent runs first, so it can still use the view fields before they are cleared.
        super.onDestroyView();
        // Clearing the root view and every bound view lets the destroyed hierarchy be released
        // while the fragment instance lives on.
        contentView_ = null;
        rlBracketPreview = null;
        flCameraPreview = null;
        rlBracketLoading = null;
        rlCameraSlit = null;
        rlIntro = null;
        ivTopBarIcon = null;
        rlTopBar = null;
        flScanView = null;
        ivBracketCheck = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The torch item is handled here and its boolean result is returned as the handled flag;
        // all other items go to the parent.
        if (item.getItemId() == R.id.menu_action_torch_on_off) {
            return onTorchOnOffClicked();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onShowAnimateResultEvent(final AvScanResult scanResult, final boolean playSoundAndVibrate) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onShowAnimateResultEvent(scanResult, playSoundAndVibrate);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    ScanFragmentTemplateLegacy_.super.onShowAnimateResultEvent(scanResult, playSoundAndVibrate);
                }
            }, 0L);
        }
    }

    /**
     * Each field is looked up through internalFindViewById, so an id that is missing from the
     * layout leaves that field null; init() runs only after all nine fields are assigned.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        rlBracketPreview = (RelativeLayout) hasViews.internalFindViewById(R.id.rlBracketPreview);
        flCameraPreview = (FrameLayout) hasViews.internalFindViewById(R.id.flCameraPreview);
        rlBracketLoading = (RelativeLayout) hasViews.internalFindViewById(R.id.rlBracketLoading);
        rlCameraSlit = (RelativeLayout) hasViews.internalFindViewById(R.id.rlCameraSlit);
        rlIntro = (RelativeLayout) hasViews.internalFindViewById(R.id.rlIntro);
        ivTopBarIcon = (ImageView) hasViews.internalFindViewById(R.id.ivTopBarIcon);
        rlTopBar = (RelativeLayout) hasViews.internalFindViewById(R.id.rlTopBar);
        flScanView = (FrameLayout) hasViews.internalFindViewById(R.id.flScanView);
        ivBracketCheck = (ImageView) hasViews.internalFindViewById(R.id.ivBracketCheck);
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The parent runs first, then the notifier fires, so onViewChanged sees the root view
        // already stored by onCreateView.
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Storing a second bean under the same class replaces the first.
     */
    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void setTorch(final boolean value) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setTorch(value);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    ScanFragmentTemplateLegacy_.super.setTorch(value);
                }
            }, 0L);
        }
    }

    @Override
    public void showAnimatedErrorResult(final AvScanResult scanResult, final boolean playSoundAndVibrate) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showAnimatedErrorResult(scanResult, playSoundAndVibrate);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    ScanFragmentTemplateLegacy_.super.showAnimatedErrorResult(scanResult, playSoundAndVibrate);
                }
            }, 0L);
        }
    }

    @Override
    protected void showBracket() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showBracket();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    ScanFragmentTemplateLegacy_.super.showBracket();
                }
            }, 0L);
        }
    }

    @Override
    public void showToast(final String text) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showToast(text);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    ScanFragmentTemplateLegacy_.super.showToast(text);
                }
            }, 0L);
        }
    }

    @Override
    public void showUpdateRequired() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showUpdateRequired();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    ScanFragmentTemplateLegacy_.super.showUpdateRequired();
                }
            }, 0L);
        }
    }

    @Override
    public void showUsabilityId() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showUsabilityId();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    ScanFragmentTemplateLegacy_.super.showUsabilityId();
                }
            }, 0L);
        }
    }

    @Override
    protected void updateCameraFocusTimer() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateCameraFocusTimer();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    ScanFragmentTemplateLegacy_.super.updateCameraFocusTimer();
                }
            }, 0L);
        }
    }

    @SuppressWarnings({
            "rawtypes", "unchecked"
    })
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, ScanFragmentTemplateLegacy>
    {


        // The builder's argument bundle is set on the new fragment before it is returned.
        @Override
        public ScanFragmentTemplateLegacy build() {
            ScanFragmentTemplateLegacy_ fragment_ = new ScanFragmentTemplateLegacy_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
