/*
 * Inverts the selected state before passing it on, so selecting true disables scan assist.
 */
package com.torroren.android.frontend.ui.settings

internal class ScanAssistFixSelected(
        private val setScanAssistEnabled: (Boolean) -> Unit,
) : (Boolean) -> Unit {
    override fun invoke(state: Boolean) {
        setScanAssistEnabled(!state)
    }
}
