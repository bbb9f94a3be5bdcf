/*
 * Shows the signed-in user's list of won prizes, fetched from the server in pages of len rows,
 * with pull-down refresh and pull-up load-more driven by the BGARefreshLayout delegate callbacks.
 * getData always requests page 1, replaces the list and adapter, and resets page to 2. getLoadMore
 * requests the current page, appends to the same list and advances page only when rows come back.
 * The data field is shared by both loaders, the item click listener and the row-button callback,
 * so a position always indexes the list last loaded. A failed or empty first load swaps the list
 * for an empty view whose button leads to the main page, and the list reloads on every onResume
 * and after returning from TheSunActivity.
 */
package cn.valnovex.strive.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.valnovex.strive.AppContext;
import cn.valnovex.strive.R;
import cn.valnovex.strive.activity.FragmentFactoryWhiteActivity;
import cn.valnovex.strive.activity.HappyRedPackageActivity;
import cn.valnovex.strive.activity.MyDobkActivity;
import cn.valnovex.strive.activity.TheSunActivity;
import cn.valnovex.strive.adapter.MySelfYydbAdapter;
import cn.valnovex.strive.base.BaseFragment;
import cn.valnovex.strive.http.resp.HttpUtil;
import cn.valnovex.strive.http.resp.Response;
import cn.valnovex.strive.http.resp.data.FriendsInfo;
import cn.valnovex.strive.http.resp.data.MySelfYydbData;
import cn.valnovex.strive.http.resp.handler.BaseResponseHandler;
import cn.valnovex.strive.interfacefile.ListItemClickHelp;
import cn.valnovex.strive.util.ConfigSharedPreferences;
import cn.valnovex.strive.util.IntentRule;
import cn.valnovex.strive.util.SessionUtil;
import cn.valnovex.strive.util.ToastUtil;
import cn.valnovex.strive.util.URLContainer;
import cn.valnovex.strive.view.pulltorefreshview.BGARefreshLayout;
import cn.valnovex.strive.view.pulltorefreshview.HongbaoRefreshViewHolder;
import cn.valnovex.strive.widget.AlertYydbCodeOne;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class PrizeFragment extends BaseFragment implements ListItemClickHelp,BGARefreshLayout.BGARefreshLayoutDelegate {
	
	private static String TAG = PrizeFragment.class.getSimpleName();
	private BGARefreshLayout mRefresh;
	private View mEmpty;
	private TextView mTextDesc;
	private Button mDraw;
	private ListView mListView;
	
	private AlertYydbCodeOne dialog;
	private Intent intent;
	private MySelfYydbAdapter adapter;
	private List<MySelfYydbData> data;
	/**
	 * Next page number getLoadMore will request; it starts at 2 because getData always loads page
	 * 1, e.g. after a refresh it is 2, and after one non-empty load-more it becomes 3.
	 */
	private int page = 2;
	/**
	 * Page size sent as len on both requests.
	 */
	private int len = 20;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_list_normal);
	}

	@Override
	protected void setListener() {
		mRefresh = (BGARefreshLayout) getViewById(R.id.bg_refresh);
		mEmpty = getViewById(R.id.empty_coupon);
		mTextDesc = (TextView) getViewById(R.id.tv_empty_desc);
		mDraw = (Button) getViewById(R.id.btn_ok);
		mListView = (ListView) getViewById(R.id.lv_listView);
		//执行下拉刷新或上拉加载更多的代理
        mRefresh.setRefreshViewHolder(new HongbaoRefreshViewHolder(getActivity(), true));
        // With this fragment as delegate, pull-down calls getData and pull-up calls
        // onBGARefreshLayoutBeginLoadingMore.
        mRefresh.setDelegate(this);
        
        
        mTextDesc.setText("中奖纪录空空如也~");
        mDraw.setText("马上夺宝");
        mDraw.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sets the stored page index to 1 before routing to MainActivity through
				// IntentRule's rule string.
				ConfigSharedPreferences.setPageIndex(1);
		    	IntentRule.intentPage(getActivity(), "qiangJs:||activity:MainActivity");
				
			}
		});
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes data directly, which matches the rows because the adapter
				// is built on this same list.
				MySelfYydbData mySelfYydbData = data.get(position);
				long yydb_id = mySelfYydbData.getYydb_id();
				intent(yydb_id+"");
			}
		});
        
        
		
	}


	@Override
	protected void processLogic(Bundle savedInstanceState) {
		// Only closes a loading dialog; the first fetch comes from onResume, not from here.
		if(mLoadingDialog!=null && mLoadingDialog.isShowing()){
			mLoadingDialog.dismiss();
		}
	}
	
	@Override
	protected void onUserVisible() {
	}


	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		getData();
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(
			BGARefreshLayout refreshLayout) {
		// Pull-up on a list that has not loaded anything yet falls back to a full getData, so it
		// acts like a refresh.
		if(data != null && data.size() >0){
			getLoadMore();
		}else{
			getData();
		}
		return true;
	}
	
	private void intent(String goods_id){
		intent = new Intent(getActivity(), FragmentFactoryWhiteActivity.class);
		// FragmentFactoryWhiteActivity is told which fragment to host through the INDEX extra,
		// here YydbMailDetail, and the id travels as a string under coupon_goods_id.
		intent.putExtra("cn.valnovex.strive.fragment.INDEX", YydbMailDetail.INDEX);
		intent.putExtra("coupon_goods_id", goods_id);
		startActivity(intent);
	}
	public void getData() {
		String url = URLContainer.URL_GET_YYDB_SELF_LIST;
		long user_id = SessionUtil.getUserId();
		String token = SessionUtil.getToken();
		Map<String,String> params = new HashMap<String,String>();
		params.put("user_id", user_id+"");
		// Always page 1, so this is a full reload rather than a continuation.
		params.put("page", "1");
		params.put("len", len+"");
		HttpUtil.sendGet(AppContext.APPLICATION_CONTEXT,url, token,params, new BaseResponseHandler<List<MySelfYydbData>>() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable e, String json, Response<List<MySelfYydbData>> response) {
				super.onFailure(statusCode, headers, e, json, response);
				// Both indicators are ended on failure too, or they would keep spinning.
				mRefresh.endRefreshing();
				mRefresh.endLoadingMore();
				// A failed request is shown the same way as an empty result: empty view visible,
				// list hidden.
				mEmpty.setVisibility(View.VISIBLE);
				mRefresh.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,String json, Response<List<MySelfYydbData>> response) {
				super.onSuccess(statusCode, headers, json, response);
				mRefresh.endRefreshing();
				mRefresh.endLoadingMore();
				// A status of 0 is the success case; any other status hides the list and shows the
				// server's message as a toast.
				if (response.getStatus()==0) {
					if(response.getData() != null && response.getData().size() >0){
						mEmpty.setVisibility(View.GONE);
						mRefresh.setVisibility(View.VISIBLE);
						// The response list replaces data and gets a new adapter, and page goes
						// back to 2 so the next load-more continues after this first page.
						data = response.getData();
						page = 2;
						adapter = new MySelfYydbAdapter(getActivity(), data, PrizeFragment.this,1);
						mListView.setAdapter(adapter);
					}else{
						mEmpty.setVisibility(View.VISIBLE);
						mRefresh.setVisibility(View.GONE);
					}
					
				}else{
					mEmpty.setVisibility(View.VISIBLE);
					mRefresh.setVisibility(View.GONE);
					Log.i(TAG, "json:"+json);
					ToastUtil.show(response.getMsg());
				}
			}

		}.setTypeToken(new TypeToken<Response<List<MySelfYydbData>>>() {}));
	}
	public void getLoadMore() {
		String url = URLContainer.URL_GET_YYDB_SELF_LIST;
		long user_id = SessionUtil.getUserId();
		String token = SessionUtil.getToken();
		Map<String,String> params = new HashMap<String,String>();
		params.put("user_id", user_id+"");
		// Sends the current counter, which onSuccess raises only when rows arrive, so a failed or
		// empty page is requested again on the next pull-up.
		params.put("page", page+"");
		params.put("len", len+"");
		HttpUtil.sendGet(AppContext.APPLICATION_CONTEXT,url, token,params, new BaseResponseHandler<List<MySelfYydbData>>() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable e, String json, Response<List<MySelfYydbData>> response) {
				super.onFailure(statusCode, headers, e, json, response);
				// Only the load-more indicator is ended; the list and empty view keep their state.
				mRefresh.endLoadingMore();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,String json, Response<List<MySelfYydbData>> response) {
				super.onSuccess(statusCode, headers, json, response);
				mRefresh.endLoadingMore();
				if (response.getStatus()==0) {
					List<MySelfYydbData> mDataMore = response.getData();
	                if (mDataMore != null && mDataMore.size()>0) {
	                	// Rows are appended to the list the adapter already holds, so
	                	// notifyDataSetChanged shows them without building a new adapter.
	                	data.addAll(mDataMore);
	                    adapter.notifyDataSetChanged();
	                    page++;
	                }else{
	                	// An empty page leaves page unchanged and only tells the user the end was
	                	// reached.
	                	ToastUtil.show("到底了哦");
	                }
					
				}
			}

		}.setTypeToken(new TypeToken<Response<List<MySelfYydbData>>>() {}));
	}

	@Override
	public void onClick(View convertView, View parents, int position,
			int which, String order, FriendsInfo friendsInfo) {
		// which is the id of the row view that was clicked, handed over by the adapter through
		// ListItemClickHelp.
		switch (which) {
		case R.id.tv_look_prize:
			// Shows the row's yydb code in a dialog whose confirm button dismisses it.
			dialog = new AlertYydbCodeOne(getActivity(), data.get(position).getYydb_code());
			dialog.show();
			dialog.setAlertYydbCodeOneListenerOne(new AlertYydbCodeOne.AlertYydbCodeOneListenerOne() {
				@Override
				public void confirm() {
					if (dialog != null && dialog.isShowing())
						dialog.dismiss();
				}
			});
			break;
		case R.id.tv_the_sun:
			if(data != null && data.get(position) != null){
				// The row's is_the_sun value picks the action: 0 opens TheSunActivity through
				// intentPage, 1 opens TheSunDetailFragment for the row's yydb id, 2 opens
				// ConfirmLocationFragment for a result with request code 5; any other value does
				// nothing.
				switch (data.get(position).getIs_the_sun()) {
				case 0:
					intentPage(position);
					break;
				case 1:
					long yydb_id = data.get(position).getYydb_id();
					IntentRule.intentFragment(getActivity(),TheSunDetailFragment.INDEX,yydb_id+"",null,0);
					break;
				case 2:
					intent = new Intent(getActivity(), FragmentFactoryWhiteActivity.class);
					intent.putExtra("cn.valnovex.strive.fragment.INDEX", ConfirmLocationFragment.INDEX);
					// The whole row object is put as the extra, which compiles only because
					// MySelfYydbData is Serializable or Parcelable.
					intent.putExtra("coupon_goods_id",data.get(position));
				    startActivityForResult(intent,5);
					break;
				default:
					break;
				}
			}
			break;
		default:
			break;
		}

	}
	
	private void intentPage(int position){
		Intent intent = new Intent(getActivity(), TheSunActivity.class);
		intent.putExtra("activity_position", data.get(position).getIcon());
		intent.putExtra("coupon_goods_id", data.get(position).getYydb_id()+"");
		intent.putExtra("goods_type_origin", data.get(position).getYydb_title());
		// Request code 3 makes onActivityResult reload the list whenever this screen returns,
		// whatever its result code.
		startActivityForResult(intent, 3);
	}
	
	/**
	 * Opens HappyRedPackageActivity with the given url and title; the webview_title extra is
	 * always the fixed service-agreement text.
	 */
	public void goToWebview(String url,String title){
		Intent intent = new Intent(getActivity(), HappyRedPackageActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("webview_url", url);
		intent.putExtra("webview_title", "服务协议");
		startActivity(intent);
	}
	@Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume also serves as the first load, since processLogic does not
        // fetch.
        getData();
        MobclickAgent.onPageStart(TAG); //统计页面
    }
    @Override
    public void onPause() {
        super.onPause();
        // Closes the analytics page span opened in onResume.
        MobclickAgent.onPageEnd(TAG);
       
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Inside this method data is the result Intent, which hides the list field of the same
    	// name.
    	switch (requestCode) {
    	case 3:
    		getData();
    		break;
    	case 5:
    		if(data != null){
    			// For code 5, a non-empty coupon_goods_id string in the result makes the host
    			// switch tab; the cast requires this fragment to be hosted by MyDobkActivity, or
    			// it throws ClassCastException.
    			String isThesun = data.getExtras().getString("coupon_goods_id");
    			if(!TextUtils.isEmpty(isThesun)){
    				MyDobkActivity parentActivity = (MyDobkActivity) getActivity(); 
    				parentActivity.setTab();
    			}
    		}
    		break;
		default:
			break;
		}
    	super.onActivityResult(requestCode, resultCode, data);
    }

}
