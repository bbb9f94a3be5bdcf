/*
 * Base for pages that fetch a whole list in one request and show it in a ListView under a
 * pull-to-refresh layout. setListener wires the refresh delegate and asks the subclass for the
 * empty-page text and an adapter. Pulling down calls the subclass's getData, which is expected to
 * call load with its own URL, params and type token. On success load refills the shared data list
 * in place, so the subclass adapter built over data sees the new rows after notifyDataSetChanged.
 */
package cn.valnovex.strive.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.base.BaseFragment;
import cn.valnovex.strive.http.resp.HttpUtil;
import cn.valnovex.strive.http.resp.Response;
import cn.valnovex.strive.http.resp.handler.BaseResponseHandler;
import cn.valnovex.strive.util.SessionUtil;
import cn.valnovex.strive.util.ToastUtil;
import cn.valnovex.strive.util.Utils;
import cn.valnovex.strive.view.pulltorefreshview.BGARefreshLayout;
import cn.valnovex.strive.view.pulltorefreshview.HongbaoRefreshViewHolder;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 一次取全部的列表页（fragment_list_normal，不带标题栏）：下拉刷新重取，没有数据时显示空页。
 * 子类给出空页文字、适配器和 getData（用 load 取列表）。
 */
public abstract class RefreshListFragment<T> extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
	protected ListView mListView;
	/**
	 * Shared with the subclass adapter. It is only cleared and refilled, never reassigned, so the
	 * adapter keeps pointing at the live list.
	 */
	protected List<T> data = new ArrayList<T>();
	private View mEmpty;
	private BGARefreshLayout mRefresh;
	private BaseAdapter adapter;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_list_normal);
	}

	@Override
	protected void setListener() {
		mEmpty = getViewById(R.id.empty_coupon);
		mListView = getViewById(R.id.lv_listView);
		// The layout's OK button is not used by these pages.
		getViewById(R.id.btn_ok).setVisibility(View.GONE);
		((TextView) getViewById(R.id.tv_empty_desc)).setText(emptyText());
		mRefresh = getViewById(R.id.bg_refresh);
		mRefresh.setRefreshViewHolder(new HongbaoRefreshViewHolder(getActivity(), true));
		mRefresh.setDelegate(this);
		adapter = createAdapter();
		mListView.setAdapter(adapter);
	}

	/** 没有数据时的提示 */
	protected abstract String emptyText();

	/** 显示 data 的适配器 */
	protected abstract BaseAdapter createAdapter();

	/** 取列表 */
	protected abstract void getData();

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		getData();
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// 一次取全部
		return false;
	}

	/**
	 * 取整个列表替换现有的
	 */
	protected void load(String url, Map<String, String> params, TypeToken<Response<List<T>>> typeToken) {
		HttpUtil.sendGet(getActivity(), url, SessionUtil.getToken(), params, new BaseResponseHandler<List<T>>() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable e, String json, Response<List<T>> response) {
				super.onFailure(statusCode, headers, e, json, response);
				Utils.closeAlert(mLoadingDialog);
				Utils.closeRefresh(mRefresh);
				// After a failure the old rows stay, and the empty page shows only if nothing was
				// loaded before.
				mEmpty.setVisibility(data.size() == 0 ? View.VISIBLE : View.GONE);
				ToastUtil.show("网络异常");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String json, Response<List<T>> response) {
				super.onSuccess(statusCode, headers, json, response);
				Utils.closeAlert(mLoadingDialog);
				Utils.closeRefresh(mRefresh);
				// A null list with status 0 counts as failure, and the previous rows are kept.
				if (response.getStatus() == 0 && response.getData() != null) {
					// Cleared in place rather than replaced, so the adapter's reference stays
					// valid.
					data.clear();
					data.addAll(response.getData());
					adapter.notifyDataSetChanged();
				} else {
					ToastUtil.show(response.getMsg());
				}
				// Runs in both branches, so a server error with no earlier data also shows the
				// empty page.
				mEmpty.setVisibility(data.size() == 0 ? View.VISIBLE : View.GONE);
			}
		}.setTypeToken(typeToken));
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
