package com.lordato.jhome.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lordato.jhome.R;

/**
 * 网页: shows the app's privacy policy ("type" 0) or user agreement ("type" 1), or any page given as
 * "url" with its "title" (the material and store pages of the cloud decoration).
 */
public class WebviewAcivity extends BaseTitleBarActivity {
    /**
     * The site that serves the app's own pages (privacy policy, user agreement).
     */
    private static final String SITE_URL = System.getProperty("jhome.site.url", "http://www.app-site.example/app/");

    private WebView webView;

    @Override
    public int getContentView() {
        return R.layout.activity_webview;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ProgressBar progress = findViewById(R.id.web_progress);
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progress.setProgress(newProgress);
                progress.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        String url = getIntent().getStringExtra("url");
        if (getIntent().hasExtra("url")) {
            // The caller's url is null until its page address has arrived: then nothing loads.
            url = url == null ? "about:blank" : url;
            setBarTitle(getIntent().getStringExtra("title"));
        } else if (getIntent().getIntExtra("type", 0) == 1) {
            setBarTitle("用户协议");
            url = SITE_URL + "html_UserAgreement.html";
        } else {
            setBarTitle("隐私政策");
            url = SITE_URL + "html_PrivacyPolicy.html";
        }
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
