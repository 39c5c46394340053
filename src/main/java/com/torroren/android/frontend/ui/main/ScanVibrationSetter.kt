package com.torroren.android.frontend.ui.main

import com.torroren.android.frontend.MainViewModel

// Sets the scan vibration setting of the view model.
internal class ScanVibrationSetter(private val state: MainViewModel) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        state.scanVibrationEnabled.value = value
    }
}
