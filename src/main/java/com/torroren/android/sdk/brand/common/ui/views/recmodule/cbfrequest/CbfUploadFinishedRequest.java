/*
 * Reports a finished file upload to a server. sendPostRequest builds a JSON body from an
 * UploadFileInfo and posts it through a Volley queue that is created on the first call and then
 * kept. The reply goes to one of two listeners, which read "status" and "message". When the status
 * contains ERROR or WARNING, or the reply cannot be read, they call showError, which opens a
 * dialog on the activity stored by the latest sendPostRequest call.
 */
package com.torroren.android.sdk.brand.common.ui.views.recmodule.cbfrequest;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;

import com.torroren.android.internal.util.logging.SdkLogger;
import com.torroren.android.sdk.commons.settings.AvLabelScannerType;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import org.androidannotations.annotations.EBean;
import org.json.JSONException;
import org.json.JSONObject;

@EBean(scope = EBean.Scope.Singleton)
public class CbfUploadFinishedRequest {

  // Verifies host names with the platform's default verifier
  static final HostnameVerifier DO_NOT_VERIFY = (hostname, session) ->
      HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
  /**
   * Default base address; sendPostRequest adds a slash and the API path to it unless the
   * torroren.server property is set.
   */
  public static final String SERVER_URL = "http://cbf-server.example:8082";

  /**
   * Set by sendPostRequest and read by showError, so replies to an earlier request open their
   * dialog on the activity passed most recently.
   */
  Activity activity;
  AlertDialog.Builder builder;
  AlertDialog dialog;
  private RequestQueue requestQueue;

  private void showError(String title, String message) {
    if (dialog != null) {
      dialog.dismiss();
    }
    builder = new AlertDialog.Builder(activity);
    builder.setTitle(title);
    builder.setMessage(message);
    dialog = builder.create();
    dialog.show();
  }

  HurlStack hurlStack = new HurlStack() {
    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
      HttpURLConnection connection = super.createConnection(url);

      // Plain HTTP connections have no host name verifier
      if (connection instanceof HttpsURLConnection) {
        try {
          ((HttpsURLConnection) connection).setHostnameVerifier(DO_NOT_VERIFY);
        } catch (Exception e) {
          SdkLogger.logError(e.getMessage());
        }
      }
      return connection;
    }
  };


  /**
   * Success Listener for Server Requests
   */
  Response.Listener<JSONObject> cbfUploadFinishedListener = responseNew -> {
    try {
      JSONObject jsonObj = responseNew;
      jsonObj.toString();

      String message = jsonObj.getString("message");
      String status = jsonObj.getString("status");

      // Only statuses containing ERROR or WARNING reach the user: status "WARNING" gives a dialog
      // titled "CBF-WARNING", and any other status is ignored.
      if (status.contains("ERROR") || status.contains("WARNING")) {
        //show Error
        String error = "CBF-" + status;
        showError(error, message);
      }
    } catch (Exception e) {
      // A reply without a "message" or "status" string ends here and shows a CBF-ERROR dialog with
      // the JSON error text.
      SdkLogger.logError(e.getMessage());
      showError("CBF-ERROR", e.getMessage());
    }
  };

  /**
   * Error Listener for Server Requests
   */
  Response.ErrorListener cbfErrorListener = error -> {
    try {
      SdkLogger.logException("CbfUploadFinishedRequest, cbfErrorListener", error);
      // A response exists when the server answered; its body is decoded with the platform charset
      // and read as the same status/message JSON, and a non-JSON body falls through to the
      // CBF-ERROR dialog below.
      if (error.networkResponse != null) {
        final String data = new String(error.networkResponse.data);
        JSONObject obj = new JSONObject(data);

        String message = obj.getString("message");
        String status = obj.getString("status");

        if (status.contains("ERROR") || status.contains("WARNING")) {
          //show Error
          String error1 = "CBF-" + status;
          showError(error1, message);
        }
      } else {
        // With no response at all, such as a timeout or failed connection, the dialog shows
        // Volley's error message, which may be null.
        showError("CBF-ERROR", error.getMessage());
      }
    } catch (Exception e) {
      SdkLogger.logError(e.getMessage());
      showError("CBF-ERROR", e.getMessage());
    }
  };


  /**
   * Structure holding information of uploaded files
   */
  public static class UploadFileInfo {
    public String fileName;
    public String checksum;
    public String timestamp;

    public UploadFileInfo(String fileName, String checksum, String timestamp) {
      this.fileName = fileName;
      this.checksum = checksum;
      this.timestamp = timestamp;
    }
  }

  /**
   * Posts the name, checksum and upload time of an uploaded file to the server
   * and shows returned errors and warnings in a dialog.
   */
  public void sendPostRequest(UploadFileInfo fileInfo, Activity act, int scenario, int appearance) {
    String URL;

    activity = act;

    String apptype = String.valueOf(AvLabelScannerType.HybridScanner.getIntValue());

    // the setting torroren.server points the fixed host at a server on this machine
    String server = System.getProperty("torroren.server");
    URL = (server != null ? server : SERVER_URL + "/") + "api/app/uploadconfirmation?apptype=" + apptype + "&scenario=" + scenario + "&appearance=" + appearance;

    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("file_name", fileInfo.fileName);
      jsonObject.put("checksum", fileInfo.checksum);
      jsonObject.put("upload_time", fileInfo.timestamp);
    } catch (JSONException e) {
      // A failed put is only logged, and the request is still sent with whichever fields were
      // added.
      SdkLogger.logError(e.getMessage());
    }

    JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST, URL, jsonObject, cbfUploadFinishedListener, cbfErrorListener);

    jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 5, 1));

    // Shared request queue with a 5 MB disk cache in the app's cache directory, created once
    Context context = act.getApplicationContext();
    HurlStack stack = hurlStack;
    File cacheDir = new File(context.getCacheDir(), "volley");
    try {
      String packageName = context.getPackageName();
      int versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
    } catch (PackageManager.NameNotFoundException e) {
    }
    HurlStack httpStack = stack == null ? new HurlStack() : stack;
    BasicNetwork network = new BasicNetwork(httpStack);
    // The queue is built and started only on the first call, and later requests join that same
    // queue. Volley delivers its responses on the main thread, where the listeners can open
    // dialogs.
    if (requestQueue == null) {
      requestQueue = new RequestQueue(new DiskBasedCache(cacheDir, 5242880), network);
      requestQueue.start();
    }
    requestQueue.add(jsonObjRequest);
  }
}
