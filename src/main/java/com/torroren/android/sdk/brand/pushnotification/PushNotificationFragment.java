package com.torroren.android.sdk.brand.pushnotification;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torroren.android.R;
import com.torroren.android.core.branding.config.BrandingHolder;
import com.torroren.android.sdk.brand.pushnotification.data.PnDataDbDaoV1;
import com.torroren.android.sdk.brand.pushnotification.data.PnDbHelper;
import com.torroren.android.sdk.commons.ui.DialogFactory;
import com.torroren.android.sdk.integration.configs.AvBranding;

import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * The inbox of the v1 push notifications: the notifications kept on the device, newest first, after
 * those the server has sent since the last one kept are fetched and kept.
 */
@EFragment(resName = "fragment_push_notification")
public class PushNotificationFragment extends Fragment {
    @Bean
    protected DialogFactory dialogFactory;
    @Bean
    protected PushNotificationGetRequest pushNotificationGetRequest;
    @ViewById
    protected TextView tvTopBarTitle, tvNoPN1, tvNoPN2;
    @ViewById
    protected RelativeLayout rlTopBar, rlNoPushNotification;
    @ViewById
    protected RecyclerView rvNotifications;
    @ViewById
    protected ImageView ivNoPushNotifcationReceived;
    protected ProgressDialog progressDialog;
    protected List<PnDataDbDaoV1> pnData;

    @AfterViews
    protected void init() {
        AvBranding branding = BrandingHolder.branding();
        rlTopBar.setBackgroundColor(branding.fragmentBackgroundTitle(getContext()));
        tvTopBarTitle.setTextColor(branding.fragmentTextTitle());
        rvNotifications.setLayoutManager(new LinearLayoutManager(getContext()));
        createProgressDialog();
        loadPnData();
    }

    @Background
    protected void loadPnData() {
        PnDbHelper db = new PnDbHelper(getContext());
        List<PnDataV1> received = pushNotificationGetRequest.getPushNotifications(getContext(), db.getLastPnId());
        if (received == null) {
            showError();
        } else {
            for (Object row : PnDataDbDaoV1.getPushNotificationsData(getContext(), received)) {
                db.insertIntoDB((PnDataDbDaoV1) row);
            }
        }
        pnData = db.getDataFromDB();
        initializeRecyclerView();
    }

    @UiThread
    public void createProgressDialog() {
        progressDialog = dialogFactory.getSimpleProgressBarDialog(getContext(), BrandingHolder.branding());
    }

    @UiThread
    public void cancelProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @UiThread
    public void showError() {
        Toast.makeText(getContext(), R.string.PushNotificationLoadFailed, Toast.LENGTH_LONG).show();
    }

    @UiThread
    public void initializeRecyclerView() {
        cancelProgressDialog();
        if (rvNotifications == null) {
            return;
        }
        rvNotifications.setAdapter(new RecyclerViewAdapter(pnData, getContext()));
        rlNoPushNotification.setVisibility(pnData.isEmpty() ? View.VISIBLE : View.GONE);
        ShortcutBadger.applyCount(getContext(), new PnDbHelper(getContext()).getUnreadPnCount());
    }

    @OptionsItem(resName = "menu_refresh")
    protected boolean onSendClicked() {
        createProgressDialog();
        loadPnData();
        return true;
    }
}
