/*
 * Shows a summary of a treasure-draw purchase and turns it into an order. setListener reads the
 * detail object, the person-times string and the origin from the launching intent, and
 * processLogic renders them. The order button posts the draw id and count, guarded so only one
 * request is in flight. On status 0 it opens the payment page in FragmentFactoryWhiteActivity with
 * the returned order, reports RESULT_OK to its caller and closes. Failures reset the guard so the
 * user can try again.
 */
package cn.valnovex.strive.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.activity.FragmentFactoryWhiteActivity;
import cn.valnovex.strive.base.BaseFragment;
import cn.valnovex.strive.http.resp.HttpUtil;
import cn.valnovex.strive.http.resp.Response;
import cn.valnovex.strive.http.resp.data.MyYyydbIndentData;
import cn.valnovex.strive.http.resp.data.Yydbarticle;
import cn.valnovex.strive.http.resp.data.YyydbDetailData;
import cn.valnovex.strive.http.resp.handler.BaseResponseHandler;
import cn.valnovex.strive.util.PopupUtil;
import cn.valnovex.strive.util.SessionUtil;
import cn.valnovex.strive.util.ToastUtil;
import cn.valnovex.strive.util.URLContainer;
import cn.valnovex.strive.util.Utils;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 确认订单：夺宝详情页“立即购买”选好人次后到这里，提交后生成订单并转到支付页。
 * extras：activity_position 夺宝详情(YyydbDetailData)，yydb_num 参与人次，goods_type_origin 1(夺宝)。
 * 订单提交成功后以 RESULT_OK 关闭，详情页据此刷新。
 */
public class ConfirmOrderFragment extends BaseFragment implements View.OnClickListener {
	public static final int INDEX = 64;
	/**
	 * Declared here so analytics records this page under its simple class name.
	 */
	private static final String TAG = ConfirmOrderFragment.class.getSimpleName();

	private TextView mTitle;
	private LinearLayout mBack;
	private ImageView mIcon;
	private TextView mGoodsName;
	private TextView mPeriod;
	private TextView mNum;
	private TextView mMoney;
	private Button mOrder;
	private Yydbarticle yydb_article;
	private String num;
	private int origin;
	private AlertDialog mCommit;
	/**
	 * True while no submission is pending; cleared when a request starts and set back in both
	 * callbacks, so a second tap during a request does nothing.
	 */
	private boolean is_commit = true;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_confirm_order);
	}

	@Override
	protected void setListener() {
		YyydbDetailData mData = (YyydbDetailData) getActivity().getIntent().getSerializableExtra("activity_position");
		// Without the detail extra, yydb_article stays null: the header fields stay blank and the
		// order button never submits.
		if (mData != null) {
			yydb_article = mData.getYydb_article();
		}
		num = getActivity().getIntent().getStringExtra("yydb_num");
		// A missing origin defaults to 1, the draw origin.
		origin = getActivity().getIntent().getIntExtra("goods_type_origin", 1);
		mTitle = (TextView) getViewById(R.id.title);
		mBack = (LinearLayout) getViewById(R.id.title_ll_back);
		mIcon = (ImageView) getViewById(R.id.iv_goods_icon);
		mGoodsName = (TextView) getViewById(R.id.tv_goods_name);
		mPeriod = (TextView) getViewById(R.id.tv_period);
		mNum = (TextView) getViewById(R.id.tv_hongbi);
		mMoney = (TextView) getViewById(R.id.tv_final_money);
		mOrder = (Button) getViewById(R.id.btn_order);
		mTitle.setText("确认订单");
		mBack.setOnClickListener(this);
		mOrder.setOnClickListener(this);
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
		if (yydb_article != null) {
			ImageLoader.getInstance().displayImage(yydb_article.getIcon_url(), mIcon, Utils.getRoundOptions(0, false));
			mGoodsName.setText(yydb_article.getTitle());
			mPeriod.setText("商品期号:" + yydb_article.getPeriod_no());
		}
		// 一人次一元
		mNum.setText("参与人次:" + num);
		// num is the raw string from the intent, so a count of 3 shows as 3 people and ￥3.
		mMoney.setText("总计:￥" + num);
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
		case R.id.btn_order:
			if (yydb_article != null && is_commit) {
				is_commit = false;
				// The spinner is kept in mCommit, apart from the base loading dialog, so the
				// callbacks and onDestroy close exactly this one.
				mCommit = PopupUtil.PopupRote(getActivity(), "正在提交订单...");
				mCommit.show();
				commit();
			}
			break;
		}
	}

	/**
	 * 生成夺宝订单，成功后带着订单去支付页
	 */
	private void commit() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", SessionUtil.getUserId() + "");
		// commit only runs after onClick has checked yydb_article, so the draw id is always
		// available here.
		params.put("yydb_id", yydb_article.getYydb_id() + "");
		params.put("num", num);
		HttpUtil.sendPost(getActivity(), URLContainer.URL_POST_YYDB_USE_COUPON, SessionUtil.getToken(), params,
				new BaseResponseHandler<MyYyydbIndentData>() {
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable e, String json,
							Response<MyYyydbIndentData> response) {
						super.onFailure(statusCode, headers, e, json, response);
						is_commit = true;
						Utils.closeAlert(mCommit);
						ToastUtil.show("提交订单失败");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String json,
							Response<MyYyydbIndentData> response) {
						super.onSuccess(statusCode, headers, json, response);
						is_commit = true;
						Utils.closeAlert(mCommit);
						if (response.getStatus() == 0) {
							Intent intent = new Intent(getActivity(), FragmentFactoryWhiteActivity.class);
							// The shared host activity picks the payment page by this index extra;
							// origin travels on with it, and the new order object goes under
							// coupon_goods_id.
							intent.putExtra("cn.valnovex.strive.fragment.INDEX", PayYydbFragement.INDEX);
							intent.putExtra("goods_type_origin", origin);
							intent.putExtra("coupon_goods_id", response.getData());
							startActivity(intent);
							// The result must be set before finish for the caller to receive it.
							getActivity().setResult(Activity.RESULT_OK);
							getActivity().finish();
						} else {
							// A refused order keeps the page open with the server's message, and
							// the guard was already reset above.
							ToastUtil.show(response.getMsg());
						}
					}
				}.setTypeToken(new TypeToken<Response<MyYyydbIndentData>>() {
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

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the submit spinner if the page is destroyed while a request is pending, so the
		// dialog does not outlive its window.
		Utils.closeAlert(mCommit);
	}
}
