/*
 * Shows the user's cash records in a pull-to-refresh list, with a header holding the total balance
 * and a title-bar button that opens another screen. Each resume with a network, and each
 * pull-down, fetches the wealth info and the newest page of records; pull-up fetches the next
 * older page, using the last loaded record's id as the cursor. The wealth response is saved in
 * SessionUtil, and a message to handerMessage then reads it back to set the header text and money.
 * cashList is shared: refreshBills replaces it, and loadData reads its ends and appends to it.
 */
package cn.valnovex.strive.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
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
public class AllBillsFragment2 extends BaseFragment implements View.OnClickListener {
    public static final int INDEX = 27;

    private static final String TAG = AllBillsFragment2.class.getSimpleName();

    // 刷新UI
    private static final int SUCCESS = 0;

    private TextView backText;
    private TextView title;
    private TextView cashRight;
    private TextView mAllScroe;
    private LinearLayout back;
    // 现金流水类别列表
    private List<XianjinRecoards> cashList = null;

    private AllBillsAdapter adapter;

    /**
     * Balance in yuan, taken from the type-0 score divided by 100. It stays 0 until the first
     * wealth response arrives, so canGetMoney refuses until then.
     */
    private float money;

    private ImageView mTop;

    private PullToRefreshListView mRefresh;

    private View mHeader;

    private TextView mTitle;

    @SuppressLint("HandlerLeak")
    Handler handerMessage = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
            case SUCCESS:
                // 刷新UI

                if (SessionUtil.getUserWealthInfo().getScore() != null) {
                    List<UserWealthInfo.ScoreItem> score = SessionUtil.getUserWealthInfo().getScore();

                    // Only score_type 0 changes the header; if the list holds more than one such
                    // item, the last one wins.
                    for (int i = 0; i < score.size(); i++) {
                        UserWealthInfo.ScoreItem scoreItem = score.get(i);
                        switch (scoreItem.getScore_type()) {
                        case 0:
                            // 总的现金余额
                            money = scoreItem.getScore() / 100.0f;
                            // Float-to-string concatenation, so a whole amount such as 500 cents
                            // shows as "5.0".
                            mAllScroe.setText(money + "");

                            break;

                        default:
                            break;
                        }
                    }
                }

            }

        }
    };
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_list_new2);
    }
    @Override
    protected void setListener() {

        mRefresh = (PullToRefreshListView)getViewById(R.id.bg_refresh);
        backText = (TextView) getViewById(R.id.person_tv_back);
        title = (TextView) getViewById(R.id.cash_tv_memory);
        cashRight = (TextView) getViewById(R.id.cash_tv_apply);
        back = (LinearLayout) getViewById(R.id.updata_ll_back);
        mTop = (ImageView)getViewById(R.id.iv_top);
        // 头部view
		mHeader = View.inflate(getActivity(), R.layout.item_money_header, null);
		mTitle = (TextView) mHeader.findViewById(R.id.tv_title);
		mAllScroe = (TextView) mHeader.findViewById(R.id.cash_count_tv);
		
		backText.setVisibility(View.GONE);
		title.setText("零钱记录");
		mTitle.setText("总金额(元)");
		cashRight.setText("提现");
		
		back.setOnClickListener(this);
		cashRight.setOnClickListener(this);
		
		// cashList is normally still null here; refreshBills swaps in a new adapter once records
		// arrive.
		adapter = new AllBillsAdapter(getActivity(), cashList);
		mRefresh.getRefreshableView().setAdapter(adapter);
		// Adds the header only while none is present, so running this setup again does not stack a
		// second copy.
		if (mRefresh.getRefreshableView().getHeaderViewsCount() < 1) {
			mRefresh.getRefreshableView().addHeaderView(mHeader);
		}
		mRefresh.setPullRefreshEnabled(true);
		mRefresh.setScrollLoadEnabled(true);
		mRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down reloads both the balance and the first page; pull-up below only pages
				// the records.
				getUserWealth();
				refreshBills();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData();
			}
		});
    }
    @Override
    protected void processLogic(Bundle savedInstanceState) {

    	

        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }

        // Scrolls the list back to its first row, which is the header.
        mTop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				adapter.notifyDataSetChanged();
				mRefresh.getRefreshableView().setSelection(0);
			}
		});
        
        mRefresh.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// Visibility is decided only when scrolling stops: the button hides when position
				// 0, the header, is the first visible row.
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					if (mRefresh.getRefreshableView().getFirstVisiblePosition()==0) {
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
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
							
			}
		});
    }
    @Override
    protected void onUserVisible() {
    }

    /**
     * 获取用户的账户信息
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
                     public void onFailure(int statusCode, Header[] headers, Throwable e,
                             String json, Response<UserWealthInfo> response) {
                         super.onFailure(statusCode, headers, e, json, response);
                         ToastUtil.show("网络异常");
                     }                    
					
					@Override
					public void onSuccess(int statusCode, Header[] headers, String json,
							Response<UserWealthInfo> response) {
						super.onSuccess(statusCode, headers, json, response);
						
						// Status 0 is the only case treated as success; any other status shows the
						// server message instead.
						if (response.getStatus() == 0) {
							// 拿到服务器端发送过来的值
							Message msg = new Message();
							
							// 得到信息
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

    public void endRefresh(){
		// Both pull directions are marked complete whichever one started the request, so one
		// helper serves every callback.
		mRefresh.onPullDownRefreshComplete();
		mRefresh.onPullUpRefreshComplete();
	}
	
	public void refreshBills() {
		        String url = URLContainer.URL_GET_XIANJIN_RECOARDS;

		        long user_id = SessionUtil.getUserId();
		        String token = SessionUtil.getToken();

		        Map<String, String> params = new HashMap<String, String>();
		        params.put("user_id", user_id + "");
		        // 默认拿max、限制一页最多30条
		        params.put("cursor", "9223372036854775807");
		        // 游标左边的记录
		        params.put("len", "-30");

		        HttpUtil.sendGet(getActivity(), url, token, params,
		                new BaseResponseHandler<List<XianjinRecoards>>() {
							@Override
							public void onFailure(int statusCode, Header[] headers, Throwable e,
									String json, Response<List<XianjinRecoards>> response) {
								super.onFailure(statusCode, headers, e, json, response);
								endRefresh();
							}
							
							@Override
							public void onSuccess(int statusCode, Header[] headers, String json,
									Response<List<XianjinRecoards>> response) {
								super.onSuccess(statusCode, headers, json, response);
								endRefresh();
								if (response.getStatus() == 0) {
									Log.i(TAG, "allBills.json:" + json);
									// cashList is reassigned before the emptiness check, so an
									// empty or null reply keeps the old adapter on screen but
									// leaves cashList empty, and a later pull-up then stops at
									// once in loadData.
									cashList = response.getData();
									if (cashList != null && cashList.size() > 0) {
										// A fresh adapter replaces the old one instead of calling
										// setData, which also resets the list's contents to just
										// this page.
										adapter = new AllBillsAdapter(getActivity(),
												cashList);
										mRefresh.getRefreshableView().setAdapter(adapter);
										Log.i(TAG, cashList.toString());
									}
								} else {
									ToastUtil.show("刷新失败：" + response.getMsg());
								}
								     
							}
		                }.setTypeToken(new TypeToken<Response<List<XianjinRecoards>>>() {}));

	}
	public void loadData() {
		 String url = URLContainer.URL_GET_XIANJIN_RECOARDS;

	        long user_id = SessionUtil.getUserId();
	        String token = SessionUtil.getToken();

	        Map<String, String> params = new HashMap<String, String>();
	        params.put("user_id", user_id + "");
	        // 还没有记录时没有游标可用
	        if (cashList == null || cashList.isEmpty()) {
	            endRefresh();
	            return;
	        }
	        // 以最后一条记录的流水号作为游标、限制一页最多20条
	        long cursor = cashList.get(cashList.size()-1).getId();
	        params.put("cursor", cursor + "");
	        // 游标左边的记录
	        params.put("len", "-20");

	        HttpUtil.sendGet(getActivity(), url, token, params,
	                new BaseResponseHandler<List<XianjinRecoards>>() {
						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable e,
								String json, Response<List<XianjinRecoards>> response) {
							super.onFailure(statusCode, headers, e, json, response);
							endRefresh();
						}
						
						@Override
						public void onSuccess(int statusCode, Header[] headers, String json,
								Response<List<XianjinRecoards>> response) {
							super.onSuccess(statusCode, headers, json, response);
							endRefresh();
							// Replies that fail, are null or are empty change nothing; the spinner
							// was already closed above.
							if (response.getStatus() == 0&&response.getData()!= null&&response.getData().size()!=0) {
								
								// Appends only when the new page's first id differs from the
								// current list's first id, so a reply that repeats the top page is
								// not added twice.
								if (response.getData().size()!=0&&response.getData().get(0).getId()!=cashList.get(0).getId()) {
								cashList.addAll(response.getData());
								// The adapter gets the same grown list object back after the
								// append.
								adapter.setData(cashList);
								}
							}	     
						}
	                }.setTypeToken(new TypeToken<Response<List<XianjinRecoards>>>() {}));
	}
    @Override
    public void onResume() {
        super.onResume();
        // 判断网络
        if (NetTools.hasAvailableNetwork(getActivity())) {
            getUserWealth();
            refreshBills();
        }
        // Page tracking is opened here and closed in onPause under the same TAG, so the two calls
        // stay paired.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.updata_ll_back:
            getActivity().finish();
            break;
        case R.id.cash_tv_apply:
            // The screen opens only when every check in canGetMoney passes; a failing check has
            // already shown its own toast.
            if (canGetMoney()) {
                Intent intent = new Intent(getActivity(), FragmentFactoryWhiteActivity.class);
                // The index is passed under the extra key "cn.valnovex.strive.fragment.INDEX",
                // with CashFragment.INDEX as its value.
                intent.putExtra("cn.valnovex.strive.fragment.INDEX", CashFragment.INDEX);
                startActivity(intent);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Checks run in order and stop at the first failure: login, then network, then balance. E.g.
     * money 4.99 shows the minimum-amount toast, while 5.0 passes.
     */
    private boolean canGetMoney() {
        if (!SessionUtil.isLogin()) {
            ToastUtil.show("请您先登录!");
            return false;
        } else if (!NetTools.hasAvailableNetwork(getActivity())) {
            ToastUtil.show("网络不可用");
            return false;
        } else if (money < 5) {
            ToastUtil.showToast("积少成多，满5元即可提现~");
            return false;
        }
        return true;
    }
}
