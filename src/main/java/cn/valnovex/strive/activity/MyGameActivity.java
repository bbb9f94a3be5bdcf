/*
 * Shows a pull-to-refresh list of games fetched with one GET request, and opens a game's link when
 * its row is tapped. initData binds the views and attaches the adapter to mData. setListener then
 * wires the callbacks and fires the first load, and every pull-down calls getData again. The
 * getData callbacks replace mData in place and notify the adapter, so the list, the click handler
 * and the adapter all work on that one list. The empty view is shown only while mData holds no
 * items.
 */
package cn.valnovex.strive.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.adapter.MyBaseAdapter;
import cn.valnovex.strive.adapter.ViewHolder;
import cn.valnovex.strive.base.BaseActivity;
import cn.valnovex.strive.http.resp.HttpUtil;
import cn.valnovex.strive.http.resp.Response;
import cn.valnovex.strive.http.resp.data.MyBannerold;
import cn.valnovex.strive.http.resp.handler.BaseResponseHandler;
import cn.valnovex.strive.util.IntentRule;
import cn.valnovex.strive.util.ToastUtil;
import cn.valnovex.strive.util.URLContainer;
import cn.valnovex.strive.util.Utils;
import cn.valnovex.strive.view.pulltorefreshview.BGARefreshLayout;
import cn.valnovex.strive.view.pulltorefreshview.HongbaoRefreshViewHolder;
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
 * 游戏（发现页进入）：游戏列表，每个游戏有图标、名称、简介和链接，点开按链接打开（网页或应用内页面）
 */
public class MyGameActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
	private LinearLayout mBack;
	private TextView mTitle;
	private BGARefreshLayout mRefresh;
	private ListView mListView;
	private View mEmpty;
	private TextView mEmptyDesc;
	/**
	 * Shared by the adapter and the item click handler. It is cleared and refilled but never
	 * reassigned, so the adapter always sees the current items.
	 */
	private List<MyBannerold> mData = new ArrayList<MyBannerold>();
	private MyAdapter mAdapter;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setLayoutId(R.layout.activity_game, 0);
	}

	@Override
	protected void initData() {
		mBack = getViewById(R.id.ll_back);
		mTitle = getViewById(R.id.title_tv_bar_title);
		mRefresh = getViewById(R.id.bg_refresh);
		mListView = getViewById(R.id.lv_listView);
		mEmpty = getViewById(R.id.empty_coupon);
		mEmptyDesc = getViewById(R.id.tv_empty_desc);
		mTitle.setText("游戏");
		mEmptyDesc.setText("游戏正在准备中~");
		mAdapter = new MyAdapter(this, mData);
		mListView.setAdapter(mAdapter);
		mRefresh.setRefreshViewHolder(new HongbaoRefreshViewHolder(this, true));
	}

	@Override
	protected void setListener() {
		mRefresh.setDelegate(this);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes mData directly, so rows and list entries must stay
				// one-to-one.
				IntentRule.intentPage(MyGameActivity.this, mData.get(position).getAdurl());
			}
		});
		// The first load shows the loading dialog, while later loads show the pull-to-refresh
		// header instead. Both callbacks close both indicators.
		mLoadingDialog.show();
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

	private void getData() {
		Map<String, String> params = new HashMap<String, String>();
		// The parentheses add 1 to a numeric channel before it becomes text, so a channel of 2 is
		// sent as "3" rather than "21".
		params.put("mobile_type", (Env.CHANNEL + 1) + "");
		HttpUtil.sendGet(this, URLContainer.URL_GET_GAME, params, new BaseResponseHandler<List<MyBannerold>>() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable e, String json,
					Response<List<MyBannerold>> response) {
				super.onFailure(statusCode, headers, e, json, response);
				// Both indicators are closed however the request was started, because the callback
				// can't tell a first load from a refresh.
				Utils.closeAlert(mLoadingDialog);
				Utils.closeRefresh(mRefresh);
				// Items already on screen are kept after a failure, so the empty view appears only
				// when nothing has been loaded yet.
				mEmpty.setVisibility(mData.size() == 0 ? View.VISIBLE : View.GONE);
				ToastUtil.show("网络异常");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String json,
					Response<List<MyBannerold>> response) {
				super.onSuccess(statusCode, headers, json, response);
				Utils.closeAlert(mLoadingDialog);
				Utils.closeRefresh(mRefresh);
				// Only status 0 with non-null data replaces the list, and an empty data list
				// clears it so the empty view shows below. Any other status keeps the old items
				// and toasts the server's message.
				if (response.getStatus() == 0 && response.getData() != null) {
					mData.clear();
					mData.addAll(response.getData());
					mAdapter.notifyDataSetChanged();
				} else {
					ToastUtil.show(response.getMsg());
				}
				mEmpty.setVisibility(mData.size() == 0 ? View.VISIBLE : View.GONE);
			}
		}.setTypeToken(new TypeToken<Response<List<MyBannerold>>>() {
		}));
	}

	class MyAdapter extends MyBaseAdapter<MyBannerold> {

		public MyAdapter(Context context, List<MyBannerold> data) {
			super(context, data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The recycled convertView is passed to the helper along with the row layout, so
			// scrolled-off rows can be reused.
			ViewHolder viewHolder = ViewHolder.getViewHolder(context, convertView, parent,
					R.layout.item_list_game, position);
			ImageView icon = viewHolder.getView(R.id.iv_icon);
			TextView title = viewHolder.getView(R.id.tv_title);
			TextView desc = viewHolder.getView(R.id.tv_desc);
			MyBannerold game = getItem(position);
			ImageLoader.getInstance().displayImage(game.getImgurl(), icon, Utils.getRoundOptions(10, true));
			title.setText(game.getTitle());
			desc.setText(game.getDesc());
			return viewHolder.getconvertView();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking starts here and is ended in onPause, giving one page visit per resume.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
}
