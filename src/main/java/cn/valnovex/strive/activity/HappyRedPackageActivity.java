/*
 * Shows a web page in a WebView with a progress bar and a title bar, taking the title and address
 * only from the two protected hooks. Subclasses such as HelpActivity override those hooks to fix
 * both values, and initData reads them before loading, so the overrides take effect on the first
 * load. An empty title leaves hasTitle false, and page titles reported by the WebChromeClient then
 * fill the bar. The back key walks the WebView history before it leaves the page.
 */
package cn.valnovex.strive.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.base.BaseActivity;
import cn.valnovex.strive.util.IntentRule;
import cn.valnovex.strive.util.SessionUtil;

import com.umeng.analytics.MobclickAgent;

/**
 * 网页页面。打开 "webview_url"，标题用 "title"，没有时用 "webview_title"，都没有时用网页自己的标题。
 * 带 "isContainsUserinfo" 时，已登录用户的 user_id 和 token 加在网址后面。
 * 网页里 qiangJs: 开头的链接交给 IntentRule 打开应用里的页面。
 * 帮助中心（HelpActivity）是固定标题和网址的这个页面。
 */
public class HappyRedPackageActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mBack;
    private TextView mTitle;
    private ProgressBar mProgress;
    private WebView mWebView;
    /**
     * Set once in initData; true means the hook supplied a title, and page titles are then
     * ignored.
     */
    private boolean hasTitle;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_webview, 0);
    }

    @Override
    protected void initData() {
        mBack = getViewById(R.id.ll_back);
        mTitle = getViewById(R.id.title_tv_bar_title);
        mProgress = getViewById(R.id.progressBar);
        mWebView = getViewById(R.id.webview);

        String title = getPageTitle();
        hasTitle = !TextUtils.isEmpty(title);
        mTitle.setText(title);

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the link itself; every other link
                // loads in place.
                if (url != null && url.startsWith("qiangJs:")) {
                    IntentRule.intentPage(HappyRedPackageActivity.this, url);
                    return true;
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown on each page start and hidden on finish, so it reappears whenever the page
                // navigates.
                mProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgress.setVisibility(View.GONE);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgress.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (!hasTitle) {
                    mTitle.setText(title);
                }
            }
        });
        mWebView.loadUrl(getUrl());
    }

    /**
     * 标题：extra title，没有时用 webview_title
     */
    protected String getPageTitle() {
        String title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            title = getIntent().getStringExtra("webview_title");
        }
        return title;
    }

    /**
     * 要打开的网址，需要时加上 user_id 和 token
     */
    protected String getUrl() {
        String url = getIntent().getStringExtra("webview_url");
        // A missing address becomes empty rather than null, so the concatenation below cannot
        // throw.
        if (url == null) {
            url = "";
        }
        // Any string extra under that key turns this on, whatever its value, and it is skipped
        // when nobody is logged in. For example, "page?a=1" becomes "page?a=1&user_id=7&token=…",
        // while "page" becomes "page?user_id=7&token=…".
        if (getIntent().getStringExtra("isContainsUserinfo") != null && SessionUtil.isLogin()) {
            url = url + (url.contains("?") ? "&" : "?") + "user_id=" + SessionUtil.getUserId()
                    + "&token=" + SessionUtil.getToken();
        }
        return url;
    }

    @Override
    protected void setListener() {
        mBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 网页里能后退时先后退
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the base class tears the page down.
        mWebView.destroy();
        super.onDestroy();
    }
}
