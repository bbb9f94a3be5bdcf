/*
 * Shows the user's small-change records in a pull-to-refresh list, with a header row showing the
 * total amount. Each onResume with a network connection fetches the wealth info and the first page
 * of records. The wealth result is stored in SessionUtil and reaches the header through a Handler
 * message. Pull-down reloads both; pull-up appends 20 more records, using the id of the last
 * loaded record as the cursor. The withdraw button opens CashFragment only once login, network and
 * the cached money total of at least 5 all pass. cashList and money are shared by the network
 * callbacks, the handler and the click handling.
 */
package cn.valnovex.strive.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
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
import cn.valnovex.strive.activity.FragmentFactoryWhiteActivity;
import cn.valnovex.strive.activity.HelpActivity;
import cn.valnovex.strive.adapter.AllBillsAdapter;
import cn.valnovex.strive.base.BaseFragment;
import cn.valnovex.strive.http.resp.HttpUtil;
import cn.valnovex.strive.http.resp.Response;
import cn.valnovex.strive.http.resp.data.UserWealthInfo;
import cn.valnovex.strive.http.resp.data.XianjinRecoards;
import cn.valnovex.strive.http.resp.handler.BaseResponseHandler;
import cn.valnovex.strive.util.SessionUtil;
import cn.valnovex.strive.util.ToastUtil;
import cn.valnovex.strive.util.URLContainer;
import cn.valnovex.strive.util.Utils;
import cn.valnovex.strive.util.nethelp.NetTools;
import cn.valnovex.strive.widget.pulltorefresh.PullToRefreshBase;
import cn.valnovex.strive.widget.pulltorefresh.PullToRefreshListView;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

@SuppressLint("SimpleDateFormat")
public class AllBillsFragment extends BaseFragment implements View.OnClickListener {
	public static final int INDEX = 13;
	private final static String TAG = AllBillsFragment.class.getSimpleName();
	/**
	 * Message code that getUserWealth's success callback posts and handerMessage matches to update
	 * the header total.
	 */
	private static final int SUCCESS = 0x000;

	private PullToRefreshListView mRefresh;
	private ImageView mTop;

	private View mHeader;
	private TextView mCastQuestion;
	private TextView mTitle;
	private TextView mAllScroe;
	private AllBillsAdapter adapter;
	/**
	 * Stays null until refreshBills succeeds. loadData reads its first and last entries to build
	 * the cursor and to spot a repeated page.
	 */
	private List<XianjinRecoards> cashList = null;
	/**
	 * Total in yuan, taken from the type-0 score item. It starts at 0, so canGetMoney refuses
	 * withdrawal until wealth info has loaded.
	 */
	private float money;

	/**
	 *actionbar
	 */
	private TextView backText, title,cashRight;
	private LinearLayout back;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_list_new2);
	}

	@Override
	protected void setListener() {
		mRefresh = (PullToRefreshListView) getViewById(R.id.bg_refresh);
		
		backText=(TextView) getViewById(R.id.person_tv_back);
		title=(TextView) getViewById(R.id.cash_tv_memory);
		cashRight=(TextView) getViewById(R.id.cash_tv_apply);
		back=(LinearLayout) getViewById(R.id.updata_ll_back);
	
		mTop = (ImageView) getViewById(R.id.iv_top);
		mHeader = View.inflate(getActivity(), R.layout.item_money_header, null);
		mCastQuestion = (TextView) mHeader.findViewById(R.id.tv_question);
		mCastQuestion.setVisibility(View.VISIBLE);// 可见
		mCastQuestion.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		mCastQuestion.getPaint().setAntiAlias(true);// 抗锯齿

		mTitle = (TextView) mHeader.findViewById(R.id.tv_title);
		mAllScroe = (TextView) mHeader.findViewById(R.id.cash_count_tv);
		backText.setVisibility(View.GONE);
		title.setText("零钱记录");
		mTitle.setText("总金额(元)");
		cashRight.setText("提现");
		back.setOnClickListener(this);
		cashRight.setOnClickListener(this);
		
		
		// cashList is normally still null here, so this adapter starts without rows; refreshBills
		// later swaps in a new adapter holding the fetched list.
		adapter = new AllBillsAdapter(getActivity(), cashList);
		// Adds the header only once, so a second run of setListener on the same ListView doesn't
		// stack duplicate headers.
		if(mRefresh.getRefreshableView().getHeaderViewsCount()<1){
			mRefresh.getRefreshableView().addHeaderView(mHeader);
		}
		mRefresh.getRefreshableView().setAdapter(adapter);
		
		// 上拉下拉都支持
		mRefresh.setPullLoadEnabled(true);
		mRefresh.setPullRefreshEnabled(true);
		mRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getUserWealth();// 刷新用户资产信息
				refreshBills();// 刷新账单记录
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 上拉加载更多
				loadData();
			}
		});
	}

	/**
	 * 处理业务逻辑，状态等
	 */
	@Override
	protected void processLogic(Bundle savedInstanceState) {
		// Closes the base class's loading dialog, since this screen shows progress through the
		// pull-to-refresh header instead.
		Utils.closeAlert(mLoadingDialog);
		mTop.setOnClickListener(new View.OnClickListener() {//返回顶部

			@Override
			public void onClick(View v) {
				adapter.notifyDataSetChanged();
				mRefresh.getRefreshableView().setSelection(0);
			}
		});
		
		mCastQuestion.setOnClickListener(new View.OnClickListener() {//点击提问

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), HelpActivity.class);
				startActivity(intent);
			}
		});
		
		mRefresh.getRefreshableView().setOnScrollListener( new AbsListView.OnScrollListener() {
			
					@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						// Position 0 is the header row, so the back-to-top button hides whenever
						// the list rests at its very top.
						if (mRefresh.getRefreshableView().getFirstVisiblePosition() == 0) {
							mTop.setVisibility(View.GONE);
						} else {
							mTop.setVisibility(View.VISIBLE);
						}
						break;
					default:
						break;
					}
				}
			
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
			
					}
				});

	}
	
	@Override
	protected void onUserVisible() {

	}

	/**
	 * 获取账户信息
	 */
	private void getUserWealth() {
		String url = URLContainer.URL_USER_WEALTH;
		long user_id = SessionUtil.getUserId();
		String token = SessionUtil.getToken();
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id + "");
		HttpUtil.sendGet(getActivity(), url, token, params,
				new BaseResponseHandler<UserWealthInfo>() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable e, String json,
							Response<UserWealthInfo> response) {
						super.onFailure(statusCode, headers, e, json, response);
						ToastUtil.show("网络异常");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String json, Response<UserWealthInfo> response) {
						super.onSuccess(statusCode, headers, json, response);
						// Status 0 means success. The data is saved in SessionUtil before the
						// message is sent, because handerMessage reads it back from there.
						if (response.getStatus() == 0) {
							Message msg = new Message();
							UserWealthInfo userWealthInfo = response.getData();
							Log.i(TAG, "json:" + json);
							SessionUtil.setUserWealthInfo(userWealthInfo);
							msg.what = SUCCESS;
							handerMessage.sendMessage(msg);
						} else {
							ToastUtil.show("获取账户信息失败：" + response.getMsg());
						}

					}
				}.setTypeToken(new TypeToken<Response<UserWealthInfo>>() {}));
	}

	/**
	 * 结束刷新 隐藏刷新头布局
	 */
	public void endRefresh() {
		// Both directions are completed because the shared callbacks don't know whether a
		// pull-down or a pull-up started the request.
		mRefresh.onPullDownRefreshComplete();
		mRefresh.onPullUpRefreshComplete();
	}
	
	/**
	 * 刷新账单记录
	 */
	public void refreshBills() {
		String url = URLContainer.URL_GET_XIANJIN_RECOARDS;
		long user_id = SessionUtil.getUserId();
		String token = SessionUtil.getToken();
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id + "");
		// The cursor is Long.MAX_VALUE, the largest value a long holds, so this first page doesn't
		// start after any loaded id; len asks for 30 records.
		params.put("cursor", "9223372036854775807");
		params.put("len", "-30");
		HttpUtil.sendGet(getActivity(), url, token, params,
				new BaseResponseHandler<List<XianjinRecoards>>() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable e, String json,
							Response<List<XianjinRecoards>> response) {
						super.onFailure(statusCode, headers, e, json, response);
						endRefresh();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String json, Response<List<XianjinRecoards>> response) {
						super.onSuccess(statusCode, headers, json, response);
						// Called before the status check so the refresh header hides even when the
						// server reports an error.
						endRefresh();
						if (response.getStatus() == 0) {
							Log.i(TAG, "allBills.json:" + json);
							// cashList is overwritten even with an empty or null result. The old
							// adapter then keeps showing earlier rows, while loadData stops early
							// because the list is empty.
							cashList = response.getData();
							if (cashList != null && cashList.size() > 0) {
								// Builds a fresh adapter instead of calling setData, so a
								// pull-down replaces the whole list rather than appending to it.
								adapter = new AllBillsAdapter(
										getActivity(), cashList);
								mRefresh.getRefreshableView()
										.setAdapter(adapter);
								Log.i(TAG, cashList.toString());
							}
						} else {
							ToastUtil.show("刷新失败：" + response.getMsg());
						}

					}
				}.setTypeToken(new TypeToken<Response<List<XianjinRecoards>>>() {}));
	}

	public void loadData() {
		// 没有已加载的记录时无法确定游标
		if (cashList == null || cashList.isEmpty()) {
			// Completes the pull-up right away; otherwise the loading footer would keep spinning
			// with no request behind it.
			endRefresh();
			return;
		}
		String url = URLContainer.URL_GET_XIANJIN_RECOARDS;
		long user_id = SessionUtil.getUserId();
		String token = SessionUtil.getToken();
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id + "");
		// The cursor is the id of the last loaded record. For example, if that record's id is 812,
		// the request sends cursor=812 with len=-20.
		long cursor = cashList.get(cashList.size() - 1).getId();
		params.put("cursor", cursor + "");
		params.put("len", "-20");
		HttpUtil.sendGet(getActivity(), url, token, params,
				new BaseResponseHandler<List<XianjinRecoards>>() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable e, String json,
							Response<List<XianjinRecoards>> response) {
						super.onFailure(statusCode, headers, e, json, response);
						endRefresh();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String json, Response<List<XianjinRecoards>> response) {
						super.onSuccess(statusCode, headers, json, response);
						endRefresh();

						// Appends only non-empty pages whose first id differs from the first
						// loaded record's id. This way a response that repeats the opening page is
						// not added twice.
						if (response.getStatus() == 0
								&& response.getData() != null
								&& response.getData().size() != 0
								&& response.getData().size() != 0
								&& response.getData().get(0).getId() != cashList
										.get(0).getId()) {
							cashList.addAll(response.getData());
							adapter.setData(cashList);
						}
					}
				}.setTypeToken(new TypeToken<Response<List<XianjinRecoards>>>() {}));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Without a network, neither request is made and the list and header keep their previous
		// contents.
		if (NetTools.hasAvailableNetwork(getActivity())) {
			getUserWealth();
			refreshBills();
		}
		// Starts analytics tracking for this page; onPause ends it with the same TAG.
		MobclickAgent.onPageStart(TAG);

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@SuppressLint("HandlerLeak")
	Handler handerMessage = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case SUCCESS:
				// getUserWealthInfo was set just before the SUCCESS message was sent, so only the
				// score list is checked for null.
				if (SessionUtil.getUserWealthInfo().getScore() != null) {
					List<UserWealthInfo.ScoreItem> score = SessionUtil.getUserWealthInfo()
							.getScore();

					for (int i = 0; i < score.size(); i++) {
						UserWealthInfo.ScoreItem scoreItem = score.get(i);
						// Only score_type 0 sets the total. If several type-0 items appear, the
						// last one wins.
						switch (scoreItem.getScore_type()) {
						case 0:
							// The score is divided by 100 to get yuan: for example, 1250 becomes
							// 12.5 and shows as "12.5".
							money = (scoreItem.getScore() / 100.0f);
							mAllScroe.setText(money + "");
							break;
						}
					}

				}
				break;
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.updata_ll_back:
			getActivity().finish();
			break;
		case R.id.cash_tv_apply://提现
			if (canGetMoney()) {
				Intent intent = new Intent(getActivity(),FragmentFactoryWhiteActivity.class);
				// This extra tells FragmentFactoryWhiteActivity to show CashFragment.
				intent.putExtra("cn.valnovex.strive.fragment.INDEX", CashFragment.INDEX);
				startActivity(intent);
			}
			break;
		}
		
	}
	
	/**
	 * Checks run in order (login, then network, then money of at least 5), and only the first
	 * failure shows its toast. For example, a logged-in user online with money 4.5 sees the
	 * minimum-amount toast and gets false.
	 */
	private boolean canGetMoney(){
		boolean canGet=false;
		if (!SessionUtil.isLogin()) {
			ToastUtil.show("请您先登录!");
		}else  if (!NetTools.hasAvailableNetwork(getActivity())) {
			ToastUtil.show("网络不可用");
		}else if (money<5) {//满5元才可提现
			ToastUtil.showToast("积少成多，满5元即可提现~");
		}else {
			canGet=true;
		}
		return canGet;
	}
}
