/*
 * Builds a modal loading dialog that the user cannot cancel. The dialog is shown at once, its
 * window background is made transparent, and its content is replaced by a loader layout whose
 * progress bar gets a white double-bounce animation.
 */
package com.torroren.android.sdk.commons.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

import com.torroren.android.R;
import com.torroren.android.sdk.commons.ui.spinkit.sprite.SpriteContainer;
import com.torroren.android.sdk.commons.ui.spinkit.style.DoubleBounce;
import com.torroren.android.sdk.integration.configs.AvBranding;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
@Deprecated
public class DialogFactory {
    public ProgressDialog getSimpleProgressBarDialog(Context context, AvBranding branding) {
        // show displays the dialog immediately with no title or message, and it is not
        // indeterminate and not cancelable. The content view is swapped after it is already on
        // screen.
        ProgressDialog builder = ProgressDialog.show(context, null, null, false, false);
        builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        builder.setContentView(R.layout.av_simple_loader_bar);

        SpriteContainer drawable = new DoubleBounce();
        drawable.setColor(Color.WHITE);
        ProgressBar pbSpinner = (ProgressBar) builder.findViewById(R.id.progressBar);
        // If the loader layout has no progressBar view, the dialog is returned without the custom
        // spinner.
        if (pbSpinner != null) {
            pbSpinner.setIndeterminateDrawable(drawable);
        }
        return builder;
    }
}
