/*
 * Pays an order passed in the "coupon_goods_id" extra using red coins, Alipay or WeChat. choose
 * keeps payType and the selection views in step. The commit button posts the order number and
 * pay_type to one endpoint. A red-coin payment completes on the server and opens the result page.
 * For Alipay and WeChat the server returns SDK parameters, which go through handlerMessage: Alipay
 * runs on a worker thread and posts its result back, and WeChat is launched after the order is
 * stored in SessionUtil. is_commit stops a second submit while a request is pending.
 */
package cn.valnovex.strive.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.activity.FragmentFactoryWhiteActivity;
import cn.valnovex.strive.base.BaseFragment;
import cn.valnovex.strive.http.resp.HttpUtil;
import cn.valnovex.strive.http.resp.Response;
import cn.valnovex.strive.http.resp.data.AlipayInfo;
import cn.valnovex.strive.http.resp.data.MyYyydbIndentData;
import cn.valnovex.strive.http.resp.data.PayResult;
import cn.valnovex.strive.http.resp.data.UserWealthInfo;
import cn.valnovex.strive.http.resp.data.WXInfo;
import cn.valnovex.strive.http.resp.handler.BaseResponseHandler;
import cn.valnovex.strive.util.PopupUtil;
import cn.valnovex.strive.util.SessionUtil;
import cn.valnovex.strive.util.ToastUtil;
import cn.valnovex.strive.util.URLContainer;
import cn.valnovex.strive.util.Utils;
import cn.valnovex.strive.widget.MyRadioButton;
import cn.valnovex.strive.wxapi.Constants;

import com.alipay.sdk.app.PayTask;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 夺宝订单支付：红币支付（后台扣红币），或支付宝、微信支付。
 * extras：coupon_goods_id 订单(MyYyydbIndentData)，goods_type_origin 1(夺宝)。
 * 支付成功后打开支付结果页(61)；微信支付前把订单存进 SessionUtil，由 WXPayEntryActivity 取用。
 */
public class PayYydbFragement extends BaseFragment implements View.OnClickListener {

	public static final int INDEX = 60;
	/**
	 * Page name for MobclickAgent tracking.
	 */
	private static final String TAG = PayYydbFragement.class.getSimpleName();
	/** 支付方式：0 红币，2 支付宝，3 微信 */
	private static final int PAY_RED_COINS = 0;
	private static final int PAY_ALIPAY = 2;
	private static final int PAY_WECHAT = 3;
	/**
	 * These four are message what codes for handlerMessage. They are separate from the PAY_ values
	 * sent as pay_type.
	 */
	private static final int WX_PAY = 0;
	private static final int ALIPAY = 1;
	private static final int SDK_PAY_FLAG = 3;
	private static final int UP_WEALTH = 5;

	private TextView mTitle;
	private LinearLayout mBack;
	private Button mConmit;
	private TextView mOrderName;
	private TextView mOrderOrgin;
	private TextView mOrderNum;
	private TextView mRedCoins;
	private RelativeLayout mRedCoins_LL;
	private MyRadioButton mAlipay;
	private MyRadioButton mWechat;
	private MyRadioButton mYuE;
	private View mViewLine;
	private MyYyydbIndentData mOrderData;
	/**
	 * Sent as pay_type. It starts as red coins, and processLogic selects red coins again.
	 */
	private int payType = PAY_RED_COINS;
	/**
	 * False from the commit tap until the server replies.
	 */
	private boolean is_commit = true;
	private android.app.AlertDialog mCommit;
	private IWXAPI msgApi;
	/**
	 * One request object is reused. genPayReq overwrites every field before sending.
	 */
	private PayReq req;
	/**
	 * Formats amounts with exactly two decimals.
	 */
	private DecimalFormat df = new DecimalFormat("0.00");

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_order_pay);
	}

	@Override
	protected void setListener() {
		// Registered first with Constants.APP_ID. genPayReq registers again with the app id
		// returned by the server.
		msgApi = WXAPIFactory.createWXAPI(getActivity(), null);
		req = new PayReq();
		msgApi.registerApp(Constants.APP_ID);
		// May be null. Then no order details are shown and commit does nothing.
		mOrderData = (MyYyydbIndentData) getActivity().getIntent().getSerializableExtra("coupon_goods_id");
		mTitle = (TextView) getViewById(R.id.title);
		mBack = (LinearLayout) getViewById(R.id.title_ll_back);
		mConmit = (Button) getViewById(R.id.commit);
		mAlipay = (MyRadioButton) getViewById(R.id.ll_alipay);
		mWechat = (MyRadioButton) getViewById(R.id.ll_weichat);
		mYuE = (MyRadioButton) getViewById(R.id.ll_yu_e);
		mOrderName = (TextView) getViewById(R.id.tv_red_time);
		mOrderOrgin = (TextView) getViewById(R.id.tv_order_origin);
		mOrderNum = (TextView) getViewById(R.id.tv_order_money);
		mRedCoins = (TextView) getViewById(R.id.tv_red_coins);
		mRedCoins_LL = (RelativeLayout) getViewById(R.id.rl_red_coins);
		mViewLine = getViewById(R.id.v_view);
		mTitle.setText("订单支付");
		mAlipay.initWithData(R.string.tv_alipay, "");
		mWechat.initWithData(R.string.tv_wechat_pay, "");
		// 夺宝订单不用余额支付；红币一行可选，支付宝、微信为另外两种
		mYuE.setVisibility(View.GONE);
		mRedCoins_LL.setVisibility(View.VISIBLE);
		mViewLine.setVisibility(View.VISIBLE);

		mConmit.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mAlipay.setOnClickListener(this);
		mWechat.setOnClickListener(this);
		mRedCoins_LL.setOnClickListener(this);
		// The red-coin row has no radio button and is selected only through its click handler.
		mAlipay.setOnCheckedChangeListener(mCheckedChange);
		mWechat.setOnCheckedChangeListener(mCheckedChange);
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
		if (mOrderData != null) {
			mOrderName.setText(mOrderData.getTitle());
			mOrderOrgin.setText(mOrderData.getApp());
			// 红币订单显示红币个数，否则显示金额（real_score 单位为分）
			if (mOrderData.getTotal_hongbi() != 0) {
				mOrderNum.setText(mOrderData.getTotal_hongbi() + "个");
			} else {
				// real_score is divided by 100. For example "1250" becomes 12.5 and shows
				// "￥12.50", and a null score shows "￥0.00".
				mOrderNum.setText("￥" + df.format(Float.parseFloat(mOrderData.getReal_score() == null ? "0"
						: mOrderData.getReal_score()) / 100));
			}
		}
		choose(PAY_RED_COINS);
		showRedCoins();
		// The cached red-coin figure is shown first, then replaced once this fetch returns.
		getUserWealth();
	}

	@Override
	protected void onUserVisible() {
	}

	/**
	 * 选中一种支付方式，其余取消
	 */
	private void choose(int type) {
		payType = type;
		// Exactly one of the three options ends up selected.
		mAlipay.setIsChecked(type == PAY_ALIPAY);
		mWechat.setIsChecked(type == PAY_WECHAT);
		mRedCoins_LL.setSelected(type == PAY_RED_COINS);
		// 选中红币支付时红币一行标红
		mRedCoins.setTextColor(ToastUtil.getColor(type == PAY_RED_COINS ? R.color.red5 : R.color.wealth_item_color));
	}

	private MyRadioButton.OnCheckedChangeListener mCheckedChange = new MyRadioButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(MyRadioButton view, boolean isChecked) {
			// Uncheck events are ignored. A check on any button other than mAlipay selects WeChat.
			if (isChecked) {
				choose(view == mAlipay ? PAY_ALIPAY : PAY_WECHAT);
			}
		}
	};

	/** 可用红币，取自缓存的财富信息 */
	private void showRedCoins() {
		UserWealthInfo info = SessionUtil.getUserWealthInfo();
		// Shows 0 when no wealth info is cached.
		mRedCoins.setText("可用红币：" + (info == null ? 0 : info.getScoreOf(1)));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_ll_back:
			getActivity().finish();
			break;
		case R.id.ll_alipay:
			choose(PAY_ALIPAY);
			break;
		case R.id.ll_weichat:
			choose(PAY_WECHAT);
			break;
		case R.id.rl_red_coins:
			choose(PAY_RED_COINS);
			break;
		case R.id.commit:
			// Taps are ignored without an order or while a payment request is pending.
			if (mOrderData != null && is_commit) {
				is_commit = false;
				mCommit = PopupUtil.PopupRote(getActivity(), "正在支付...");
				mCommit.show();
				// Any payType other than Alipay or WeChat pays with red coins.
				switch (payType) {
				case PAY_ALIPAY:
					payOnline(ALIPAY, new TypeToken<Response<AlipayInfo>>() {
					});
					break;
				case PAY_WECHAT:
					payOnline(WX_PAY, new TypeToken<Response<WXInfo>>() {
					});
					break;
				default:
					payByRedCoins();
					break;
				}
			}
			break;
		}
	}

	private Handler handlerMessage = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WX_PAY:
				genPayReq((WXInfo) msg.obj);
				break;
			case ALIPAY:
				pay((AlipayInfo) msg.obj);
				break;
			case SDK_PAY_FLAG:
				// PayResult parses the raw string returned by PayTask.
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				// 9000 支付成功，8000 支付结果确认中，其他为失败
				if (TextUtils.equals(resultStatus, "9000")) {
					ToastUtil.show("支付成功");
					resultPage();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					// While the result is being confirmed the page stays open and the result page
					// is not opened.
					ToastUtil.show("支付结果确认中");
				} else {
					ToastUtil.show("支付失败");
				}
				break;
			case UP_WEALTH:
				// Runs on the handler thread, since getUserWealth posts this code instead of
				// touching views directly.
				showRedCoins();
				break;
			}
		}
	};

	private Map<String, String> payParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", SessionUtil.getUserId() + "");
		// Callers reach this only after the commit path checks that mOrderData is not null.
		params.put("order_no", mOrderData.getOrder_no());
		// For example, choosing Alipay sends "2".
		params.put("pay_type", payType + "");
		return params;
	}

	private void payEnd() {
		// Releases the submit guard and closes the progress dialog. Every server reply calls it.
		is_commit = true;
		Utils.closeAlert(mCommit);
	}

	/**
	 * 红币支付，后台直接扣红币
	 */
	private void payByRedCoins() {
		// Same endpoint as the online payments. The server tells them apart by pay_type.
		HttpUtil.sendPost(getActivity(), URLContainer.URL_POST_YYDB_PAY_ORDER, SessionUtil.getToken(), payParams(),
				new BaseResponseHandler<Object>() {
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable e, String json,
							Response<Object> response) {
						super.onFailure(statusCode, headers, e, json, response);
						payEnd();
						ToastUtil.show("支付失败");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String json, Response<Object> response) {
						super.onSuccess(statusCode, headers, json, response);
						payEnd();
						// Red coins need no SDK step, so status 0 goes straight to the result
						// page.
						if (response.getStatus() == 0) {
							resultPage();
						} else {
							ToastUtil.show("支付失败" + response.getMsg());
						}
					}
				}.setTypeToken(new TypeToken<Response<Object>>() {
				}));
	}

	/**
	 * 支付宝或微信支付：取得支付参数后交给 handlerMessage 的 what（ALIPAY 调起支付宝，WX_PAY 调起微信）
	 */
	private <T> void payOnline(final int what, TypeToken<Response<T>> typeToken) {
		HttpUtil.sendPost(getActivity(), URLContainer.URL_POST_YYDB_PAY_ORDER, SessionUtil.getToken(), payParams(),
				new BaseResponseHandler<T>() {
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable e, String json,
							Response<T> response) {
						super.onFailure(statusCode, headers, e, json, response);
						payEnd();
						ToastUtil.show("获取参数失败");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String json, Response<T> response) {
						super.onSuccess(statusCode, headers, json, response);
						// The guard is released as soon as the parameters arrive, before the SDK
						// opens.
						payEnd();
						if (response.getStatus() == 0) {
							// The data is posted as msg.obj. The handler's cast relies on the
							// TypeToken matching what, so AlipayInfo goes with ALIPAY and WXInfo
							// goes with WX_PAY.
							handlerMessage.obtainMessage(what, response.getData()).sendToTarget();
						} else {
							ToastUtil.show("获取参数失败" + response.getMsg());
						}
					}
				}.setTypeToken(typeToken));
	}

	private void genPayReq(WXInfo pay) {
		// 微信的结果由 WXPayEntryActivity 接收，它从这里存的订单找到支付结果页
		SessionUtil.setYydbData(mOrderData);
		// Every PayReq field is copied one to one from the server reply.
		req.appId = pay.getAppid();
		req.partnerId = pay.getPartnerid();
		req.prepayId = pay.getPrepayid();
		req.packageValue = pay.get_package();
		req.nonceStr = pay.getNoncestr();
		req.timeStamp = pay.getTimestamp();
		req.sign = pay.getSign();
		msgApi.registerApp(pay.getAppid());
		msgApi.sendReq(req);
		// The page closes right after handing off to WeChat, without waiting for the payment
		// result.
		getActivity().setResult(Activity.RESULT_OK);
		getActivity().finish();
	}

	/**
	 * 在子线程调起支付宝
	 */
	private void pay(AlipayInfo pay) {
		String sign = pay.getSign();
		try {
			// The sign is URL-encoded before it is embedded in the order string.
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Produces order_info&sign="…"&sign_type="…" with the sign and sign_type values in double
		// quotes.
		final String payInfo = pay.getOrder_info() + "&sign=\"" + sign + "\"&sign_type=\"" + pay.getSign_type() + "\"";
		// The activity is captured on the calling thread, because the fragment may be detached by
		// the time the worker runs.
		final Activity activity = getActivity();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// PayTask.pay blocks until Alipay returns, which is why it runs off the main
				// thread.
				String result = new PayTask(activity).pay(payInfo);
				Message msg = handlerMessage.obtainMessage();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				// Posting the result moves handling back to the handler's thread, where views and
				// toasts can be used.
				handlerMessage.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 支付结果页，带上订单号
	 */
	private void resultPage() {
		// 结果页先取 SessionUtil 里的订单（取消的微信支付会留下它的），所以存进这一笔
		SessionUtil.setYydbData(mOrderData);
		Intent intent = new Intent(getActivity(), FragmentFactoryWhiteActivity.class);
		intent.putExtra("cn.valnovex.strive.fragment.INDEX", MailPayResultFragement.INDEX);
		// The order number is passed under the "activity_position" key.
		intent.putExtra("activity_position", mOrderData.getOrder_no());
		startActivity(intent);
		// Sets RESULT_OK for the caller and closes this page after the result page is started.
		getActivity().setResult(Activity.RESULT_OK);
		getActivity().finish();
	}

	/**
	 * 刷新可用红币
	 */
	private void getUserWealth() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", SessionUtil.getUserId() + "");
		HttpUtil.sendGet(getActivity(), URLContainer.URL_USER_WEALTH, SessionUtil.getToken(), params,
				new BaseResponseHandler<UserWealthInfo>() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String json,
							Response<UserWealthInfo> response) {
						super.onSuccess(statusCode, headers, json, response);
						if (response.getStatus() == 0) {
							// Only a status-0 reply updates the cache. Otherwise the figure
							// already shown stays.
							SessionUtil.setUserWealthInfo(response.getData());
							// Redrawn through the handler instead of directly from the callback.
							handlerMessage.sendEmptyMessage(UP_WEALTH);
						}
					}
				}.setTypeToken(new TypeToken<Response<UserWealthInfo>>() {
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
		Utils.closeAlert(mCommit);
		// Drops pending messages so a late parameter reply or Alipay result is not handled after
		// the page is gone.
		handlerMessage.removeCallbacksAndMessages(null);
	}
}
