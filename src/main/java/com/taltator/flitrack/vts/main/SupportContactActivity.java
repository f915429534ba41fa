/*
 * Shows the support portal in a WebView with JavaScript, DOM storage and cookies enabled, plus a
 * progress indicator and pull-to-refresh. onCreate configures the view and calls loadSupportPage.
 * That method installs a chrome client for file uploads and a view client that tracks redirects
 * through the shared pageFinished and redirect flags, then loads the start page. A file picked in
 * the system chooser comes back through onActivityResult to the stored callback, and Back steps
 * through web history before leaving the screen.
 */
package com.taltator.flitrack.vts.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.tracknsync.vts.R;

public class SupportContactActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.wvSupportContact)
    WebView wvSupportContact;
    @BindView(R.id.swipe_support_contact)
    SwipeRefreshLayout swipeSupportContact;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * True once the last page of a load chain has finished; set to false whenever a load starts.
     */
    boolean pageFinished = true;
    /**
     * Marks that a new URL was requested while a page was still loading, so that page's finish is
     * treated as a redirect hop.
     */
    boolean redirect = false;
    private String url = "https://support.trackvendor.example/portal/home";

    /**
     * Pending WebView upload callbacks, held until the chooser result arrives and cleared once
     * answered.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;

    /**
     * Request code that ties the chooser result back to the pending upload callback.
     */
    private int FILE_CHOOSER_RESULT_CODE = 2;

    /**
     * Replaces both clients each time it runs, so a refresh reloads the start page with fresh
     * handlers.
     */
    private void loadSupportPage() {

        /**
         * WebChromeClient
         */
        wvSupportContact.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // The callback is kept so onActivityResult can answer it; returning true tells the
                // WebView that the app shows the chooser itself.
                uploadMessageAboveL = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILE_CHOOSER_RESULT_CODE);
                return true;
            }
        });
        /**
         * WebViewClient
         */
        wvSupportContact.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hide the progress only once the last page of a redirect chain has loaded
                if (!redirect) {
                    pageFinished = true;
                }
                // Example: page A starts and pageFinished becomes false. A redirects to B while
                // still loading, so redirect becomes true. When A finishes, both updates are
                // skipped and the else branch clears redirect. When B finishes, pageFinished is
                // set and the progress is hidden.
                if (pageFinished && !redirect) {
                    showProgress(false);
                } else {
                    redirect = false;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pageFinished = false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {

                // A request that arrives before the current page has finished counts as a
                // redirect; every link is loaded in this same WebView.
                if (!pageFinished) {
                    redirect = true;
                }
                pageFinished = false;
                view.loadUrl(url);
                return true;
            }
        });

        wvSupportContact.loadUrl("https://support.trackvendor.example");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On Lollipop and later, only the chooser request with a waiting callback is handled here.
        // The chosen file's URI is passed on, and a cancelled pick or empty result sends null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null) {
                super.onActivityResult(requestCode, resultCode, data);
                return;
            }
            Uri[] results = null;
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String dataString = data.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            // Clearing the callback after answering it lets the next chooser store a fresh one.
            uploadMessageAboveL.onReceiveValue(results);
            uploadMessageAboveL = null;
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            // On older versions the same request code is answered through the single-URI callback
            // using data.getData(), and any exception is shown as a toast.
            if (requestCode == FILE_CHOOSER_RESULT_CODE) {
                if (null == uploadMessage) {
                    super.onActivityResult(requestCode, resultCode, data);
                    return;
                }

                Uri result = null;

                try {
                    if (resultCode == RESULT_OK) {
                        if (data != null) {
                            result = data.getData();
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "activity :" + e,
                            Toast.LENGTH_LONG).show();
                }

                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's history and closes the screen only when there is no
        // history left.
        if (wvSupportContact.canGoBack()) {
            wvSupportContact.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_contact);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.contact_support);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        showProgress(true);
        // Lollipop and later accept third-party cookies for this WebView; older versions only
        // switch on cookies globally.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(wvSupportContact, true);
        } else {
            CookieManager.getInstance().setAcceptCookie(true);
        }

        // This plain client is replaced by the file-upload client that loadSupportPage installs.
        WebChromeClient webChromeClient = new WebChromeClient();
        wvSupportContact.setWebChromeClient(webChromeClient);

        WebSettings webSettings = wvSupportContact.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(false);
        // File-system URLs are blocked while content-provider URLs stay allowed, and the no-cache
        // mode set below means every load goes to the network.
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowContentAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        loadSupportPage();
        swipeSupportContact.setOnRefreshListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_close, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Close skips the WebView history and leaves the screen directly; every menu item is
        // reported as handled.
        if (item.getItemId() == R.id.menu_close) {
            super.onBackPressed();
        }
        return true;
    }

    @Override
    public void onRefresh() {
        // Reloads the start page rather than the current one, and stops the refresh spinner at
        // once without waiting for the load to finish.
        loadSupportPage();
        swipeSupportContact.setRefreshing(false);
    }
}
