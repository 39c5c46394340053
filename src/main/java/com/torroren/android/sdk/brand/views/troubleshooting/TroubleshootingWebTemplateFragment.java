/*
 * Shows one of six troubleshooting pages in a WebView. It picks an HTML template from the raw
 * resources by an integer argument and fills the template's placeholder tokens with localized
 * strings. After the views are bound, init applies the branding colors to the spinner and the top
 * bar, then calls initializeWebViews. That method shows the spinner, builds the HTML, installs a
 * client that hides the spinner when the page finishes, and loads the HTML. Both methods rely on
 * the injected view fields being assigned first, and callers choose the page through the
 * TROUBLESHOOTING_PAGE_WEB_INFO argument.
 */
package com.torroren.android.sdk.brand.views.troubleshooting;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torroren.android.R;
import com.torroren.android.core.branding.config.BrandingHolder;
import com.torroren.android.internal.util.display.DisplayMetricsUtil;
import com.torroren.android.sdk.commons.ResourceReader;
import com.torroren.android.sdk.commons.ui.spinkit.sprite.SpriteContainer;
import com.torroren.android.sdk.commons.ui.spinkit.style.DoubleBounce;
import com.torroren.android.sdk.integration.configs.AvBranding;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "fragment_troubleshooting_web")
public class TroubleshootingWebTemplateFragment extends Fragment {

    /**
     * Argument key holding the zero-based page index read by initializeWebViews. A missing key and
     * missing arguments both give page 0, and any value outside 0 to 5 shows the last page.
     */
    public static final String TROUBLESHOOTING_PAGE_WEB_INFO = "TROUBLESHOOTING_PAGE_WEB_INFO";

    @ViewById
    protected TextView tvTopBarTitle;

    @ViewById
    protected RelativeLayout rlTopBar;

    @ViewById
    protected WebView wvTroubleshooting;

    @ViewById
    protected ProgressBar pbTroubleshooting;

    /**
     * Runs once the views are bound, so the injected fields point at the layout's views here, and
     * it styles the chrome before any HTML is loaded.
     */
    @AfterViews
    protected void init() {
        AvBranding avBranding = BrandingHolder.branding();

        // The DoubleBounce sprite replaces the bar's default indeterminate drawable and is tinted
        // with the branding's progress color.
        SpriteContainer progressBar = new DoubleBounce();
        progressBar.setColor(avBranding.resultWebViewProgress(getContext()));

        pbTroubleshooting.setIndeterminateDrawable(progressBar);

        rlTopBar.setBackgroundColor(avBranding.fragmentBackgroundTitle(getContext()));
        // The top bar is sized to the status bar height reported for the current context, so its
        // height follows the device rather than the layout file.
        rlTopBar.getLayoutParams().height = (int) DisplayMetricsUtil.getStatusBarHeight(getContext());
        tvTopBarTitle.setTextColor(avBranding.fragmentTextTitle());

        initializeWebViews();
    }

    /**
     * Can be called again to rebuild the page from the current arguments. It always sets the
     * spinner visible first, so each reload shows progress until onPageFinished hides it.
     */
    public void initializeWebViews() {
        String htmlRef;

        // The spinner field is checked because it is set to null once the fragment's view is
        // destroyed.
        if (pbTroubleshooting != null)
            pbTroubleshooting.setVisibility(View.VISIBLE);

        Bundle bundle = getArguments();
        int webpageInfo = bundle != null ? bundle.getInt(TROUBLESHOOTING_PAGE_WEB_INFO, 0) : 0;

        Resources res = getResources();

        // Each case reads a template and replaces every literal token with the string resource of
        // the same name, so the tokens in a raw file must match the replace calls here.
        // String.replace matches plain substrings, so a token such as TroubleshootingText1Title10
        // would be partly rewritten by the Title1 replacement first. More than nine items per page
        // therefore needs tokens that are not prefixes of one another.
        switch (webpageInfo) {
            case 0:
                htmlRef = ResourceReader.readTextFromResource(res, R.raw.troubleshooting_1)

                        .replace("TroubleshootingText1Title1", res.getString(R.string.TroubleshootingText1Title1))
                        .replace("TroubleshootingText1Text1", res.getString(R.string.TroubleshootingText1Text1))
                        .replace("TroubleshootingText1Title2", res.getString(R.string.TroubleshootingText1Title2))
                        .replace("TroubleshootingText1Text2", res.getString(R.string.TroubleshootingText1Text2))
                        .replace("TroubleshootingText1Title3", res.getString(R.string.TroubleshootingText1Title3))
                        .replace("TroubleshootingText1Text3", res.getString(R.string.TroubleshootingText1Text3))
                        .replace("TroubleshootingText1Title4", res.getString(R.string.TroubleshootingText1Title4))
                        .replace("TroubleshootingText1Text4", res.getString(R.string.TroubleshootingText1Text4))
                        .replace("TroubleshootingText1Title5", res.getString(R.string.TroubleshootingText1Title5))
                        .replace("TroubleshootingText1Text5", res.getString(R.string.TroubleshootingText1Text5))
                        .replace("TroubleshootingText1Title6", res.getString(R.string.TroubleshootingText1Title6))
                        .replace("TroubleshootingText1Text6", res.getString(R.string.TroubleshootingText1Text6));
                break;

            case 1:
                htmlRef = ResourceReader.readTextFromResource(res, R.raw.troubleshooting_2)
                        .replace("TroubleshootingText2Title1", res.getString(R.string.TroubleshootingText2Title1))
                        .replace("TroubleshootingText2Text1", res.getString(R.string.TroubleshootingText2Text1))
                        .replace("TroubleshootingText2Title2", res.getString(R.string.TroubleshootingText2Title2))
                        .replace("TroubleshootingText2Text2", res.getString(R.string.TroubleshootingText2Text2))
                        .replace("TroubleshootingText2Title3", res.getString(R.string.TroubleshootingText2Title3))
                        .replace("TroubleshootingText2Text3", res.getString(R.string.TroubleshootingText2Text3))
                        .replace("TroubleshootingText2Title4", res.getString(R.string.TroubleshootingText2Title4))
                        .replace("TroubleshootingText2Text4", res.getString(R.string.TroubleshootingText2Text4))
                        .replace("TroubleshootingText2Title5", res.getString(R.string.TroubleshootingText2Title5))
                        .replace("TroubleshootingText2Text5", res.getString(R.string.TroubleshootingText2Text5));
                break;

            case 2:
                htmlRef = ResourceReader.readTextFromResource(res, R.raw.troubleshooting_3)
                        .replace("TroubleshootingText3Title1", res.getString(R.string.TroubleshootingText3Title1))
                        .replace("TroubleshootingText3Text1", res.getString(R.string.TroubleshootingText3Text1));
                break;

            case 3:
                htmlRef = ResourceReader.readTextFromResource(res, R.raw.troubleshooting_4)
                        .replace("TroubleshootingText4Title1", res.getString(R.string.TroubleshootingText4Title1))
                        .replace("TroubleshootingText4Text1", res.getString(R.string.TroubleshootingText4Text1))
                        .replace("TroubleshootingText4Title2", res.getString(R.string.TroubleshootingText4Title2))
                        .replace("TroubleshootingText4Text2", res.getString(R.string.TroubleshootingText4Text2));
                break;

            case 4:
                htmlRef = ResourceReader.readTextFromResource(res, R.raw.troubleshooting_5)
                        .replace("TroubleshootingText5Title1", res.getString(R.string.TroubleshootingText5Title1))
                        .replace("TroubleshootingText5Text1", res.getString(R.string.TroubleshootingText5Text1));
                break;

            case 5:
                htmlRef = ResourceReader.readTextFromResource(res, R.raw.troubleshooting_6)
                        .replace("TroubleshootingText6Title1", res.getString(R.string.TroubleshootingText6Title1))
                        .replace("TroubleshootingText6Text1", res.getString(R.string.TroubleshootingText6Text1))
                        .replace("TroubleshootingText6Title2", res.getString(R.string.TroubleshootingText6Title2))
                        .replace("TroubleshootingText6Text2", res.getString(R.string.TroubleshootingText6Text2))
                        .replace("TroubleshootingText6Title3", res.getString(R.string.TroubleshootingText6Title3))
                        .replace("TroubleshootingText6Text3", res.getString(R.string.TroubleshootingText6Text3));
                break;

            // Any index other than 0 to 5, for example 7 or -1, falls back to the same sixth page
            // as case 5.
            default:
                htmlRef = ResourceReader.readTextFromResource(res, R.raw.troubleshooting_6)
                        .replace("TroubleshootingText6Title1", res.getString(R.string.TroubleshootingText6Title1))
                        .replace("TroubleshootingText6Text1", res.getString(R.string.TroubleshootingText6Text1))
                        .replace("TroubleshootingText6Title2", res.getString(R.string.TroubleshootingText6Title2))
                        .replace("TroubleshootingText6Text2", res.getString(R.string.TroubleshootingText6Text2))
                        .replace("TroubleshootingText6Title3", res.getString(R.string.TroubleshootingText6Title3))
                        .replace("TroubleshootingText6Text3", res.getString(R.string.TroubleshootingText6Text3));
                break;
        }

        // Sets the default text encoding so the non-ASCII characters from the localized strings
        // are read as UTF-8, matching the charset in the MIME type passed to loadData.
        wvTroubleshooting.getSettings().setDefaultTextEncodingName("UTF-8");

        // A plain WebChromeClient is attached here, and the WebViewClient below is what drives the
        // spinner.
        wvTroubleshooting.setWebChromeClient(new WebChromeClient());

        wvTroubleshooting.setWebViewClient(new WebViewClient() {

            // Called when the page has loaded. It hides the spinner with INVISIBLE, so the spinner
            // keeps its space in the layout. The field may be null if the view was destroyed
            // before the page finished.
            @Override
            public void onPageFinished(WebView view, String url) {
                if (pbTroubleshooting != null)
                    pbTroubleshooting.setVisibility(View.INVISIBLE);
            }
        });

        // Loads the filled HTML string directly rather than a URL, so the page has no base URL of
        // its own.
        wvTroubleshooting.loadData(htmlRef, "text/html; charset=utf-8", "UTF-8");
    }
}
