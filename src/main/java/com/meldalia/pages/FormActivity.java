/*
 * Shows a web form in a WebView. onCreate appends the signed-in user's email, base64-encoded by
 * AppUtils, as a userkey query parameter to the "formlink" extra and loads it with JavaScript
 * enabled. FormWebViewClient keeps every followed link inside the WebView and shows or hides the
 * progress bar at page start and finish, while ProgressChromeClient feeds it the load percentage.
 */
package com.meldalia.pages;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.meldalia.R;
import com.meldalia.alerts.AlertListActivity;
import com.meldalia.util.AppUtils;

public class FormActivity extends AppCompatActivity {

    Toolbar toolbar;
    private ProgressBar progressBar; // the indicator for the loading progress

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webform);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        AppUtils helper = new AppUtils(this);
        String encodedUserKey = helper.base64EncodeOrDefault(helper.getStringPref("email"));

        // The encoded email is appended as-is after ?userkey=, so a form link ending in /form
        // becomes /form?userkey=<encoded email>.
        String url = getIntent().getStringExtra("formlink") + "?userkey=" + encodedUserKey;
        progressBar = findViewById(R.id.progressBarweb);

        WebView webView = findViewById(R.id.webview);
        webView.setWebViewClient(new FormActivity.FormWebViewClient());
        webView.setWebChromeClient(new FormActivity.ProgressChromeClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl(url);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.notification_only_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The notification item opens AlertListActivity on top of the form, and up just
            // finishes, returning to whichever screen launched it.
            case R.id.noti:
                Intent intent = new Intent(this, AlertListActivity.class);
                startActivity(intent);
                return true;
            case android.R.id.home:
                closeForm();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void closeForm() {
        finish();
    }

    private class FormWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE); // stop the progress indicator
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // This runs again for every new load, including links kept in the view by
            // shouldOverrideUrlLoading.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps navigation inside this WebView instead
            // of handing the link to another app.
            view.loadUrl(url);
            return true;
        }

    }

    private class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // newProgress runs from 0 to 100, which matches a ProgressBar's default maximum.
            progressBar.setProgress(newProgress);
        }

    }


}
