/*
 * Shows an SDK web page in a DWebView with a JsApi bridge. The intent supplies the URL, the title
 * and whether back is blocked. On finish it hands control back to PayManager, either starting a
 * deferred payment or asking for the result of the pay page that just closed.
 */
package com.lanrato.h5gamessdk.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.h5gamessdk.manager.PayManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.branefen.baselibs.utils.ResourceMan;

import java.util.Collections;

import wendu.dsbridge.DWebView;

/**
 * SDK网页界面（支付、实名认证、用户中心等）
 */
public class WebViewActivity extends Activity {

    // 网页请求带上的Referer，由JS设置
    public static String configReferer = "";

    private DWebView webView;
    private String url;
    // 强制界面不能返回关闭
    private boolean isForce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceMan.getLayoutId(this, SDKAppManager.getInstance().getResName("SDK_WEBVIEW_LAYOUT")));
        webView = findViewById(ResourceMan.getResourceId(this, SDKAppManager.getInstance().getResName("SDK_WEBVIEW")));
        url = getIntent().getStringExtra("url");
        setTitle(getIntent().getStringExtra("title"));
        // isForce can also be changed later through setForce.
        isForce = getIntent().getBooleanExtra("isForce", false);
        webView.fromFlag = 1;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setJavascriptInterface(new JsApi(this, webView));
        // A null or empty referer loads the page with no extra headers; otherwise the Referer
        // header is sent with the first load.
        if (TextUtils.isEmpty(configReferer)) {
            webView.loadUrl(url);
        } else {
            webView.loadUrl(url, Collections.singletonMap("Referer", configReferer));
        }
    }

    public boolean isForce() {
        return isForce;
    }

    public void setForce(boolean force) {
        isForce = force;
    }

    @Override
    public void onBackPressed() {
        if (isForce) {
            return;
        }
        // Back steps through the web history first and closes the activity only when there is none
        // left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // Runs on every close, whatever triggered it. isGoPay is checked first, so a pending
        // payment opens instead of a result query.
        super.finish();
        // 支付前的实名页关闭后开始支付，支付页关闭后查询支付结果
        PayManager payManager = PayManager.getInstance();
        if (payManager.isGoPay) {
            payManager.goPay(payManager.getPayUrl());
        } else if (url != null && url.equals(payManager.getPayUrl())) {
            // payData is the encoded order info that sdkGamePay added to this URL.
            payManager.getPayResult(Uri.parse(url).getQueryParameter("payData"));
        }
    }
}
