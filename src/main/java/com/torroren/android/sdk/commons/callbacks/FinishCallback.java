package com.torroren.android.sdk.commons.callbacks;

public interface FinishCallback {
    void onFinished();
}
