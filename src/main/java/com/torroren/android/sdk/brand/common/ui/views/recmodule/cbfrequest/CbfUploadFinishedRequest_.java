/*
 * Creates the one shared CbfUploadFinishedRequest instance on its first request, bound to the
 * application context rather than the caller's context, and returns that same instance afterwards.
 */
package com.torroren.android.sdk.brand.common.ui.views.recmodule.cbfrequest;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CbfUploadFinishedRequest_ extends CbfUploadFinishedRequest {

  private Context context_;
  private Object rootFragment_;

  private static CbfUploadFinishedRequest_ instance_;

  public static CbfUploadFinishedRequest_ getInstance_(Context context) {
    if (instance_ == null) {
      // The current view-change notifier is cleared while the instance is built, and the previous
      // one is restored afterwards.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      instance_ = new CbfUploadFinishedRequest_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  private CbfUploadFinishedRequest_(Context context) {
    context_ = context;
  }

  private void init_() {
  }

  private CbfUploadFinishedRequest_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
  }

}
