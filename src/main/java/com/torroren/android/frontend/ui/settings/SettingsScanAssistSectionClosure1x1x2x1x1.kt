package com.torroren.android.frontend.ui.settings

internal class SettingsScanAssistSectionClosure1x1x2x1x1(
        private val setScanAssistEnabled: (Boolean) -> Unit,
) : (Boolean) -> Unit {
    override fun invoke(state: Boolean) {
        setScanAssistEnabled(!state)
    }
}
