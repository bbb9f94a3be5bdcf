package cn.valnovex.strive.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.activity.MyCouponActivity;
import cn.valnovex.strive.adapter.MyBaseAdapter;
import cn.valnovex.strive.adapter.ViewHolder;
import cn.valnovex.strive.base.BaseFragment;
import cn.valnovex.strive.http.resp.HttpUtil;
import cn.valnovex.strive.http.resp.Response;
import cn.valnovex.strive.http.resp.data.CanCouponData;
import cn.valnovex.strive.http.resp.data.SerializableMap;
import cn.valnovex.strive.http.resp.handler.BaseResponseHandler;
import cn.valnovex.strive.util.DateUtil;
import cn.valnovex.strive.util.SessionUtil;
import cn.valnovex.strive.util.ToastUtil;
import cn.valnovex.strive.util.URLContainer;
import cn.valnovex.strive.util.Utils;
import cn.valnovex.strive.view.pulltorefreshview.BGARefreshLayout;
import cn.valnovex.strive.view.pulltorefreshview.HongbaoRefreshViewHolder;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 可用优惠券：MyCouponActivity 的第一页，列出能用在商品 "goods_id" 上的优惠券。
 * 点一张就选中它返回：结果 "coupon" 是 SerializableMap，选中的那张为 true，其余为 false。
 */
public class CanUserCupponFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
	private View mEmpty;
	private ListView mListView;
	private TextView mTextDesc;
	private Button mDraw;
	private BGARefreshLayout mRefresh;
	private List<CanCouponData> data = new ArrayList<CanCouponData>();
	private MyAdapter adapter;
	private String goodsId;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_list_normal);
	}

	@Override
	protected void setListener() {
		goodsId = ((MyCouponActivity) getActivity()).getGoodsId();
		mEmpty = getViewById(R.id.empty_coupon);
		mListView = getViewById(R.id.lv_listView);
		mTextDesc = getViewById(R.id.tv_empty_desc);
		mDraw = getViewById(R.id.btn_ok);
		mDraw.setVisibility(View.GONE);
		mTextDesc.setText("没有能用在这件商品上的优惠券~");
		mRefresh = getViewById(R.id.bg_refresh);
		mRefresh.setRefreshViewHolder(new HongbaoRefreshViewHolder(getActivity(), true));
		mRefresh.setDelegate(this);
		adapter = new MyAdapter(getActivity(), data);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				choose(data.get(position));
			}
		});
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
		mLoadingDialog.show();
		getData();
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
		// 一次取全部
		return false;
	}

	/**
	 * 选中 coupon，带着结果关闭选券页
	 */
	private void choose(CanCouponData coupon) {
		Map<CanCouponData, Boolean> map = new HashMap<CanCouponData, Boolean>();
		for (CanCouponData item : data) {
			map.put(item, item.equals(coupon));
		}
		SerializableMap serializableMap = new SerializableMap();
		serializableMap.setMap(map);
		Intent intent = new Intent();
		intent.putExtra("coupon", serializableMap);
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}

	private void getData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", SessionUtil.getUserId() + "");
		params.put("goods_id", goodsId);
		HttpUtil.sendGet(getActivity(), URLContainer.URL_GET_CAN_USERD_COUPON, SessionUtil.getToken(), params,
				new BaseResponseHandler<List<CanCouponData>>() {
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable e, String json,
							Response<List<CanCouponData>> response) {
						super.onFailure(statusCode, headers, e, json, response);
						Utils.closeAlert(mLoadingDialog);
						Utils.closeRefresh(mRefresh);
						mEmpty.setVisibility(data.size() == 0 ? View.VISIBLE : View.GONE);
						ToastUtil.show("网络异常");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String json,
							Response<List<CanCouponData>> response) {
						super.onSuccess(statusCode, headers, json, response);
						Utils.closeAlert(mLoadingDialog);
						Utils.closeRefresh(mRefresh);
						if (response.getStatus() == 0 && response.getData() != null) {
							data.clear();
							data.addAll(response.getData());
							adapter.notifyDataSetChanged();
						} else {
							ToastUtil.show(response.getMsg());
						}
						mEmpty.setVisibility(data.size() == 0 ? View.VISIBLE : View.GONE);
					}
				}.setTypeToken(new TypeToken<Response<List<CanCouponData>>>() {
				}));
	}

	class MyAdapter extends MyBaseAdapter<CanCouponData> {
		private DecimalFormat df = new DecimalFormat("0.00");

		public MyAdapter(Context context, List<CanCouponData> data) {
			super(context, data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = ViewHolder.getViewHolder(context, convertView, parent,
					R.layout.item_list_coupon_can_use, position);
			TextView name = viewHolder.getView(R.id.tv_coupon_name);
			TextView price = viewHolder.getView(R.id.tv_coupon_yh_price);
			TextView time = viewHolder.getView(R.id.tv_time);
			CanCouponData coupon = getItem(position);
			name.setText(coupon.getTitle());
			price.setText("￥" + df.format(coupon.getScore() / 100f));
			time.setText("有效期至 " + DateUtil.getCurrentTime(coupon.getEnd_time(), "yyyy-MM-dd"));
			return viewHolder.getconvertView();
		}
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
