/*
 * Shows a pull-to-refresh list of items for one category or search keyword taken from the
 * launching Intent, and lets the user open an item's detail page or add every listed item to the
 * cart. getData always loads page 1, replaces mData and builds a new adapter on it, then resets
 * page to 2. getLoadMore requests the current page, appends its items to that same list and
 * advances page only when items came back. Whether the category or the search endpoint is used
 * depends on whether the goods_type_origin extra is present; mCategory carries the value in both
 * cases. setListener reads the extras and binds the views before processLogic posts the first
 * load, so that order matters.
 */
package cn.valnovex.strive.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valnovex.strive.AppContext;
import cn.valnovex.strive.R;
import cn.valnovex.strive.activity.FragmentFactoryWhiteActivity;
import cn.valnovex.strive.activity.MyPersonActivity;
import cn.valnovex.strive.activity.PersonCenterActivity;
import cn.valnovex.strive.adapter.YydbListAdapter;
import cn.valnovex.strive.base.BaseFragment;
import cn.valnovex.strive.http.resp.HttpUtil;
import cn.valnovex.strive.http.resp.Response;
import cn.valnovex.strive.http.resp.data.FriendsInfo;
import cn.valnovex.strive.http.resp.data.Winner;
import cn.valnovex.strive.http.resp.data.YydbListData;
import cn.valnovex.strive.http.resp.handler.BaseResponseHandler;
import cn.valnovex.strive.interfacefile.ListItemClickHelp;
import cn.valnovex.strive.util.PopupUtil;
import cn.valnovex.strive.util.SessionUtil;
import cn.valnovex.strive.util.ToastUtil;
import cn.valnovex.strive.util.URLContainer;
import cn.valnovex.strive.util.Utils;
import cn.valnovex.strive.view.MyListView;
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
 * 分类列表
 */
public class CategoryFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate, ListItemClickHelp,View.OnClickListener {

	public static final int INDEX = 0X43;
	private static String TAG = CategoryFragment.class.getSimpleName();
	private BGARefreshLayout mRefresh;
	private MyListView mListView;
	private TextView mNoContent;

	private YydbListAdapter adapter;

	private List<YydbListData> mData;
	
	private String mCategory;//传递过来的分类
	
	private String mTitles;//标题
	
	/**
	 * A non-empty value switches getData, getLoadMore and addAllCart from category mode to keyword
	 * search mode, which changes both the endpoint and the parameter name.
	 */
	private String mOrgin;
	private TextView mTitle;
	private LinearLayout mBack;
	private LinearLayout mSet;
	private TextView mTitleRl;
	
	/**
	 * Stops a second add-all request from starting while one is running: onClick clears it before
	 * sending, and both callbacks of addAllCart set it back.
	 */
	private boolean is_click = true;
	/**
	 * The next page getLoadMore will request. It starts at 2 because getData always fetches page
	 * 1, and it is reset to 2 after each successful reload; after two successful load-mores it is
	 * 4.
	 */
	private int page = 2;
	/**
	 * Page size, sent as len by both list requests.
	 */
	private int len = 15;
	/**
	 * Progress popup shown while the add-all request runs, closed in either callback.
	 */
	private AlertDialog mPop;
	

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_list_white);
	}

	@Override
	protected void setListener() {
		// Every request calls trim on mCategory without a null check, so the launching Intent is
		// expected to carry coupon_goods_id.
		mCategory = getActivity().getIntent().getStringExtra("coupon_goods_id");
		mTitles = getActivity().getIntent().getStringExtra("activity_position");
		mOrgin = getActivity().getIntent().getStringExtra("goods_type_origin");
		mBack = (LinearLayout) getViewById(R.id.title_ll_back);
		mTitle = (TextView) getViewById(R.id.title);
		mSet = (LinearLayout) getViewById(R.id.ll_right);
		mTitleRl = (TextView) getViewById(R.id.tv_right);
		mNoContent = (TextView) getViewById(R.id.tv_no_content);
		mRefresh = (BGARefreshLayout) getViewById(R.id.bg_refresh);
		mListView = (MyListView) getViewById(R.id.lv_listView);
		mRefresh.setRefreshViewHolder(new HongbaoRefreshViewHolder(getActivity(), true));
		mRefresh.setDelegate(this);
		
		// Uses the passed title when there is one, otherwise the default zone title.
		if(!TextUtils.isEmpty(mTitles)){
			mTitle.setText(mTitles);
		}else{
			mTitle.setText("商品专区");
		}
		mSet.setVisibility(View.GONE);
		mBack.setVisibility(View.VISIBLE);
		mTitleRl.setText("全部加入清单");
		mTitleRl.setTextSize(13);
		mTitleRl.setTextColor(ToastUtil.getColor(R.color.red5));
		// Starts as an empty list so the item click listener and onDestroy can use mData before
		// the first load finishes.
		mData = new ArrayList<YydbListData>();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position maps straight into mData because the adapter is built on the same list
				// object and load-more appends to it in place.
				long yydb_id = mData.get(position).getYydb_id();
				intent(yydb_id+"");
			}
		});
	}
	
	/**
	 * 跳转页面 及商品详情
	 */
	private Intent intent = null;
	/**
	 * Opens the detail screen through FragmentFactoryWhiteActivity, picking YydbMailDetail by its
	 * INDEX extra and passing the item id as coupon_goods_id.
	 */
	private void intent(String goods_id){
		intent = new Intent(getActivity(), FragmentFactoryWhiteActivity.class);
		intent.putExtra("cn.valnovex.strive.fragment.INDEX", YydbMailDetail.INDEX);
		intent.putExtra("coupon_goods_id", goods_id);
		startActivity(intent);
	}
	

	@Override
	protected void processLogic(Bundle savedInstanceState) {
		// Whichever getData callback runs closes this dialog again.
		mLoadingDialog.show();
		mSet.setOnClickListener(this);
		mBack.setOnClickListener(this);
		// Posting defers the first request until the current lifecycle callback has returned,
		// rather than calling getData inline.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				getData();
			}
		});
	}

	@Override
	protected void onUserVisible() {
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_ll_back:
			getActivity().finish();
		break;
		case R.id.ll_right:
			// Ignores taps while an add-all request is still pending.
			if(is_click){
				mPop = PopupUtil.PopupRote(getActivity(), null);
				mPop.show();
				addAllCart();
				is_click = false;
			}
		break;
		}
	}
	
	/**
	 * 添加购物车
	 */
	public void addAllCart() {
		// The base URL gets "keyword" or "category" appended, and the same word is used as the
		// parameter name. In search mode the request goes to base+"keyword" with keyword set to
		// the trimmed mCategory. The test here is the reverse of the one in getData, but the mode
		// it selects is the same.
		String url = URLContainer.URL_POST_YYDB_CART_ADD_ALL;

		Map<String, String> params = new HashMap<String, String>();
		
		if(!TextUtils.isEmpty(mOrgin)){
			url+="keyword";
			params.put("keyword", mCategory.trim());
		}else{
			url+="category";
			params.put("category", mCategory.trim());
		}
		params.put("user_id", SessionUtil.getUserId() + "");
		HttpUtil.sendPost(AppContext.APPLICATION_CONTEXT, url, SessionUtil.getToken(), params, new BaseResponseHandler<Object>() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable e, String json, Response<Object> response) {
				// Re-enables the button and closes the popup so the user can try again.
				is_click = true;
				Utils.closeAlert(mPop);
				ToastUtil.show(response == null ? "添加购物车失败": "" + response.getData());
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String json, Response<Object> response) {
				super.onSuccess(statusCode, headers, json, response);
				Utils.closeAlert(mPop);
				is_click = true;
				// Status 0 is the success code checked by every handler in this class.
				if (response.getStatus() == 0) {
					ToastUtil.show("添加成功");
				} else {
					ToastUtil.show(response == null ? "添加购物车失败": "" + response.getData());
				}
			}
		}.setTypeToken(new TypeToken<Response<Object>>() {
		}));
	}
	
	/**
	 * 请求网络数据
	 */
	public void getData(){
		// Always page 1, because this method serves both the first load and pull-to-refresh.
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", "1");
		params.put("len", len + "");
		String url = null;
		// No origin extra means category mode.
		if(TextUtils.isEmpty(mOrgin)){
			url = URLContainer.URL_GET_YYDB_CATEGPRY;
			params.put("category", mCategory.trim());
		}else{
			url = URLContainer.URL_GET_YYDB_SEARCH;
			params.put("keyword", mCategory.trim());
		}
		HttpUtil.sendGet(AppContext.APPLICATION_CONTEXT, url, params, new BaseResponseHandler<List<YydbListData>>() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable e, String json, Response<List<YydbListData>> response) {
				// Both callbacks stop the refresh animation and close the loading dialog, since
				// either the first load or a pull may have started this request.
				mRefresh.endRefreshing();
				Utils.closeAlert(mLoadingDialog);
				// A failed request shows the not-found text in place of the list.
				mListView.setVisibility(View.GONE);
				mNoContent.setVisibility(View.VISIBLE);
				mNoContent.setText("抱歉,没有找到您要找的商品~");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,String json, Response<List<YydbListData>> response) {
				super.onSuccess(statusCode, headers, json, response);
				mRefresh.endRefreshing();
				Utils.closeAlert(mLoadingDialog);
				if (response.getStatus() == 0) {
					if(response.getData() != null && response.getData().size() > 0){
						mListView.setVisibility(View.VISIBLE);
						mNoContent.setVisibility(View.GONE);
						
						// Swaps in the fresh list, and a new adapter is built on it so that later
						// appends in getLoadMore reach the screen.
						mData = response.getData();
						// 第一页已重新加载，加载更多从第二页开始
						page = 2;
						adapter = new YydbListAdapter(getActivity(), mData, CategoryFragment.this);
						mListView.setAdapter(adapter);
						
					}else{
						// An empty or missing item list shows the not-found text.
						mListView.setVisibility(View.GONE);
						mNoContent.setVisibility(View.VISIBLE);
						mNoContent.setText("抱歉,没有找到您要找的商品~");
					}
				} else {
					// A non-zero status hides the list, logs the raw JSON and shows the server's
					// message.
					mListView.setVisibility(View.GONE);
					mNoContent.setVisibility(View.VISIBLE);
					mNoContent.setText("抱歉,没有找到您要找的商品~");
					Log.i(TAG, "json:"+json);
					ToastUtil.show(response.getMsg());
				}
			}
		}.setTypeToken(new TypeToken<Response<List<YydbListData>>>() {
		}));
	}
	/**
	 * 上拉加载更多的内容
	 */
	public void getLoadMore(){
		Map<String, String> params = new HashMap<String, String>();
		// Requests the page kept in the page field.
		params.put("page", page + "");
		params.put("len", len + "");
		String url = null;
		if(TextUtils.isEmpty(mOrgin)){
			url = URLContainer.URL_GET_YYDB_CATEGPRY;
			params.put("category", mCategory.trim());
		}else{
			url = URLContainer.URL_GET_YYDB_SEARCH;
			params.put("keyword", mCategory.trim());
		}
		HttpUtil.sendGet(AppContext.APPLICATION_CONTEXT, url, params, new BaseResponseHandler<List<YydbListData>>() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable e, String json, Response<List<YydbListData>> response) {
				// page is left unchanged on failure, so the next pull asks for the same page
				// again.
				mRefresh.endLoadingMore();
				Utils.closeAlert(mLoadingDialog);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,String json, Response<List<YydbListData>> response) {
				super.onSuccess(statusCode, headers, json, response);
				mRefresh.endLoadingMore();
				Utils.closeAlert(mLoadingDialog);
				if (response.getStatus() == 0) {
					mListView.setVisibility(View.VISIBLE);
					
					List<YydbListData> mDataMore = response.getData();
					// page advances only when items arrive. An empty page shows the end-of-list
					// toast and keeps page as it is.
					if (mDataMore != null && mDataMore.size() > 0) {
						mData.addAll(mDataMore);
						adapter.notifyDataSetChanged();
						page++;
					} else {
						ToastUtil.show("到底了哦");
					}
				}
			}
		}.setTypeToken(new TypeToken<Response<List<YydbListData>>>() {
		}));
	}

	@Override
	public void onClick(View convertView, View parents, int position,
			int which, String order,FriendsInfo friendsInfo) {
		// which is the id of the child view tapped inside the row.
		switch (which) {
		case R.id.iv_icon_prize:
			// A tap on the winner avatar opens the user's own center when the winner is the
			// logged-in user. Otherwise it opens MyPersonActivity with the winner's id in the
			// activity_position extra.
			if(mData!=null && mData.get(position)!=null && mData.get(position).getWinner()!=null){
				Winner winner = mData.get(position).getWinner();
				if (winner.getUser_id() == SessionUtil.getUserId()) {
					intent = new Intent(getActivity(), PersonCenterActivity.class);
					startActivity(intent);
				} else {
					intent = new Intent(getActivity(), MyPersonActivity.class);
					intent.putExtra("activity_position", winner.getUser_id() + "");
					getActivity().startActivity(intent);
				}
			}
		break;
		// The add button here opens the item's detail page in the same way as a row tap.
		case R.id.tv_add:
			if(mData!=null){
				if(mData.equals("")){
					
				}else{
					YydbListData yydbListData = mData.get(position);
					if(yydbListData!=null){
						intent = new Intent(getActivity(), FragmentFactoryWhiteActivity.class);
						intent.putExtra("cn.valnovex.strive.fragment.INDEX", YydbMailDetail.INDEX);
						intent.putExtra("coupon_goods_id", yydbListData.getYydb_id() + "");
						startActivity(intent);
					}
				}
			}
		break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page statistics start here and are paired with onPageEnd in onPause.
		MobclickAgent.onPageStart(TAG); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		// Pull-to-refresh reloads from page 1 and resets the paging.
		getData();
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		getLoadMore();
		return true;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mData!=null){
			mData.remove(mData);
		}
	}
}
