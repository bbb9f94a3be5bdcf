/*
 * Shows the page that gets shared inside a WebView, reusing ShareFragment's fetch and share
 * button. initContent and showShareData are replaced without calling super, so the parent's icon,
 * title and content views are never bound here and must not be touched.
 */
package cn.valnovex.strive.fragment;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.valnovex.strive.R;
import cn.valnovex.strive.http.resp.data.ShareData;

/**
 * 分享详情：打开要分享出去的页面，好友看到的就是它，底下可以直接分享。
 */
public class ShareFragmentDetail extends ShareFragment {
	public static final int INDEX = 17;

	private WebView mWebView;

	@Override
	protected int layoutId() {
		return R.layout.fragment_share_detail;
	}

	@Override
	protected void initContent() {
		mWebView = (WebView) shareFragment.findViewById(R.id.webview);
		title.setText("分享详情");
		mWebView.getSettings().setJavaScriptEnabled(true);
		// With a WebViewClient set, links open inside this WebView instead of handing off to a
		// browser.
		mWebView.setWebViewClient(new WebViewClient());
	}

	@Override
	protected void showShareData(ShareData data) {
		// The title bar switches from "分享详情" to the fetched title.
		title.setText(data.getTitle());
		mWebView.loadUrl(data.getUrl());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mWebView.destroy();
	}
}
