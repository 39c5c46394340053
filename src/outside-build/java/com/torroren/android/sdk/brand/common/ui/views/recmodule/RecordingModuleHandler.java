package com.torroren.android.sdk.brand.common.ui.views.recmodule;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StatFs;

import com.torroren.android.R;
import com.torroren.android.sdk.base.branding.BrandingHolder;
import com.torroren.android.sdk.base.settings.AppSettings;
import com.torroren.android.sdk.base.ui.options.RecordingOptions;
import com.torroren.android.sdk.base.ui.recording.RecordingResultFragment;
import com.torroren.android.sdk.base.ui.recording.model.RecordingItem;
import com.torroren.android.sdk.common.ObjectSerializer;
import com.torroren.android.sdk.common.log.ErrorLogger;
import com.torroren.android.sdk.navigation.PageType;
import com.torroren.android.sdk.integration.IAvFlowDelegate;
import com.torroren.android.sdk.integration.dtos.AvScanResultDTO;
import com.torroren.android.sdk.scan.ScanFragment;
import com.torroren.android.sdk.scan.core.CoreDelegate;
import com.torroren.android.sdk.scan.core.RecordingConfigurator;
import com.torroren.android.sdk.scan.core.services.StorageService;
import com.torroren.core.Core;
import com.torroren.core.IDelegate;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EBean(scope = EBean.Scope.Singleton)
public class RecordingModuleHandler {

    @Bean
    public StorageService storageService;

    CountDownTimer countDownTimer;
    ScanFragment scanFragment;
    public ArrayList recModuleItems;
    JSONArray appTagArray;

    public static StorageService.StoragePath dataDir;

    public void addCbfTagsInCore(String tagName, String tagValue, int tagValueType, String tagDescription) {
        JSONObject json = new JSONObject();
        try {
            json.put("tag_name", tagName);
            json.put("value_type", tagValueType);

            if (tagValueType == 0) // case double
            {
                json.put("tag_value", Double.parseDouble(tagValue));
            } else {
                json.put("tag_value", tagValue);
            }

            json.put("description", tagDescription);
            appTagArray.put(json);

        } catch (JSONException e) {
            ErrorLogger.log(e.getMessage());
        }
    }

    public void onAuthenticatingREC(final String SLID) {
        if (((AppSettings) AppSettings.provider.get(scanFragment.getContext())).isPresetMode()) {
            startTimer(SLID);
        }
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void startTimer(final String SLID) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        countDownTimer = new CountDownTimer(BrandingHolder.recordingTimerDuration, 1000) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {

                storageService.finishRecording();

                CoreDelegate.currentState = IDelegate.State.AuthenticationCompleted;
                scanFragment.onAuthenticationCompleted(new AvScanResultDTO(true, "", SLID, Core.AuthenticationResult.Authentic, IAvFlowDelegate.AvScanResultAction.AvScanResultActionUndefined, null, IAvFlowDelegate.AvScanCampaignAction.AvScanCampaignActionUndefined, null));
            }

        }.start();
    }


    public void onAuthenticationCompletedREC(AvScanResultDTO scanResult, boolean showResult) {
        if (((AppSettings) AppSettings.provider.get(scanFragment.getContext())).getRecordingMode() != RecordingOptions.RecordingMode.DISABLED.getIndex()) {
            if (recModuleItems != null) {
                int presetID = BrandingHolder.presetId;
                int presetVersion = BrandingHolder.presetVersion;

                String scanType = "";
                String appName = scanFragment.getResources().getString(R.string.application_name).replace("CheckIfReal", "").replaceAll("[() ]", "");
                if (((AppSettings) AppSettings.provider.get(scanFragment.getContext())).isPresetMode()) {
                    scanType = "preset:" + presetID + "/" + presetVersion;
                } else {
                    if (scanResult.getAuthResult() == Core.AuthenticationResult.Authentic) {
                        scanType = "authentic scan";
                    } else {
                        scanType = "non authentic scan";
                    }

                }

                final int id = ((AppSettings) AppSettings.provider.get(scanFragment.getContext())).getScanId();
                final String fileLocation = dataDir.path;
                final Locale locale = scanFragment.getContext().getResources().getConfiguration().locale;
                Calendar.getInstance();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ZZZZZ", locale);
                final String scanTime = dateFormat.format(new Date());
                RecordingItem scanItem = new RecordingItem(id, fileLocation, appName, false, scanTime, scanType, presetID, presetVersion);

                recModuleItems.add(scanItem);
                String scanOverviewStr = ObjectSerializer.serialize(recModuleItems);
                //write scanInfoObject to File
                storageService.writeFile(scanOverviewStr, "scan_data.info");

                int currentId = ((AppSettings) AppSettings.provider.get(scanFragment.getContext())).getScanId();
                ((AppSettings) AppSettings.provider.get(scanFragment.getContext())).setScanId(currentId + 1);
            }

            if (showResult) {
                RecordingResultFragment resultFragment = new RecordingResultFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("layout", R.layout.recording_result_scan);
                bundle.putSerializable("authentication_result", scanResult.getAuthResult());
                resultFragment.setArguments(bundle);
                scanFragment.onPage(PageType.RECORDING_RESULT_PAGE, resultFragment);
            }
        } else {
            scanFragment.onAuthenticationShowResult(scanResult);
        }
    }

    public void recModulInit(ScanFragment p_scanFragment) {
        scanFragment = p_scanFragment;
        // create AppTagArray for Scan tag class
        appTagArray = new JSONArray();
    }

    public void recModulStop(Context context) {
        // stop a running timer
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        if (CoreDelegate.currentState == IDelegate.State.FindingLabel ||
                CoreDelegate.currentState == IDelegate.State.Authenticating ||
                CoreDelegate.currentState == IDelegate.State.Error) {
            if (((AppSettings) AppSettings.provider.get(context)).getRecordingMode() == RecordingOptions.RecordingMode.IMMEDIATELY.getIndex()) {
                onAuthenticationCompletedREC(new AvScanResultDTO(false, "", "", Core.AuthenticationResult.Timeout, IAvFlowDelegate.AvScanResultAction.AvScanResultActionUndefined, null, IAvFlowDelegate.AvScanCampaignAction.AvScanCampaignActionUndefined, null),false);
            }
        }
    }

    public void recordingInit(boolean setFreeSpaceAccordingToConfig) {
        if (((AppSettings) AppSettings.provider.get(scanFragment.getContext())).getRecordingMode() != RecordingOptions.RecordingMode.DISABLED.getIndex()) {
            //read scanInfoObject from config File
            String encodedSerializedData = storageService.readFile("scan_data.info");
            //get scanobject from file
            recModuleItems = (ArrayList) ObjectSerializer.deserialize(encodedSerializedData);

            if (recModuleItems == null) {
                recModuleItems = new ArrayList();
            } else if (recModuleItems.size() == 0) {
                ((AppSettings) AppSettings.provider.get(scanFragment.getContext())).setScanId(0);
            } else if (recModuleItems.size() != 0) {
                Integer biggestID = ((RecordingItem) recModuleItems.get(0)).getId();
                for (int i = 0; i < recModuleItems.size(); i++) {
                    if (((RecordingItem) recModuleItems.get(i)).getId() > biggestID) {
                        biggestID = ((RecordingItem) recModuleItems.get(i)).getId();
                    }
                }
                ((AppSettings) AppSettings.provider.get(scanFragment.getContext())).setScanId(Integer.valueOf(biggestID + 1).intValue());
            }

            //Check if there is enough space to scan again
            StorageService.StoragePath p = storageService.getStoragePath();
            int sd_id = ((AppSettings) AppSettings.provider.get(scanFragment.getContext())).getScanId();

            StatFs stat = new StatFs(p.path);
            long bytesAvailable = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
            ErrorLogger.log("StorageService, available bytes: " + bytesAvailable);

            //if free space is smaller than 1GB mark the storage as full
            if (bytesAvailable < 1000000000) {
                p.failure = StorageService.StoragePathFailure.STORAGE_FULL;
            } else {
                p.path = p.path + Integer.toString(sd_id);
                final File fileOutputDir = new File(p.path);
                if (!fileOutputDir.exists() && !fileOutputDir.mkdirs()) {
                    p.failure = StorageService.StoragePathFailure.WRITE_ON_STORAGE_FAIL;
                }
                else {
                    String[] presetId = new String[0];
                    RecordingConfigurator.configure(p.path, bytesAvailable, presetId, setFreeSpaceAccordingToConfig);
                }
            }

            dataDir = p;

            switch (p.failure) {
                case WRITE_ON_INTERNAL:
                    scanFragment.showToast("write on SD-Card fail use internal");
                    break;

                case WRITE_ON_STORAGE_FAIL:
                    scanFragment.showToast("write on storage fail");
                    break;

                case STORAGE_FULL:
                    scanFragment.showToast("Full-Storage - please upload");
                    RecordingResultFragment resultFragment = new RecordingResultFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("layout", R.layout.recording_result_full_sd_card);
                    resultFragment.setArguments(bundle);
                    scanFragment.onPage(PageType.RECORDING_RESULT_PAGE, resultFragment);
                    break;

                case OK:
                    break;

                default:
                    break;
            }
        }
    }
}
