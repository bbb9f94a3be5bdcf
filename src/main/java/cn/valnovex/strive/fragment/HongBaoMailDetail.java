/*
 * Shows one red-packet mall item and exchanges it for red coins. setListener takes the goods id
 * from the intent, and processLogic loads the item; mGoods exists only after that reply arrives,
 * and the exchange button needs it. The coupon row opens MyCouponActivity for a result, and the
 * chosen coupon is kept in mCouponData and shown under the item. Confirming the exchange chains
 * two posts: buy creates an order, with the coupon id if one was chosen, and pay settles it by
 * order number. The loading dialog stays up across both, and the page always ends on
 * MyIndentActivity once pay gets a reply.
 */
package cn.valnovex.strive.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.activity.LoginNewActivity;
import cn.valnovex.strive.activity.MyCouponActivity;
import cn.valnovex.strive.activity.MyIndentActivity;
import cn.valnovex.strive.base.BaseFragment;
import cn.valnovex.strive.http.resp.HttpUtil;
import cn.valnovex.strive.http.resp.Response;
import cn.valnovex.strive.http.resp.data.CanCouponData;
import cn.valnovex.strive.http.resp.data.HongbaoMailData;
import cn.valnovex.strive.http.resp.data.MyIndentData;
import cn.valnovex.strive.http.resp.data.SerializableMap;
import cn.valnovex.strive.http.resp.handler.BaseResponseHandler;
import cn.valnovex.strive.util.SessionUtil;
import cn.valnovex.strive.util.ToastUtil;
import cn.valnovex.strive.util.URLContainer;
import cn.valnovex.strive.util.Utils;
import cn.valnovex.strive.widget.AlertDialogTwo;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 红包商城的商品详情（FragmentFactoryWhiteActivity 65，商品 id 在 "coupon_goods_id"）。
 * 可选一张可用优惠券（MyCouponActivity），确认兑换时先下单，再用红币支付这个订单。
 */
public class HongBaoMailDetail extends BaseFragment implements View.OnClickListener {
	public static final int INDEX = 65;
	/** 选优惠券的请求码，结果里 "coupon" 是 SerializableMap，选中的那张为 true */
	private static final int REQUEST_COUPON = 1;

	private LinearLayout mBack;
	private TextView mTitle;
	private ImageView mIcon;
	private TextView mName, mPrice, mJdPrice, mDesc, mCouponName;
	private RelativeLayout mCoupon;
	private Button mBuy;
	/**
	 * Read once in setListener and reused for the detail request, the coupon picker and the order.
	 */
	private String goodsId;
	/**
	 * Null until the detail request succeeds; while null, the exchange button is ignored.
	 */
	private HongbaoMailData mGoods;
	/** 选中的优惠券，没选时为 null */
	private CanCouponData mCouponData;
	private DecimalFormat df = new DecimalFormat("0.00");

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_detail_hongbao_mail);
	}

	@Override
	protected void setListener() {
		goodsId = getActivity().getIntent().getStringExtra("coupon_goods_id");
		mBack = getViewById(R.id.title_ll_back);
		mTitle = getViewById(R.id.title);
		mIcon = getViewById(R.id.iv_goods);
		mName = getViewById(R.id.tv_goods_name);
		mPrice = getViewById(R.id.tv_price);
		mJdPrice = getViewById(R.id.tv_jd_price);
		mDesc = getViewById(R.id.tv_desc);
		mCoupon = getViewById(R.id.rl_coupon);
		mCouponName = getViewById(R.id.tv_coupon_name);
		mBuy = getViewById(R.id.btn_ok);
		mTitle.setText("商品详情");
		mBack.setOnClickListener(this);
		mCoupon.setOnClickListener(this);
		mBuy.setOnClickListener(this);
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_ll_back:
			getActivity().finish();
			break;
		case R.id.rl_coupon:
			// A guest is sent to login instead, since the coupon list is requested by user id.
			if (SessionUtil.nonLogin()) {
				startActivity(new Intent(getActivity(), LoginNewActivity.class));
			} else {
				Intent intent = new Intent(getActivity(), MyCouponActivity.class);
				intent.putExtra("goods_id", goodsId);
				// The request code ties the reply back to onActivityResult; the goods id lets the
				// picker list only coupons usable on this item.
				startActivityForResult(intent, REQUEST_COUPON);
			}
			break;
		case R.id.btn_ok:
			// Taps before the detail loads, or after it failed, do nothing.
			if (mGoods == null) {
				break;
			}
			if (SessionUtil.nonLogin()) {
				startActivity(new Intent(getActivity(), LoginNewActivity.class));
			} else {
				// The order is only placed from the dialog's confirm; cancel leaves everything
				// unchanged.
				AlertDialogTwo dialog = new AlertDialogTwo(getActivity(), "确定用红币兑换“" + mGoods.getTitle() + "”吗？");
				dialog.setDialogListener(new AlertDialogTwo.ConfirmDialogListener() {
					@Override
					public void confirm() {
						buy();
					}

					@Override
					public void cancel() {
					}
				});
				dialog.show();
			}
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick (no RESULT_OK) keeps the previously chosen coupon.
		if (requestCode == REQUEST_COUPON && resultCode == Activity.RESULT_OK && data != null) {
			SerializableMap map = (SerializableMap) data.getSerializableExtra("coupon");
			// Cleared before the scan, so a result with no true entry means no coupon; if several
			// were true, whichever the map yields last wins.
			mCouponData = null;
			for (Map.Entry<CanCouponData, Boolean> entry : map.getMap().entrySet()) {
				if (entry.getValue()) {
					mCouponData = entry.getKey();
				}
			}
			showCoupon();
		}
	}

	private void showCoupon() {
		if (mCouponData == null) {
			mCouponName.setText("选择优惠券");
		} else {
			// Score is in fen: a coupon worth 1000 shows as "  -￥10.00" after its title.
			mCouponName.setText(mCouponData.getTitle() + "  -￥" + df.format(mCouponData.getScore() / 100f));
		}
	}

	/**
	 * 商品详情
	 */
	private void getData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("goods_id", goodsId);
		params.put("user_id", SessionUtil.getUserId() + "");
		HttpUtil.sendGet(getActivity(), URLContainer.URL_GET_HONGBAO_MAIL_DETAIL, params,
				new BaseResponseHandler<HongbaoMailData>() {
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable e, String json,
							Response<HongbaoMailData> response) {
						super.onFailure(statusCode, headers, e, json, response);
						Utils.closeAlert(mLoadingDialog);
						ToastUtil.show("网络异常");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String json,
							Response<HongbaoMailData> response) {
						super.onSuccess(statusCode, headers, json, response);
						Utils.closeAlert(mLoadingDialog);
						// On failure mGoods stays null, which keeps the exchange button without
						// effect.
						if (response.getStatus() == 0 && response.getData() != null) {
							mGoods = response.getData();
							showGoods();
						} else {
							ToastUtil.show("获取商品失败：" + response.getMsg());
						}
					}
				}.setTypeToken(new TypeToken<Response<HongbaoMailData>>() {
				}));
	}

	private void showGoods() {
		ImageLoader.getInstance().displayImage(mGoods.getIcon(), mIcon, Utils.getRoundOptions(0, true));
		mName.setText(mGoods.getTitle());
		// x_price arrives as a string in fen and is parsed here: "1999" shows as ￥19.99.
		mPrice.setText("￥" + df.format(Double.parseDouble(mGoods.getX_price()) / 100));
		// Type 0 picks the first reference-price label and any other value the second; the
		// reference price itself is shown unformatted.
		mJdPrice.setText((mGoods.getType() == 0 ? "京东价:" : "淘宝价:") + mGoods.getJd_price());
		// setFlags replaces the text paint's flags, so anti-aliasing is set again alongside the
		// strike-through.
		mJdPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		mDesc.setText(mGoods.getDesc());
		// Redrawn here too, so a coupon picked before the detail loaded still shows once the
		// layout is filled.
		showCoupon();
	}

	/**
	 * 下单，成功后马上支付
	 */
	private void buy() {
		mLoadingDialog.show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", SessionUtil.getUserId() + "");
		params.put("goods_id", goodsId);
		// coupon_id is left out entirely when no coupon was chosen.
		if (mCouponData != null) {
			params.put("coupon_id", mCouponData.getId() + "");
		}
		HttpUtil.sendPost(getActivity(), URLContainer.URL_POST_CONFIR_ORDER, SessionUtil.getToken(), params,
				new BaseResponseHandler<MyIndentData>() {
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable e, String json,
							Response<MyIndentData> response) {
						super.onFailure(statusCode, headers, e, json, response);
						Utils.closeAlert(mLoadingDialog);
						ToastUtil.show("网络异常");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String json,
							Response<MyIndentData> response) {
						super.onSuccess(statusCode, headers, json, response);
						// The loading dialog is left open on success so it covers the pay request
						// that follows; only the failure paths close it here.
						if (response.getStatus() == 0 && response.getData() != null) {
							pay(response.getData().getOrder_no());
						} else {
							Utils.closeAlert(mLoadingDialog);
							ToastUtil.show("下单失败：" + response.getMsg());
						}
					}
				}.setTypeToken(new TypeToken<Response<MyIndentData>>() {
				}));
	}

	/**
	 * 用红币支付订单；没付成的订单留在“我的订单”的未支付里
	 */
	private void pay(String orderNo) {
		// Runs only from buy's success callback, while the dialog that buy opened is still
		// showing.
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", SessionUtil.getUserId() + "");
		params.put("order_no", orderNo);
		HttpUtil.sendPost(getActivity(), URLContainer.URL_POST_HB_MAIL_PAY, SessionUtil.getToken(), params,
				new BaseResponseHandler<Object>() {
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable e, String json,
							Response<Object> response) {
						super.onFailure(statusCode, headers, e, json, response);
						Utils.closeAlert(mLoadingDialog);
						// On a network failure the page stays open, unlike the reply path below,
						// which always moves on.
						ToastUtil.show("网络异常，订单可在我的订单中继续支付");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String json,
							Response<Object> response) {
						super.onSuccess(statusCode, headers, json, response);
						Utils.closeAlert(mLoadingDialog);
						if (response.getStatus() == 0) {
							ToastUtil.show("兑换成功");
						} else {
							ToastUtil.show("支付失败：" + response.getMsg() + "，订单可在我的订单中继续支付");
						}
						// Any reply, paid or refused, opens the order list and closes this page.
						startActivity(new Intent(getActivity(), MyIndentActivity.class));
						getActivity().finish();
					}
				}.setTypeToken(new TypeToken<Response<Object>>() {
				}));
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
