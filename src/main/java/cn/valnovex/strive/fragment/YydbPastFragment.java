/*
 * Shows a paged list of past draws for one goods id, which it reads from the host activity's
 * intent. getData loads page 1 and replaces the list and adapter. getLoadMore requests the page
 * held in the page field, adds the rows to the same list and advances page only when rows come
 * back. The refresh layout's delegate callbacks pick between these two loads. An empty view
 * replaces the list whenever the first page fails or has no rows.
 */
package cn.valnovex.strive.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.valnovex.strive.AppContext;
import cn.valnovex.strive.R;
import cn.valnovex.strive.activity.FragmentFactoryWhiteActivity;
import cn.valnovex.strive.adapter.YydbPastAdapter;
import cn.valnovex.strive.base.BaseFragment;
import cn.valnovex.strive.http.resp.HttpUtil;
import cn.valnovex.strive.http.resp.Response;
import cn.valnovex.strive.http.resp.data.MyYydbPastData;
import cn.valnovex.strive.http.resp.handler.BaseResponseHandler;
import cn.valnovex.strive.util.ConfigSharedPreferences;
import cn.valnovex.strive.util.IntentRule;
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

public class YydbPastFragment extends BaseFragment  implements BGARefreshLayout.BGARefreshLayoutDelegate,View.OnClickListener {
	
	public static final int INDEX = 22;	
	private String yydb_id;
	
    private View mTitleLv;
    private LinearLayout mBack;
    private TextView mTitle;
    private LinearLayout mSet;
    
    private View mEmpty;  
	private Button mDraw;	
	private TextView mTextDesc;
	 
	/**
	 * Shared with the adapter. getData swaps in a new list and a new adapter, while getLoadMore
	 * adds rows to this same instance, so list positions always match adapter rows.
	 */
	private List<MyYydbPastData> mData; 
	private BGARefreshLayout mRefresh;
	private ListView mListView;   
	private YydbPastAdapter adapter; 
	/**
	 * Next page for pull-up loading. Page 1 always comes from getData, so this starts at 2. For
	 * example, after the first load, a pull-up asks for page 2 and, if rows come back, sets this
	 * to 3.
	 */
	private  int page = 2;
	/**
	 * Rows per page, sent as len by both loads.
	 */
	private  int len = 20;
	
	/**
	 * Used both as the log tag and as the analytics page name.
	 */
	private static String TAG = YydbPastFragment.class.getSimpleName();



	
	
	@Override
	protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_list_normal);   
	}

	@Override
	protected void setListener() {	
		
		// The goods id comes from the "coupon_goods_id" intent extra and is sent to the server as
		// yydb_id. It must be read before getData runs just below.
		yydb_id =getActivity().getIntent().getStringExtra("coupon_goods_id");
		   //往期揭晓 标题
		mTitleLv = getViewById(R.id.il_title); 
		mBack = (LinearLayout) getViewById(R.id.ll_back);
		mTitle = (TextView) getViewById(R.id.title_tv_bar_title);
		mSet = (LinearLayout) getViewById(R.id.title_ll_wealth_set);
		
		//为空状态
		mEmpty = getViewById(R.id.empty_coupon);
		mTextDesc = (TextView) getViewById(R.id.tv_empty_desc);
		mDraw = (Button)getViewById(R.id.btn_ok);	
		
		mRefresh = (BGARefreshLayout) getViewById(R.id.bg_refresh);
		mListView = (ListView) getViewById(R.id.lv_listView);		
		
		mTitleLv.setVisibility(View.VISIBLE);
		mTitle.setText("往期揭晓");
		mSet.setVisibility(View.GONE);
		mBack.setVisibility(View.VISIBLE);		
		
		//初始化集合
        mData = new ArrayList<MyYydbPastData>();		
	    getData();
	}
	
	//初始化数据
    @Override
	protected void processLogic(Bundle savedInstanceState) {
		mTextDesc.setText("这件商品是新的哦");
		mDraw.setText("赶紧夺宝吧");		
		
		mLoadingDialog.show();
		mRefresh.setRefreshViewHolder(new HongbaoRefreshViewHolder(getActivity(), true));
	    mRefresh.setDelegate(this);		   	    
	    mBack.setOnClickListener(this);
		
		mDraw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {	
				// The stored page index is set to 1 before the route string sends the user to
				// MainActivity.
				ConfigSharedPreferences.setPageIndex(1);
				IntentRule.intentPage(getActivity(), "qiangJs:||activity:MainActivity");
			}
		});
		
	    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {		
				// Positions index mData directly, which stays in step with the adapter because
				// both loads keep the adapter bound to this list.
				if ( mData !=null && ! mData.equals("")  && mData.get(position) !=null ){					
					 MyYydbPastData  myYydbPastData= mData.get(position);
					if (myYydbPastData != null) {
						Intent intent = new Intent(getActivity(),FragmentFactoryWhiteActivity.class);
						// Opens the detail fragment in the same kind of host activity, passing
						// this row's id under the same extra key this screen reads.
						intent.putExtra("cn.valnovex.strive.fragment.INDEX", YydbMailDetail.INDEX);
						intent.putExtra("coupon_goods_id",myYydbPastData.getYydb_id()+"");
						startActivity(intent);
					}          
				}
			}
	    });  	     
	}
    
    @Override
	protected void onUserVisible() {}
    
    @Override
	public void onClick(View v) {
		// Only the back button is registered with this listener; it closes the host activity.
		switch (v.getId()) {
		case R.id.ll_back:
			this.getActivity().finish();
			break;		
		}
	}    
    

    /*** 网络获取数据---下拉刷新*/
	public void getData() {		
		
		String url = URLContainer.URL_GET_YYDB_PAST;
	    Map<String, String> params = new HashMap<String, String>();
		params.put("yydb_id", yydb_id + "");
		// Always requests page 1, so a pull-down drops any rows added by earlier pull-ups.
		params.put("page", "1");
		params.put("len", len + "");			
		HttpUtil.sendGet(AppContext.APPLICATION_CONTEXT, url, params, new BaseResponseHandler<List<MyYydbPastData>>() {			
			
			@Override			
			public void onFailure(int statusCode, Header[] headers, Throwable e, String json, Response<List<MyYydbPastData>> resp) {
				// On a failed request, the list is hidden and the empty view is shown whatever was
				// on screen before.
				mRefresh.endRefreshing();
				mEmpty.setVisibility(View.VISIBLE );
				mRefresh.setVisibility(View.GONE);				
				Utils.closeAlert(mLoadingDialog);
			}
	
			@Override
			public void onSuccess(int statusCode, Header[] headers, String json, Response<List<MyYydbPastData>> resp) {
				super.onSuccess(statusCode, headers, json, resp);	
				mRefresh.endRefreshing();				
				if (mLoadingDialog !=null && mLoadingDialog.isShowing()){
					mLoadingDialog.dismiss();
				}				
				// A status of 0 with at least one row rebuilds the adapter. A status of 0 with no
				// rows shows the empty view. Any other status also shows the empty view and toasts
				// the server message.
				if (resp.getStatus() == 0) {
					if (resp != null && resp.getData() != null && resp.getData().size() > 0) {
						mEmpty.setVisibility(View.GONE);
						mRefresh.setVisibility(View.VISIBLE);	
						mData = resp.getData();
						// 第一页已重新加载，上拉加载从第二页继续
						page = 2;
						mListView.setVisibility(View.VISIBLE);
						adapter = new YydbPastAdapter(getActivity(), mData);
						mListView.setAdapter(adapter);
					}else{
						mEmpty.setVisibility(View.VISIBLE );
						mRefresh.setVisibility(View.GONE);						
					}
				}else{
					mEmpty.setVisibility(View.VISIBLE );
					mRefresh.setVisibility(View.GONE);						
					Log.i(TAG, "json:" + json);
					ToastUtil.show(resp.getMsg());
				}
			}	
		}.setTypeToken(new TypeToken<Response<List<MyYydbPastData>>>() {
		}));
	}	
	
		
	/*** 网络获取数据---上拉加载*/
	public void getLoadMore() {		

		String url = URLContainer.URL_GET_YYDB_PAST;
	    Map<String, String> params = new HashMap<String, String>();
		params.put("yydb_id", yydb_id + "");
		params.put("page", page + "");
		params.put("len", len + "");			
		HttpUtil.sendGet(AppContext.APPLICATION_CONTEXT, url, params, new BaseResponseHandler<List<MyYydbPastData>>() {			
			
			@Override			
			public void onFailure(int statusCode, Header[] headers, Throwable e, String json, Response<List<MyYydbPastData>> resp) {				
				// page is left unchanged on failure, so the next pull-up asks for the same page
				// again.
				mRefresh.endLoadingMore();	
			}
	
			@Override
			public void onSuccess(int statusCode, Header[] headers, String json, Response<List<MyYydbPastData>> resp) {
				super.onSuccess(statusCode, headers, json, resp);
				mRefresh.endLoadingMore();			
				if (resp.getStatus() == 0) {
					List<MyYydbPastData> mDataMore = resp.getData();
					// An empty page leaves page as it is and only shows the end-of-list toast. A
					// non-zero status only stops the loading indicator.
					if (mDataMore != null && mDataMore.size() > 0) {
						mData.addAll(mDataMore);
						// adapter is not null here: mData only becomes non-empty after a
						// successful getData, which also creates the adapter.
						adapter.notifyDataSetChanged(); 
						page++;
						
					} else {
						ToastUtil.show("到底了哦");
					}
				}
			}	
		}.setTypeToken(new TypeToken<Response<List<MyYydbPastData>>>() {
		}));
	}				


	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
	    getData();
	}
	
	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// With no rows yet, a pull-up does a full reload instead, so getLoadMore never runs
		// without an adapter.
		if ( mData!=null && mData.size()>0 ){
			getLoadMore();
		}else{
			getData();
		}    	
		// Returning true keeps the loading-more state active until endLoadingMore is called from a
		// response callback.
		return true;
	}
	
	public void onResume() {
		super.onResume();
		// Starts the analytics page record, which the page end in onPause closes.
		MobclickAgent.onPageStart(TAG);
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);		
	}
	
}
