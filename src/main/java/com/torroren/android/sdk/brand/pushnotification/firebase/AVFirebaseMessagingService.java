/*
 * Receives Firebase Cloud Messaging data messages and handles two payload keys. A "v1" entry is
 * parsed as JSON into title, description and link. When push notifications are enabled in
 * NotificationPreferences, it posts a system notification that opens AvBrandMainActivity and sets
 * the launcher badge. A "remoteConfig" entry carrying v2.appCustomization replaces the stored app
 * customization in AppCustomizationDb, then relaunches the app's task and ends the process.
 * onNewToken records a new registration token, and the static helpers let other code read or clear
 * the stored customization.
 */
package com.torroren.android.sdk.brand.pushnotification.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.torroren.android.R;
import com.torroren.android.core.app.common.preferences.NotificationPreferences;
import com.torroren.android.core.branding.config.BrandingHolder;
import com.torroren.android.internal.util.logging.SdkLogger;
import com.torroren.android.sdk.core.branding.customization.AppCustomization;
import com.torroren.android.sdk.core.branding.customization.AppCustomizationDb;
import com.torroren.android.sdk.core.branding.customization.AppCustomizationUtils;
import com.torroren.android.sdk.brand.pushnotification.data.PnDataDbDaoV1;
import com.torroren.android.sdk.brand.pushnotification.data.PnDbHelper;
import com.torroren.android.sdk.brand.scan.AvBrandMainActivity;
import com.torroren.android.sdk.integration.configs.AvBranding;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import me.leolin.shortcutbadger.ShortcutBadger;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class AVFirebaseMessagingService extends FirebaseMessagingService {
    public static final String PN_VERSION = "v1";
    public static final String PUSH_NOTIFICATION_DATA = "pushnotification_data";

    /**
     * The visible title is the PushNotificationReceived string. The title argument only travels as
     * the PUSH_NOTIFICATION_DATA extra, and description is not shown.
     */
    private void showNotificationInTopBar(String title, String description){
        AvBranding config = BrandingHolder.branding();
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Intent scanActivity = new Intent(this, AvBrandMainActivity.class);
        // CLEAR_TOP reuses an AvBrandMainActivity already in the task, finishing the activities
        // above it, instead of stacking another copy.
        scanActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        scanActivity.putExtra(PUSH_NOTIFICATION_DATA, title);
        // ONE_SHOT lets the intent fire only once, and IMMUTABLE stops the system from filling in
        // or changing the extras.
        PendingIntent pending = PendingIntent.getActivity(this, 0, scanActivity,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        final NotificationManager notificationManager = (NotificationManager) this
                .getSystemService(NOTIFICATION_SERVICE);

        // This channel id must match the channel created below for the notification to show on
        // Android 8 and later.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "av_sdk_channel_01");
        builder.setContentTitle(getResources().getString(R.string.PushNotificationReceived));
        builder.setSmallIcon(R.drawable.ic_stat_pushnotification);
        builder.setAutoCancel(true);
        builder.setChannelId("av_sdk_channel_01");
        builder.setSound(defaultSoundUri);
        builder.setPriority(0);
        builder.setColor(config.colorPrimary(getApplicationContext()));
        builder.setContentIntent(pending);

        // Channels exist from API 26 on. Creating a channel that already exists with the same id
        // leaves the user's settings for it unchanged.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("av_sdk_channel_01", "AV_SDK_CHANNEL_01", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("AV SDK Channle");
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // Because the id is always 1, a new message replaces the previous notification instead of
        // adding another.
        notificationManager.notify(1, builder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        remoteMessage.getFrom();

        if (remoteMessage.getData().size() > 0) {
            new StringBuilder("AVMessagingService, Message data payload: ").append(remoteMessage.getData()).toString();
        }

        if (remoteMessage.getNotification() != null) {
            remoteMessage.getNotification().getBody();
        }
        try {
            // getString throws JSONException when title, description or link is missing. That
            // skips the rest of the method, including the remoteConfig branch.
            if(remoteMessage.getData().containsKey(PN_VERSION)) {
                JSONObject jsonObject = new JSONObject(remoteMessage.getData().get(PN_VERSION));
                if (jsonObject.has("image_uri")) {
                    PnDataDbDaoV1.getBitmapFromURL(jsonObject.getString("image_uri"));
                }
                String title = jsonObject.getString("title");
                String description = jsonObject.getString("description");
                String link = jsonObject.getString("link");
                if (title != null) {
                    if(new NotificationPreferences(getBaseContext()).isPushNotificationsEnabled()){
                        showNotificationInTopBar(title, description);
                        PnDbHelper pnDbHelper = new PnDbHelper(getApplicationContext());
                        int unreadPnCount = pnDbHelper.getUnreadPnCount();
                        // The received message is not inserted into PnDbHelper here, so one is
                        // added to the stored unread count; for example, 2 unread rows give a
                        // badge of 3.
                        ShortcutBadger.applyCount(getApplicationContext(),unreadPnCount+1);
                    }
                }
            }

            // Checked independently of v1, so a single message may carry both payloads.
            if(remoteMessage.getData().containsKey("remoteConfig")) {
                JSONObject jsonObject = new JSONObject(remoteMessage.getData().get("remoteConfig"));
                if (jsonObject.has("v2")) {
                    JSONObject v2 = jsonObject.getJSONObject("v2");
                    if (v2.has("appCustomization")) {
                        JSONObject appCustomization = v2.getJSONObject("appCustomization");
                        String appName = appCustomization.getString("app_name");
                        String actionBarLogoUri = appCustomization.getString("action_bar_logo_uri");
                        String mainLogoUri = appCustomization.getString("main_logo_uri");
                        String primaryColor = appCustomization.getString("primary_color");

                        // A non-empty action bar logo URI applies a new customization; an empty
                        // one reverts to none.
                        if (!actionBarLogoUri.isEmpty()) {
                            // Both downloads block this thread. A failed download leaves that
                            // image null in the stored customization.
                            Bitmap actionBarLogo = (Bitmap) PnDataDbDaoV1.getBitmapFromURL(actionBarLogoUri);
                            Bitmap mainLogo = (Bitmap) PnDataDbDaoV1.getBitmapFromURL(mainLogoUri);

                            AppCustomization newAppCustomization = new AppCustomization();

                            newAppCustomization.appName = appName;
                            newAppCustomization.actionBarImage = actionBarLogo;
                            newAppCustomization.mainImage = mainLogo;
                            newAppCustomization.primaryColor = primaryColor;

                            // The app name from the customization being replaced is passed to
                            // setAppName before the new one is stored.
                            AppCustomization oldAppCustomization = getAppCustomization(this);
                            if (oldAppCustomization != null) {
                                String oldAppName = oldAppCustomization.appName;
                                AppCustomizationUtils.setAppName(this, oldAppName);
                            }


                            addToRemoteConfigAppCustomizationDB(newAppCustomization);
                        } else {
                            AppCustomization oldAppCustomization = getAppCustomization(this);
                            if (oldAppCustomization != null) {
                                String oldAppName = oldAppCustomization.appName;
                                AppCustomizationUtils.setAppName(this, oldAppName);
                            }
                            // Stores -1 as the customization state and leaves no customization row
                            // behind.
                            new NotificationPreferences(getBaseContext()).setCustomizationState(-1);
                            addToRemoteConfigAppCustomizationDB(null);
                        }

                        // Starts the launcher activity as a fresh task, then exits the process, so
                        // the app restarts from scratch and nothing after this point runs.
                        // getLaunchIntentForPackage must return non-null here, or getComponent
                        // throws.
                        Intent restartIntent = Intent.makeRestartActivityTask(getPackageManager()
                                .getLaunchIntentForPackage(getPackageName()).getComponent());
                        startActivity(restartIntent);
                        Runtime.getRuntime().exit(0);

                    }
                }

            }


        } catch (JSONException e) {
            SdkLogger.logError(AVFirebaseMessagingService.class.getName(), e);
        }
    }

    @Override
    public void onNewToken(String s) {
        // The registered token is blanked before updateRegistration runs, and the new token is
        // saved only afterwards.
        new NotificationPreferences(this.getBaseContext()).setRegisteredPushToken("");

        BrandingHolder.updateRegistration(this.getApplicationContext());
        new NotificationPreferences(this.getBaseContext()).setPushToken(s);
    }

    /**
     * Runs AppCustomizationDb.clear first, then inserts one row into actable for a non-null
     * customization. The raw column keys must match that table's schema. Images are stored as PNG
     * bytes, or NULL when a logo is absent.
     */
    private void addToRemoteConfigAppCustomizationDB(AppCustomization appCustomization){
        AppCustomizationDb db = new AppCustomizationDb(getApplicationContext());
        db.clear();
        if (appCustomization != null) {
            SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            ByteArrayOutputStream mainImageStream = new ByteArrayOutputStream();
            byte[] mainImageArray = null;
            if (appCustomization.mainImage != null) {
                appCustomization.mainImage.compress(Bitmap.CompressFormat.PNG, 100, mainImageStream);
                mainImageArray = mainImageStream.toByteArray();
            }

            ByteArrayOutputStream actionBarImageStream = new ByteArrayOutputStream();
            byte[] actionBarImageArray = null;
            if (appCustomization.actionBarImage != null) {
                appCustomization.actionBarImage.compress(Bitmap.CompressFormat.PNG, 100, actionBarImageStream);
                actionBarImageArray = actionBarImageStream.toByteArray();
            }

            contentValues.put("appName", appCustomization.appName);
            contentValues.put("mainImage", mainImageArray);
            contentValues.put("actionbarImage", actionBarImageArray);
            contentValues.put("primaryColor", appCustomization.primaryColor);


            sqLiteDatabase.insert("actable", null, contentValues);
            sqLiteDatabase.close(); // Closing database connection
        }
    }

    /**
     * Returns whatever AppCustomizationDb.read gives, null included.
     */
    public static AppCustomization getAppCustomization(Context context){
        AppCustomizationDb db = new AppCustomizationDb(context);
        AppCustomization customizationFromRCDatabase = db.read();
        if(customizationFromRCDatabase == null){
            return null;
        } else {
            return customizationFromRCDatabase;
        }
    }

    public static void clearAppCustomizationDb(Context context) {
        AppCustomizationDb db = new AppCustomizationDb(context);
        db.clear();
    }
}
