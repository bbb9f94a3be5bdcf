/*
 * Logs a user in either with phone and password or with a WeChat code; both routes build their own
 * parameters and meet in login(), which shows a progress dialog and posts without a token. The
 * WeChat route spans two activities: a tap opens WXEntryActivity, and onResume later picks up the
 * code that activity stored in ConfigSharedPreferences. AccountBindActivity opens this page with a
 * plain startActivity when its session is logged out.
 */
package cn.valnovex.strive.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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
import cn.valnovex.strive.http.resp.handler.BaseResponseHandler;
import cn.valnovex.strive.util.ConfigSharedPreferences;
import cn.valnovex.strive.util.PopupUtil;
import cn.valnovex.strive.util.PublicInterface;
import cn.valnovex.strive.util.SessionUtil;
import cn.valnovex.strive.util.ToastUtil;
import cn.valnovex.strive.util.URLContainer;
import cn.valnovex.strive.util.Utils;
import cn.valnovex.strive.widget.util.Env;
import cn.valnovex.strive.wxapi.WXEntryActivity;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 登录：手机号加密码登录，或微信登录。
 * 登录成功后保存用户信息（含 token），返回 RESULT_OK 并关闭。
 */
public class LoginNewActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout mBack;
	private TextView mTitle;
	private EditText mPhone;
	private EditText mPsd;
	private ImageView mEye;
	private Button mLogin;
	private ImageView mWechat;
	/** 密码是否明文显示 */
	private boolean isShowPsd = false;
	/**
	 * Created anew by each login call and closed by either callback.
	 */
	private AlertDialog mDialog;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setLayoutId(R.layout.activity_login_new, 0);
	}

	@Override
	protected void initData() {
		mBack = getViewById(R.id.ll_back);
		mTitle = getViewById(R.id.title);
		mPhone = getViewById(R.id.et_phone);
		mPsd = getViewById(R.id.et_psd);
		mEye = getViewById(R.id.iv_eye);
		mLogin = getViewById(R.id.btn_confirm);
		mWechat = getViewById(R.id.wechat_login_icon);
		mTitle.setText("登录");
		// 上次登录过的手机号直接填上
		if (!TextUtils.isEmpty(SessionUtil.getUserPhone())) {
			mPhone.setText(SessionUtil.getUserPhone());
		}
	}

	@Override
	protected void setListener() {
		mBack.setOnClickListener(this);
		mEye.setOnClickListener(this);
		mLogin.setOnClickListener(this);
		mWechat.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.iv_eye:
			// Switches between plain and masked text; the selection call keeps the cursor at the
			// end of the password.
			isShowPsd = !isShowPsd;
			mPsd.setTransformationMethod(isShowPsd ? HideReturnsTransformationMethod.getInstance()
					: PasswordTransformationMethod.getInstance());
			mPsd.setSelection(mPsd.getText().length());
			break;
		case R.id.btn_confirm:
			String phone = mPhone.getText().toString().trim();
			String password = mPsd.getText().toString().trim();
			// The phone is checked before the password, so only the first problem gets a toast.
			if (!Utils.isMobileNO(phone)) {
				ToastUtil.show("请输入正确的手机号");
			} else if (TextUtils.isEmpty(password)) {
				ToastUtil.show("请输入密码");
			} else {
				loginByPhone(phone, password);
			}
			break;
		case R.id.wechat_login_icon:
			// WXEntryActivity 拿到微信的授权码后存起来，回到这里的 onResume 再去登录
			Intent intent = new Intent(this, WXEntryActivity.class);
			// This is the same extra AccountBindActivity sends; the code comes back through the
			// shared preference, not through an activity result.
			intent.putExtra("is_login_via_wechat", true);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 手机号密码登录
	 */
	private void loginByPhone(String phone, String password) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("password", password);
		// Both login routes send Env.CHANNEL plus one as mobile_type.
		params.put("mobile_type", (Env.CHANNEL + 1) + "");
		login(URLContainer.URL_LOGIN_BY_PHONE_PASSWORD, params);
	}

	/**
	 * 用微信授权码登录
	 */
	private void loginByWechat(String code) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("code", code);
		params.put("mobile_type", (Env.CHANNEL + 1) + "");
		login(URLContainer.URL_LOGIN_WECHAT, params);
	}

	private void login(String url, Map<String, String> params) {
		mDialog = PopupUtil.PopupRote(this, "正在登录,请稍后");
		mDialog.show();
		// No token is passed here, unlike the bind posts in AccountBindActivity.
		HttpUtil.sendPost(this, url, params, new BaseResponseHandler<UserInfo>() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable e, String json,
					Response<UserInfo> response) {
				super.onFailure(statusCode, headers, e, json, response);
				Utils.closeAlert(mDialog);
				ToastUtil.show("网络异常");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String json,
					Response<UserInfo> response) {
				super.onSuccess(statusCode, headers, json, response);
				Utils.closeAlert(mDialog);
				// Success requires status 0 and a non-null user; anything else keeps the page open
				// and shows the server message.
				if (response.getStatus() == 0 && response.getData() != null) {
					SessionUtil.setUserInfo(response.getData());
					// 没登录时加进本地清单的商品并到这个账号的清单里
					PublicInterface.getData();
					ToastUtil.show("登录成功");
					// RESULT_OK reaches only callers that started this page for a result;
					// AccountBindActivity starts it plainly and has already finished itself.
					setResult(RESULT_OK);
					finish();
				} else {
					ToastUtil.show("登录失败：" + response.getMsg());
				}
			}
		}.setTypeToken(new TypeToken<Response<UserInfo>>() {
		}));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从微信授权回来：用一次授权码就清掉
		String code = ConfigSharedPreferences.getWechatLoginCode(this);
		if (!TextUtils.isEmpty(code)) {
			// The code is cleared before the request, so a later resume cannot send it twice;
			// after a failed login the user must authorize WeChat again.
			ConfigSharedPreferences.setWechatLoginCode(this, "");
			loginByWechat(code);
		}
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
