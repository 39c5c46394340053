/*
 * Extends PushNotificationFragment with view binding, bean storage and thread routing. onCreate
 * makes this fragment's own view-change notifier current while init_ registers the fragment and
 * fills dialogFactory and pushNotificationGetRequest. Once the view exists, onViewCreated fires
 * that notifier, and onViewChanged looks up the views by id and then calls init. The
 * progress-dialog, error and recycler-view methods are forced onto the main thread, while
 * loadPnData runs on a background executor.
 */
package com.torroren.android.sdk.brand.pushnotification;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torroren.android.R;
import com.torroren.android.sdk.commons.ui.DialogFactory;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PushNotificationFragment_
  extends PushNotificationFragment
  implements BeanHolder, HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Beans are stored by class through putBean and read back by getBean; a class never stored gives
   * null.
   */
  private final Map beans_ = new HashMap();
  private View contentView_;

  @Override
  public Object getBean(Class beanClass) {
    return beans_.get(beanClass);
  }

  @Override
  public void putBean(Class beanClass, Object bean) {
    beans_.put(beanClass, bean);
  }

  @Override
  public View internalFindViewById(int id) {
    // This is null before onCreateView and after onDestroyView, so lookups made at those times
    // find nothing.
    if (contentView_ == null) {
      return null;
    }
    return contentView_.findViewById(id);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The fragment's notifier must be current before init_ registers the listener; the previous
    // notifier is restored once super.onCreate returns.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    dialogFactory = new DialogFactory();
    // A shared singleton, built on first use from the activity's application context.
    pushNotificationGetRequest = PushNotificationGetRequest_.getInstance_(getActivity());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    // The layout is inflated here only when the superclass supplies no view.
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_push_notification, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clearing the view and each bound field keeps them from outliving the destroyed view;
    // onViewChanged fills them again for the next view.
    contentView_ = null;
    tvTopBarTitle = null;
    tvNoPN1 = null;
    tvNoPN2 = null;
    rlTopBar = null;
    rvNotifications = null;
    ivNoPushNotifcationReceived = null;
    rlNoPushNotification = null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The refresh item is handled by onSendClicked, whose return value reports whether the
    // selection was consumed.
    if (item.getItemId() == R.id.menu_refresh) {
      return onSendClicked();
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void cancelProgressDialog() {
    // On the main thread this runs at once. From any other thread it is posted to the main thread
    // with no delay, so the call returns before the dialog is cancelled.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.cancelProgressDialog();
    }else {
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {

          PushNotificationFragment_.super.cancelProgressDialog();
        }
      }, 0L);
    }
  }

  @Override
  protected void loadPnData() {
    // The superclass body runs on a background thread and this method returns at once; any
    // throwable is handed to the default uncaught-exception handler.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


      @Override
      public void execute() {
        try {
          PushNotificationFragment_.super.loadPnData();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  @Override
  public void showError() {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.showError();
    }else {
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {

          PushNotificationFragment_.super.showError();
        }
      }, 0L);
    }
  }

  @Override
  public void createProgressDialog() {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.createProgressDialog();
    }else {
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {

          PushNotificationFragment_.super.createProgressDialog();
        }
      }, 0L);
    }
  }

  @Override
  public void initializeRecyclerView() {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.initializeRecyclerView();
    }else {
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {

          PushNotificationFragment_.super.initializeRecyclerView();
        }
      }, 0L);
    }
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // A lookup gives null when the id is not in the view. init runs only after all seven fields
    // are set.
    tvTopBarTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTopBarTitle));
    tvNoPN1 = ((TextView) hasViews.internalFindViewById(R.id.tvNoPN1));
    tvNoPN2 = ((TextView) hasViews.internalFindViewById(R.id.tvNoPN2));
    rlTopBar = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlTopBar));
    rvNotifications = ((RecyclerView) hasViews.internalFindViewById(R.id.rvNotifications));
    ivNoPushNotifcationReceived = ((ImageView) hasViews.internalFindViewById(R.id.ivNoPushNotifcationReceived));
    rlNoPushNotification = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlNoPushNotification));
    init();
  }

  public static class FragmentBuilder_
    extends FragmentBuilder<FragmentBuilder_, PushNotificationFragment>
  {


    @Override
    public PushNotificationFragment build() {
      // build returns the subclass, so the injection and binding above take effect, and it
      // attaches the builder's arguments.
      PushNotificationFragment_ fragment_ = new PushNotificationFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }
  }

}
