/*
 * Handles a dialog button click by dismissing the given dialog and then running the optional
 * callback. The positive and negative codes hand off to ErrorInfoDialog's matching handlers. Any
 * other action value does the same dismiss-then-invoke here, so a null callback only closes the
 * dialog.
 */
package com.torroren.android.sdk.commons.ui

import android.view.View

import androidx.appcompat.app.AlertDialog

/**
 * Button click listener for dialogs; [action] selects how the click is handled.
 */
class DialogClickListener(
    private val dialog: AlertDialog, private val callback: (() -> Unit)?, private val action: Int
) : View.OnClickListener {

    companion object {
        const val DIALOG_POS_BTN_CLICK = 0
        const val DIALOG_NEG_BTN_CLICK = 1
    }

    override fun onClick(v: View?) {
        when (action) {
            DIALOG_POS_BTN_CLICK -> ErrorInfoDialog.onPositiveClick(dialog, callback, v)
            DIALOG_NEG_BTN_CLICK -> ErrorInfoDialog.onNegativeClick(dialog, callback, v)
            else -> {
                dialog.dismiss()
                callback?.invoke()
            }
        }
    }
}
