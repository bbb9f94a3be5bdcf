/*
 * Shows the user's red-coin balance in a list header above a paged list of red-coin records.
 * setListener binds the views, installs the header and adapter, wires pull-down (reload balance
 * and first page) and pull-up (next page), then requests the balance. onResume loads the first
 * page when a network is available. Balance replies go into SessionUtil and reach the header
 * through handerMessage, while record replies replace or extend recordList, whose last id is the
 * paging cursor; record requests stop the refresh animation through endRefresh.
 */
package cn.valnovex.strive.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.adapter.RedCoinsAdapter;
import cn.valnovex.strive.base.BaseFragment;
import cn.valnovex.strive.http.resp.HttpUtil;
import cn.valnovex.strive.http.resp.Response;
import cn.valnovex.strive.http.resp.data.UserWealthInfo;
import cn.valnovex.strive.http.resp.data.XianjinRecoards;
import cn.valnovex.strive.http.resp.handler.BaseResponseHandler;
import cn.valnovex.strive.util.SessionUtil;
import cn.valnovex.strive.util.ToastUtil;
import cn.valnovex.strive.util.URLContainer;
import cn.valnovex.strive.util.nethelp.NetTools;
import cn.valnovex.strive.view.MyListView;
import cn.valnovex.strive.widget.pulltorefresh.PullToRefreshBase;
import cn.valnovex.strive.widget.pulltorefresh.PullToRefreshListView;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 红币记录
 */
public class RedCoinsFragment extends BaseFragment implements View.OnClickListener {

	public static final int INDEX = 3;
	/**
	 * Serves both as the handler's message code and as the response status that counts as success,
	 * so a reply status of 0 is treated as success.
	 */
	private static final int SUCCESS = 0;

	private static final String TAG = RedCoinsFragment.class.getSimpleName();

	private PullToRefreshListView mRefresh; // 刷新，加载更多
	private ImageView mTop; // 回到顶部

	private LinearLayout back;
	private TextView backText;
	private TextView title;
	private TextView rightText;
	private TextView mAllRedCoins;
	private View mHeader;

	private MyListView listView;
	private RedCoinsAdapter adapter;

	@SuppressLint("HandlerLeak")
	Handler handerMessage = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SUCCESS:
				if (SessionUtil.getUserWealthInfo().getScore() != null) {
					List<UserWealthInfo.ScoreItem> score = SessionUtil.getUserWealthInfo().getScore();

					for (int i = 0; i < score.size(); i++) {
						UserWealthInfo.ScoreItem scoreItem = score.get(i);
						switch (scoreItem.getScore_type()) {
						case 1:
							int redScore = scoreItem.getScore();
							mAllRedCoins.setText(redScore + "");
							break;
						default:
							break;
						}
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Stays null until the first non-empty refresh; loadData relies on it for the paging cursor
	 * and the duplicate check.
	 */
	private List<XianjinRecoards> recordList = null;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_list_new2);
	}

	@Override
	protected void setListener() {
		// 设置刷新属性
		mRefresh = (PullToRefreshListView) getViewById(R.id.bg_refresh);
		mTop = (ImageView) getViewById(R.id.iv_top);

		back = (LinearLayout) getViewById(R.id.updata_ll_back);
		backText = (TextView) getViewById(R.id.person_tv_back);
		title = (TextView) getViewById(R.id.cash_tv_memory);
		rightText = (TextView) getViewById(R.id.cash_tv_apply);
		mAllRedCoins = (TextView) getViewById(R.id.cash_count_tv);

		mHeader = View.inflate(getActivity(), R.layout.item_money_header, null);
		// Reassigned to the header's own TextView, so the balance is written into the list header,
		// not the view found in the fragment layout just above.
		mAllRedCoins = (TextView) mHeader.findViewById(R.id.cash_count_tv);
		title.setText("红币记录");

		rightText.setVisibility(View.GONE);
		backText.setVisibility(View.GONE);

		back.setOnClickListener(this);

		listView = (MyListView) getViewById(R.id.lv_listView);

		// recordList is still null here, so the list starts empty until refreshRedCoinsHistory
		// fills it.
		adapter = new RedCoinsAdapter(getActivity(), recordList);

		// The header is only added when the list has none, so a list that already has a header
		// does not get a second one; it must be added before setAdapter below, as older ListView
		// versions reject headers added afterwards.
		if (mRefresh.getRefreshableView().getHeaderViewsCount() < 1) {
			mRefresh.getRefreshableView().addHeaderView(mHeader);
		}

		mRefresh.getRefreshableView().setAdapter(adapter);

		mRefresh.setPullLoadEnabled(true);
		mRefresh.setPullRefreshEnabled(true);
		mRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			// 下拉
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getUserWealth();
				refreshRedCoinsHistory();
			}

			@Override
			// 上拉
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				loadData();
			}
		});
		// Only the balance is requested here; the first page of records is requested from
		// onResume.
		getUserWealth();
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
		// Closes a loading dialog left showing by the base class, if any.
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}

		mTop.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				adapter.notifyDataSetChanged();
				mRefresh.getRefreshableView().setSelection(0);// 回到顶部
			}
		});

		mRefresh.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: // 停留在listview页面的时候
					// Positions include the header, so the top button stays hidden while the
					// header is the first visible row and appears once the list settles further
					// down.
					int firstVisible = mRefresh.getRefreshableView().getFirstVisiblePosition();
					if (firstVisible == 0) {
						mTop.setVisibility(View.GONE);
					} else {
						mTop.setVisibility(View.VISIBLE);
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

	}

	@Override
	protected void onUserVisible() {

	}

	/**
	 * Both directions are completed because callers share this method without knowing which pull
	 * started the request.
	 */
	public void endRefresh() {
		mRefresh.onPullDownRefreshComplete();
		mRefresh.onPullUpRefreshComplete();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	/**
	 * 获取用户的所有信息(红币)
	 */
	private void getUserWealth() {
		String url = URLContainer.URL_USER_WEALTH;
		long user_id = SessionUtil.getUserId();
		String token = SessionUtil.getToken();
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id + "");
		HttpUtil.sendGet(getActivity(), url, token, params, new BaseResponseHandler<UserWealthInfo>() {

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable e, String json,
					Response<UserWealthInfo> response) {
				super.onFailure(statusCode, headers, e, json, response);
				ToastUtil.show("网络异常");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String json, Response<UserWealthInfo> response) {
				super.onSuccess(statusCode, headers, json, response);
				if (response.getStatus() == SUCCESS) {
					// The message carries only its code; the balance itself travels through
					// SessionUtil.
					Message msg = new Message();
					UserWealthInfo userWealthInfo = response.getData();
					Log.i(TAG, "json:" + json);
					Log.i(TAG, "data:" + response.getData());
					SessionUtil.setUserWealthInfo(userWealthInfo);
					Log.i(TAG, "userWealthInfo :" + SessionUtil.getUserWealthInfo());
					msg.what = SUCCESS;
					handerMessage.sendMessage(msg);
				} else {
					ToastUtil.show("获取账户信息失败：" + response.getMsg());
				}
			}
		}.setTypeToken(new TypeToken<Response<UserWealthInfo>>() {
		}));
	}

	public void refreshRedCoinsHistory() {
		String url = URLContainer.URL_GET_HONGBI_RECOARDS;
		long user_id = SessionUtil.getUserId();
		String token = SessionUtil.getToken();
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id + "");
		// The cursor is Long.MAX_VALUE, the largest long, rather than the id of a loaded record;
		// loadData sends the same len with the last loaded id instead.
		params.put("cursor", "9223372036854775807");
		params.put("len", "-20");
		HttpUtil.sendGet(getActivity(), url, token, params,
				new BaseResponseHandler<List<XianjinRecoards>>() {

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable e, String json,
							Response<List<XianjinRecoards>> response) {
						super.onFailure(statusCode, headers, e, json, response);
						endRefresh();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String json,
							Response<List<XianjinRecoards>> response) {
						super.onSuccess(statusCode, headers, json, response);
						if (response.getStatus() == SUCCESS) {
							endRefresh();
							Log.i(TAG, "allBills.json:" + json);
							recordList = response.getData();
							// A null or empty reply leaves the current list and adapter as they
							// are; a non-empty one builds a new adapter, which drops any pages
							// added by loadData.
							if (recordList != null && recordList.size() > 0) {
								adapter = new RedCoinsAdapter(getActivity(), recordList);
								mRefresh.getRefreshableView().setAdapter(adapter);
								Log.i(TAG, recordList.toString());
							}
						} else {
							endRefresh();
							ToastUtil.show("刷新失败：" + response.getMsg());
						}
					}
				}.setTypeToken(new TypeToken<Response<List<XianjinRecoards>>>() {
				}));
	}

	public void loadData() {
		// 没有已加载的记录时无法确定分页游标
		if (recordList == null || recordList.isEmpty()) {
			endRefresh();
			return;
		}
		String url = URLContainer.URL_GET_HONGBI_RECOARDS;
		long user_id = SessionUtil.getUserId();
		String token = SessionUtil.getToken();
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id + "");
		// The cursor is the id of the last loaded record; with ids 120 down to 101 loaded, the
		// request is sent with cursor 101.
		long cursor = recordList.get(recordList.size() - 1).getId();
		params.put("cursor", cursor + "");
		params.put("len", "-20");
		HttpUtil.sendGet(getActivity(), url, token, params,
				new BaseResponseHandler<List<XianjinRecoards>>() {

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable e, String json,
							Response<List<XianjinRecoards>> response) {
						super.onFailure(statusCode, headers, e, json, response);
						endRefresh();
						ToastUtil.show("网络异常");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String json,
							Response<List<XianjinRecoards>> response) {
						super.onSuccess(statusCode, headers, json, response);
						// Stops the refresh animation before the status is checked, so it ends for
						// any reply that arrives.
						endRefresh();
						if (response.getStatus() == SUCCESS) {
							// The size test appears twice; either one rejects an empty page.
							if (response.getData() != null && response.getData().size() != 0
									&& response.getData().size() != 0) {
								// Skips the page when its first id equals the first loaded id, for
								// example when the server returns the first page again; with a
								// loaded first id of 120 and a reply starting at 100, the reply is
								// appended.
								if (response.getData().get(0).getId() != recordList.get(0).getId()) {
									recordList.addAll(response.getData());
									// The same list object is passed back after appending so the
									// adapter redraws with the added rows.
									adapter.setData(recordList);
								}
							}
						}
					}
				}.setTypeToken(new TypeToken<Response<List<XianjinRecoards>>>() {
				}));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning to the screen reloads the first page and discards
		// pages loaded earlier.
		if (NetTools.hasAvailableNetwork(getActivity())) {
			refreshRedCoinsHistory();
		} else {
			ToastUtil.show("网络不可用");
		}
		// Pairs with onPageEnd in onPause under the same TAG so analytics time this page.
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.updata_ll_back:
			// Only the back container is registered with this listener, and it closes the host
			// activity.
			getActivity().finish();
			break;

		default:
			break;
		}
	}

}
