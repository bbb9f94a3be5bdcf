/*
 * Shows the user's delivery addresses in a swipe-to-refresh list and works in two modes set by the
 * "location" extra. In browse mode a tap opens the edit page and the top-right button opens the
 * add page. In pick mode a tap returns the chosen address with RESULT_OK. mData is shared by
 * reference with the adapter. getData refills it on every onResume and on pull-to-refresh, which
 * also picks up changes made on the add and edit pages.
 */
package cn.valnovex.strive.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.activity.FragmentFactoryWhiteActivity;
import cn.valnovex.strive.adapter.MyLocationAdapter;
import cn.valnovex.strive.base.BaseFragment;
import cn.valnovex.strive.http.resp.HttpUtil;
import cn.valnovex.strive.http.resp.Response;
import cn.valnovex.strive.http.resp.data.LocationData;
import cn.valnovex.strive.http.resp.handler.BaseResponseHandler;
import cn.valnovex.strive.util.SessionUtil;
import cn.valnovex.strive.util.ToastUtil;
import cn.valnovex.strive.util.URLContainer;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 收货地址列表。点地址进入修改页，右上角新增。
 * 带 extra location 打开时用于选地址：点一条即以 RESULT_OK 返回，myLocation 为选中的地址。
 */
public class MyLocationFragment extends BaseFragment implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener {
	public static final int INDEX = 56;
	/**
	 * Page name reported to MobclickAgent in onResume and onPause.
	 */
	private static final String TAG = MyLocationFragment.class.getSimpleName();

	private TextView mTitle;
	private LinearLayout mBack;
	private LinearLayout mAdd;
	private TextView mAddTv;
	private SwipeRefreshLayout mRefresh;
	private ListView mListView;
	private View mEmpty;
	private MyLocationAdapter adapter;
	/**
	 * The adapter holds this same list, so getData changes it in place instead of replacing it.
	 */
	private List<LocationData> mData = new ArrayList<LocationData>();
	/** 是否为选地址 */
	private boolean isPick;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_location_list);
	}

	@Override
	protected void setListener() {
		// Only whether the extra is present matters. Its value is never read.
		isPick = getActivity().getIntent().getStringExtra("location") != null;
		mTitle = (TextView) getViewById(R.id.title);
		mBack = (LinearLayout) getViewById(R.id.title_ll_back);
		mAdd = (LinearLayout) getViewById(R.id.ll_right);
		mAddTv = (TextView) getViewById(R.id.tv_right);
		mRefresh = (SwipeRefreshLayout) getViewById(R.id.swipe_layout);
		mListView = (ListView) getViewById(R.id.lv_location);
		mEmpty = getViewById(R.id.ll_empty);
		mTitle.setText(isPick ? "选择收货地址" : "收货地址");
		mAddTv.setText("新增");
		mBack.setOnClickListener(this);
		mAdd.setOnClickListener(this);
		mRefresh.setOnRefreshListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes mData directly, as no header view is added to this list here.
				LocationData location = mData.get(position);
				if (isPick) {
					Intent intent = new Intent();
					// The edit page reads this extra back with getSerializableExtra.
					intent.putExtra("myLocation", location);
					getActivity().setResult(Activity.RESULT_OK, intent);
					getActivity().finish();
				} else {
					Intent intent = new Intent(getActivity(), FragmentFactoryWhiteActivity.class);
					intent.putExtra("cn.valnovex.strive.fragment.INDEX", MyLocationlDetailFragment.INDEX);
					intent.putExtra("myLocation", location);
					// Started without waiting for a result. Edits and deletions show up through
					// the onResume refetch.
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
		// The adapter is built over the shared mData list.
		adapter = new MyLocationAdapter(getActivity(), mData);
		mListView.setAdapter(adapter);
	}

	@Override
	protected void onUserVisible() {
	}

	@Override
	public void onClick(View v) {
		// Routed by view id, so only the back and add buttons react.
		switch (v.getId()) {
		case R.id.title_ll_back:
			getActivity().finish();
			break;
		case R.id.ll_right:
			Intent intent = new Intent(getActivity(), FragmentFactoryWhiteActivity.class);
			intent.putExtra("cn.valnovex.strive.fragment.INDEX", MyAddLocationlFragment.INDEX);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onRefresh() {
		getData();
	}

	/**
	 * 取地址列表；从新增、修改页回来时也会重取
	 */
	private void getData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", SessionUtil.getUserId() + "");
		HttpUtil.sendGet(getActivity(), URLContainer.URL_GET_LOCATION_LIST, SessionUtil.getToken(), params,
				new BaseResponseHandler<List<LocationData>>() {
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable e, String json,
							Response<List<LocationData>> response) {
						super.onFailure(statusCode, headers, e, json, response);
						// The refresh spinner is stopped on both paths, including when the fetch
						// started from onResume.
						mRefresh.setRefreshing(false);
						ToastUtil.show("网络异常");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String json,
							Response<List<LocationData>> response) {
						super.onSuccess(statusCode, headers, json, response);
						mRefresh.setRefreshing(false);
						if (response.getStatus() == 0) {
							// Cleared before filling, so a status-0 reply with null data leaves an
							// empty list.
							mData.clear();
							if (response.getData() != null) {
								mData.addAll(response.getData());
							}
							adapter.notifyDataSetChanged();
							// For example, zero addresses shows the empty view and one address
							// hides it.
							mEmpty.setVisibility(mData.size() > 0 ? View.GONE : View.VISIBLE);
						} else {
							// On a non-zero status the current list stays as it was.
							ToastUtil.show(response.getMsg());
						}
					}
				}.setTypeToken(new TypeToken<Response<List<LocationData>>>() {
				}));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refetching on every resume keeps the list current after returning from the add or edit
		// page.
		getData();
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}
}
