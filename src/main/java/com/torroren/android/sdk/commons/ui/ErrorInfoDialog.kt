/*
 * Builds and shows a branded dialog with a title, a message, a positive button and an optional
 * negative button, and returns the live AlertDialog. Each button gets a DialogClickListener, and
 * the dialog gets a DialogCancelListener. Those listeners call back into this object's handlers,
 * which dismiss the dialog and then run the caller's callback.
 */
package com.torroren.android.sdk.commons.ui

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.torroren.android.sdk.R
import com.torroren.android.sdk.integration.AvBranding

import androidx.appcompat.app.AlertDialog

internal object ErrorInfoDialog {

    /**
     * The negative callback serves both the negative button and a cancel, so the two paths end in
     * the same caller code.
     */
    fun show(
        context: Context, branding: AvBranding, title: String, message: String,
        positiveBtnText: String, negativeBtnText: String? = null,
        onClickListenerPositiveBtn: () -> Unit,
        onClickListenerNegativeBtn: (() -> Unit)? = null,
    ): AlertDialog {

        val dialogBuilder = AlertDialog.Builder(context)

        val inflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The view is inflated without a parent; setView below attaches it to the dialog.
        val dialogView: View = inflater.inflate(R.layout.dialog_permission_info, null)

        val dialogTitle: TextView = dialogView.findViewById<TextView>(R.id.dialogTitle)
        val dialogMessage: TextView = dialogView.findViewById<TextView>(R.id.dialogMessage)
        val btnPositiveLayout: Button = dialogView.findViewById<Button>(R.id.okButton)
        val btnNegativeLayout: Button = dialogView.findViewById<Button>(R.id.cancelButton)

        // The negative button is hidden when its text is null or empty. Its click listener is
        // still attached below.
        btnNegativeLayout.visibility =
            if (negativeBtnText.isNullOrEmpty()) View.GONE else View.VISIBLE
        // colorPrimary defaults to universalPrimary, so the title follows the branding's main
        // color unless colorPrimary itself is overridden.
        dialogTitle.setTextColor(branding.colorPrimary(context))
        dialogTitle.text = title
        dialogMessage.text = message
        btnPositiveLayout.text = positiveBtnText
        btnNegativeLayout.text = negativeBtnText

        // The positive button takes the Primary1 button colors and the negative button the
        // Secondary ones. By default these are swapped pairs of universalPrimary and
        // universalSecondary.
        BackgroundFactory.setButtonPrimaryColor(
            btnPositiveLayout,
            branding.buttonBackgroundPrimary1(context),
            branding.buttonTextPrimary1(context)
        )

        BackgroundFactory.setButtonSecondaryColor(
            btnNegativeLayout,
            branding.buttonBackgroundSecondary(context),
            branding.buttonTextSecondary(context)
        )

        dialogBuilder.setView(dialogView)
        // With cancelable off, the back key and outside touches don't cancel the dialog.
        dialogBuilder.setCancelable(false)

        val alertDialog: AlertDialog = dialogBuilder.create()
        // The buttons belong to the custom view, not to the builder's button slots, so closing the
        // dialog on a click is left to DialogClickListener.
        alertDialog.show()

        btnPositiveLayout.let {
            it.setOnClickListener(
                DialogClickListener(
                    alertDialog,
                    onClickListenerPositiveBtn,
                    DialogClickListener.DIALOG_POS_BTN_CLICK
                )
            )
        }

        btnNegativeLayout.let {
            it.setOnClickListener(
                DialogClickListener(
                    alertDialog,
                    onClickListenerNegativeBtn,
                    DialogClickListener.DIALOG_NEG_BTN_CLICK
                )
            )
        }

        // A cancel runs the negative callback, so cancelling acts like pressing the negative
        // button.
        alertDialog.setOnCancelListener(
            DialogCancelListener(
                onClickListenerNegativeBtn,
                DialogCancelListener.DIALOG_CANCEL
            )
        )

        return alertDialog
    }

    /**
     * Dismisses first, then invokes the callback if it is non-null. A null callback only closes
     * the dialog.
     */
    fun onNegativeClick(
        alertDialog: AlertDialog, onClickListenerNegativeBtn: (() -> Unit)?, view: View?
    ) {
        alertDialog.dismiss()
        onClickListenerNegativeBtn?.invoke()
    }

    fun onPositiveClick(
        alertDialog: AlertDialog, onClickListenerPositiveBtn: (() -> Unit)?, view: View?
    ) {
        alertDialog.dismiss()
        onClickListenerPositiveBtn?.invoke()
    }

    fun onCancel(onClickListenerNegativeBtn: (() -> Unit)?, dialogInterface: DialogInterface?) {
        // A null dialogInterface throws here before any callback runs.
        dialogInterface!!.dismiss()
        onClickListenerNegativeBtn?.invoke()
    }
}
