/*
 * Shows the latest opened draws in a PullToRefreshListView, fetched without a user token in pages
 * of 15. getData resets page to 2 and replaces mData and the adapter with page 1, while
 * getLoadMore requests page, appends to mData and advances page only when rows come back.
 * Pull-down and pull-up call these two loaders, and the first load runs at the end of
 * processLogic. Row taps and row buttons open the draw detail or the winner's profile, and a
 * floating top button appears whenever the list comes to rest away from its first row. onDestroy
 * sets mRefresh to null, and the response handlers check it before touching the list view.
 */
package cn.valnovex.strive.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.valnovex.strive.AppContext;
import cn.valnovex.strive.R;
import cn.valnovex.strive.activity.FragmentFactoryWhiteActivity;
import cn.valnovex.strive.activity.MyPersonActivity;
import cn.valnovex.strive.activity.PersonCenterActivity;
import cn.valnovex.strive.adapter.YydbPrizeListAdapter;
import cn.valnovex.strive.base.BaseFragment;
import cn.valnovex.strive.http.resp.HttpUtil;
import cn.valnovex.strive.http.resp.Response;
import cn.valnovex.strive.http.resp.data.FriendsInfo;
import cn.valnovex.strive.http.resp.data.Winner;
import cn.valnovex.strive.http.resp.data.YydbListData;
import cn.valnovex.strive.http.resp.handler.BaseResponseHandler;
import cn.valnovex.strive.interfacefile.ListItemClickHelp;
import cn.valnovex.strive.util.SessionUtil;
import cn.valnovex.strive.util.ToastUtil;
import cn.valnovex.strive.util.URLContainer;
import cn.valnovex.strive.util.Utils;
import cn.valnovex.strive.widget.pulltorefresh.PullToRefreshBase;
import cn.valnovex.strive.widget.pulltorefresh.PullToRefreshListView;
import cn.valnovex.strive.widget.util.Env;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 *一元夺宝中奖列表
 */
public class PrizeListFragment extends BaseFragment implements ListItemClickHelp,View.OnClickListener{
	
	
	/**
	 * Public id of this screen, in the same role as YydbMailDetail.INDEX when passed under the
	 * INDEX extra.
	 */
	public static final int INDEX = 19;
	private static String TAG = PrizeListFragment.class.getSimpleName();
	private View mTitleLv;
	private LinearLayout mBack;
	private TextView mTitle;
	private LinearLayout mSet;
	private ImageView mTop;
	private PullToRefreshListView mRefresh;
	private List<YydbListData> mData;
	private YydbPrizeListAdapter adapter;
	/**
	 * Next page for getLoadMore; getData resets it to 2 because it always fetches page 1 itself.
	 */
	private int page = 2;
	private int len = 15;
	private Intent intent = null;
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_list_new3);
	}
	@Override
	protected void setListener() {
		mTitleLv = getViewById(R.id.il_title);
		mBack = (LinearLayout) getViewById(R.id.ll_back);
		mTitle = (TextView) getViewById(R.id.title_tv_bar_title);
		mSet = (LinearLayout) getViewById(R.id.title_ll_wealth_set);
		mTop=(ImageView) getViewById(R.id.iv_top);
		mRefresh = (PullToRefreshListView) getViewById(R.id.bg_refresh);
		
		mTitle.setText("最新揭晓");
		mSet.setVisibility(View.GONE);
		mTitleLv.setVisibility(View.VISIBLE);
		mBack.setVisibility(View.VISIBLE);
		
		// mData is non-null from setup on; a successful getData swaps in the response list.
		mData = new ArrayList<YydbListData>();
		
		mRefresh.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				long yydb_id = mData.get(position).getYydb_id();
				intent(yydb_id+"");
				
			}
		});

        // adapter is still null at this point; the adapter that shows rows is attached in
        // getData's onSuccess.
        mRefresh.getRefreshableView().setAdapter(adapter);
        mRefresh.setPullLoadEnabled(true);//开启上拉加载更多
        mRefresh.setPullRefreshEnabled(true);//开启下拉刷新
        mRefresh.setScrollLoadEnabled(true);//开启滑动自动加载更多
        mRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Both loaders are asynchronous, so each indicator is ended right away rather than
				// when the response arrives.
				getData();
				mRefresh.onPullDownRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getLoadMore();
				mRefresh.onPullUpRefreshComplete();
			}
		});

	}
	private void intent(String goods_id){
		intent = new Intent(getActivity(), FragmentFactoryWhiteActivity.class);
		intent.putExtra("cn.valnovex.strive.fragment.INDEX", YydbMailDetail.INDEX);
		intent.putExtra("coupon_goods_id", goods_id);
		startActivity(intent);
	}
	@Override
	protected void processLogic(Bundle savedInstanceState) {
		Utils.closeAlert(mLoadingDialog);
		mBack.setOnClickListener(this);
		new Handler();
		mTop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
	            adapter.notifyDataSetChanged();
				 // Jumps the list straight back to its first row.
				 mRefresh.getRefreshableView().setSelection(0);
			}
		});
		//主要是根据界面滚不滚动决定要不需要置顶悬浮控件
		mRefresh.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int first, int count, int total) {}
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only the idle state is handled, so the top button changes once the list settles
				// rather than on every scroll frame.
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// 判断滚动到顶部
					if (mRefresh.getRefreshableView().getFirstVisiblePosition() == 0){
						mTop.setVisibility(View.GONE);
					}else{
						mTop.setVisibility(View.VISIBLE);
					}
					break;
				}
			}
			
		});
		// First load of the screen; later reloads come only from pull-down.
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
		}
	}
	
	public void getData() {
		// page is reset before the request, so a refresh restarts paging at 2 even if the request
		// then fails.
		page = 2;
		String url = URLContainer.URL_GET_DB_OPEN;
		Map<String,String> params = new HashMap<String,String>();
		params.put("page", "1");
		params.put("len", len+"");
		// Evaluation runs left to right: a numeric Env.CHANNEL is sent plus one, while a String
		// CHANNEL gets a 1 appended.
		params.put("mobile_type", Env.CHANNEL +1 +"");
		HttpUtil.sendGet(AppContext.APPLICATION_CONTEXT,url,params, new BaseResponseHandler<List<YydbListData>>() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable e, String json, Response<List<YydbListData>> response) {
				// On failure only the loading dialog is closed; the list keeps whatever it showed.
				Utils.closeAlert(mLoadingDialog);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,String json, Response<List<YydbListData>> response) {
				super.onSuccess(statusCode, headers, json, response);
				Utils.closeAlert(mLoadingDialog);
				if (response.getStatus()==0) {
					if (response.getData() != null && response.getData().size() >0) {
						// The response list replaces mData and gets a new adapter, so later
						// appends in getLoadMore go to this list.
						mData = response.getData();
						adapter = new YydbPrizeListAdapter(getActivity(), mData, PrizeListFragment.this);
						if (mRefresh != null) {
							mRefresh.setVisibility(View.VISIBLE);
							mRefresh.getRefreshableView().setAdapter(adapter);
						}
					}else if (mRefresh != null) {
						// An empty result hides the list instead of showing an empty view.
						mRefresh.setVisibility(View.GONE);
					}
					
				} else {
					// Any status other than 0 hides the list, logs the raw JSON and shows the
					// server message.
					if (mRefresh != null) mRefresh.setVisibility(View.GONE);
					Log.i(TAG, "json:"+json);
					ToastUtil.show(response.getMsg());
				}
			}

		}.setTypeToken(new TypeToken<Response<List<YydbListData>>>() {}));
	}
	
	public void getLoadMore() {
		String url = URLContainer.URL_GET_DB_OPEN;
		Map<String,String> params = new HashMap<String,String>();
		params.put("page", page+"");
		params.put("len", len+"");
		params.put("mobile_type", Env.CHANNEL +1 +"");
		HttpUtil.sendGet(AppContext.APPLICATION_CONTEXT,url, params, new BaseResponseHandler<List<YydbListData>>() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable e, String json, Response<List<YydbListData>> response) {
				if (mRefresh != null) mRefresh.onPullUpRefreshComplete();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,String json, Response<List<YydbListData>> response) {
				super.onSuccess(statusCode, headers, json, response);
				// Nothing is shown any more once onDestroy has set mRefresh to null.
				if (mRefresh == null) return;
				mRefresh.onPullUpRefreshComplete();
				if (response.getStatus() == 0) {
					mRefresh.setVisibility(View.VISIBLE);
					List<YydbListData> mDataMore = response.getData();
	                if (mDataMore != null && mDataMore.size()>0) {
	                	// Rows are appended to the list the adapter holds, and page advances only
	                	// here, so an empty or failed page is requested again next time.
	                	mData.addAll(mDataMore);
	                    adapter.notifyDataSetChanged();
	                    page++;
	                }else{
	                	// An empty page leaves page unchanged and only tells the user the end was
	                	// reached.
	                	ToastUtil.show("到底了哦");
	                }
					
				}
			}

		}.setTypeToken(new TypeToken<Response<List<YydbListData>>>() {}));
		
	}

	@Override
	public void onClick(View convertView, View parents, int position,
			int which, String order, FriendsInfo friendsInfo) {
		switch (which) {
		case R.id.iv_icon_prize:
			// iv_icon_prize opens the winner's profile: PersonCenterActivity when the winner's
			// user id equals the signed-in user's, otherwise MyPersonActivity with the winner's id
			// as a string under activity_position.
			if(mData != null && mData.get(position) != null && mData.get(position).getWinner() != null){
				Winner winner = mData.get(position).getWinner();
				if(winner.getUser_id() == SessionUtil.getUserId()){
					intent = new Intent(getActivity(), PersonCenterActivity.class);
					startActivity(intent);
					return ;
				}
				intent = new Intent(getActivity(), MyPersonActivity.class);
				intent.putExtra("activity_position",winner.getUser_id()+"");
				getActivity().startActivity(intent);
			}
			break;
		case R.id.tv_add:
			if(mData != null && !mData.equals("")){
				YydbListData yydbListData = 	mData.get(position);
				 if (yydbListData != null) {
			            // tv_add opens the same draw detail as a row tap, with the draw id as a
			            // string under coupon_goods_id.
			            intent = new Intent(getActivity(), FragmentFactoryWhiteActivity.class);
			            intent.putExtra("cn.valnovex.strive.fragment.INDEX", YydbMailDetail.INDEX);
			            intent.putExtra("coupon_goods_id", yydbListData.getYydb_id()+"");
			            startActivity(intent);
			        }
			}
			break;
		}
		
	}

	@Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG); //统计页面
    }
    @Override
    public void onPause() {
        super.onPause();
        // Closes the analytics page span opened in onResume.
        MobclickAgent.onPageEnd(TAG);
       
    }
	@Override
    public void onStop() {
        super.onStop();
    }
   @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
   @Override
   public void onDestroy() {
	   super.onDestroy();
	   // Frees the image loader's memory cache and empties mData; with mRefresh set to null, the
	   // load-more handler returns early if a response arrives later.
	   ImageLoader.getInstance().clearMemoryCache();
	   mRefresh = null;
	   if(mData != null){
		   mData.clear();
	   }
   }

}
