/*
 * Extends ScanFragmentLegacy to supply its dependencies, bind its views and run a set of its
 * display callbacks on the Android main thread. In onCreate it installs its own
 * OnViewChangedNotifier, registers itself and fetches shared instances through getInstance_, all
 * before the parent's onCreate runs. onCreateView falls back to inflating av_fragment_scan_legacy,
 * and onViewCreated fires the notifier, which calls onViewChanged to fill the view fields and then
 * run init and initOverride. onDestroyView clears those fields again. Each overridden display
 * method runs the parent's version at once on the main thread and otherwise posts it there through
 * UiThreadExecutor.
 */
package com.torroren.android.sdk.scan.legacy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.torroren.android.sdk.brand.common.ui.views.recmodule.RecordingModuleHandler_;
import com.torroren.android.R;
import com.torroren.android.sdk.commons.callbacks.FinishCallback;
import com.torroren.android.sdk.integration.dtos.AvScanResult;
import com.torroren.android.sdk.scan.session.legacy.CoreDelegateLegacy_;
import com.torroren.android.sdk.scan.session.legacy.CoreLegacy_;
import com.torroren.android.sdk.scan.session.service.control.ServiceControl;
import com.torroren.android.sdk.scan.ui.state.ScanStateController.ScanState;
import com.torroren.avcore.legacy.dtos.StateLegacy;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ScanFragmentLegacy_ extends ScanFragmentLegacy implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Holds the listeners registered during onCreate and is fired from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view searched by internalFindViewById; it is null before onCreateView and after
     * onDestroyView, so lookups at those times return null.
     */
    private View contentView_;
    /**
     * Beans keyed by class; putBean replaces any earlier bean under the same class, and getBean
     * returns null for a class never stored.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    /**
     * Entry point for creating this subclass with arguments, since build instantiates
     * ScanFragmentLegacy_ rather than the parent.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // The cast is unchecked; putBean's signature ties each stored value to the class it is
        // keyed by.
        return ((T) (beans_.get(beanClass)));
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// replaceNotifier returns the notifier that was installed, so the registration in init_
		// lands in this fragment's own notifier, and restoring the previous one afterwards keeps
		// the two sets of listeners apart.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		// Runs before super.onCreate so the core, delegate, handler and service fields are already
		// set when the parent's onCreate uses them.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public <T extends android.view.View> T internalFindViewById(int id) {
		// Without a content view there is nothing to search, so null is returned.
		return ((contentView_) == null)?null:((T)(contentView_.findViewById(id)));
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// A view from the parent takes precedence; the layout is inflated only when the parent
    	// returns null, and attachToRoot is false because the fragment manager attaches the
    	// returned view.
    	contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.av_fragment_scan_legacy, container, false);
        }
        return contentView_;
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Fires only after the parent's onViewCreated returns, so the parent's version runs before
		// the view fields are bound and before init and initOverride.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ScanFragmentLegacy> {


		@Override
		public ScanFragmentLegacy build() {
			ScanFragmentLegacy_ fragment_ = new ScanFragmentLegacy_();
			// args is the bundle filled through the FragmentBuilder, passed on as the fragment's
			// arguments.
			fragment_.setArguments(args);
			return fragment_;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops the root and every bound view so the destroyed hierarchy is no longer referenced;
		// internalFindViewById returns null until the next onCreateView.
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
		tvIntro1 = null;
		tvIntro2 = null;
		tvInitialConnecting = null;
		ivIntroView = null;
		pbIntroView1 = null;
		pbIntroView2 = null;
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Each lookup yields null when the layout has no view with that id.
		rlBracketPreview = hasViews.internalFindViewById(R.id.rlBracketPreview);
		flCameraPreview = hasViews.internalFindViewById(R.id.flCameraPreview);
		rlBracketLoading = hasViews.internalFindViewById(R.id.rlBracketLoading);
		rlCameraSlit = hasViews.internalFindViewById(R.id.rlCameraSlit);
		rlIntro = hasViews.internalFindViewById(R.id.rlIntro);
		ivTopBarIcon = hasViews.internalFindViewById(R.id.ivTopBarIcon);
		rlTopBar = hasViews.internalFindViewById(R.id.rlTopBar);
		flScanView = hasViews.internalFindViewById(R.id.flScanView);
		ivBracketCheck = hasViews.internalFindViewById(R.id.ivBracketCheck);
		tvIntro1 = hasViews.internalFindViewById(R.id.tvIntro1);
		tvIntro2 = hasViews.internalFindViewById(R.id.tvIntro2);
		tvInitialConnecting = hasViews.internalFindViewById(R.id.tvInitialConnecting);
		ivIntroView = hasViews.internalFindViewById(R.id.ivIntroView);
		pbIntroView1 = hasViews.internalFindViewById(R.id.pbIntroView1);
		pbIntroView2 = hasViews.internalFindViewById(R.id.pbIntroView2);
		// init runs only after all fields are assigned, and initOverride runs after init.
		init();
		initOverride();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The torch item is answered by onTorchOnOffClicked and its result returned; any other
		// item goes to the parent.
		if (item.getItemId() == R.id.menu_action_torch_on_off) {
			return onTorchOnOffClicked();
		}
		return super.onOptionsItemSelected(item);
	}

	private void init_(Bundle savedInstanceState) {
		// Adds this fragment to whichever notifier is installed, which during onCreate is
		// onViewChangedNotifier_.
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		// Every getInstance_ call here is given the hosting activity, so it must run while the
		// fragment is attached.
		coreControlLegacy = CoreLegacy_.getInstance_(getActivity());
		coreDelegate = CoreDelegateLegacy_.getInstance_(getActivity());
		recordingModuleHandler = RecordingModuleHandler_.getInstance_(getActivity());
		serviceControl = ServiceControl.getInstance_(getActivity());
		// Without this call onCreateOptionsMenu is not invoked and the torch item never appears.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		// Adds the av_scan_screen items before the parent gets its chance to change the menu.
		menuInflater.inflate(R.menu.av_scan_screen, menu);
		super.onCreateOptionsMenu(menu, menuInflater);
	}

	@Override
	public void showToast(final java.lang.String message) {
		// On the main thread the parent runs synchronously; from any other thread the call is
		// queued with an empty id and zero delay, so the caller returns before the parent method
		// has run.
		if (Thread.currentThread() == android.os.Looper.getMainLooper().getThread()) {
			super.showToast(message);
		} else {
			org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {

				public void run() {
					// ScanFragmentLegacy_.super reaches the parent's method directly, so the
					// posted task does not pass through this override's thread check again.
					ScanFragmentLegacy_.super.showToast(message);
				}
			}, 0);
		}
	}

	@Override
	public void onShowAnimateResultEvent(final AvScanResult scanResult, final boolean playSoundAndVibrate) {
		if (Thread.currentThread() == android.os.Looper.getMainLooper().getThread()) {
			super.onShowAnimateResultEvent(scanResult, playSoundAndVibrate);
		} else {
			org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {

				public void run() {
					ScanFragmentLegacy_.super.onShowAnimateResultEvent(scanResult, playSoundAndVibrate);
				}
			}, 0);
		}
	}

	@Override
	protected void initIntro() {
		if (Thread.currentThread() == android.os.Looper.getMainLooper().getThread()) {
			super.initIntro();
		} else {
			org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {

				public void run() {
					ScanFragmentLegacy_.super.initIntro();
				}
			}, 0);
		}
	}

	@Override
	public void setTorch(final boolean turnOn) {
		if (Thread.currentThread() == android.os.Looper.getMainLooper().getThread()) {
			super.setTorch(turnOn);
		} else {
			org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {

				public void run() {
					ScanFragmentLegacy_.super.setTorch(turnOn);
				}
			}, 0);
		}
	}

	@Override
	protected void showBracket() {
		if (Thread.currentThread() == android.os.Looper.getMainLooper().getThread()) {
			super.showBracket();
		} else {
			org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {

				public void run() {
					ScanFragmentLegacy_.super.showBracket();
				}
			}, 0);
		}
	}

	@Override
	public void authenticating(final String artifactURL) {
		if (Thread.currentThread() == android.os.Looper.getMainLooper().getThread()) {
			super.authenticating(artifactURL);
		} else {
			org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {

				public void run() {
					ScanFragmentLegacy_.super.authenticating(artifactURL);
				}
			}, 0);
		}
	}

	@Override
	public void authenticationCompleted(final AvScanResult scanResult) {
		if (Thread.currentThread() == android.os.Looper.getMainLooper().getThread()) {
			super.authenticationCompleted(scanResult);
		} else {
			org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {

				public void run() {
					ScanFragmentLegacy_.super.authenticationCompleted(scanResult);
				}
			}, 0);
		}
	}

	@Override
	public void showScanState(final ScanState state) {
		if (Thread.currentThread() == android.os.Looper.getMainLooper().getThread()) {
			super.showScanState(state);
		} else {
			org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {

				public void run() {
					ScanFragmentLegacy_.super.showScanState(state);
				}
			}, 0);
		}
	}

	@Override
	public void labelDetected() {
		if (Thread.currentThread() == android.os.Looper.getMainLooper().getThread()) {
			super.labelDetected();
		} else {
			org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {

				public void run() {
					ScanFragmentLegacy_.super.labelDetected();
				}
			}, 0);
		}
	}

	@Override
	public void showAnimatedErrorResult(final AvScanResult result, final boolean playSoundAndVibrate) {
		if (Thread.currentThread() == android.os.Looper.getMainLooper().getThread()) {
			super.showAnimatedErrorResult(result, playSoundAndVibrate);
		} else {
			org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {

				public void run() {
					ScanFragmentLegacy_.super.showAnimatedErrorResult(result, playSoundAndVibrate);
				}
			}, 0);
		}
	}

	@Override
	public void showUsabilityId() {
		if (Thread.currentThread() == android.os.Looper.getMainLooper().getThread()) {
			super.showUsabilityId();
		} else {
			org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {

				public void run() {
					ScanFragmentLegacy_.super.showUsabilityId();
				}
			}, 0);
		}
	}

	@Override
	public void networkBusyStateChanged(final boolean isBusy, final StateLegacy currentCoreState) {
		if (Thread.currentThread() == android.os.Looper.getMainLooper().getThread()) {
			super.networkBusyStateChanged(isBusy, currentCoreState);
		} else {
			org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {

				public void run() {
					ScanFragmentLegacy_.super.networkBusyStateChanged(isBusy, currentCoreState);
				}
			}, 0);
		}
	}

	@Override
	public void connectionFailure() {
		if (Thread.currentThread() == android.os.Looper.getMainLooper().getThread()) {
			super.connectionFailure();
		} else {
			org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {

				public void run() {
					ScanFragmentLegacy_.super.connectionFailure();
				}
			}, 0);
		}
	}

	@Override
	public void showUpdateRequired() {
		if (Thread.currentThread() == android.os.Looper.getMainLooper().getThread()) {
			super.showUpdateRequired();
		} else {
			org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {

				public void run() {
					ScanFragmentLegacy_.super.showUpdateRequired();
				}
			}, 0);
		}
	}

	@Override
	protected void updateCameraFocusTimer() {
		if (Thread.currentThread() == android.os.Looper.getMainLooper().getThread()) {
			super.updateCameraFocusTimer();
		} else {
			org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {

				public void run() {
					ScanFragmentLegacy_.super.updateCameraFocusTimer();
				}
			}, 0);
		}
	}

	@Override
	protected void animateForResult(final android.graphics.drawable.Drawable drawableResourceID, final FinishCallback finishCallback, final boolean playSoundAndVibrate) {
		if (Thread.currentThread() == android.os.Looper.getMainLooper().getThread()) {
			super.animateForResult(drawableResourceID, finishCallback, playSoundAndVibrate);
		} else {
			org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {

				public void run() {
					ScanFragmentLegacy_.super.animateForResult(drawableResourceID, finishCallback, playSoundAndVibrate);
				}
			}, 0);
		}
	}

	@Override
	public void findingLabel() {
		if (Thread.currentThread() == android.os.Looper.getMainLooper().getThread()) {
			super.findingLabel();
		} else {
			org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {

				public void run() {
					ScanFragmentLegacy_.super.findingLabel();
				}
			}, 0);
		}
	}
}
