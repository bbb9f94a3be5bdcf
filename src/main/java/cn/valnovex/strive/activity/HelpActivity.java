package cn.valnovex.strive.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.base.BaseActivity;
import cn.valnovex.strive.util.URLContainer;

import com.umeng.analytics.MobclickAgent;

/**
 * 帮助中心：显示帮助网页（提现等常见问题）
 */
public class HelpActivity extends BaseActivity {
	private LinearLayout mBack;
	private TextView mTitle;
	private ProgressBar mProgress;
	private WebView mWebView;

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
		mTitle.setText("帮助中心");
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				mProgress.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mProgress.setVisibility(View.GONE);
			}
		});
		mWebView.loadUrl(URLContainer.URL_USER_HELP);
	}

	@Override
	protected void setListener() {
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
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
}
