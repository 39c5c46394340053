/*
 * Singleton form of HttpsTcpRequest. getInstance_ creates the instance once with the application
 * context and runs afterInject, so the base client exists before any request. processRequest is
 * queued on BackgroundExecutor, so the caller returns at once while the blocking network call runs
 * on a worker thread. Any throwable from the request is passed to the thread's default
 * uncaught-exception handler instead of reaching the caller.
 */
package com.torroren.android.sdk.scan.session.legacy.network.request;

import android.content.Context;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HttpsTcpRequest_
  extends HttpsTcpRequest
{
  private static HttpsTcpRequest_ instance_;
  private Context context_;
  private Object rootFragment_;
  
  private HttpsTcpRequest_(Context context)
  {
    context_ = context;
  }
  
  public static HttpsTcpRequest_ getInstance_(Context context)
  {
    // The first caller's context decides the stored application context, and later calls return
    // the same instance.
    if (instance_ == null)
    {
      OnViewChangedNotifier notifier = OnViewChangedNotifier.replaceNotifier(null);
      instance_ = new HttpsTcpRequest_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(notifier);
    }
    return instance_;
  }
  
  private void init_()
  {
    afterInject();
  }
  
  @Override
  public void processRequest(final Context context, final NetworkAppControlLegacy.RequestMetaData requestMetaData)
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
    {
      @Override
      public void execute()
      {
        try
        {
          HttpsTcpRequest_.super.processRequest(context, requestMetaData);
          return;
        }
        catch (Throwable e)
        {
          // The original method declares Exception, so failures raised on the worker thread can
          // only reach the caller through the default handler.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
  
  private HttpsTcpRequest_(Context context, Object rootFragment)
  {
    context_ = context;
    rootFragment_ = rootFragment;
  }
}
