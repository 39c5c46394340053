/*
 * Lazily creates the single shared PushNotificationGetRequest instance on the application context
 * and returns that instance on every later call.
 */
package com.torroren.android.sdk.brand.pushnotification;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PushNotificationGetRequest_
    extends PushNotificationGetRequest {

  private static PushNotificationGetRequest_ instance_;
  private Context context_;
  private Object rootFragment_;

  private PushNotificationGetRequest_(Context context) {
    context_ = context;
  }

  public static PushNotificationGetRequest_ getInstance_(Context context) {
    if (instance_ == null) {
      // No view-change notifier is current during construction; the caller's notifier is restored
      // afterwards.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      instance_ = new PushNotificationGetRequest_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  private PushNotificationGetRequest_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
  }

  /**
   * afterInject runs only once, on the new instance, before getInstance_ returns it for the first
   * time.
   */
  private void init_() {
    afterInject();
  }

}
