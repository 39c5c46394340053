package com.torroren.android.frontend.ui.main

import com.torroren.android.frontend.MainViewModel

// Sets the scan sound setting of the view model.
internal class ScanSoundSetter(private val state: MainViewModel) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        state.scanSoundEnabled.value = value
    }
}
