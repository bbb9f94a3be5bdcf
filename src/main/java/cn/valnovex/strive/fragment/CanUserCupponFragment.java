/*
 * Lists the coupons the logged-in user can apply to the goods id supplied by the hosting
 * MyCouponActivity, and returns the tapped one to that activity's caller. The goods id is captured
 * in setListener before processLogic triggers the first getData. Every reload through the parent
 * list fragment's load sends the same user and goods ids. A tap turns the whole current list into
 * a SerializableMap that flags the chosen coupon, sets it as the RESULT_OK extra "coupon" and
 * finishes the activity.
 */
package cn.valnovex.strive.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.activity.MyCouponActivity;
import cn.valnovex.strive.adapter.MyBaseAdapter;
import cn.valnovex.strive.adapter.ViewHolder;
import cn.valnovex.strive.http.resp.Response;
import cn.valnovex.strive.http.resp.data.CanCouponData;
import cn.valnovex.strive.http.resp.data.SerializableMap;
import cn.valnovex.strive.util.DateUtil;
import cn.valnovex.strive.util.SessionUtil;
import cn.valnovex.strive.util.URLContainer;

import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 可用优惠券：MyCouponActivity 的第一页，列出能用在商品 "goods_id" 上的优惠券。
 * 点一张就选中它返回：结果 "coupon" 是 SerializableMap，选中的那张为 true，其余为 false。
 */
public class CanUserCupponFragment extends RefreshListFragment<CanCouponData> {
	private String goodsId;

	@Override
	protected String emptyText() {
		return "没有能用在这件商品上的优惠券~";
	}

	@Override
	protected BaseAdapter createAdapter() {
		return new MyAdapter(getActivity(), data);
	}

	@Override
	protected void setListener() {
		super.setListener();
		// The cast means this fragment only works when hosted by MyCouponActivity; any other host
		// throws ClassCastException here.
		goodsId = ((MyCouponActivity) getActivity()).getGoodsId();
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

	/**
	 * 选中 coupon，带着结果关闭选券页
	 */
	private void choose(CanCouponData coupon) {
		Map<CanCouponData, Boolean> map = new HashMap<CanCouponData, Boolean>();
		for (CanCouponData item : data) {
			// Every listed coupon becomes a key, marked true only when it equals the tapped one;
			// with coupons A, B, C and a tap on B the map is {A=false, B=true, C=false}. Equality
			// and hashing are CanCouponData's own, so coupons that compare equal collapse into one
			// entry.
			map.put(item, item.equals(coupon));
		}
		SerializableMap serializableMap = new SerializableMap();
		serializableMap.setMap(map);
		Intent intent = new Intent();
		intent.putExtra("coupon", serializableMap);
		// The result is set before finish so the activity that started MyCouponActivity receives
		// it; HongBaoMailDetail reads it in onActivityResult.
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}

	@Override
	protected void getData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", SessionUtil.getUserId() + "");
		params.put("goods_id", goodsId);
		load(URLContainer.URL_GET_CAN_USERD_COUPON, params, new TypeToken<Response<List<CanCouponData>>>() {
		});
	}

	class MyAdapter extends MyBaseAdapter<CanCouponData> {
		/**
		 * One formatter per adapter, so every price shows exactly two decimals.
		 */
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
			// Score is in fen: 500 shows as ￥5.00.
			price.setText("￥" + df.format(coupon.getScore() / 100f));
			// End time goes through DateUtil with a day-only pattern, so only the date of expiry
			// is shown.
			time.setText("有效期至 " + DateUtil.getCurrentTime(coupon.getEnd_time(), "yyyy-MM-dd"));
			return viewHolder.getconvertView();
		}
	}
}
