/*
 * Lists mall goods in a grid, fed by paged GET requests through BGARefreshLayout's refresh and
 * load-more callbacks. getData is the only loader: page 1 replaces mData, later pages append to
 * it, and the page field tracks what the next pull-up asks for. The adapter is built over mData
 * and is notified after every change. A tap hands the goods id of the tapped item to IntentRule.
 */
package cn.valnovex.strive.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.adapter.MyBaseAdapter;
import cn.valnovex.strive.adapter.ViewHolder;
import cn.valnovex.strive.base.BaseActivity;
import cn.valnovex.strive.fragment.HongBaoMailDetail;
import cn.valnovex.strive.http.resp.HttpUtil;
import cn.valnovex.strive.http.resp.Response;
import cn.valnovex.strive.http.resp.data.HongbaoMailData;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 红包商城：商品列表，下拉刷新、上拉加载下一页；点商品进商品详情（HongBaoMailDetail，65）
 */
public class HongbaoMailActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
	/**
	 * The page size, sent as len on every request.
	 */
	private static final String LEN = "20";
	private LinearLayout mBack;
	private TextView mTitle;
	private BGARefreshLayout mRefresh;
	private GridView mGridView;
	private View mEmpty;
	private TextView mEmptyDesc;
	private List<HongbaoMailData> mData = new ArrayList<HongbaoMailData>();
	private MyAdapter mAdapter;
	/** 下一次上拉要取的页 */
	private int page = 2;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setLayoutId(R.layout.activity_hongbao_mail, 0);
	}

	@Override
	protected void initData() {
		mBack = getViewById(R.id.ll_back);
		mTitle = getViewById(R.id.title_tv_bar_title);
		mRefresh = getViewById(R.id.bg_refresh);
		mGridView = getViewById(R.id.gv_item);
		mEmpty = getViewById(R.id.empty_coupon);
		mEmptyDesc = getViewById(R.id.tv_empty_desc);
		mTitle.setText("红包商城");
		mEmptyDesc.setText("商品正在上架中~");
		mAdapter = new MyAdapter(this, mData);
		mGridView.setAdapter(mAdapter);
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
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes mData directly, so this relies on the grid showing mData in
				// order.
				IntentRule.intentFragment(HongbaoMailActivity.this, HongBaoMailDetail.INDEX,
						mData.get(position).getGoods_id() + "", null, 0);
			}
		});
		// The first load starts here behind the loading dialog; refreshes and pull-ups show only
		// the refresh indicator.
		mLoadingDialog.show();
		getData(1);
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		getData(1);
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		getData(page);
		// Returns true every time, even after an empty page, so each pull-up sends another request
		// for the same page.
		return true;
	}

	/**
	 * 取第 index 页；第 1 页替换列表，其余追加
	 */
	private void getData(final int index) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", index + "");
		params.put("len", LEN);
		// Env.CHANNEL plus one, sent as text, as on the login requests.
		params.put("mobile_type", (Env.CHANNEL + 1) + "");
		HttpUtil.sendGet(this, URLContainer.URL_GET_HONGBAO_MAIL, params,
				new BaseResponseHandler<List<HongbaoMailData>>() {
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable e, String json,
							Response<List<HongbaoMailData>> response) {
						super.onFailure(statusCode, headers, e, json, response);
						Utils.closeAlert(mLoadingDialog);
						// Both indicators are closed on any outcome, whichever one started the
						// request.
						Utils.closeRefresh(mRefresh);
						ToastUtil.show("网络异常");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String json,
							Response<List<HongbaoMailData>> response) {
						super.onSuccess(statusCode, headers, json, response);
						Utils.closeAlert(mLoadingDialog);
						Utils.closeRefresh(mRefresh);
						// A failed or rejected response leaves page unchanged, so the next pull-up
						// retries the same page.
						if (response.getStatus() != 0 || response.getData() == null) {
							ToastUtil.show(response.getMsg());
							return;
						}
						// Worked example: after a refresh, page is 2. A pull-up that loads page 2
						// with goods moves it to 3. An empty page 3 shows the end toast and leaves
						// page at 3.
						if (index == 1) {
							mData.clear();
							page = 2;
						} else if (response.getData().size() == 0) {
							ToastUtil.show("到底了哦");
						} else {
							page++;
						}
						// Runs in all three branches; an empty list simply adds nothing.
						mData.addAll(response.getData());
						mAdapter.notifyDataSetChanged();
						// The empty view shows only when no goods are held at all, not after an
						// empty later page.
						mEmpty.setVisibility(mData.size() == 0 ? View.VISIBLE : View.GONE);
					}
				}.setTypeToken(new TypeToken<Response<List<HongbaoMailData>>>() {
				}));
	}

	class MyAdapter extends MyBaseAdapter<HongbaoMailData> {
		private DecimalFormat df = new DecimalFormat("0.00");

		public MyAdapter(android.content.Context context, List<HongbaoMailData> data) {
			super(context, data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// ViewHolder reuses convertView, so all four views must be set on every call.
			ViewHolder viewHolder = ViewHolder.getViewHolder(context, convertView, parent,
					R.layout.item_mail_all_item, position);
			ImageView icon = viewHolder.getView(R.id.iv_goods);
			TextView name = viewHolder.getView(R.id.tv_goods_name);
			TextView price = viewHolder.getView(R.id.tv_price);
			TextView jdPrice = viewHolder.getView(R.id.tv_jd_price);
			HongbaoMailData goods = getItem(position);
			ImageLoader.getInstance().displayImage(goods.getIcon(), icon, Utils.getRoundOptions(0, true));
			name.setText(goods.getTitle());
			// x_price is parsed as a number and divided by 100 to two decimals, so "1999" shows as
			// 19.99; a null or non-numeric value throws here.
			price.setText("￥" + df.format(Double.parseDouble(goods.getX_price()) / 100));
			// Type 0 picks the first label and any other type picks the second; the comparison
			// price is shown as received.
			jdPrice.setText((goods.getType() == 0 ? "京东价:" : "淘宝价:") + goods.getJd_price());
			// setFlags replaces the existing paint flags, leaving only strike-through and
			// anti-aliasing.
			jdPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			return viewHolder.getconvertView();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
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
