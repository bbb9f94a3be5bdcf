package cn.valnovex.strive.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.valnovex.strive.AppContext;
import cn.valnovex.strive.R;
import cn.valnovex.strive.activity.LoginNewActivity;
import cn.valnovex.strive.activity.MyPersonActivity;
import cn.valnovex.strive.adapter.YydbTheSunListAdapter;
import cn.valnovex.strive.base.BaseFragment;
import cn.valnovex.strive.http.resp.HttpUtil;
import cn.valnovex.strive.http.resp.Response;
import cn.valnovex.strive.http.resp.data.TheSunListData;
import cn.valnovex.strive.http.resp.handler.BaseResponseHandler;
import cn.valnovex.strive.interfacefile.ListItemAssintClickHelp;
import cn.valnovex.strive.util.IntentRule;
import cn.valnovex.strive.util.SessionUtil;
import cn.valnovex.strive.util.ToastUtil;
import cn.valnovex.strive.util.URLContainer;
import cn.valnovex.strive.util.Utils;
import cn.valnovex.strive.view.pulltorefreshview.BGARefreshLayout;
import cn.valnovex.strive.view.pulltorefreshview.HongbaoRefreshViewHolder;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 往期晒单：同一商品各期的晒单，extra coupon_goods_id 为当前夺宝id
 */
public class TheSunPastFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate,
		ListItemAssintClickHelp, View.OnClickListener {
	public static final int INDEX = 23;
	private static final String TAG = TheSunPastFragment.class.getSimpleName();
	private LinearLayout mBack;
	private LinearLayout mSet;
	private TextView mTitle;
	private View mTitleLv;
	private BGARefreshLayout mRefresh;
	private ListView mListView;
	private View mEmpty;
	private TextView mTextDesc;
	private Button mDraw;
	private YydbTheSunListAdapter adapter;
	private List<TheSunListData> mData = new ArrayList<TheSunListData>();
	private String yydb_id;
	private int page = 2;
	private int len = 20;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_list_normal);
	}

	@Override
	protected void setListener() {
		yydb_id = getActivity().getIntent().getStringExtra("coupon_goods_id");
		mTitleLv = getViewById(R.id.il_title);
		mBack = (LinearLayout) getViewById(R.id.ll_back);
		mTitle = (TextView) getViewById(R.id.title_tv_bar_title);
		mSet = (LinearLayout) getViewById(R.id.title_ll_wealth_set);
		mRefresh = (BGARefreshLayout) getViewById(R.id.bg_refresh);
		mListView = (ListView) getViewById(R.id.lv_listView);
		mEmpty = getViewById(R.id.empty_coupon);
		mTextDesc = (TextView) getViewById(R.id.tv_empty_desc);
		mDraw = (Button) getViewById(R.id.btn_ok);

		mTitleLv.setVisibility(View.VISIBLE);
		mTitle.setText("往期晒单");
		mSet.setVisibility(View.GONE);
		mBack.setVisibility(View.VISIBLE);
		mRefresh.setRefreshViewHolder(new HongbaoRefreshViewHolder(getActivity(), true));
		mRefresh.setDelegate(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 晒单详情
				IntentRule.intentFragment(getActivity(), 21, mData.get(position).getYydb_id() + "", null, 0);
			}
		});
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
		mTextDesc.setText("这件商品还没有晒单哦");
		mDraw.setText("赶紧夺宝吧");
		mDraw.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mLoadingDialog.show();
		getData();
	}

	@Override
	protected void onUserVisible() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
		case R.id.btn_ok:
			getActivity().finish();
			break;
		}
	}

	private Map<String, String> params(int page) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("yydb_id", yydb_id);
		map.put("user_id", SessionUtil.getUserId() + "");
		map.put("page", page + "");
		map.put("len", len + "");
		return map;
	}

	public void getData() {
		HttpUtil.sendGet(AppContext.APPLICATION_CONTEXT, URLContainer.URL_GET_THE_SUN_PAST, params(1),
				new BaseResponseHandler<List<TheSunListData>>() {
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable e, String json,
							Response<List<TheSunListData>> response) {
						super.onFailure(statusCode, headers, e, json, response);
						mRefresh.endRefreshing();
						Utils.closeAlert(mLoadingDialog);
						mListView.setVisibility(View.GONE);
						mEmpty.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String json,
							Response<List<TheSunListData>> response) {
						super.onSuccess(statusCode, headers, json, response);
						mRefresh.endRefreshing();
						Utils.closeAlert(mLoadingDialog);
						if (response.getStatus() == 0 && response.getData() != null && response.getData().size() > 0) {
							mListView.setVisibility(View.VISIBLE);
							mEmpty.setVisibility(View.GONE);
							mData = response.getData();
							page = 2;
							adapter = new YydbTheSunListAdapter(getActivity(), mData, TheSunPastFragment.this);
							mListView.setAdapter(adapter);
						} else {
							mListView.setVisibility(View.GONE);
							mEmpty.setVisibility(View.VISIBLE);
							if (response.getStatus() != 0) {
								ToastUtil.show(response.getMsg());
							}
						}
					}
				}.setTypeToken(new TypeToken<Response<List<TheSunListData>>>() {
				}));
	}

	public void getLoadMore() {
		HttpUtil.sendGet(AppContext.APPLICATION_CONTEXT, URLContainer.URL_GET_THE_SUN_PAST, params(page),
				new BaseResponseHandler<List<TheSunListData>>() {
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable e, String json,
							Response<List<TheSunListData>> response) {
						super.onFailure(statusCode, headers, e, json, response);
						mRefresh.endLoadingMore();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String json,
							Response<List<TheSunListData>> response) {
						super.onSuccess(statusCode, headers, json, response);
						mRefresh.endLoadingMore();
						if (response.getStatus() == 0) {
							List<TheSunListData> mDataMore = response.getData();
							if (mDataMore != null && mDataMore.size() > 0) {
								mData.addAll(mDataMore);
								adapter.notifyDataSetChanged();
								page++;
							} else {
								ToastUtil.show("到底了哦");
							}
						}
					}
				}.setTypeToken(new TypeToken<Response<List<TheSunListData>>>() {
				}));
	}

	/**
	 * 点赞或取消点赞，成功后在本地改状态和数量
	 */
	private void assint(String show_id, final int position) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", SessionUtil.getUserId() + "");
		map.put("show_id", show_id);
		HttpUtil.sendPost(AppContext.APPLICATION_CONTEXT, URLContainer.URL_POST_YYDB_THESUN_ASSINT,
				SessionUtil.getToken(), map, new BaseResponseHandler<Object>() {
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable e, String json,
							Response<Object> response) {
						ToastUtil.show("点赞失败");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String json, Response<Object> response) {
						super.onSuccess(statusCode, headers, json, response);
						if (response.getStatus() == 0) {
							TheSunListData item = mData.get(position);
							if (item.getIs_up() == 1) {
								item.setIs_up(0);
								item.setUp_count(item.getUp_count() - 1);
							} else {
								item.setIs_up(1);
								item.setUp_count(item.getUp_count() + 1);
							}
							adapter.notifyDataSetChanged();
						} else {
							ToastUtil.show("点赞失败");
						}
					}
				}.setTypeToken(new TypeToken<Response<Object>>() {
				}));
	}

	@Override
	public void onClick(View v, View v1, int position, int which, String show_id, ImageView imageView,
			TextView assintNum) {
		switch (which) {
		case R.id.ll_assint:
			if (SessionUtil.isLogin()) {
				assint(show_id, position);
			} else {
				startActivity(new Intent(getActivity(), LoginNewActivity.class));
			}
			break;
		case R.id.iv_icon:
			if (mData.get(position).getUser_id() != 0) {
				Intent intent = new Intent(getActivity(), MyPersonActivity.class);
				intent.putExtra("activity_position", mData.get(position).getUser_id() + "");
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		getData();
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		if (mData != null && mData.size() > 0) {
			getLoadMore();
		} else {
			getData();
		}
		return true;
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
