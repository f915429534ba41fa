/*
 * Opens the privacy policy address held in ReportConstants in a full-screen WebView, with a
 * toolbar titled from the PRIVACY_POLICY string.
 */
package com.taltator.flitrack.vts.main;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taltator.flitrack.vts.extra.ReportConstants;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.tracknsync.vts.R;

/** The privacy policy page whose address the login answer gave (drawer "Privacy Policy"). */
public class PrivacyPolicy extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        setupToolbar(getString(R.string.PRIVACY_POLICY));
        WebView webView = findViewById(R.id.wvPrivacyPolicy);
        // With a plain WebViewClient, links load inside this WebView instead of leaving the app
        // for a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(ReportConstants.privacyPolicyUrl);
    }
}
