/*
 * Lets a logged-in user bind a phone number by SMS code or bind WeChat, and redraws the bind state
 * from SessionUtil after each change. onResume drives the page: a logged-out session is sent to
 * LoginNewActivity and the page closes; otherwise the state is redrawn, and any WeChat code that
 * WXEntryActivity left in ConfigSharedPreferences is spent on bindWechat. Phone binding takes two
 * clicks in order: btn_code fetches a code and records its id, then btn_confirm posts the phone,
 * the code and that id. Both routes end in bind(), which posts with the session token and stores
 * the returned UserInfo.
 */
package cn.valnovex.strive.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.base.BaseActivity;
import cn.valnovex.strive.http.resp.HttpUtil;
import cn.valnovex.strive.http.resp.Response;
import cn.valnovex.strive.http.resp.data.UserInfo;
import cn.valnovex.strive.http.resp.data.VerifyCode;
import cn.valnovex.strive.http.resp.handler.BaseResponseHandler;
import cn.valnovex.strive.util.ConfigSharedPreferences;
import cn.valnovex.strive.util.SessionUtil;
import cn.valnovex.strive.util.ToastUtil;
import cn.valnovex.strive.util.URLContainer;
import cn.valnovex.strive.util.Utils;
import cn.valnovex.strive.wxapi.WXEntryActivity;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 账号绑定：用短信验证码绑定手机号，或绑定微信。未登录时先去登录。
 */
public class AccountBindActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout mBack;
	private TextView mTitle;
	private ImageView mPhoneIcon, mWechatIcon;
	private TextView mPhoneTv, mWechatTv;
	private LinearLayout mPhoneForm, mWechatLl;
	private EditText mPhoneEt, mCodeEt;
	private Button mGetCode, mConfirm;
	/** 验证码接口返回的 id，绑定时连同验证码一起提交 */
	private long verifyCodeId;
	/**
	 * Kept only so that onDestroy can cancel a countdown that is still running.
	 */
	private CountDownTimer mTimer;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setLayoutId(R.layout.activity_bind_account, 0);
	}

	@Override
	protected void initData() {
		mBack = getViewById(R.id.title_ll_back);
		mTitle = getViewById(R.id.title);
		mPhoneIcon = getViewById(R.id.iv_bind_phone);
		mPhoneTv = getViewById(R.id.tv_phone);
		mPhoneForm = getViewById(R.id.ll_phone);
		mPhoneEt = getViewById(R.id.et_phone);
		mCodeEt = getViewById(R.id.verify_code_signup);
		mGetCode = getViewById(R.id.btn_code);
		mConfirm = getViewById(R.id.btn_confirm);
		mWechatLl = getViewById(R.id.ll_wechat);
		mWechatIcon = getViewById(R.id.iv_bind_wechat);
		mWechatTv = getViewById(R.id.tv_bind);
		mTitle.setText("账号绑定");
	}

	@Override
	protected void setListener() {
		mBack.setOnClickListener(this);
		mGetCode.setOnClickListener(this);
		mConfirm.setOnClickListener(this);
		mWechatLl.setOnClickListener(this);
	}

	/**
	 * 按会话里的用户显示绑定状态；手机号已绑定时不再显示绑定表单
	 */
	private void showBindState() {
		// Runs on every resume and after each successful bind, so the phone form hides as soon as
		// the session reports the phone as bound.
		if (SessionUtil.isBindPhone()) {
			mPhoneIcon.setBackgroundResource(R.drawable.icon_phone_bind);
			mPhoneTv.setText(Utils.hidePhone(SessionUtil.getUserPhone()));
			mPhoneForm.setVisibility(View.GONE);
		} else {
			mPhoneIcon.setBackgroundResource(R.drawable.icon_phone_gray_unbind);
			mPhoneTv.setText("未绑定");
			mPhoneForm.setVisibility(View.VISIBLE);
		}
		if (SessionUtil.isBindWx()) {
			mWechatIcon.setBackgroundResource(R.drawable.icon_wechat_bind);
			mWechatTv.setText("已绑定");
		} else {
			mWechatIcon.setBackgroundResource(R.drawable.icon_wechat_unbind);
			mWechatTv.setText("去绑定");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_ll_back:
			finish();
			break;
		case R.id.btn_code:
			String phone = mPhoneEt.getText().toString().trim();
			if (!Utils.isMobileNO(phone)) {
				ToastUtil.show("请输入正确的手机号");
			} else {
				// The button is not disabled here; getVerifyCode disables it before the request
				// goes out.
				getVerifyCode(phone);
			}
			break;
		case R.id.btn_confirm:
			String bindPhone = mPhoneEt.getText().toString().trim();
			String code = mCodeEt.getText().toString().trim();
			// Checks run in order: phone, then code id, then code text. verifyCodeId stays 0 until
			// a code request succeeds, and a later failed request leaves the earlier id in place.
			if (!Utils.isMobileNO(bindPhone)) {
				ToastUtil.show("请输入正确的手机号");
			} else if (verifyCodeId == 0) {
				ToastUtil.show("请先获取验证码");
			} else if (TextUtils.isEmpty(code)) {
				ToastUtil.show("请输入验证码");
			} else {
				bindPhone(bindPhone, code);
			}
			break;
		case R.id.ll_wechat:
			// A tap on an already bound account does nothing, because this page has no unbind
			// path.
			if (!SessionUtil.isBindWx()) {
				// 微信授权码由 WXEntryActivity 存起来，回到 onResume 再去绑定
				Intent intent = new Intent(this, WXEntryActivity.class);
				intent.putExtra("is_login_via_wechat", true);
				startActivity(intent);
			}
			break;
		}
	}

	/**
	 * 发送短信验证码，60 秒内不能再发
	 */
	private void getVerifyCode(String phone) {
		// Disabling first means repeated taps send only one request. The failure paths re-enable
		// the button; after success the countdown re-enables it.
		mGetCode.setEnabled(false);
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		HttpUtil.sendGet(this, URLContainer.URL_GET_VERIFY_CODE, params, new BaseResponseHandler<VerifyCode>() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable e, String json,
					Response<VerifyCode> response) {
				super.onFailure(statusCode, headers, e, json, response);
				mGetCode.setEnabled(true);
				ToastUtil.show("网络异常");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String json,
					Response<VerifyCode> response) {
				super.onSuccess(statusCode, headers, json, response);
				// Success requires status 0 and non-null data; any other status re-enables the
				// button and shows the server message.
				if (response.getStatus() == 0 && response.getData() != null) {
					verifyCodeId = response.getData().getVerify_code_id();
					ToastUtil.show("验证码已发送");
					startCountDown();
				} else {
					mGetCode.setEnabled(true);
					ToastUtil.show("获取验证码失败：" + response.getMsg());
				}
			}
		}.setTypeToken(new TypeToken<Response<VerifyCode>>() {
		}));
	}

	private void startCountDown() {
		// Runs 60000 ms in 1000 ms steps. At 59400 ms left the division gives 59, so
		// R.string.code_time shows 59 seconds.
		mTimer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				mGetCode.setText(getString(R.string.code_time, millisUntilFinished / 1000));
			}

			@Override
			public void onFinish() {
				// When the minute ends, the label is restored and sending is allowed again.
				mGetCode.setText("获取验证码");
				mGetCode.setEnabled(true);
			}
		}.start();
	}

	private void bindPhone(String phone, String code) {
		mLoadingDialog.show();
		Map<String, String> params = new HashMap<String, String>();
		// The user id comes from the session and is sent as text, next to the typed code and the
		// stored code id.
		params.put("user_id", SessionUtil.getUserId() + "");
		params.put("phone", phone);
		params.put("verify_code", code);
		params.put("verify_code_id", verifyCodeId + "");
		bind(URLContainer.URL_BIND_PHONE, params);
	}

	private void bindWechat(String code) {
		mLoadingDialog.show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", SessionUtil.getUserId() + "");
		params.put("code", code);
		bind(URLContainer.URL_BIND_WECHAT, params);
	}

	/**
	 * 绑定成功时服务器返回新的用户信息，存进会话
	 */
	private void bind(String url, Map<String, String> params) {
		// The session token goes with every bind post; the login posts in LoginNewActivity send no
		// token.
		HttpUtil.sendPost(this, url, SessionUtil.getToken(), params, new BaseResponseHandler<UserInfo>() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable e, String json,
					Response<UserInfo> response) {
				super.onFailure(statusCode, headers, e, json, response);
				Utils.closeAlert(mLoadingDialog);
				ToastUtil.show("网络异常");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String json,
					Response<UserInfo> response) {
				super.onSuccess(statusCode, headers, json, response);
				// The loading dialog opened by bindPhone or bindWechat is closed on both outcomes
				// before the result is read.
				Utils.closeAlert(mLoadingDialog);
				if (response.getStatus() == 0 && response.getData() != null) {
					// The session user is replaced first so that showBindState reads the new bind
					// flags.
					SessionUtil.setUserInfo(response.getData());
					ToastUtil.show("绑定成功");
					showBindState();
				} else {
					ToastUtil.show("绑定失败：" + response.getMsg());
				}
			}
		}.setTypeToken(new TypeToken<Response<UserInfo>>() {
		}));
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		// The login check comes before showBindState, so the state is never drawn from a
		// logged-out session.
		if (SessionUtil.nonLogin()) {
			startActivity(new Intent(this, LoginNewActivity.class));
			finish();
			return;
		}
		showBindState();
		// 从微信授权回来：用一次授权码就清掉
		String code = ConfigSharedPreferences.getWechatLoginCode(this);
		if (!TextUtils.isEmpty(code)) {
			// The stored code is cleared before the request, so neither a later resume nor
			// LoginNewActivity, which reads the same preference, can send it again.
			ConfigSharedPreferences.setWechatLoginCode(this, "");
			bindWechat(code);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A timer exists only after a successful code request; cancelling it stops ticks from
		// touching the views of a destroyed page.
		if (mTimer != null) {
			mTimer.cancel();
		}
	}
}
