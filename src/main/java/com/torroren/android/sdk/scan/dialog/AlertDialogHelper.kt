package com.torroren.android.sdk.scan.dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.torroren.android.sdk.integration.configs.AvBranding

/** A branded question with two answers; it can only be left through them. */
object AlertDialogHelper {
    fun showDialog(
        context: Context, branding: AvBranding, title: String, message: String, positiveText: String, negativeText: String,
        onPositive: () -> Unit, onNegative: () -> Unit,
    ): AlertDialog = AlertDialog.Builder(context)
        .setTitle(title).setMessage(message).setCancelable(false)
        .setPositiveButton(positiveText) { _, _ -> onPositive() }
        .setNegativeButton(negativeText) { _, _ -> onNegative() }
        .show().apply {
            getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(branding.universalPrimary(context))
            getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(branding.universalPrimary(context))
        }
}
