package com.torroren.android.sdk.campaign;

public final class Companion {
}
