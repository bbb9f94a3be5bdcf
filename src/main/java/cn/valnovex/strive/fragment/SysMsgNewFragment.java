/*
 * Shows the user's system messages in a pull-to-refresh list with scroll loading, using an id
 * cursor. getSysMsg sends Long.MAX_VALUE as the cursor, replaces allSysMsg with the result, stores
 * the first message's id through SessionUtil and attaches a fresh adapter. loadData sends the id
 * of the last loaded message as the cursor and appends the reply to allSysMsg. getSysMsg runs on
 * every onResume, so the list is refetched whenever the screen comes back. Tapping a message of
 * type 0 opens its ad_url through IntentRule.intentPage.
 */
package cn.valnovex.strive.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.valnovex.strive.AppContext;
import cn.valnovex.strive.R;
import cn.valnovex.strive.activity.HappyRedPackageActivity;
import cn.valnovex.strive.adapter.SysMsgAdapter;
import cn.valnovex.strive.http.resp.HttpUtil;
import cn.valnovex.strive.http.resp.Response;
import cn.valnovex.strive.http.resp.data.SysMsgNew;
import cn.valnovex.strive.http.resp.handler.BaseResponseHandler;
import cn.valnovex.strive.util.IntentRule;
import cn.valnovex.strive.util.SessionUtil;
import cn.valnovex.strive.util.ToastUtil;
import cn.valnovex.strive.util.URLContainer;
import cn.valnovex.strive.util.Utils;
import cn.valnovex.strive.widget.pulltorefresh.PullToRefreshBase;
import cn.valnovex.strive.widget.pulltorefresh.PullToRefreshListView;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class SysMsgNewFragment extends Fragment implements View.OnClickListener {
	public static final int INDEX = 15;

	/**
	 * Tag shared by the log call and the analytics page events.
	 */
	private String TAG = SysMsgNewFragment.class.getSimpleName();

	private View sysMsgFragment;

	private LinearLayout back;
	private TextView titleBar, backText;

	private PullToRefreshListView mRefresh;
	private SysMsgAdapter adapter;
	/**
	 * Null until getSysMsg gets a non-empty reply; loadData and the item click both read it.
	 */
	private List<SysMsgNew> allSysMsg;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, and every view lookup below goes through this root.
		sysMsgFragment = View.inflate(getActivity(), R.layout.fragment_sys_msg,
				null);
		initView();
		Log.i(TAG, "网络请求结束");
		return sysMsgFragment;
	}

	private void initView() {
		titleBar = (TextView) sysMsgFragment.findViewById(R.id.person_tv_title);
		backText = (TextView) sysMsgFragment.findViewById(R.id.person_tv_back);
		backText.setVisibility(View.GONE);
		back = (LinearLayout) sysMsgFragment.findViewById(R.id.title_ll_back);

		mRefresh = (PullToRefreshListView) sysMsgFragment.findViewById(R.id.bg_refresh);
		titleBar.setText("系统消息");
		back.setOnClickListener(this);
		// allSysMsg is normally still null here, so the list starts empty until getSysMsg sets a
		// new adapter.
		adapter = new SysMsgAdapter(getActivity(), allSysMsg);
		mRefresh.getRefreshableView().setAdapter(adapter);
		mRefresh.setPullRefreshEnabled(true);
		mRefresh.setScrollLoadEnabled(true);
		mRefresh
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// closeRefresh runs right after the request is sent, not when the reply
						// arrives.
						getSysMsg();
						Utils.closeRefresh(mRefresh);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						loadData();
						Utils.closeRefresh(mRefresh);
					}
				});
		mRefresh.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// position is used directly as the index into allSysMsg.
						String path = allSysMsg.get(position).getAd_url();
						int type = allSysMsg.get(position).getType();
						// Messages of any other type do nothing when tapped.
						if (type == 0) {
							IntentRule.intentPage(getActivity(), path);
						}
					}
				});
	}

	/**
	 * Opens HappyRedPackageActivity with the url passed under the "webview_url" extra.
	 */
	public void goToWebview(String url) {

		Intent intent = new Intent(getActivity(), HappyRedPackageActivity.class);
		intent.putExtra("webview_url", url);
		startActivity(intent);
	}

	private void loadData() {
		// 尚未加载到任何消息时无法取游标
		if (allSysMsg == null || allSysMsg.isEmpty()) {
			return;
		}
		String url = URLContainer.URL_GET_SYS_MSG;
		// 向下滑动获取最后一条数据的id
		long cursor = allSysMsg.get(allSysMsg.size() - 1).getId();
		long user_id = SessionUtil.getUserId();
		String token = SessionUtil.getToken();

		Map<String, String> params = new HashMap<>();
		params.put("user_id", user_id + "");
		params.put("cursor", cursor + "");
		// Same len as the full load in getSysMsg; both requests send -20.
		params.put("len", "-20");

		HttpUtil.sendGet(getActivity(), url, token, params,
				new BaseResponseHandler<List<SysMsgNew>>() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable e, String json,
							Response<List<SysMsgNew>> response) {
						super.onFailure(statusCode, headers, e, json, response);
						ToastUtil.show("网络异常");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String json, Response<List<SysMsgNew>> response) {
						super.onSuccess(statusCode, headers, json, response);
						// A reply is appended only when it is non-empty and its first id differs
						// from the first id already in allSysMsg, so a reply that starts with the
						// current head message is dropped.
						if (response.getStatus() == 0
								&& response.getData() != null
								&& response.getData().size() != 0
								&& !(allSysMsg.size() == 0)
								&& !(response.getData().size() == 0)
								&& !(response.getData().get(0).getId() == (allSysMsg
										.get(0).getId()))) {
							allSysMsg.addAll(response.getData());
							// The grown list is handed back to the existing adapter instead of
							// building a new one.
							adapter.setData(allSysMsg);
						}
					}
				}.setTypeToken(new TypeToken<Response<List<SysMsgNew>>>() {
				}));
	}

	public void getSysMsg() {
		String url = URLContainer.URL_GET_SYS_MSG;
		long user_id = SessionUtil.getUserId();
		String token = SessionUtil.getToken();

		Map<String, String> params = new HashMap<>();
		params.put("user_id", user_id + "");
		// Long.MAX_VALUE, the largest long, is sent as the cursor, where loadData sends a real
		// message id.
		params.put("cursor", "9223372036854775807");
		params.put("len", "-20");

		HttpUtil.sendGet(getActivity(), url, token, params,
				new BaseResponseHandler<List<SysMsgNew>>() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable e, String json,
							Response<List<SysMsgNew>> response) {
						super.onFailure(statusCode, headers, e, json, response);
						ToastUtil.show("网络异常");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String json, Response<List<SysMsgNew>> response) {
						super.onSuccess(statusCode, headers, json, response);
						if (response.getStatus() == 0
								&& response.getData() != null
								&& response.getData().size() > 0) {
							// Only a non-empty status 0 reply replaces the list; failures and
							// empty replies keep the messages already shown.
							allSysMsg = response.getData();
							if (allSysMsg.get(0) != null) {
								// 保存最新一条系统消息的id作为游标
								SessionUtil.setSysCursor(allSysMsg.get(0)
										.getId() + "");
							}
							// A new adapter, built on the application context, replaces the one
							// set up in initView.
							adapter = new SysMsgAdapter(
									AppContext.APPLICATION_CONTEXT, allSysMsg);
							mRefresh.getRefreshableView()
									.setAdapter(adapter);
						}
					}
				}.setTypeToken(new TypeToken<Response<List<SysMsgNew>>>() {
				}));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Also runs on first display, because onResume follows onCreateView.
		getSysMsg();
		MobclickAgent.onPageStart(TAG); // 统计页面
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_ll_back:
			getActivity().finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG); // 统计页面
	}

}
