/*
 * Shows a server-side category list in pages of 20, with pull-to-refresh and load-more driven by
 * BGARefreshLayout. getData asks for page 1, replaces mData, resets page to 2 and posts UP_UI,
 * whose handler builds a new MyAdapter around mData. getLoadMore asks for the current page,
 * appends its rows to mData and redraws the existing adapter, so it needs a completed full load
 * first. Tapping a row opens the category screen with that row's id and title, and the search bar
 * opens the search screen. Page start and end are reported to MobclickAgent on resume and pause.
 */
package cn.valnovex.strive.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valnovex.strive.AppContext;
import cn.valnovex.strive.R;
import cn.valnovex.strive.adapter.MyBaseAdapter;
import cn.valnovex.strive.adapter.ViewHolder;
import cn.valnovex.strive.base.BaseFragment;
import cn.valnovex.strive.http.resp.HttpUtil;
import cn.valnovex.strive.http.resp.Response;
import cn.valnovex.strive.http.resp.data.SortData;
import cn.valnovex.strive.http.resp.handler.BaseResponseHandler;
import cn.valnovex.strive.util.IntentRule;
import cn.valnovex.strive.util.ToastUtil;
import cn.valnovex.strive.util.URLContainer;
import cn.valnovex.strive.util.Utils;
import cn.valnovex.strive.view.MyListView;
import cn.valnovex.strive.view.pulltorefreshview.BGARefreshLayout;
import cn.valnovex.strive.view.pulltorefreshview.HongbaoRefreshViewHolder;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class SortCartFragment extends BaseFragment implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {
	/**
	 * Screen number, used in the same role as the CategoryFragment.INDEX and SearchFragment.INDEX
	 * values this class passes to IntentRule.intentFragment.
	 */
	public static final int INDEX = 24;

	private static final String TAG = SortCartFragment.class.getSimpleName();

	/**
	 * Message code that makes handler rebuild the list adapter from the current mData.
	 */
	private static final int UP_UI = 99;
	private LinearLayout mBack, mSearch;
	private BGARefreshLayout mRefresh;

	private MyAdapter adapter;
	private MyListView mList;
	private List<SortData> mData;

	/**
	 * Each UP_UI builds a fresh adapter, so a full reload replaces the list rather than adding to
	 * it; returning false lets the Handler's own handleMessage run as well.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case UP_UI:
				adapter = new MyAdapter(getActivity(), mData);
				mList.setAdapter(adapter);
				break;

			default:
				break;
			}
			return false;
		}
	});

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_sort_cart);
	}

	@Override
	protected void setListener() {
		// processLogic calls setOnClickListener on mBack and mSearch, so these lookups must be
		// done before it runs.
		mBack = getViewById(R.id.ll_back);
		mSearch = getViewById(R.id.ll_serach);
		mList = getViewById(R.id.lv_listView);
		mRefresh = getViewById(R.id.bg_refresh);
		mRefresh.setRefreshViewHolder(new HongbaoRefreshViewHolder(getActivity(), true));
		mRefresh.setDelegate(this);

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// mData stays null until the first successful full load, and position is used
				// directly as the index into mData; the numeric id is sent as a string.
				if(mData != null){
					IntentRule.intentFragment(getActivity(), CategoryFragment.INDEX, mData.get(position).getId() + "", mData.get(position).getTitle(), 0);
				}
			}
		});
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
		mBack.setOnClickListener(this);
		mSearch.setOnClickListener(this);

		getData();
	}

	@Override
	protected void onUserVisible() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			getActivity().finish();
			break;
		case R.id.ll_serach:
			IntentRule.intentFragment(getActivity(), SearchFragment.INDEX, null, null, 0);
			break;
		}
	}
	
	/**
	 * page is the next page that load-more asks for. It advances only after a non-empty page
	 * arrives, so an empty or failed response retries the same page; a full load sets it back to 2.
	 */
	private int page = 2;
	/**
	 * Page size shared by the full load and load-more requests.
	 */
	private int len = 20;

	private void getData() {
		String url = URLContainer.URL_GET_YYDB_CART_SORT_LIST;
		Map<String, String> params = new HashMap<>();
		// A full load always asks for page 1, so pulling to refresh discards any rows added by
		// load-more.
		params.put("page", "1");
		params.put("len", len + "");
		HttpUtil.sendGet(AppContext.APPLICATION_CONTEXT, url, params,  new BaseResponseHandler<List<SortData>>() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable e, String json, Response<List<SortData>> response) {
				// A failed request leaves mData, page and the adapter untouched; only the loading
				// indicators are closed.
				mRefresh.endRefreshing();
				Utils.closeAlert(mLoadingDialog);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String json, Response<List<SortData>> response) {
				super.onSuccess(statusCode, headers,json, response);

				mRefresh.endRefreshing();
				mRefresh.endLoadingMore();

				Utils.closeAlert(mLoadingDialog);
				// Only status 0 replaces the list; any other status keeps the rows already shown.
				if (response.getStatus() == 0) {
					mData = response.getData();
					// Page 1 holds rows 1 to 20, so the next load-more must ask for page 2.
					page = 2;
					// The adapter swap goes through handler as an UP_UI message instead of being
					// done inline here.
					Message msg = handler.obtainMessage();
					msg.what = UP_UI;
					handler.sendMessage(msg);
				}
			}

		}.setTypeToken(new TypeToken<Response<List<SortData>>>() {
		}));
	}
	
	private void getLoadMore() {
		String url = URLContainer.URL_GET_YYDB_CART_SORT_LIST;
		Map<String, String> params = new HashMap<>();
		// After one full load and two non-empty load-more pages, page is 4 here.
		params.put("page", page + "");
		params.put("len", len + "");
		HttpUtil.sendGet(AppContext.APPLICATION_CONTEXT, url, params,  new BaseResponseHandler<List<SortData>>() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable e, String json, Response<List<SortData>> response) {
				mRefresh.endLoadingMore();
			}			

			@Override
			public void onSuccess(int statusCode, Header[] headers, String json, Response<List<SortData>> response) {
				super.onSuccess(statusCode, headers, json, response);

				mRefresh.endLoadingMore();
				
				if(response.getStatus() == 0){
					List<SortData> mDataMore = response.getData();
					// mData and adapter come from an earlier full load;
					// onBGARefreshLayoutBeginLoadingMore routes here only when mData is non-empty.
					if(mDataMore != null && mDataMore.size() > 0){
						mData.addAll(mDataMore);
						adapter.notifyDataSetChanged();
						page ++;
					}
				}
			}

		}.setTypeToken(new TypeToken<Response<List<SortData>>>() {
		}));
	}


	class MyAdapter extends MyBaseAdapter<SortData> {
		public MyAdapter(Context context, List<SortData> datas) {
			super(context, datas);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new ViewHolder is built for every row and convertView is not reused.
			ViewHolder viewHolder = new ViewHolder(AppContext.APPLICATION_CONTEXT, parent, R.layout.item_list_wealth, position);
			ImageView mIcon = viewHolder.getView(R.id.iv_icon);
			TextView mTitle = viewHolder.getView(R.id.tv_title);
			ImageView mDir = viewHolder.getView(R.id.iv_dir);
			// The arrow image in the shared row layout is hidden for this list.
			mDir.setVisibility(View.GONE);
			
			SortData mSortData = getItem(position);
			
			ImageLoader.getInstance().displayImage(mSortData.getIcon_url(), mIcon, Utils.getRoundOptions(0, false));
			mTitle.setText(mSortData.getTitle());
			// The first row's title uses title_color, while every other row uses six_all.
			if(position == 0){
				mTitle.setTextColor(ToastUtil.getColor(R.color.title_color));
			}else{
				mTitle.setTextColor(ToastUtil.getColor(R.color.six_all));
			}
			return viewHolder.getconvertView();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page timing is keyed by TAG and paired with onPageEnd in onPause.
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}
	
	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		getData();
	}
	
	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // With rows already loaded it asks for the next page; with none it runs a full load
        // instead. It returns true in both branches.
        if(mData != null && mData.size() > 0){
        	getLoadMore();
			return true;
        }else{
			getData();
			return true;
        }
	}
}
