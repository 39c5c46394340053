/*
 * Handles a dialog cancel by dismissing the dialog and then running the optional callback;
 * DIALOG_CANCEL hands off to ErrorInfoDialog.onCancel, and any other action value does the same
 * two steps here.
 */
package com.torroren.android.sdk.commons.ui

import android.content.DialogInterface

/**
 * Cancel listener for dialogs; [action] selects how the cancel is handled.
 */
class DialogCancelListener(
    private val callback: (() -> Unit)?, private val action: Int
) : DialogInterface.OnCancelListener {

    companion object {
        const val DIALOG_CANCEL = 0
    }

    override fun onCancel(dialog: DialogInterface?) {
        when (action) {
            DIALOG_CANCEL -> ErrorInfoDialog.onCancel(callback, dialog)
            else -> {
                // A null dialog throws here, because of the non-null assertion.
                dialog!!.dismiss()
                callback?.invoke()
            }
        }
    }
}
