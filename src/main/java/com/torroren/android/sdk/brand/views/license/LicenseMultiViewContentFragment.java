/*
 * Shows one license page inside an AdvancedWebView with a branded indeterminate progress bar over
 * it. newInstance stores a layout resource id in the argument bundle, and onCreateView inflates
 * whichever layout that id names. init runs once the web view and progress bar are bound: it
 * colors the progress bar and installs a listener that shows the bar while a page loads and hides
 * it when loading completes. Links the web view reports as external requests are split: a mailto
 * link is turned into an email send intent, and any other link only makes the progress bar visible
 * again.
 */
package com.torroren.android.sdk.brand.views.license;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.torroren.android.core.branding.config.BrandingHolder;
import com.torroren.android.sdk.commons.ui.spinkit.sprite.SpriteContainer;
import com.torroren.android.sdk.commons.ui.spinkit.style.DoubleBounce;
import com.torroren.android.sdk.commons.ui.webview.AdvancedWebView;
import com.torroren.android.sdk.integration.configs.AvBranding;

import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public class LicenseMultiViewContentFragment extends Fragment {
    /**
     * Bundle key under which newInstance stores the layout resource id and onCreateView reads it
     * back.
     */
    private static final String FRAGMENT = "fragment";

    @ViewById
    protected AdvancedWebView awvLicenseMultiviewContent;
    @ViewById
    protected ProgressBar pbLicenseMultiviewContent;

    private int pos;

    /**
     * Instantiates the subclass so that its view binding and call to init take place. pos is
     * written straight into the field and not into the bundle, so a fragment the system recreates
     * from its arguments starts with pos at 0.
     */
    public static LicenseMultiViewContentFragment newInstance(int layout, int pos) {
        LicenseMultiViewContentFragment_ licenseMultiViewContentFragment = new LicenseMultiViewContentFragment_();
        ((LicenseMultiViewContentFragment) licenseMultiViewContentFragment).pos = pos;

        Bundle args = new Bundle();
        args.putInt(FRAGMENT, layout);
        licenseMultiViewContentFragment.setArguments(args);
        return licenseMultiViewContentFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires arguments holding a layout id under FRAGMENT; if no arguments were set,
        // getArguments returns null and this line throws a NullPointerException.
        return inflater.inflate(getArguments().getInt(FRAGMENT), container, false);
    }

    @AfterViews
    protected void init() {
        AvBranding branding = BrandingHolder.branding();

        //apply branding progress bar
        SpriteContainer doubleBounce = new DoubleBounce();
        // The DoubleBounce sprite takes the branding's web-view progress color and then replaces
        // the ProgressBar's own indeterminate drawable.
        doubleBounce.setColor(branding.resultWebViewProgress(getContext()));
        pbLicenseMultiviewContent.setIndeterminateDrawable(doubleBounce);

        awvLicenseMultiviewContent.setDesktopMode(true, true);

        //set a listener to get rid of the progress bar after pageload
        awvLicenseMultiviewContent.setListener(this, new AdvancedWebView.Listener() {
            @Override
            public void onPageStarted(String url, Bitmap favicon) {
                pbLicenseMultiviewContent.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(String url) {
                // The subclass sets this field to null in onDestroyView, so the check covers
                // callbacks that arrive after the view is gone.
                if (pbLicenseMultiviewContent != null) {
                    pbLicenseMultiviewContent.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onProgressChanged(int newProgress) {
                // Reaching 100 percent hides the bar as well, so it disappears on whichever of
                // this callback and onPageFinished fires first.
                if (newProgress == 100) {
                    if (pbLicenseMultiviewContent != null) {
                        pbLicenseMultiviewContent.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {
            }

            @Override
            public void onPageError(int errorCode, String description, String failingUrl) {
            }

            @Override
            public void onExternalPageRequest(String url) {
                if (url.startsWith("mailto:")) {
                    MailTo mt = MailTo.parse(url);
                    Intent i = newEmailIntent(mt.getTo(), mt.getSubject(), mt.getBody(), mt.getCc());
                    getActivity().startActivity(i);
                    awvLicenseMultiviewContent.reload();
                } else {
                    if (pbLicenseMultiviewContent != null) {
                        pbLicenseMultiviewContent.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        BrandingHolder.getLanguage(Locale.getDefault().getLanguage());
        Locale forLanguageTag = Locale.ENGLISH;
        // always ends in a NullPointerException
        throw null;
    }

    /**
     * Builds an ACTION_SEND intent with the MIME type message/rfc822, the type used for email
     * messages. EXTRA_EMAIL and EXTRA_CC take string arrays, so the address and the cc are each
     * wrapped in a one-element array. A null cc stores a null extra instead of an array, while the
     * subject and body are passed through exactly as given, null included.
     */
    public static Intent newEmailIntent(String address, String subject, String body, String cc) {

        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] {address});
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_CC, cc == null ? null : new String[] {cc});

        return intent;
    }
}
