/*
 * Lists the recordings kept on device storage, lets the user select them, and either deletes the
 * selected ones or uploads them one at a time over the tus resumable-upload protocol. The list is
 * a serialized file: readRecModuleItems reloads it on every resume, and writeRecModuleItems
 * rewrites it after every change. An upload runs as a chain. uploadInit counts the checked items,
 * and uploadFile picks the first checked one and starts an UploadTask. That task's onPostExecute
 * unchecks or removes the item and calls uploadFile again, until no item stays checked. The upload
 * index saved in preferences ties a running task back to the item it is working on.
 */
package com.torroren.android.sdk.brand.views.legacy.recording;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.StatFs;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torroren.android.core.app.common.preferences.NotificationPreferences;
import com.torroren.android.core.branding.config.BrandingHolder;
import com.torroren.android.internal.util.display.DisplayMetricsUtil;
import com.torroren.android.internal.util.logging.SdkLogger;
import com.torroren.android.sdk.brand.common.ui.views.recmodule.cbfrequest.CbfUploadFinishedRequest;
import com.torroren.android.sdk.brand.common.ui.views.recmodule.cbfrequest.CbfUploadFinishedRequest_;
import com.torroren.android.sdk.brand.views.legacy.recording.helper.RecModuleItem;
import com.torroren.android.sdk.brand.views.legacy.recording.helper.RecModuleListAdapter;
import com.torroren.android.sdk.brand.views.legacy.recording.tus.TusAndroidUpload;
import com.torroren.android.sdk.brand.views.legacy.recording.tus.TusPreferencesURLStore;
import com.torroren.android.sdk.common.ObjectSerializer;
import com.torroren.android.sdk.commons.ui.BackgroundFactory;
import com.torroren.android.sdk.integration.configs.AvBranding;
import com.torroren.android.sdk.scan.session.recording.RecordingUtility;
import com.torroren.android.sdk.scan.session.recording.RecordingUtility.StorageInfo;
import com.torroren.android.sdk.scan.session.recording.RecordingUtility.StorageState;
import com.torroren.avcore.legacy.CoreLegacy;

import io.tus.java.client.FingerprintNotFoundException;
import io.tus.java.client.ProtocolException;
import io.tus.java.client.ResumingNotEnabledException;
import io.tus.java.client.TusClient;
import io.tus.java.client.TusUpload;
import io.tus.java.client.TusUploader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.io.FileUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "fragment_recording_module")
public class RecordingModuleFragment extends Fragment {
    /**
     * Assigned by the generated subclass in its init_, which runs before super.onCreate.
     */
    @Bean
    protected RecordingUtility recordingUtility;
    @ViewById
    protected Button btnModuleDelete, btnModuleUpload;
    @ViewById
    protected CheckBox cbSelectAll;
    @ViewById
    protected TextView tvTopBarTitle, tvStorage;
    @ViewById
    protected RelativeLayout rlTopBar;
    @ViewById
    protected ListView lvRecUpload;
    /**
     * Replaced on each onResume by the list readRecModuleItems deserializes, or by an empty list
     * when that is null. Selection, delete and upload steps all read and change it by index.
     */
    public ArrayList<RecModuleItem> recModuleItems;
    protected NotificationPreferences appSettings;
    protected RecModuleListAdapter recModuleListAdapter;
    /**
     * Handles the select-all checkbox by copying its new state to the stored all-selected flag and
     * to every item, then redrawing the list. checkIfAllSelected detaches this listener while it
     * syncs the box, so that syncing doesn't overwrite the items.
     */
    CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            appSettings.setAllSelected(isChecked);
            for (int i = 0; i < recModuleItems.size(); i++) {
                try {
                    recModuleItems.get(i).cbChecked = isChecked;
                } catch (NullPointerException e) {
                    SdkLogger.INSTANCE.log(e.getMessage());
                }
            }

            recModuleListAdapter.notifyDataSetChanged();
        }
    };
    /**
     * Shared by both buttons of the delete confirmation. Yes deletes the folder of each checked
     * item and drops the item; No does nothing.
     */
    DialogInterface.OnClickListener dialogDeleteListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    for (int i = 0; i < recModuleItems.size(); i++) {
                        if (recModuleItems.get(i).cbChecked) {
                            recordingUtility.deleteRecording(recModuleItems.get(i).storagePath);
                            recModuleItems.remove(i);
                            // Stepping i back after a removal re-tests the item that shifted into
                            // slot i. For example, with A and B both checked, A is removed at 0, i
                            // goes to -1 and then 0, and B is handled next instead of skipped.
                            i--;
                        }
                    }
                    // The file is rewritten before the list is redrawn, so storage and screen
                    // agree.
                    writeRecModuleItems();
                    recModuleListAdapter.notifyDataSetChanged();

                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    break;
            }
        }
    };
    /**
     * Default upload-creation endpoint, used by init when the torroren.server system property is
     * unset.
     */
    public static String TUS_SERVER_ADDRESS = "http://recording-server.example:8082/tus";
    protected AlertDialog dialog;
    protected TusClient client;
    protected AlertDialog.Builder builder;
    protected UploadTask uploadTask;
    /**
     * Number of items checked when the current upload batch started; the denominator of the "scan
     * n/m" dialog text.
     */
    protected int totalCount = 0;
    /**
     * One-based number of the scan being handled. It is advanced both for skipped items and in
     * onPostExecute.
     */
    protected int count = 1;

    @Click
    public void btnModuleDeleteClicked() {
        new AlertDialog.Builder(getContext()).setMessage("Are you sure?")
                                             .setPositiveButton("Yes", dialogDeleteListener)
                                             .setNegativeButton("No", dialogDeleteListener)
                                             .show();
    }

    @Click
    public void btnModuleUploadClicked() {
        // Both counters are reset so the "scan n/m" text restarts for each batch.
        totalCount = 0;
        count = 1;
        uploadInit();
        recModuleListAdapter.notifyDataSetChanged();
    }

    /**
     * Joins the lines of scan_data.info into one string; readLine drops the line breaks. It then
     * deserializes that string. When storage is not OK or the file is missing, the empty string is
     * still passed on, and onResume turns a null result into an empty list.
     */
    private void readRecModuleItems() {
        StringBuilder stringBuilder = new StringBuilder();
        StorageInfo storageInfo = recordingUtility.getStorageInfo();
        if (storageInfo.state == StorageState.OK) {
            File file = new File(storageInfo.path, "scan_data.info");

            try {
                FileInputStream is = new FileInputStream(file);
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                reader.close();
                is.close();
            } catch (FileNotFoundException fnf) {
                SdkLogger.INSTANCE.log(fnf.getMessage());
            } catch (IOException ioe) {
                SdkLogger.INSTANCE.log(ioe.getMessage());
            }
        }
        recModuleItems = (ArrayList<RecModuleItem>) ObjectSerializer.deserialize(stringBuilder.toString());
    }

    /**
     * Dismisses any earlier dialog held in the shared dialog field before showing the new one, so
     * only one error dialog stays open.
     */
    private void showError(Exception ex) {
        SdkLogger.INSTANCE.error("RecordingModuleFragment", ex);
        if (dialog != null) {
            dialog.dismiss();
        }
        builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Internal TUS error");
        builder.setMessage(ex.getMessage());
        dialog = builder.create();
        dialog.show();

        ex.printStackTrace();
    }

    /**
     * Handles only the first checked item, then breaks out; later items are reached through
     * recursion or onPostExecute. The index is saved to preferences so onPostExecute can find the
     * same item. A folder with no files, or whose first listed name lacks ".spk", is skipped
     * without uploading. Otherwise that first file goes to a new UploadTask.
     */
    private void uploadFile() {
        for (int i = 0; i < recModuleItems.size(); i++) {
            if (recModuleItems.get(i).cbChecked) {
                appSettings.setUploadIndex(i);
                String folderPath = recModuleItems.get(i).storagePath;
                if (recordingUtility.countFiles(folderPath) == 0 ||
                        !new File(recModuleItems.get(i).storagePath).list()[0].contains(".spk")) {
                    count++;
                    // This limit rule is shared with onPostExecute. When the list holds at least
                    // the upload limit, a handled item is deleted from disk and from the list;
                    // below it, the item only gets unchecked. For example, with a limit of 5 and 5
                    // items, the item is removed and 4 remain.
                    if (recModuleItems.size() >= appSettings.getUploadLimit()) {
                        recordingUtility.deleteRecording(recModuleItems.get(i).storagePath);
                        recModuleItems.remove(i);
                    } else {
                        recModuleItems.get(i).cbChecked = false;
                    }
                    recModuleListAdapter.notifyDataSetChanged();
                    writeRecModuleItems();
                    // The item just handled is now unchecked or gone, so this call moves on to the
                    // next checked item. Each skipped item adds one level of recursion.
                    uploadFile();
                } else {
                    String filePath = folderPath + "/" + new File(recModuleItems.get(i).storagePath).list()[0];
                    uploadTask = new UploadTask(this, client, folderPath, filePath);
                    // Only one task runs at a time. The next one is started from this task's
                    // onPostExecute.
                    uploadTask.execute();
                }
                break;
            }
        }
    }

    private void uploadInit() {
        for (int i = 0; i < recModuleItems.size(); i++) {
            if (recModuleItems.get(i).cbChecked) {
                // Only feeds the "scan n/m" display; the upload order itself comes from
                // uploadFile.
                totalCount++;
            }
        }
        uploadFile();
    }

    /**
     * Serializes the whole list and overwrites scan_data.info. Nothing is written when storage is
     * not OK, and write failures are only logged.
     */
    private void writeRecModuleItems() {
        String json = ObjectSerializer.serialize(recModuleItems);
        StorageInfo storageInfo = recordingUtility.getStorageInfo();
        if (storageInfo.state == StorageState.OK) {
            File file = new File(storageInfo.path, "scan_data.info");
            try {
                Writer writer = new BufferedWriter(new FileWriter(file));
                writer.write(json);
                writer.flush();
                writer.close();
            } catch (IOException ioe) {
                SdkLogger.INSTANCE.log(ioe.getMessage());
            }
        }
    }

    public Long byteToMB(long bytes) {
        // Integer division by 1,048,576 truncates. For example, 1,572,864 bytes (1.5 MiB) gives 1.
        return bytes / (1024 * 1024);
    }

    /**
     * The box ends up checked only when no item is unchecked, so an empty list counts as all
     * selected. The listener is removed around setChecked so the sync doesn't push the state back
     * to every item.
     */
    public void checkIfAllSelected() {
        cbSelectAll.setOnCheckedChangeListener(null);
        boolean allSelected = true;
        for (int i = 0; i < recModuleItems.size(); i++) {
            if (!recModuleItems.get(i).cbChecked) {
                allSelected = false;
                break;
            }
        }
        cbSelectAll.setChecked(allSelected);
        appSettings.setAllSelected(allSelected);
        cbSelectAll.setOnCheckedChangeListener(checkedChangeListener);
    }

    @AfterViews
    protected void init() {
        appSettings = new NotificationPreferences(getContext());
        final AvBranding branding = BrandingHolder.branding();

        BackgroundFactory.setButtonPrimaryColor(
                btnModuleDelete,
                branding.buttonBackgroundPrimary1(getContext()),
                branding.buttonTextPrimary1(getContext())
        );
        BackgroundFactory.setButtonSecondaryColor(
                btnModuleUpload,
                branding.buttonBackgroundPrimary1(getContext()),
                branding.buttonTextPrimary1(getContext())
        );

        BackgroundFactory.setCheckBoxColor(
                cbSelectAll,
                branding.checkboxChecked(getContext()),
                branding.checkboxUnchecked(getContext())
        );
        rlTopBar.setBackgroundColor(branding.fragmentBackgroundTitle(getContext()));
        rlTopBar.getLayoutParams().height = (int) DisplayMetricsUtil.getTopBarHeight(getContext());

        tvTopBarTitle.setTextColor(branding.fragmentTextTitle());

        cbSelectAll.setOnCheckedChangeListener(checkedChangeListener);

        try {
            SharedPreferences pref = getActivity()
                    .getSharedPreferences("tus", Context.MODE_PRIVATE);
            client = new TusClient();
            // the setting torroren.server points the fixed host at a server on this machine
            String server = System.getProperty("torroren.server");
            // When the property is set, "tus" is appended to its value exactly as given, with no
            // separator added.
            client.setUploadCreationURL(new URL(server != null ? server + "tus" : TUS_SERVER_ADDRESS));
            // Upload URLs are kept in the private "tus" shared preferences. This lets UploadTask's
            // resumeUpload continue a partial upload in a later run.
            client.enableResuming(new TusPreferencesURLStore(pref));
        } catch (Exception e) {
            SdkLogger.INSTANCE.log(e.getMessage());
            showError(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checks free space on each resume. Below 10^9 bytes, the StorageInfo returned here is
        // marked STORAGE_FULL.
        StorageInfo storageInfo = recordingUtility.getStorageInfo();
        final StatFs statFs = new StatFs(storageInfo.path);
        final long blockSize = statFs.getBlockSize();
        // For example, 4,096-byte blocks × 200,000 available blocks = 819,200,000 bytes, which is
        // under the threshold.
        final long availableBytes = blockSize * statFs.getAvailableBlocks();

        SdkLogger.INSTANCE.log("StorageService, available bytes: " + availableBytes);
        if (availableBytes < 1000 * 1000 * 1000) {
            storageInfo.state = StorageState.STORAGE_FULL;
        }

        String storage;
        if (storageInfo.external) {
            storage = "Storage: External";
        } else {
            storage = "Storage: Internal";
        }
        tvStorage.setText(storage);

        // Reloaded on every resume, with a new adapter built over the fresh list.
        readRecModuleItems();

        if (recModuleItems == null) {
            recModuleItems = new ArrayList<>();
        }

        recModuleListAdapter = new RecModuleListAdapter(this, recModuleItems);
        lvRecUpload.setAdapter(recModuleListAdapter);
        // If the stored flag differs from the box's current state, setChecked fires
        // checkedChangeListener, which applies that flag to every item.
        cbSelectAll.setChecked(appSettings.isAllSelected());
    }

    /**
     * Compresses and uploads one recording file. onPreExecute builds the convert dialog.
     * doInBackground compresses the file, then uploads it chunk by chunk while publishing
     * progress. On success, onPostExecute reports the upload and continues the chain. On an error,
     * the exception is stored and cancel(true) is called, so AsyncTask runs onCancelled instead of
     * onPostExecute, and the chain stops.
     */
    private class UploadTask extends AsyncTask<Void, Long, Void> {
        String newFilePath;
        private RecordingModuleFragment recordingModuleFragment;
        private ProgressDialog progressDialog;
        private ProgressDialog convertDialog;
        private Exception exception;
        private TusUpload upload;
        private TusClient client;
        private CbfUploadFinishedRequest.UploadFileInfo uploadedFile;
        String oldFilePath;
        String folderPath;

        public UploadTask(
                RecordingModuleFragment recordingModuleFragment,
                TusClient client,
                String folderPath,
                String oldFilePath
        ) {
            this.recordingModuleFragment = recordingModuleFragment;
            this.client = client;
            this.oldFilePath = oldFilePath;
            this.folderPath = folderPath;
        }

        @Override
        protected void onCancelled() {
            // A cancel with no stored exception leaves the dialogs and the screen untouched.
            if (exception != null) {
                recordingModuleFragment.showError(exception);

                if (convertDialog != null && convertDialog.isShowing()) {
                    convertDialog.dismiss();
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // The dialog is only built here. doInBackground shows it through runOnUiThread.
            convertDialog = new ProgressDialog(getActivity());
            convertDialog.setCancelable(false);
            convertDialog.setMessage("Converting...(scan " + count + "/" + totalCount + ")");
        }

        /**
         * Builds a horizontal 0–100 dialog that can't be cancelled, and keeps it in progressDialog
         * for onProgressUpdate and for dismissal.
         */
        public void progressDialogInit(String progressDialogTitle) {
            ProgressDialog mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setTitle("Uploading... " + progressDialogTitle);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            mProgressDialog.setProgress(0);
            mProgressDialog.show();
            progressDialog = mProgressDialog;
        }

        @Override
        protected Void doInBackground(Void... params) {

            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    convertDialog.show();
                }
            });
            // A file that is already compressed and alone in its folder is uploaded as it is.
            // Otherwise, if the folder holds several files, any "_compressed" suffix is stripped
            // first, and the file is compressed to its path plus "_compressed". For example,
            // "x/scan.spk_compressed" with 2 files becomes "x/scan.spk", compressed to
            // "x/scan.spk_compressed".
            if (oldFilePath.contains("_compressed") && recordingUtility.countFiles(folderPath) == 1) {
                newFilePath = oldFilePath;
            } else {
                if (
                        recordingUtility.countFiles(folderPath) > 1 &&
                        oldFilePath.contains("_compressed")
                ) {
                    oldFilePath = oldFilePath.replace("_compressed", "");
                }
                newFilePath = oldFilePath + "_compressed";

                CoreLegacy.compressSequencePack(oldFilePath, newFilePath);
                // Removing the source leaves only the compressed file, which the first branch
                // matches on a later attempt.
                new File(oldFilePath).delete();
            }

            try {
                // If the compressed file is missing, the task stores the error, cancels, and
                // returns early.
                upload = new TusAndroidUpload(newFilePath);
            } catch (FileNotFoundException e) {
                SdkLogger.INSTANCE.log(e.getMessage());
                exception = e;
                cancel(true);
                return null;
            }

            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if (convertDialog.isShowing()) {
                        convertDialog.dismiss();
                    }

                    // Runs on the UI thread because ProgressDialog must be created and shown
                    // there.
                    progressDialogInit("scan " + count + "/" + totalCount);
                }
            });

            try {
                // Create a new uploader
                TusUploader uploader;
                try {
                    // Tries to resume first. A new upload is created when no fingerprint is
                    // stored, when resuming is off, or when the server answers 404 for the stored
                    // URL. Any other protocol error is rethrown to the outer catch.
                    uploader = client.resumeUpload(upload);
                } catch (FingerprintNotFoundException | ResumingNotEnabledException e) {
                    uploader = client.createUpload(upload);
                } catch (ProtocolException e) {
                    HttpURLConnection conn = e.getCausingConnection();
                    if (conn != null && conn.getResponseCode() == 404) {
                        uploader = client.createUpload(upload);
                    } else {
                        throw e;
                    }
                }

                // Start the upload
                long totalUploadSize = upload.getSize();
                // Sends 10,240 bytes per request. The loop ends on cancel or when uploadChunk
                // returns 0 or less. Each chunk publishes its offset, the total size, the chunk
                // size and the nanoseconds since the previous chunk.
                Long chunkSize = 10240L;
                uploader.setChunkSize(chunkSize.intValue());
                long totalRequestTime = System.nanoTime();
                while (!isCancelled() && uploader.uploadChunk() > 0) {
                    long uploadedBytes = uploader.getOffset();
                    long chunkTime = System.nanoTime() - totalRequestTime;
                    publishProgress(uploadedBytes, totalUploadSize, chunkSize, chunkTime);
                    totalRequestTime = System.nanoTime();
                }
                uploader.finish();

                MessageDigest md5 = MessageDigest.getInstance("MD5");
                // Signum 1 reads the digest as unsigned, and %032x zero-pads it to 32 lowercase
                // hex digits.
                String checksum = String.format("%032x", new BigInteger(1, md5.digest(FileUtils.readFileToByteArray(new File(newFilePath)))));
                // The US locale keeps the digits Latin, and ZZZZZ renders the zone as a numeric
                // offset.
                String uploadTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ZZZZZ", Locale.US).format(new Date());
                uploadedFile = new CbfUploadFinishedRequest.UploadFileInfo(new File(newFilePath).getName(), checksum, uploadTime);
            } catch (Exception e) {
                SdkLogger.INSTANCE.log(e.getMessage());
                exception = e;
                cancel(true);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            count++;

            RecModuleItem uploadedItem = recModuleItems.get(appSettings.getUploadIndex());
            CbfUploadFinishedRequest_.getInstance_(getActivity()).sendPostRequest(uploadedFile, getActivity(), uploadedItem.scenarioId, uploadedItem.appearanceId);

            if (recModuleItems.size() >= appSettings.getUploadLimit()) {
                recordingUtility.deleteRecording(uploadedItem.storagePath);
                recModuleItems.remove(appSettings.getUploadIndex());
            } else {
                uploadedItem.cbChecked = false;
            }
            writeRecModuleItems();

            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            recModuleListAdapter.notifyDataSetChanged();
            uploadFile();

        }

        @Override
        protected void onProgressUpdate(Long... values) {
            long uploadedBytes = values[0];
            long totalUploadedSize = values[1];
            long chunkSize = values[2];
            long chunkTime = values[3] / 1000000L;

            if (progressDialog != null) {
                // Computed in double before the int cast. For example, 30,720 of 102,400 bytes
                // gives 30.
                double progress = (double) uploadedBytes / totalUploadedSize * 100;
                progressDialog.setProgress((int) progress);
            }


        }
    }

}
