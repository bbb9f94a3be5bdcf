/*
 * Share-with-reward page that fetches the share content once on open and shows it. On "立即分享" it
 * opens a bottom popup with that content serialized to JSON. mShareData stays null until a fetch
 * succeeds. The share button either uses it directly or fetches again with share set, so the popup
 * opens once the data arrives. layoutId, initContent and showShareData are hooks that
 * ShareFragmentDetail overrides to reuse the same fetch-and-share flow with a WebView. The
 * progress dialog and the popup are both closed in onDestroy.
 */
package cn.valnovex.strive.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.activity.FragmentFactoryActivity;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 分享有礼：显示要分享的内容和奖励说明，点“立即分享”弹出分享方式（微信好友、朋友圈、复制链接）。
 * 分享详情（ShareFragmentDetail）换一种方式显示同样的内容。
 */
public class ShareFragment extends Fragment implements View.OnClickListener {
	public static final int INDEX = 16;
	/**
	 * Uses getClass so the subclass reports its own name to analytics.
	 */
	private final String TAG = getClass().getSimpleName();

	/**
	 * Root view, protected so the subclass can find its own views in it.
	 */
	protected View shareFragment;
	protected TextView title;
	private ImageView mIcon;
	private TextView mTitle;
	private TextView mContent;
	private AlertDialog popupRote;
	private PopupWindow mPopWindow;
	private ShareData mShareData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		shareFragment = View.inflate(getActivity(), layoutId(), null);
		initView();
		// A silent fetch: it shows no progress dialog and no popup, and a failure only shows a
		// toast.
		getShareData(false);
		return shareFragment;
	}

	/**
	 * The subclass overrides this to inflate a layout that still holds the title bar and the
	 * confirm button.
	 */
	protected int layoutId() {
		return R.layout.fragment_share;
	}

	private void initView() {
		LinearLayout back = (LinearLayout) shareFragment.findViewById(R.id.title_ll_back);
		title = (TextView) shareFragment.findViewById(R.id.person_tv_title);
		shareFragment.findViewById(R.id.person_tv_back).setVisibility(View.GONE);
		Button share = (Button) shareFragment.findViewById(R.id.btn_confirm);
		back.setOnClickListener(this);
		share.setOnClickListener(this);
		// Runs after title is assigned, because both this method and the subclass override set its
		// text.
		initContent();
	}

	/**
	 * 标题和显示分享内容的控件
	 */
	protected void initContent() {
		mIcon = (ImageView) shareFragment.findViewById(R.id.iv_icon);
		mTitle = (TextView) shareFragment.findViewById(R.id.tv_title);
		mContent = (TextView) shareFragment.findViewById(R.id.tv_content);
		title.setText("分享有礼");
		// tv_look opens the detail page. The subclass override does not register it.
		shareFragment.findViewById(R.id.tv_look).setOnClickListener(this);
	}

	/**
	 * 显示取到的分享内容
	 */
	protected void showShareData(ShareData data) {
		ImageLoader.getInstance().displayImage(data.getIcon(), mIcon, Utils.getRoundOptions(0, false));
		mTitle.setText(data.getTitle());
		mContent.setText(data.getContent());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_ll_back:
			getActivity().finish();
			break;
		case R.id.tv_look:// 分享出去的页面
			Intent intent = new Intent(getActivity(), FragmentFactoryActivity.class);
			// Opens ShareFragmentDetail through the same host activity by passing its INDEX.
			intent.putExtra("cn.valnovex.strive.fragment.INDEX", ShareFragmentDetail.INDEX);
			startActivity(intent);
			break;
		case R.id.btn_confirm:
			// If the first load failed or is still pending, fetches again and opens the popup once
			// it succeeds.
			if (mShareData == null) {
				getShareData(true);
			} else {
				showShare();
			}
			break;
		}
	}

	private void showShare() {
		// The popup receives the whole ShareData as a JSON string.
		mPopWindow = PopupUtil.share(getActivity(), JsonUtil.toJson(mShareData));
		mPopWindow.showAtLocation(shareFragment, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 取分享内容，share 为 true 时取到后弹出分享方式
	 */
	private void getShareData(final boolean share) {
		if (share) {
			// The progress dialog appears only for a fetch the user started.
			popupRote = PopupUtil.PopupRote(getActivity(), null);
			popupRote.show();
		}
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
					showShareData(mShareData);
					// The popup opens only for a fetch the user started, and only while the
					// fragment is still attached, because showShare needs the activity.
					if (share && getActivity() != null) {
						showShare();
					}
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
