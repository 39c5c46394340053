/*
 * Handles scan recording for a scan fragment. When recording is enabled, recordingInit loads the
 * saved list of recorded scans from scan_data.info, derives the next scan id, checks free space,
 * prepares a per-scan output directory and stores it in the static dataDir. While recording is
 * enabled, each completed scan appends an entry to that list, rewrites the file and increments the
 * scan id kept in NotificationPreferences. In preset mode a countdown timer ends the recording and
 * reports an authentic result. recModulInit must run first: it sets the scanFragment the other
 * methods report to and creates the array that addCbfTagsInCore fills.
 */
package com.torroren.android.sdk.brand.common.ui.views.recmodule;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StatFs;

import com.torroren.android.R;
import com.torroren.android.core.app.common.preferences.NotificationPreferences;
import com.torroren.android.core.branding.config.BrandingHolder;
import com.torroren.android.internal.util.logging.SdkLogger;
import com.torroren.android.sdk.base.ui.options.RecordingOptions;
import com.torroren.android.sdk.brand.views.legacy.recording.RecordingModuleResultScanFragment_;
import com.torroren.android.sdk.brand.views.legacy.recording.helper.RecModuleItem;
import com.torroren.android.sdk.common.ObjectSerializer;
import com.torroren.android.sdk.commons.views.legacy.Page;
import com.torroren.android.sdk.integration.dtos.AvAuthenticationResult;
import com.torroren.android.sdk.integration.dtos.AvScanCampaignAction;
import com.torroren.android.sdk.integration.dtos.AvScanResult;
import com.torroren.android.sdk.integration.dtos.AvScanResultAction;
import com.torroren.android.sdk.scan.legacy.ScanFragmentTemplateLegacy;
import com.torroren.android.sdk.scan.session.legacy.CoreDelegateLegacy;
import com.torroren.android.sdk.scan.session.legacy.CoreLegacy;
import com.torroren.android.sdk.scan.session.recording.RecordingUtility;
import com.torroren.avcore.legacy.dtos.StateLegacy;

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

/**
 * Singleton scope gives one shared instance, so the fragment, timer, item list and tag array set
 * by one caller are seen by every later caller.
 */
@EBean(scope = EBean.Scope.Singleton)
public class RecordingModuleHandler {

    @Bean
    public RecordingUtility storageService;

    /**
     * At most one timer is kept; startTimer and recModulStop cancel it before it is replaced or
     * abandoned.
     */
    CountDownTimer countDownTimer;
    ScanFragmentTemplateLegacy scanFragment;
    /**
     * Raw list of RecModuleItem entries, filled by recordingInit; while it is null, completed
     * scans are not logged to the file.
     */
    public ArrayList recModuleItems;
    JSONArray appTagArray;

    /**
     * Static and set by recordingInit in every branch that checks storage;
     * onAuthenticationCompletedREC reads its path as the entry's file location, so recordingInit
     * must have run first.
     */
    public static RecordingUtility.StorageInfo dataDir;

    /**
     * Appends one object with the keys tag_name, value_type, tag_value and description to
     * appTagArray. Value type 0 stores the value as a number, and any other type stores the given
     * string: "3.5" with type 0 becomes the number 3.5, while with type 1 it becomes the text
     * "3.5".
     */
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
            // Only JSONException is caught and logged; with type 0, a value that is not a number
            // makes Double.parseDouble throw NumberFormatException, which is not caught here.
            SdkLogger.log(e.getMessage());
        }
    }

    /**
     * The timer only runs in preset mode; otherwise this call does nothing.
     */
    public void onAuthenticatingREC(final String SLID) {
        if (new NotificationPreferences(scanFragment.getContext()).isPresetMode()) {
            startTimer(SLID);
        }
    }

    /**
     * REUSE runs the body at once when already on the UI thread and posts it otherwise, so the
     * CountDownTimer is always built on the main thread.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void startTimer(final String SLID) {
        // Cancelling first keeps a repeated call from leaving two timers that would both report
        // completion.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // Runs for BrandingHolder.recordingTimerDuration milliseconds with one-second ticks that
        // do nothing; only the finish has an effect.
        countDownTimer = new CountDownTimer(BrandingHolder.recordingTimerDuration, 1000) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {

                // Recording is stopped before the core state and result are published.
                storageService.finishRecording();

                // The shared core state is set before the fragment is told, so code reading it
                // during the callback sees AuthenticationCompleted.
                CoreDelegateLegacy.currentCoreState = StateLegacy.AuthenticationCompleted;
                // The result is marked AUTHENTIC and carries the SLID given to startTimer; the
                // other fields are empty, null or UNDEFINED.
                scanFragment.authenticationCompleted(new AvScanResult(true, "", SLID, null, null, null, AvAuthenticationResult.AUTHENTIC, null, AvScanResultAction.UNDEFINED, null, AvScanCampaignAction.UNDEFINED, null, null));
            }

        }.start();
    }


    /**
     * With recording disabled, the result goes straight to the fragment. Otherwise the scan is
     * logged if the list is loaded, and the recording result page opens only when showResult is
     * true.
     */
    public void onAuthenticationCompletedREC(AvScanResult scanResult, boolean showResult) {
        if (new NotificationPreferences(scanFragment.getContext()).getRecordingMode() != RecordingOptions.RecordingMode.DISABLED.getIndex()) {
            if (recModuleItems != null) {
                int presetID = BrandingHolder.presetId;
                int presetVersion = BrandingHolder.presetVersion;

                String scanType = "";
                // Removes a fixed word, then every parenthesis and space, from the application
                // name resource.
                String appName = scanFragment.getResources().getString(R.string.application_name).replace("CheckIfReal", "").replaceAll("[() ]", "");
                // Preset mode labels the scan with its preset, so id 7 and version 2 give
                // "preset:7/2"; otherwise the label tells whether the result was AUTHENTIC.
                if (new NotificationPreferences(scanFragment.getContext()).isPresetMode()) {
                    scanType = "preset:" + presetID + "/" + presetVersion;
                } else {
                    if (scanResult.getAuthenticationResult() == AvAuthenticationResult.AUTHENTIC) {
                        scanType = "authentic scan";
                    } else {
                        scanType = "non authentic scan";
                    }

                }

                // The entry takes the current scan id, and the id is only incremented after the
                // file is written: id 4 goes into the entry and 5 becomes the next id.
                final int id = new NotificationPreferences(scanFragment.getContext()).getScanId();
                final String fileLocation = dataDir.path;
                final Locale locale = scanFragment.getContext().getResources().getConfiguration().locale;
                Calendar.getInstance();
                // The timestamp uses the device's current locale and includes the time zone.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ZZZZZ", locale);
                final String scanTime = dateFormat.format(new Date());
                RecModuleItem scanItem = new RecModuleItem(id, fileLocation, appName, false, scanTime, scanType, presetID, presetVersion);

                recModuleItems.add(scanItem);
                // The whole list, old entries included, is serialized and passed to writeFile on
                // every scan.
                String scanOverviewStr = ObjectSerializer.serialize(recModuleItems);
                //write scanInfoObject to File
                storageService.writeFile(scanOverviewStr, "scan_data.info");

                int currentId = new NotificationPreferences(scanFragment.getContext()).getScanId();
                new NotificationPreferences(scanFragment.getContext()).setScanId(currentId + 1);
            }

            if (showResult) {
                RecordingModuleResultScanFragment_ resultFragment = new RecordingModuleResultScanFragment_();
                Bundle bundle = new Bundle();
                // The page layout and the authentication result reach the result fragment as
                // Bundle arguments.
                bundle.putSerializable("layout", R.layout.recording_result_scan);
                bundle.putSerializable("authentication_result", scanResult.getAuthenticationResult());
                resultFragment.setArguments(bundle);
                scanFragment.onPage(Page.RECORDING_RESULT_PAGE, resultFragment);
            }
        } else {
            scanFragment.onAuthenticationShowResult(scanResult);
        }
    }

    /**
     * Binds the fragment and starts a fresh, empty tag array, so tags added before this call are
     * dropped.
     */
    public void recModulInit(ScanFragmentTemplateLegacy p_scanFragment) {
        scanFragment = p_scanFragment;
        // create AppTagArray for Scan tag class
        appTagArray = new JSONArray();
    }

    /**
     * Cancels any running timer. If the core is still finding a label, authenticating or in error,
     * and the recording mode is IMMEDIATELY, the scan is logged as a TIME_OUT result without
     * opening a page; in other modes nothing is logged.
     */
    public void recModulStop(Context context) {
        // stop a running timer
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        if (CoreDelegateLegacy.currentCoreState == StateLegacy.FindingLabel ||
                CoreDelegateLegacy.currentCoreState == StateLegacy.Authenticating ||
                CoreDelegateLegacy.currentCoreState == StateLegacy.Error) {
            if (new NotificationPreferences(context).getRecordingMode() == RecordingOptions.RecordingMode.IMMEDIATELY.getIndex()) {
                onAuthenticationCompletedREC(new AvScanResult(false, "", "", null, null, null, AvAuthenticationResult.TIME_OUT, null, AvScanResultAction.UNDEFINED, null, AvScanCampaignAction.UNDEFINED, null, null),false);
            }
        }
    }

    /**
     * Does nothing when recording is disabled; setFreeSpaceAccordingToConfig is only passed on to
     * CoreLegacy.configureRecording.
     */
    public void recordingInit(boolean setFreeSpaceAccordingToConfig) {
        if (new NotificationPreferences(scanFragment.getContext()).getRecordingMode() != RecordingOptions.RecordingMode.DISABLED.getIndex()) {
            //read scanInfoObject from config File
            String encodedSerializedData = storageService.readFile("scan_data.info");
            //get scanobject from file
            recModuleItems = (ArrayList) ObjectSerializer.deserialize(encodedSerializedData);

            // When deserialize returns null, a new empty list is used and the stored scan id is
            // left unchanged. An empty saved list resets the id to 0. Otherwise the id becomes the
            // largest saved id plus one, so ids 3, 9 and 5 give 10.
            if (recModuleItems == null) {
                recModuleItems = new ArrayList();
            } else if (recModuleItems.size() == 0) {
                new NotificationPreferences(scanFragment.getContext()).setScanId(0);
            } else if (recModuleItems.size() != 0) {
                // Starts from the first entry's id and checks every entry for the maximum, so
                // entry order does not matter.
                Integer biggestID = ((RecModuleItem) recModuleItems.get(0)).getRecModuleId();
                for (int i = 0; i < recModuleItems.size(); i++) {
                    if (((RecModuleItem) recModuleItems.get(i)).getRecModuleId() > biggestID) {
                        biggestID = ((RecModuleItem) recModuleItems.get(i)).getRecModuleId();
                    }
                }
                new NotificationPreferences(scanFragment.getContext()).setScanId(Integer.valueOf(biggestID + 1).intValue());
            }

            //Check if there is enough space to scan again
            RecordingUtility.StorageInfo p = storageService.getStorageInfo();
            int sd_id = new NotificationPreferences(scanFragment.getContext()).getScanId();

            StatFs stat = new StatFs(p.path);
            // Both factors are cast to long before multiplying so that large volumes do not
            // overflow int; for example, 4096-byte blocks times 500000 free blocks give 2048000000
            // bytes.
            long bytesAvailable = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
            SdkLogger.log("StorageService, available bytes: " + bytesAvailable);

            //if free space is smaller than 1GB mark the storage as full
            if (bytesAvailable < 1000000000) {
                // Below 1000000000 bytes the path is left unchanged and no directory is created or
                // configured; the 2048000000 example passes this check.
                p.state = RecordingUtility.StorageState.STORAGE_FULL;
            } else {
                // The scan id is appended as text with no separator added, so id 10 adds "10" to
                // the end of the base path.
                p.path = p.path + Integer.toString(sd_id);
                final File fileOutputDir = new File(p.path);
                // Fails only when the directory is absent and mkdirs cannot create it; an existing
                // directory is reused.
                if (!fileOutputDir.exists() && !fileOutputDir.mkdirs()) {
                    p.state = RecordingUtility.StorageState.WRITE_ON_STORAGE_FAIL;
                }
                else {
                    String[] presetId = new String[0];
                    // The core receives the output directory, the free byte count and an empty
                    // preset id array.
                    CoreLegacy.configureRecording(p.path, bytesAvailable, presetId, setFreeSpaceAccordingToConfig);
                }
            }

            // Set even when storage is full or the directory failed, so a later completed scan
            // still reads a location.
            dataDir = p;

            // WRITE_ON_INTERNAL is never set in this method, so it can only come from
            // getStorageInfo. Full storage shows a toast and then the full-storage result page; OK
            // shows nothing.
            switch (p.state) {
                case WRITE_ON_INTERNAL:
                    scanFragment.showToast("write on SD-Card fail use internal");
                    break;

                case WRITE_ON_STORAGE_FAIL:
                    scanFragment.showToast("write on storage fail");
                    break;

                case STORAGE_FULL:
                    scanFragment.showToast("Full-Storage - please upload");
                    RecordingModuleResultScanFragment_ resultFragment = new RecordingModuleResultScanFragment_();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("layout", R.layout.recording_result_full_sd_card);
                    resultFragment.setArguments(bundle);
                    scanFragment.onPage(Page.RECORDING_RESULT_PAGE, resultFragment);
                    break;

                case OK:
                    break;

                default:
                    break;
            }
        }
    }
}
