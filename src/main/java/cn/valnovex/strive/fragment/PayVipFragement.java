/*
 * Shows an order payment screen and pays the order by balance, red coins, Alipay or WeChat. On
 * each resume it checks the login, fills the balance and red-coin labels from the cached wealth
 * info, picks which payment options to show from the intent's "type" extra, and refreshes the
 * wealth info from the server. The three radio rows keep at most one option checked. The commit
 * button reads which one is checked and posts the order number with a pay_type code to one
 * purchase URL. Network callbacks and the Alipay worker thread report back through one Handler,
 * whose message codes choose the next step: launch WeChat, launch Alipay, read the Alipay result
 * or redraw the wealth labels.
 */
package cn.valnovex.strive.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.valnovex.strive.AppContext;
import cn.valnovex.strive.R;
import cn.valnovex.strive.activity.FragmentFactoryWhiteActivity;
import cn.valnovex.strive.activity.LoginNewActivity;
import cn.valnovex.strive.base.BaseFragment;
import cn.valnovex.strive.http.resp.HttpUtil;
import cn.valnovex.strive.http.resp.Response;
import cn.valnovex.strive.http.resp.data.AlipayInfo;
import cn.valnovex.strive.http.resp.data.MyYyydbIndentData;
import cn.valnovex.strive.http.resp.data.PayResult;
import cn.valnovex.strive.http.resp.data.UserWealthInfo;
import cn.valnovex.strive.http.resp.data.WXInfo;
import cn.valnovex.strive.http.resp.handler.BaseResponseHandler;
import cn.valnovex.strive.util.SessionUtil;
import cn.valnovex.strive.util.ToastUtil;
import cn.valnovex.strive.util.URLContainer;
import cn.valnovex.strive.widget.MyRadioButton;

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
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class PayVipFragement extends BaseFragment implements View.OnClickListener {

	public static final int INDEX = 51;

	private static final String TAG = PayVipFragement.class.getSimpleName();

	private TextView mOrderName;

	private TextView mOrderOrgin;

	private TextView mOrderNum;

	private TextView mTitle;

	private LinearLayout mBack;

	private Button mConmit;

	private MyYyydbIndentData mOrderData;

	private MyRadioButton mAlipay;

	private MyRadioButton mWechat;

	private MyRadioButton mYuE;

	/**
	 * Balance in yuan, set by initData as the stored score divided by 100, so a score of 1250
	 * becomes 12.5.
	 */
	private float banlanceScore = 0;

	/**
	 * Red-coin count, copied unchanged from the wealth item with score type 1.
	 */
	private int redCoinsScore = 0;

	private TextView mRedCoins;

	private RelativeLayout mRedCoins_LL;

	private int payType = 0;// 1、余额支付 2、支付宝 3、微信支付
	
	private LinearLayout mShowType;
	
	private LinearLayout mShowPay;
	private View mViewLine;
	private String type="alipay";
	
	/**
	 * Always prints two decimals, so 19.9 formats as "19.90".
	 */
	DecimalFormat    df  = new DecimalFormat("0.00");
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_order_pay);
	}

	@Override
	protected void setListener() {
		// The IWXAPI made here is registered again in genPayReq, with the app id taken from the
		// server reply.
		msgApi = WXAPIFactory.createWXAPI(getActivity(), null);
		req = new PayReq();
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		// The order comes from the host activity's intent under the key "coupon_goods_id", and the
		// text setup below reads it directly.
		mOrderData = (MyYyydbIndentData) getActivity().getIntent()
				.getSerializableExtra("coupon_goods_id");
		mTitle = (TextView) getViewById(R.id.title);
		mBack = (LinearLayout) getViewById(R.id.title_ll_back);
		mConmit = (Button) getViewById(R.id.commit);
		mAlipay = (MyRadioButton) getViewById(R.id.ll_alipay);
		mWechat = (MyRadioButton) getViewById(R.id.ll_weichat);
		mYuE = (MyRadioButton) getViewById(R.id.ll_yu_e);
				
		mOrderName = (TextView) getViewById(R.id.tv_red_time);
		mOrderOrgin = (TextView) getViewById(R.id.tv_order_origin);
		mOrderNum = (TextView) getViewById(R.id.tv_order_money);
		mTitle.setText("订单支付");
		mConmit.setOnClickListener(this);
		mBack.setOnClickListener(this);

		mRedCoins = (TextView) getViewById(R.id.tv_red_coins);
		mRedCoins_LL = (RelativeLayout) getViewById(R.id.rl_red_coins);
		mShowType=(LinearLayout)getViewById(R.id.showtype);
		mShowPay=(LinearLayout)getViewById(R.id.ll_pay_type);
		mViewLine=getViewById(R.id.v_view);
		mAlipay.initWithData(R.string.tv_alipay, "");
		mWechat.initWithData(R.string.tv_wechat_pay, "");
		mYuE.initWithData(R.string.tv_yu_e_pay, "");
	

		mAlipay.setOnClickListener(this);
		mWechat.setOnClickListener(this);
		mYuE.setOnClickListener(this);

		mOrderName.setText(mOrderData.getTitle());
		// A non-zero red-coin total shows a coin count such as "30个" instead of a money amount.
		if( mOrderData.getTotal_hongbi()!=0){
			mOrderNum.setText( mOrderData.getTotal_hongbi()+"个");
		}else{
		// real_score is a string in cents; null becomes "0". "1990" gives 19.9, which prints as
		// "￥19.90", and "50" prints as "￥0.50".
		mOrderNum.setText("￥"+  df.format(Float.parseFloat(mOrderData==null?"0":(mOrderData.getReal_score() == null ? "0"
				: mOrderData.getReal_score()))/100));
		}
		mOrderOrgin.setText(mOrderData.getApp());
		// All three rows share one listener, which keeps at most one of them checked.
		mAlipay.setOnCheckedChangeListener(mCheckedChange);
		mWechat.setOnCheckedChangeListener(mCheckedChange);
		mYuE.setOnCheckedChangeListener(mCheckedChange);
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
	}

	@Override
	protected void onUserVisible() {
	}
	
/**
 * Bundle.getInt returns 0 when "type" is absent, so a missing extra takes the first branch. Type 0
 * hides both payment-option sections, shows the red-coin row and leaves no row checked, so commit
 * falls through to payInner with pay_type 0. Type 1 shows the options with Alipay preselected, and
 * any other value changes nothing.
 */
private void initShowPayType(){
	  int typePay = getActivity().getIntent().getExtras().getInt("type");
	  switch (typePay){
	  case 0:
		  type="trailPay";
		  mShowPay.setVisibility(View.GONE);
		  mShowType.setVisibility(View.GONE);
		  mRedCoins_LL.setVisibility(View.VISIBLE);
		  mAlipay.setIsChecked(false);
		  mViewLine.setVisibility(View.VISIBLE);
		break;
	  case 1:
		  mAlipay.setIsChecked(true);
		  mShowPay.setVisibility(View.VISIBLE);
		  mShowType.setVisibility(View.VISIBLE);
		  mRedCoins_LL.setVisibility(View.GONE);
		  mViewLine.setVisibility(View.GONE);
		  break;
	  }
	  
}

	private void initData() {
		if (!SessionUtil.isLogin()) {
			ToastUtil.showToast("还未登录，请登录");
			Intent intent = new Intent(getActivity(), LoginNewActivity.class);
			startActivity(intent);
			getActivity().finish();
		} else {
			// Without cached wealth info the labels keep their layout text until getUserWealth's
			// reply posts message 5.
			if (SessionUtil.getUserWealthInfo() != null) {
				List<UserWealthInfo.ScoreItem> score = SessionUtil
						.getUserWealthInfo().getScore();
				for (int i = 0; i < score.size(); i++) {
					UserWealthInfo.ScoreItem item = score.get(i);
					// Score type 0 is the balance in hundredths, so 1250 shows "可用余额：12.5元". Type
					// 1 is the red-coin count, and other types are skipped.
					switch (item.getScore_type()) {
					case 0:
						banlanceScore = item.getScore() / (float) 100;
						mYuE.setYue("可用余额：" + banlanceScore + "元");
						break;
					case 1:
						redCoinsScore = item.getScore();
						mRedCoins.setText("可用红币：" + redCoinsScore);
						break;
					}
				}
			}

		}
	}
	private boolean mAlipayChecked = false;
	private boolean mWechatChecked = false;
	private boolean mYuEChecked = false;

	/**
	 * Created with the no-argument constructor, so it is bound to the thread that builds the
	 * fragment, and messages from HTTP callbacks and the Alipay worker thread are handled there.
	 * Codes: 0 launches WeChat with wxInfo, 1 launches Alipay with alipayInfo, SDK_PAY_FLAG (3)
	 * reads the Alipay result, 4 opens the result page and 5 redraws the wealth labels.
	 */
	private Handler handlerMessage = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// msg.obj is the raw result string that PayTask.pay returned inside pay().
				PayResult payResult = new PayResult((String) msg.obj);

				payResult.getResult();

				String resultStatus = payResult.getResultStatus();

				// resultStatus 为“9000”表示支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(AppContext.APPLICATION_CONTEXT, "支付成功",
							Toast.LENGTH_SHORT).show();
					// 启动购买会员成功的页面
					Intent intents = new Intent(getActivity(),
							FragmentFactoryWhiteActivity.class);
					// The same integer extra is sent after a successful payInner, so both paths
					// open the same page.
					intents.putExtra(
							"cn.valnovex.strive.fragment.INDEX",
							53);
					PayVipFragement.this.startActivity(intents);
					PayVipFragement.this.getActivity().finish();
				} else {
					// “8000”表示支付结果确认中
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(AppContext.APPLICATION_CONTEXT, "支付结果确认中",
								Toast.LENGTH_SHORT).show();

					} else {
						// 其他值视为支付失败
						Toast.makeText(AppContext.APPLICATION_CONTEXT, "支付失败",
								Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}

			case 0: {

				// payByweixin's success callback stores wxInfo before it sends this message, so
				// the field is set by the time this runs.
				genPayReq(wxInfo);
				break;
			}

			case 1: {
				pay(alipayInfo);
				break;
			}

			case 4: {
				Intent intent = new Intent(getActivity(),
						FragmentFactoryWhiteActivity.class);
				intent.putExtra("cn.valnovex.strive.fragment.INDEX",
						53);
				startActivity(intent);

				break;
			}
			case 5:
				// Parses the same way as initData, but from the freshly stored wealth info. Only
				// the labels change here; banlanceScore and redCoinsScore keep their earlier
				// values.
				if (SessionUtil.getUserWealthInfo().getScore() != null) {
					List<UserWealthInfo.ScoreItem> score = SessionUtil
							.getUserWealthInfo().getScore();
					for (int i = 0; i < score.size(); i++) {
						UserWealthInfo.ScoreItem item = score.get(i);
						switch (item.getScore_type()) {
						case 0:
							float money = (float) item.getScore() / 100;
							mYuE.setYue("可用余额：" + money + "元");
							break;
						case 1:
							int redScore = item.getScore();
							mRedCoins.setText("可用红币：" + redScore);
							break;
						}
					}
				}

				break;
			}
		}
	};

	/**
	 * Unchecks all three rows, then gives the changed row its new state, so at most one stays
	 * checked.
	 */
	private MyRadioButton.OnCheckedChangeListener mCheckedChange = new MyRadioButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(MyRadioButton view, boolean isChecked) {
			mAlipay.setIsChecked(false);
			mWechat.setIsChecked(false);
			mYuE.setIsChecked(false);
			view.setIsChecked(isChecked);
		}
	};
	@Override
	public void onClick(View v) {
		// The states are read before the switch. Commit therefore acts on the choice as it stood
		// when the button was tapped, and a row tap compares against that row's previous state.
		mAlipayChecked = mAlipay.getIsChecked();
		mWechatChecked = mWechat.getIsChecked();
		mYuEChecked = mYuE.getIsChecked();
		switch (v.getId()) {
		case R.id.title_ll_back:
			getActivity().finish();
			break;
		// Tapping a row that is already checked leaves it checked; tapping another row checks it
		// and clears the rest.
		case R.id.ll_weichat:
			type="wxpay";
			if (!mWechatChecked) {
				mAlipay.setIsChecked(false);
				mWechat.setIsChecked(true);
				mYuE.setIsChecked(false);
			}
			break;

		case R.id.ll_alipay:
			type="alipay";
			// Commit sets payType in every branch before any request, so this value never reaches
			// the server on its own.
			payType=2;
			if (!mAlipayChecked) {
				mAlipay.setIsChecked(true);
				mWechat.setIsChecked(false);
				mYuE.setIsChecked(false);
			}

			break;

		case R.id.ll_yu_e:
			type="cashPay";
		
			
			if (!mYuEChecked) {
				mAlipay.setIsChecked(false);
				mWechat.setIsChecked(false);
				mYuE.setIsChecked(true);
			}
			break;

		case R.id.commit:
			// The order of these checks decides the method if more than one row is checked: Alipay
			// first, then WeChat, then balance. With none checked, as in the type-0 layout,
			// pay_type 0 goes through payInner.
			if (mAlipayChecked) {
				payType = 2;
				payByAlipay();
			} else if (mWechatChecked) {
				payType = 3;
				payByweixin();

			} else if (mYuEChecked) {
				payType = 1;
				payInner();
			} else {

				payType = 0;
				payInner();
			}

			break;

		default:
			break;
		}
	}

	/**
	 * 余额或红币支付
	 */
	private void payInner() {
		// Unlike the Alipay and WeChat paths, a status-0 reply here is treated as paid and opens
		// the success page at once, with no client-side payment step.
		String url = URLContainer.URL_POST_BUY_VIP;
		Map<String, String> params = new HashMap<String, String>();
		params.put("order_no", mOrderData.getOrder_no());
		params.put("pay_type", payType + "");

		HttpUtil.sendPost(getActivity(), url, SessionUtil.getToken(), params,
				new BaseResponseHandler<Object>() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable e, String json,
							Response<Object> response) {
						super.onFailure(statusCode, headers, e, json, response);
						ToastUtil.showToast("支付失败");

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String json, Response<Object> response) {
						super.onSuccess(statusCode, headers, json, response);
						if (response.getStatus() == 0) {
							// 启动购买会员成功的页面
							Intent intent = new Intent(getActivity(),
									FragmentFactoryWhiteActivity.class);
							intent.putExtra(
									"cn.valnovex.strive.fragment.INDEX",
									53);
							PayVipFragement.this.startActivity(intent);
							PayVipFragement.this.getActivity().finish();
						} else {
							ToastUtil.showToast("支付失败" + response.getMsg());
						}
					}
				}.setTypeToken(new TypeToken<Response<Object>>() {
				}));
	}

	private WXInfo wxInfo;
	IWXAPI msgApi;
	PayReq req;

	/**
	 * 微信支付
	 */
	private void payByweixin() {
		// The same purchase call with pay_type 3 returns WeChat order parameters, not a payment
		// result. Status 0 hands them to the Handler as message 0.
		String url = URLContainer.URL_POST_BUY_VIP;
		Map<String, String> params = new HashMap<String, String>();
		params.put("order_no", mOrderData.getOrder_no());
		params.put("pay_type", payType + "");

		HttpUtil.sendPost(getActivity(), url, SessionUtil.getToken(), params,
				new BaseResponseHandler<WXInfo>() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable e, String json,
							Response<WXInfo> response) {
						super.onFailure(statusCode, headers, e, json, response);
						ToastUtil.showToast("获取参数失败");

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String json, Response<WXInfo> response) {
						super.onSuccess(statusCode, headers, json, response);
						if (response.getStatus() == 0) {
							Message msg = handlerMessage.obtainMessage();
							msg.what = 0;
							wxInfo = response.getData();
							handlerMessage.sendMessage(msg);
						} else {
							ToastUtil.showToast("获取参数失败" + response.getMsg());
						}
					}
				}.setTypeToken(new TypeToken<Response<WXInfo>>() {
				}));

	}

	/**
	 * 调用微信支付
	 * 
	 * @param pay
	 */
	private void genPayReq(WXInfo pay) {
		// All seven fields, the signature included, are copied from the reply as sent; nothing is
		// signed here.
		req.appId = pay.getAppid();
		req.partnerId = pay.getPartnerid();
		req.prepayId = pay.getPrepayid();
		req.packageValue = pay.get_package();
		req.nonceStr = pay.getNoncestr();
		req.timeStamp = pay.getTimestamp();
		req.sign = pay.getSign();
		msgApi.registerApp(pay.getAppid());
		msgApi.sendReq(req);
		// The host activity closes as soon as the request is handed to WeChat, so this fragment
		// never sees the payment outcome.
		getActivity().finish();
	}

	/**
	 * Must stay different from the other Handler codes, which are 0, 1, 4 and 5.
	 */
	private static final int SDK_PAY_FLAG = 3;
	private AlipayInfo alipayInfo;

	private void payByAlipay() {
		String url = URLContainer.URL_POST_BUY_VIP;
		Map<String, String> params = new HashMap<String, String>();
		// pay_type 2 makes the reply carry Alipay order info and a signature. Status 0 stores them
		// and posts message 1; a failure or non-zero status shows no toast in this method.
		params.put("order_no", mOrderData.getOrder_no());
		params.put("pay_type", payType + "");
		HttpUtil.sendPost(getActivity(), url, SessionUtil.getToken(), params,
				new BaseResponseHandler<AlipayInfo>() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable e, String json,
							Response<AlipayInfo> response) {
						super.onFailure(statusCode, headers, e, json, response);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String json, Response<AlipayInfo> response) {
						super.onSuccess(statusCode, headers, json, response);

						Log.e("1314", json);
						if (response.getStatus() == 0) {
							alipayInfo = response.getData();
							Message msg = handlerMessage.obtainMessage();
							msg.what = 1;
							handlerMessage.sendMessage(msg);
						}
					}
				}.setTypeToken(new TypeToken<Response<AlipayInfo>>() {
				}));

	}

	private void pay(final AlipayInfo pay) {

		String order_info = pay.getOrder_info();
		String sign = pay.getSign();

		try {
			// Only the signature is URL-encoded; order_info is used as sent. If the encoding
			// throws, the raw signature is kept.
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// For example, order_info a="1", sign "ab+c/" and sign_type S give
		// a="1"&sign="ab%2Bc%2F"&sign_type="S".
		final String payInfo = order_info + "&sign=" + "\"" + sign + "\"" + "&"
				+ "sign_type=" + "\"" + pay.getSign_type() + "\"";

		// PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and posts its
		// result string back as SDK_PAY_FLAG to be handled on the Handler's thread.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(getActivity());
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				Message msg = handlerMessage.obtainMessage();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				handlerMessage.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);

		payThread.start();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume repeats the login check. When logged in, the cached labels are drawn first,
		// then the payment layout, then a network refresh that redraws the labels through message
		// 5.
		if (!SessionUtil.isLogin()) {
			ToastUtil.showToast("还未登录，请登录");
			Intent intent = new Intent(getActivity(), LoginNewActivity.class);
			startActivity(intent);
			getActivity().finish();
		} else {
			initData();
			initShowPayType();
			getUserWealth();
		}
		// Paired with onPageEnd in onPause under the same TAG.
		MobclickAgent.onPageStart(TAG); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	/**
	 * Fetches wealth for the session's user id using the session token. On status 0 the reply
	 * replaces the cached wealth info before message 5 is sent, because the Handler reads it back
	 * from SessionUtil.
	 */
	private void getUserWealth() {
		String url = URLContainer.URL_USER_WEALTH;
		long user_id = SessionUtil.getUserId();
		String token = SessionUtil.getToken();

		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id + "");

		HttpUtil.sendGet(getActivity(), url, token, params,
				new BaseResponseHandler<UserWealthInfo>() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable e, String json,
							Response<UserWealthInfo> response) {
						super.onFailure(statusCode, headers, e, json, response);
						ToastUtil.show("网络异常");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String json, Response<UserWealthInfo> response) {
						super.onSuccess(statusCode, headers, json, response);
						if (response.getStatus() == 0) {
							Message msg = new Message();
							UserWealthInfo userWealthInfo = response.getData();
							Log.i(TAG, "json:" + json);
							SessionUtil.setUserWealthInfo(userWealthInfo);

							msg.what = 5;

							handlerMessage.sendMessage(msg);
						} else {
							ToastUtil.show("获取账户信息失败：" + response.getMsg());
						}
					}
				}.setTypeToken(new TypeToken<Response<UserWealthInfo>>() {
				}));
	}

}
