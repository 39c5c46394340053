/*
 * Singleton subclass of CoreLegacy that fills its service control, core delegate and network app
 * delegate from their own singletons, and runs selected overrides on the Android main thread.
 * setLocation, startCore and finalize run the parent logic inline when the caller is already on
 * the main thread, and otherwise post it through UiThreadExecutor with zero delay.
 * networkRequestDone and networkRequestFailed are always posted, even from the main thread.
 */
package com.torroren.android.sdk.scan.session.legacy;

import android.content.Context;
import android.os.Looper;

import com.torroren.android.sdk.scan.session.service.control.ServiceControl;
import com.torroren.android.sdk.scan.session.legacy.network.request.NetworkAppControlLegacy_;
import com.torroren.avcore.legacy.NetworkControlLegacy;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CoreLegacy_
  extends CoreLegacy
{
  private static CoreLegacy_ instance_;
  private Context context_;
  private Object rootFragment_;
  
  private CoreLegacy_(Context context)
  {
    context_ = context;
  }
  
  public static CoreLegacy_ getInstance_(Context context)
  {
    // The instance is created lazily on first call, and later calls return it whatever context
    // they pass. Only the application context is stored, and the view-change notifier is cleared
    // while init_ runs and restored afterwards.
    if (instance_ == null)
    {
      OnViewChangedNotifier notifier = OnViewChangedNotifier.replaceNotifier(null);
      instance_ = new CoreLegacy_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(notifier);
    }
    return instance_;
  }
  
  private void init_()
  {
    // Each inherited field comes from its own singleton getter with the same application context,
    // so init_ must run before any method that uses these fields.
    serviceControl = ServiceControl.getInstance_(context_);
    coreDelegate = CoreDelegateLegacy_.getInstance_(context_);
    networkAppDelegate = NetworkAppControlLegacy_.getInstance_(context_);
  }
  
  @Override
  public void finalize()
  {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.finalize();
      return;
    }
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        CoreLegacy_.super.finalize();
      }
    }, 0L);
  }
  
  @Override
  public void networkRequestDone(final long handler, final byte[] content)
  {
    // There is no main-thread check here, so the parent handling always runs in a later
    // main-thread task and never during this call.
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        CoreLegacy_.super.networkRequestDone(handler, content);
      }
    }, 0L);
  }
  
  @Override
  public void networkRequestFailed(final long handler, final NetworkControlLegacy.NetworkErrorCode errorCode, final int responseCode)
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        CoreLegacy_.super.networkRequestFailed(handler, errorCode, responseCode);
      }
    }, 0L);
  }
  
  @Override
  public void setLocation(final float latitude, final float longitude, final com.torroren.avcore.legacy.CoreLegacy.LocationSource coreLocationSource)
  {
    // The coordinates and source are captured as final values, so a posted task sees the values
    // given at call time.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.setLocation(latitude, longitude, coreLocationSource);
      return;
    }
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        CoreLegacy_.super.setLocation(latitude, longitude, coreLocationSource);
      }
    }, 0L);
  }
  
  @Override
  protected void startCore()
  {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.startCore();
      return;
    }
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        CoreLegacy_.super.startCore();
      }
    }, 0L);
  }
  
  private CoreLegacy_(Context context, Object rootFragment)
  {
    context_ = context;
    rootFragment_ = rootFragment;
  }
}
