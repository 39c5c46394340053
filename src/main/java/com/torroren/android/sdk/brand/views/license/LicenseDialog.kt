/*
 * Builds and shows a non-cancelable alert dialog from the dialog_license layout and tints its
 * title, bookmark icons and four buttons with colors from the supplied branding. Each button
 * dismisses the dialog and then runs one of the four callbacks, so the caller decides where the
 * user agreement, privacy policy, agree and disagree choices lead. show returns as soon as the
 * dialog is displayed and does not wait for a choice.
 */
package com.torroren.android.sdk.brand.views.license

import android.content.Context
import android.graphics.LightingColorFilter
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.torroren.android.sdk.integration.configs.AvBranding as Branding
import com.torroren.android.sdk.commons.ui.BackgroundFactory

object LicenseDialog {
    fun show(
        context: Context, branding: Branding, showUserAgreementCallback: () -> Unit, showPrivacyPolicyCallback: () -> Unit, agreeCallback: () -> Unit, disagreeCallback: () -> Unit,
    ) {
        val alertDialogBuilder = AlertDialog.Builder(context)
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated without a parent because AlertDialog.Builder.setView attaches it later; the
        // casts below assume the layout holds these ids with these widget types.
        val dialogView = inflater.inflate(com.torroren.android.R.layout.dialog_license, null)
        val tvTitle = dialogView.findViewById<View>(com.torroren.android.R.id.tvTitle) as TextView
        val ivBookmarkUserAgreement = dialogView.findViewById<View>(com.torroren.android.R.id.ivBookmarkUserAgreement) as ImageView
        val ivBookmarkPp = dialogView.findViewById<View>(com.torroren.android.R.id.ivBookmarkPp) as ImageView
        val btnUserAgreement = dialogView.findViewById<View>(com.torroren.android.R.id.btnUserAgreement) as Button
        val btnPp = dialogView.findViewById<View>(com.torroren.android.R.id.btnPp) as Button
        val btnAgree = dialogView.findViewById<View>(com.torroren.android.R.id.btnAgree) as Button
        val btnDisagree = dialogView.findViewById<View>(com.torroren.android.R.id.btnDisagree) as Button

        tvTitle.setTextColor(branding.universalPrimary(context))

        val drawable: Drawable = context.resources.getDrawable(com.torroren.android.R.drawable.ic_bookmark)
        // Multiplying by 0x000000 clears every RGB channel before the primary color is added, so
        // each pixel of the icon takes exactly that color while its alpha is kept; e.g. a primary
        // of 0x3366CC turns a grey pixel 0x808080 into 0x3366CC.
        val colorFilter = LightingColorFilter(0x000000, branding.universalPrimary(context))
        drawable.colorFilter = colorFilter

        // Both image views share this one drawable instance and therefore the same filter.
        ivBookmarkUserAgreement.setImageDrawable(drawable)
        ivBookmarkPp.setImageDrawable(drawable)

        BackgroundFactory.setButtonSecondaryColor(
            btnUserAgreement,
            branding.buttonBackgroundSecondary(context),
            branding.buttonTextSecondary(context),
        )
        BackgroundFactory.setButtonSecondaryColor(
            btnPp,
            branding.buttonBackgroundSecondary(context),
            branding.buttonTextSecondary(context),
        )
        BackgroundFactory.setButtonPrimaryColor(
            btnAgree,
            branding.buttonBackgroundPrimary1(context),
            branding.buttonTextPrimary1(context),
        )
        BackgroundFactory.setButtonSecondaryColor(
            btnDisagree,
            branding.buttonBackgroundSecondary(context),
            branding.buttonTextSecondary(context),
        )
        alertDialogBuilder.setView(dialogView)
        // Back presses and touches outside do not close the dialog, so the user has to pick one of
        // the buttons.
        alertDialogBuilder.setCancelable(false)
        val dialog = alertDialogBuilder.create()
        dialog.show()

        // Listeners are attached after show(); each one dismisses the dialog before running its
        // callback, so any screen the callback opens is not covered by the dialog.
        btnUserAgreement.setOnClickListener {
            dialog.dismiss()
            showUserAgreementCallback()
        }

        btnPp.setOnClickListener {
            dialog.dismiss()
            showPrivacyPolicyCallback()
        }

        btnAgree.setOnClickListener {
            dialog.dismiss()
            agreeCallback()
        }

        btnDisagree.setOnClickListener {
            dialog.dismiss()
            disagreeCallback()
        }

        // A cancellation, if one happens, counts as disagreement.
        dialog.setOnCancelListener {
            disagreeCallback()
            it.dismiss()
        }
    }
}
