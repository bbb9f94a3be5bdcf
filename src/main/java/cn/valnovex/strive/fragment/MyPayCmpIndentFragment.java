package cn.valnovex.strive.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.adapter.MyUseedIndentAdapter;
import cn.valnovex.strive.base.BaseFragment;
import cn.valnovex.strive.http.resp.HttpUtil;
import cn.valnovex.strive.http.resp.Response;
import cn.valnovex.strive.http.resp.data.FriendsInfo;
import cn.valnovex.strive.http.resp.data.MyIndentData;
import cn.valnovex.strive.http.resp.handler.BaseResponseHandler;
import cn.valnovex.strive.interfacefile.ListItemClickHelp;
import cn.valnovex.strive.util.Contacts;
import cn.valnovex.strive.util.SessionUtil;
import cn.valnovex.strive.util.ToastUtil;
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
 * 我的订单 - 已支付：红包商城里付过款的订单，只看不操作
 */
public class MyPayCmpIndentFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate,
		ListItemClickHelp {
	/** 已支付订单列表（URLContainer 里只有未支付列表的地址） */
	private static final String URL_GET_PAYED_INDENT = Contacts.LUCK_URL_HOST + "/mall/order/paid";

	private View mEmpty;
	private ListView mListView;
	private TextView mTextDesc;
	private Button mDraw;
	private BGARefreshLayout mRefresh;
	private List<MyIndentData> data = new ArrayList<MyIndentData>();
	private MyUseedIndentAdapter adapter;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_list_normal);
	}

	@Override
	protected void setListener() {
		mEmpty = getViewById(R.id.empty_coupon);
		mListView = getViewById(R.id.lv_listView);
		mTextDesc = getViewById(R.id.tv_empty_desc);
		mDraw = getViewById(R.id.btn_ok);
		mDraw.setVisibility(View.GONE);
		mTextDesc.setText("还没有已支付的订单~");
		mRefresh = getViewById(R.id.bg_refresh);
		mRefresh.setRefreshViewHolder(new HongbaoRefreshViewHolder(getActivity(), true));
		mRefresh.setDelegate(this);
		adapter = new MyUseedIndentAdapter(getActivity(), data, this);
		mListView.setAdapter(adapter);
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
	}

	/**
	 * 每次看到这一页都重新取，未支付那页付过款后这里就有新订单
	 */
	@Override
	protected void onUserVisible() {
		getData();
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		getData();
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// 一次取全部
		return false;
	}

	@Override
	public void onClick(View item, View widget, int position, int which, String order, FriendsInfo friendsInfo) {
		// 已完成的订单没有可做的操作，“已完成”只是标签
	}

	private void getData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", SessionUtil.getUserId() + "");
		HttpUtil.sendGet(getActivity(), URL_GET_PAYED_INDENT, SessionUtil.getToken(), params,
				new BaseResponseHandler<List<MyIndentData>>() {
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable e, String json,
							Response<List<MyIndentData>> response) {
						super.onFailure(statusCode, headers, e, json, response);
						Utils.closeRefresh(mRefresh);
						mEmpty.setVisibility(data.size() == 0 ? View.VISIBLE : View.GONE);
						ToastUtil.show("网络异常");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String json,
							Response<List<MyIndentData>> response) {
						super.onSuccess(statusCode, headers, json, response);
						Utils.closeRefresh(mRefresh);
						if (response.getStatus() == 0 && response.getData() != null) {
							data.clear();
							data.addAll(response.getData());
							adapter.notifyDataSetChanged();
						} else {
							ToastUtil.show(response.getMsg());
						}
						mEmpty.setVisibility(data.size() == 0 ? View.VISIBLE : View.GONE);
					}
				}.setTypeToken(new TypeToken<Response<List<MyIndentData>>>() {
				}));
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
