package cn.valnovex.strive.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.http.resp.HttpUtil;
import cn.valnovex.strive.http.resp.Response;
import cn.valnovex.strive.http.resp.data.ShareData;
import cn.valnovex.strive.http.resp.handler.BaseResponseHandler;
import cn.valnovex.strive.util.JsonUtil;
import cn.valnovex.strive.util.PopupUtil;
import cn.valnovex.strive.util.SessionUtil;
import cn.valnovex.strive.util.ToastUtil;
import cn.valnovex.strive.util.URLContainer;
import cn.valnovex.strive.util.Utils;
import cn.valnovex.strive.widget.util.Env;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 分享详情：打开要分享出去的页面，好友看到的就是它，底下可以直接分享。
 */
public class ShareFragmentDetail extends Fragment implements View.OnClickListener {
	public static final int INDEX = 17;
	private static final String TAG = ShareFragmentDetail.class.getSimpleName();

	private View shareDetail;
	private LinearLayout back;
	private TextView title, backText;
	private WebView mWebView;
	private Button mShare;
	private AlertDialog popupRote;
	private PopupWindow mPopWindow;
	private ShareData mShareData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		shareDetail = View.inflate(getActivity(), R.layout.fragment_share_detail, null);
		initView();
		getShareData();
		return shareDetail;
	}

	private void initView() {
		back = (LinearLayout) shareDetail.findViewById(R.id.title_ll_back);
		title = (TextView) shareDetail.findViewById(R.id.person_tv_title);
		backText = (TextView) shareDetail.findViewById(R.id.person_tv_back);
		mWebView = (WebView) shareDetail.findViewById(R.id.webview);
		mShare = (Button) shareDetail.findViewById(R.id.btn_confirm);
		backText.setVisibility(View.GONE);
		title.setText("分享详情");
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient());

		back.setOnClickListener(this);
		mShare.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_ll_back:
			getActivity().finish();
			break;
		case R.id.btn_confirm:
			if (mShareData == null) {
				getShareData();
			} else {
				mPopWindow = PopupUtil.share(getActivity(), JsonUtil.toJson(mShareData));
				mPopWindow.showAtLocation(shareDetail, Gravity.BOTTOM, 0, 0);
			}
			break;
		}
	}

	private void getShareData() {
		popupRote = PopupUtil.PopupRote(getActivity(), null);
		popupRote.show();
		String url = URLContainer.URL_GET_QIANG_SHARE;
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile_type", (Env.CHANNEL + 1) + "");
		params.put("user_id", SessionUtil.getUserId() + "");
		HttpUtil.sendGet(getActivity(), url, params, new BaseResponseHandler<ShareData>() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable e, String json, Response<ShareData> response) {
				super.onFailure(statusCode, headers, e, json, response);
				Utils.closeAlert(popupRote);
				ToastUtil.show("网络异常");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String json, Response<ShareData> response) {
				super.onSuccess(statusCode, headers, json, response);
				Utils.closeAlert(popupRote);
				if (response.getStatus() == 0 && response.getData() != null) {
					mShareData = response.getData();
					title.setText(mShareData.getTitle());
					mWebView.loadUrl(mShareData.getUrl());
				} else {
					ToastUtil.show("获取分享内容失败：" + response.getMsg());
				}
			}
		}.setTypeToken(new TypeToken<Response<ShareData>>() {
		}));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Utils.closeAlert(popupRote);
		Utils.closePop(mPopWindow);
		mWebView.destroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}
}
