package com.torroren.android.sdk.brand.pushnotification.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.torroren.android.R;
import com.torroren.android.sdk.core.branding.BrandingConfig;
import com.torroren.android.sdk.core.branding.BrandingHolder;
import com.torroren.android.sdk.core.branding.customization.AppCustomization;
import com.torroren.android.sdk.core.branding.customization.AppCustomizationDb;
import com.torroren.android.sdk.core.branding.customization.AppCustomizationUtils;
import com.torroren.android.sdk.core.preferences.SdkPreferences;
import com.torroren.android.sdk.brand.pushnotification.data.PnDataDbDaoV1;
import com.torroren.android.sdk.brand.pushnotification.data.PnDbHelper;
import com.torroren.android.sdk.brand.scan.ScanActivityOverride_;
import com.torroren.android.sdk.common.logging.ErrorLogger;
import com.torroren.android.sdk.common.device.DeviceInfo;
import com.torroren.android.sdk.integration.configs.IAvBranding;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import f.a.a.c_2;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class AVFirebaseMessagingService extends FirebaseMessagingService {
    public static final String PN_VERSION = "v1";
    public static final String PUSH_NOTIFICATION_DATA = "pushnotification_data";

    private void showNotificationInTopBar(String title, String description){
        IAvBranding config = new BrandingConfig();
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Intent scanActivity = new Intent(this, ScanActivityOverride_.class);
        scanActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        scanActivity.putExtra(PUSH_NOTIFICATION_DATA, title);
        PendingIntent pending = PendingIntent.getActivity(this, 0, scanActivity,
                PendingIntent.FLAG_ONE_SHOT);
        final NotificationManager notificationManager = (NotificationManager) this
                .getSystemService(NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "av_sdk_channel_01");
        builder.b(getResources().getString(R.string.PushNotificationReceived));
        builder.e(R.drawable.ic_stat_pushnotification);
        builder.a(true);
        builder.a("av_sdk_channel_01");
        builder.setSound(defaultSoundUri);
        builder.d(0);
        builder.a(config.colorPrimary(getApplicationContext()));
        builder.a(pending);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("av_sdk_channel_01", "AV_SDK_CHANNEL_01", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("AV SDK Channle");
            notificationManager.createNotificationChannel(notificationChannel);
        }

        notificationManager.notify(1, builder.a());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        remoteMessage.c();

        if (remoteMessage.getData().size() > 0) {
            new StringBuilder("AVMessagingService, Message data payload: ").append(remoteMessage.getData()).toString();
        }

        if (remoteMessage.getNotification() != null) {
            remoteMessage.getNotification().a();
        }
        try {
            if(remoteMessage.getData().containsKey(PN_VERSION)) {
                JSONObject jsonObject = new JSONObject(remoteMessage.getData().get(PN_VERSION));
                if (jsonObject.has("image_uri")) {
                    PnDataDbDaoV1.getBitmapFromURL(jsonObject.getString("image_uri"));
                }
                String title = jsonObject.getString("title");
                String description = jsonObject.getString("description");
                String link = jsonObject.getString("link");
                if (title != null) {
                    if(SdkPreferences.PREFERENCES_HOLDER.getInstance(getBaseContext()).isNotificationsEnabled()){
                        showNotificationInTopBar(title, description);
                        PnDbHelper pnDbHelper = new PnDbHelper(getApplicationContext());
                        int unreadPnCount = pnDbHelper.getUnreadPnCount();
                        c_2.a(getApplicationContext(),unreadPnCount+1);
                    }
                }
            }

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

                        if (!actionBarLogoUri.isEmpty()) {
                            Bitmap actionBarLogo = (Bitmap) PnDataDbDaoV1.getBitmapFromURL(actionBarLogoUri);
                            Bitmap mainLogo = (Bitmap) PnDataDbDaoV1.getBitmapFromURL(mainLogoUri);

                            AppCustomization newAppCustomization = new AppCustomization();

                            newAppCustomization.appName = appName;
                            newAppCustomization.actionBarImage = actionBarLogo;
                            newAppCustomization.mainImage = mainLogo;
                            newAppCustomization.primaryColor = primaryColor;

                            AppCustomization oldAppCustomization = getAppCustomization();
                            if (oldAppCustomization != null) {
                                String oldAppName = oldAppCustomization.appName;
                                AppCustomizationUtils.setAppName(this, oldAppName);
                            }


                            addToRemoteConfigAppCustomizationDB(newAppCustomization);
                        } else {
                            AppCustomization oldAppCustomization = getAppCustomization();
                            if (oldAppCustomization != null) {
                                String oldAppName = oldAppCustomization.appName;
                                AppCustomizationUtils.setAppName(this, oldAppName);
                            }
                            SdkPreferences.PREFERENCES_HOLDER.getInstance(getBaseContext()).setCustomizationState(-1);
                            addToRemoteConfigAppCustomizationDB(null);
                        }

                        Intent restartIntent = Intent.makeRestartActivityTask(getPackageManager()
                                .getLaunchIntentForPackage(getPackageName()).getComponent());
                        startActivity(restartIntent);
                        Runtime.getRuntime().exit(0);

                    }
                }

            }


        } catch (JSONException e) {
            ErrorLogger.log(AVFirebaseMessagingService.class.getName(), e);
        }
    }

    @Override
    public void onNewToken(String s) {
        DeviceInfo.DEVICE_INFO_PROVIDER.getInstance(this.getBaseContext()).setPushToken("");

        BrandingHolder.getInstance().updateRegistration(this.getApplicationContext());
        SdkPreferences.PREFERENCES_HOLDER.getInstance(this.getBaseContext()).setFirebaseToken(s);
    }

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

    public static AppCustomization getAppCustomization(){
        AppCustomizationDb db = new AppCustomizationDb(BrandingHolder.getContext());
        AppCustomization customizationFromRCDatabase = db.read();
        if(customizationFromRCDatabase == null){
            return null;
        } else {
            return customizationFromRCDatabase;
        }
    }

    public static void clearAppCustomizationDb() {
        AppCustomizationDb db = new AppCustomizationDb(BrandingHolder.getContext());
        db.clear();
    }
}
