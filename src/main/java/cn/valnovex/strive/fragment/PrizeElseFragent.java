/*
 * Shows a paged list of the user's prize records for the user id passed in the host intent, with
 * pull-to-refresh, load-more and an empty view. getData always fetches page 1 and replaces the
 * list, resetting page to 2. getLoadMore fetches the page number in page, appends the rows and
 * advances page. Row and button taps open detail screens with request codes 3 and 5.
 * onActivityResult either finishes the host activity or switches its tab.
 */
package cn.valnovex.strive.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import cn.valnovex.strive.util.ToastUtil;
import cn.valnovex.strive.util.URLContainer;
import cn.valnovex.strive.util.Utils;
import cn.valnovex.strive.view.MyListView;
import cn.valnovex.strive.view.pulltorefreshview.BGARefreshLayout;
import cn.valnovex.strive.view.pulltorefreshview.HongbaoRefreshViewHolder;
import cn.valnovex.strive.widget.AlertYydbCodeOne;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class PrizeElseFragent extends BaseFragment implements ListItemClickHelp,BGARefreshLayout.BGARefreshLayoutDelegate {

	private static String TAG = PrizeElseFragent.class.getSimpleName();

	private BGARefreshLayout mRefresh;
	private View mEmpty;
	private MyListView mListView;
	private TextView mTextDesc;
	private Button mDraw;
	private List<MySelfYydbData> data;
	private MySelfYydbAdapter adapter;
	/**
	 * page is the next page to ask for on load-more, and it starts at 2 because getData always
	 * loads page 1; len is the fixed page size of 20 rows.
	 */
	private int page = 2 ,len = 20;
	private String user_id;
	private AlertYydbCodeOne dialog;
	private Intent intent;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_list);
	}

	@Override
	protected void setListener() {
		// The user id comes from the "activity_position" extra of the host activity's intent; it
		// may be null, and the request then sends the text "null".
		user_id = getActivity().getIntent().getStringExtra("activity_position");

		mRefresh = (BGARefreshLayout) getViewById(R.id.bg_refresh);
		mEmpty = getViewById(R.id.empty_coupon);
		mTextDesc = (TextView) getViewById(R.id.tv_empty_desc);
		mDraw = (Button) getViewById(R.id.btn_ok);

		mListView = (MyListView)getViewById(R.id.lv_listView);
		// The list stays hidden until a load returns rows, so the first thing seen is the empty
		// state or the refresh indicator.
		mListView.setVisibility(View.GONE);

		mRefresh.setRefreshViewHolder(new HongbaoRefreshViewHolder(getActivity(),true));
		mRefresh.setDelegate(this);

		mTextDesc.setText("中奖纪录空空如也~");
		mDraw.setText("马上夺宝");

		mDraw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Sets the stored page index to 1 before the IntentRule navigation string opens
				// the main screen.
				ConfigSharedPreferences.setPageIndex(1);
				IntentRule.intentPage(getActivity(),"qiangJs:||activity:MainActivity");
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Positions index directly into data, the same list the adapter shows, so row and
				// list positions match.
				MySelfYydbData mySelfYydbData = data.get(position);
				long yydb_id = mySelfYydbData.getYydb_id();
				intent(yydb_id+"");
			}
		});
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
		// Closes any loading dialog from the base class; requests here report progress through the
		// refresh layout.
		Utils.closeAlert(mLoadingDialog);
	}

	@Override
	protected void onUserVisible() {

	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		getData();
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// With rows already shown, the next page is appended; with none, a full first-page load
		// runs instead. Both paths end by calling endLoadingMore in their callbacks, and returning
		// true tells the layout that loading more is under way.
		if (data!=null && data.size()>0){
			getLoadMore();
		}else {
			getData();
		}
		return true;
	}

	private void intent(String goods_id)
	{
		intent = new Intent(getActivity(), FragmentFactoryWhiteActivity.class);
		intent.putExtra("cn.valnovex.strive.fragment.INDEX",YydbMailDetail.INDEX);
		intent.putExtra("coupon_goods_id",goods_id);
		// Request code 3 is handled in onActivityResult by finishing the host activity.
		startActivityForResult(intent, 3);
	}

	public void getData(){
		String url = URLContainer.URL_GET_YYDB_SELF_LIST;

		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id + "");
		// Always page 1, so a refresh throws away any pages added before.
		params.put("page", "1");
		params.put("len", len + "");

		HttpUtil.sendGet(AppContext.APPLICATION_CONTEXT, url, params,new BaseResponseHandler<List<MySelfYydbData>>() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Response<List<MySelfYydbData>> errorResponse) {
				super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
				mRefresh.endRefreshing();
				// endLoadingMore is needed here too because getData can start from a load-more
				// gesture when the list is empty.
				mRefresh.endLoadingMore();
				mEmpty.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Response<List<MySelfYydbData>> response) {
				super.onSuccess(statusCode, headers, rawJsonResponse, response);
				mRefresh.endRefreshing();
				mRefresh.endLoadingMore();
				if (response.getStatus() == 0) {

					// Unlike the present list, this one checks for a null list before using it.
					if (response.getData() != null && response.getData().size() > 0) {

						mEmpty.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);

						data =  response.getData();
						// the first page was reloaded, so loading more continues from page 2
						page = 2;

						// The trailing 0 is passed to the adapter as given.
						adapter = new MySelfYydbAdapter(getActivity(), data,PrizeElseFragent.this,0);
						mListView.setAdapter(adapter);

					} else {
						mEmpty.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}

				} else {
					mEmpty.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
					Log.i(TAG, "json:" + rawJsonResponse);
					ToastUtil.show(response.getMsg());
				}

			}
		}.setTypeToken(new TypeToken<Response<List<MySelfYydbData>>>() {}));
	}


	public void getLoadMore(){
		String url = URLContainer.URL_GET_YYDB_SELF_LIST;

		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id + "");
		// Example: after getData sets page to 2, the first load-more asks for page 2 with len 20;
		// if rows come back, page becomes 3.
		params.put("page", page + "");
		params.put("len", len + "");

		HttpUtil.sendGet(AppContext.APPLICATION_CONTEXT, url, params, new BaseResponseHandler<List<MySelfYydbData>>() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
										  Response<List<MySelfYydbData>> errorResponse) {
				super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
				mRefresh.endLoadingMore();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
										Response<List<MySelfYydbData>> response) {
				super.onSuccess(statusCode, headers, rawJsonResponse, response);
				mRefresh.endLoadingMore();

				// A non-zero status on load-more only stops the indicator; nothing is logged or
				// shown.
				if (response.getStatus() == 0) {

						List<MySelfYydbData> mDataMore = response.getData();

						if (mDataMore != null && mDataMore.size() > 0) {
							// Adds to the same list object the adapter got in getData, then
							// notifies it to redraw.
							data.addAll(mDataMore);
							adapter.notifyDataSetChanged();
							// page moves on only when rows arrive, so an empty page can be asked
							// for again and shows the end-of-list toast.
							page++;
						}
						else {
							ToastUtil.show("到底了哦");
						}
				}
			}
		}.setTypeToken(new TypeToken<Response<List<MySelfYydbData>>>() {
		}));
	}



	@Override
	public void onClick(View convertView, View parents, int position, int which, String order_in_page, FriendsInfo friendInfo) {

		switch (which)
		{
			case R.id.tv_the_sun:

				// is_the_sun 0 opens TheSunActivity to post; 1 opens the detail fragment for that
				// yydb id; any other value does nothing.
				if(data!=null && data.get(position)!=null)
				{
					switch (data.get(position).getIs_the_sun())
					{
						case 0:
							intentPage(position);
							break;
						case 1:
							long yydb_id = data.get(position).getYydb_id();
							IntentRule.intentFragment(getActivity(), TheSunDetailFragment.INDEX,yydb_id+"",null,0);
							break;
					}
				}
				break;
			case R.id.tv_look_prize:
				// Shows the row's yydb code in a dialog whose only button dismisses it.
				dialog = new AlertYydbCodeOne(getActivity(),data.get(position).getYydb_code());
				dialog.show();
				dialog.setAlertYydbCodeOneListenerOne(new AlertYydbCodeOne.AlertYydbCodeOneListenerOne() {
					@Override
					public void confirm() {
						if(dialog!=null && dialog.isShowing())
						{
							dialog.dismiss();
						}
					}
				});
				break;
		}

	}


	private void intentPage(int position) {
		Intent intent = new Intent(getActivity(), TheSunActivity.class);
		// The icon, id and title travel under the extra keys given; request code 5 brings the
		// result back to onActivityResult.
		intent.putExtra("activity_position", data.get(position).getIcon());
		intent.putExtra("coupon_goods_id", data.get(position).getYydb_id() + "");
		intent.putExtra("goods_type_origin", data.get(position).getYydb_title());
		startActivityForResult(intent, 5);
	}

	//跳转到webview
	public void goToWebview(String  url,String title) {
		Intent intent = new Intent(getActivity(), HappyRedPackageActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("webview_url", url);
		// The visible title is passed under "title", while "webview_title" always holds the fixed
		// text meaning service agreement.
		intent.putExtra("webview_title", "服务协议");
		startActivity(intent);
	}


	@Override
	public void onResume() {
		super.onResume();
		// Every resume reloads page 1 and resets paging, including a return from a screen opened
		// with a request code.
		getData();
		MobclickAgent.onPageStart(TAG); //统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode)
		{
			case 3:
				// Any return from the code-3 detail screen finishes the host, whatever the
				// resultCode.
				getActivity().finish();
				break;
			case 5:
				if(data != null)
				{
					// A non-empty returned "coupon_goods_id" triggers setTab; the cast needs the
					// host to be a MyDobkActivity.
					String isThesun = data.getExtras().getString("coupon_goods_id");
					if(!TextUtils.isEmpty(isThesun))
					{
						MyDobkActivity parentActivity = (MyDobkActivity) getActivity();
						parentActivity.setTab();
					}
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
