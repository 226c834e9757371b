/*
 * Shows a full-screen web login page and picks up the access token that the page keeps in its
 * local storage. After a page finishes loading, a handler polls once per second, reading the
 * storage item keyed by the MD5 of the client id through evaluateJavascript. When a valid token is
 * parsed, it is broadcast within this app's package and the activity finishes; onDestroy stops the
 * polling and tears the web view down. ProgressWebView adds a thin progress bar that follows
 * scrolling and hides once loading completes.
 */
package com.obroria.openapi.cloud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.obroria.openapi.utils.Logger;
import com.obroria.openapi.utils.MD5Util;

public class KiwikWebViewActivity extends Activity {

    /**
     * The only action handled, and also the default when the intent has no action extra.
     */
    public final static int WEBVIEW_ACTION_LOGIN = 0;

    public final static String EXTRA_WEBVIEW_ACTION = "com.kiwik.EXTRA_WEBVIEW_ACTION";

    private static final String TAG = KiwikWebViewActivity.class.getSimpleName();

    private static final String LOGIN = "/login";


    private ProgressWebView webView;

    /**
     * Storage key read by the page poll; set in init before any page loads.
     */
    private String itemKey;

    private int action;

    /**
     * Makes the broadcast go out at most once, since a queued poll can still run after finish has
     * been requested.
     */
    private boolean isGetToken = false;

    // Polls the page's local storage for a token once per second
    private Handler handler = new Handler() {
        // Each handled message reads storage and posts one more, and each onPageFinished adds
        // another, so polling continues until onDestroy clears the queue.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            getStorge();
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    };

    private void init()
    {
        LinearLayout root = new LinearLayout(this);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.setOrientation(LinearLayout.VERTICAL);
        webView = new ProgressWebView(getApplicationContext());
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(webView);
        itemKey = MD5Util.md5(ClientConfig.clientId);
        setContentView(root);

        WebSettings settings = webView.getSettings();

        // DOM storage and JavaScript must both be on, or the page has no localStorage and
        // evaluateJavascript cannot read it.
        settings.setDomStorageEnabled(true);
        //设置支持JavaScript脚本
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        //设置是否支持缩放
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //允许加载图片显示
        settings.setLoadsImagesAutomatically(true);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);
                // Starts polling one second after the page has loaded.
                handler.sendEmptyMessageDelayed(0, 1000);

            }
        });

        loadPage();
    }

    private void loadPage()
    {
        // Any value other than the login action loads nothing, so no page finishes and polling
        // never starts.
        action = getIntent().getIntExtra(EXTRA_WEBVIEW_ACTION, WEBVIEW_ACTION_LOGIN);

        if (action == WEBVIEW_ACTION_LOGIN)
        {
            // Base URL comes from a system property with a built-in default; the login path is
            // appended.
            webView.loadUrl(System.getProperty("obroria.h5.url", "https://h5.vendor.example")+LOGIN);
        }
    }

    public void getStorge(){
        webView.evaluateJavascript("window.localStorage.getItem('"+itemKey+"')", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                if (s==null){
                    Logger.d(TAG,"lcs null");
                    return;
                }
                try {
                    // The result is a quoted, escaped JSON string
                    String json = s.substring(1,s.length()-1).replace("\\","");
                    JSONObject jsonObject = JSONObject.parseObject(json);
                    AccessToken t = jsonObject.getObject("TOKEN",AccessToken.class);
                    Logger.d(TAG,"lcs read");
                    // A missing or invalid token leaves polling running, so the next tick tries
                    // again.
                    if (t!=null&&t.isVaild()){
                        Logger.d(TAG,"lcs token valid");
                        Intent intent = new Intent("com.kiwik.openapi.login");
                        // Restricting the intent to this package keeps the token from reaching
                        // receivers in other apps.
                        intent.setPackage(getPackageName());
                        intent.putExtra("token",t);
                        if (!isGetToken) {
                            sendBroadcast(intent);
                        }
                        isGetToken = true;
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void onDestroy() {
        // Drops pending polls first, so no callback reaches the web view after it is destroyed.
        handler.removeCallbacksAndMessages(null);
        if (webView != null) {
            // The web view is detached from its parent before it is stopped and destroyed.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }

            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();

            webView.destroy();
        }
        super.onDestroy();
    }


    private class ProgressWebView extends WebView {

        private ProgressBar progressBar;
        public ProgressWebView(Context context) {
            super(context);
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            // Full width, 8 pixels high.
            progressBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 8));
            progressBar.setProgressDrawable(new ColorDrawable(Color.BLUE));
            addView(progressBar);
            setWebChromeClient(new ProgressChromeClient());
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            // The cast holds because WebView is an AbsoluteLayout and addView converted the bar's
            // params to its type; moving the bar to the scroll offset keeps it at the top of the
            // visible area instead of scrolling away with the content.
            AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
            lp.x = l;
            lp.y = t;
            progressBar.setLayoutParams(lp);
            super.onScrollChanged(l, t, oldl, oldt);
        }

        public class ProgressChromeClient extends WebChromeClient {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // 100 means the page is fully loaded, so the bar hides; any lower value re-shows
                // it and updates the fill.
                if (newProgress == 100) {
                    progressBar.setVisibility(GONE);
                } else {
                    if (progressBar.getVisibility() == GONE) {
                        progressBar.setVisibility(VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

        }
    }
}
