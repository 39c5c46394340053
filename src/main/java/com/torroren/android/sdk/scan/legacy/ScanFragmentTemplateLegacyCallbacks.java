package com.torroren.android.sdk.scan.legacy;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;

import com.torroren.android.sdk.commons.callbacks.FinishCallback;
import com.torroren.android.sdk.commons.settings.AvSdkSettings;
import com.torroren.android.sdk.integration.IAvFlowDelegate;
import com.torroren.android.sdk.integration.dtos.AvScanResult;
import com.torroren.android.sdk.scan.camera.legacy.CameraCallbackLegacy;
import com.torroren.android.sdk.scan.session.legacy.CoreLegacy;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

// The callbacks of the legacy scan screen (ScanFragmentTemplateLegacy).

/** The answer to the location request: the next resume reads the permission. */
final class LocationPermissionResultCallback implements ActivityResultCallback<Boolean> {
    static final LocationPermissionResultCallback INSTANCE = new LocationPermissionResultCallback();

    @Override
    public void onActivityResult(Boolean granted) {
    }
}

/** Reports an error that ends the scan. */
final class AvErrorRunnable implements Runnable {
    private final ScanFragmentTemplateLegacy fragment;
    private final IAvFlowDelegate.AvScanError error;

    AvErrorRunnable(ScanFragmentTemplateLegacy fragment, IAvFlowDelegate.AvScanError error) {
        this.fragment = fragment;
        this.error = error;
    }

    @Override
    public void run() {
        fragment.flowDelegate.avUnrecoverableError(error, null);
    }
}

/** A tap on the preview focuses the camera. */
final class CameraSlitClickListener implements View.OnClickListener {
    private final ScanFragmentTemplateLegacy fragment;

    CameraSlitClickListener(ScanFragmentTemplateLegacy fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.updateCameraFocusTimer();
    }
}

/** Hands the result on once its animation is over. */
final class AuthenticationResultHolder implements FinishCallback {
    public final ScanFragmentTemplateLegacy fragment;
    public final AvScanResult result;

    AuthenticationResultHolder(ScanFragmentTemplateLegacy fragment, AvScanResult result) {
        this.fragment = fragment;
        this.result = result;
    }

    @Override
    public void onFinished() {
        fragment.flowDelegate.avScanDidCompleteWithResult(result);
    }
}

/** Hands on a result shown with the blue cross, once its animation is over. */
final class ShowResultCallback implements FinishCallback {
    private final ScanFragmentTemplateLegacy fragment;
    private final AvScanResult result;

    ShowResultCallback(ScanFragmentTemplateLegacy fragment, AvScanResult result) {
        this.fragment = fragment;
        this.result = result;
    }

    @Override
    public void onFinished() {
        fragment.flowDelegate.avScanDidCompleteWithResult(result);
    }
}

/** Scanning without location: remembered, and the scan starts. */
final class LocationPermissionContinueAction implements Function0<Unit> {
    private final ScanFragmentTemplateLegacy fragment;
    private final AvSdkSettings settings;

    LocationPermissionContinueAction(ScanFragmentTemplateLegacy fragment, AvSdkSettings settings) {
        this.fragment = fragment;
        this.settings = settings;
    }

    @Override
    public Unit invoke() {
        settings.setLocationPermissionDenied(true);
        fragment.startScanService();
        return Unit.INSTANCE;
    }
}

/** Closing the first camera question asks nothing more. */
final class CameraPermissionCancelAction implements Function0<Unit> {
    static final CameraPermissionCancelAction INSTANCE = new CameraPermissionCancelAction();

    @Override
    public Unit invoke() {
        return Unit.INSTANCE;
    }
}

/** After a denial the camera can only be allowed in the app's settings: they are opened. */
final class CameraPermissionDenyAction implements Function0<Unit> {
    private final ScanFragmentTemplateLegacy fragment;

    CameraPermissionDenyAction(ScanFragmentTemplateLegacy fragment) {
        this.fragment = fragment;
    }

    @Override
    public Unit invoke() {
        fragment.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", fragment.requireContext().getPackageName(), null)));
        return Unit.INSTANCE;
    }
}

/** Posts a camera frame to the core; the whole frame is searched. */
final class CameraFrameRunnable implements Runnable {
    private final com.torroren.avcore.legacy.CoreLegacy.FrameEncoding encoding;
    private final byte[] frame;
    private final int width;
    private final int height;

    CameraFrameRunnable(CameraCallbackLegacy callback, com.torroren.avcore.legacy.CoreLegacy.FrameEncoding encoding, byte[] frame, int width, int height) {
        this.encoding = encoding;
        this.frame = frame;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        com.torroren.avcore.legacy.CoreLegacy.Viewport viewport = new com.torroren.avcore.legacy.CoreLegacy.Viewport();
        viewport.width = 1;
        viewport.height = 1;
        CoreLegacy.postFrame(encoding, frame, width, height, viewport, false);
    }
}
