/*
 * Starts WeChat login or sharing when the app launches it with boolean extras, and also receives
 * WeChat's answers through onResp. WXActionUtil is created lazily and is given this activity as
 * the SDK event handler. As a result, onReq and onResp run for the intents it is handed. fromTag
 * is per-instance state. onCreate sets it before sending a request, and onResp reads it to tell a
 * login answer from a share answer, then resets it.
 */
package cn.valnovex.strive.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.valnovex.strive.http.resp.HttpUtil;
import cn.valnovex.strive.http.resp.Response;
import cn.valnovex.strive.http.resp.handler.BaseResponseHandler;
import cn.valnovex.strive.social.WXActionUtil;
import cn.valnovex.strive.util.ConfigSharedPreferences;
import cn.valnovex.strive.util.SessionUtil;
import cn.valnovex.strive.util.URLContainer;

import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 微信登录与分享的回调页面。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = WXEntryActivity.class.getSimpleName();
	
	private WXActionUtil wechatAction;

	/**
	 * Starts as normal, so an instance created only to receive a callback handles it as neither
	 * login nor share unless the type says share.
	 */
	private int fromTag = FROM_TAG_FOR_NORMAL;
	private static final int FROM_TAG_FOR_NORMAL=-1,FROM_TAG_FOR_BIND_AND_LOGIN=1,FROM_TAG_FOR_SHARE=2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		if(intent!=null){
			Bundle extras = intent.getExtras();
			if (intent.getBooleanExtra("is_login_via_wechat", false)) {
				fromTag=FROM_TAG_FOR_BIND_AND_LOGIN;
				// Sends the auth request; the instance stays open so its login tag is still set
				// when the answer arrives.
				this.sendRes(true);
				
			} else if (intent.getBooleanExtra("is_share_via_wechat", false)) {

				fromTag=FROM_TAG_FOR_SHARE;
				String title = intent.getStringExtra("title");
				String content = intent.getStringExtra("content");
				String shareUrl = intent.getStringExtra("shareUrl");

				String icon = intent.getStringExtra("icon");
				// When the extra is missing the share scene defaults to 1.
				int shareType = intent.getIntExtra("shareType", 1);
				sendShareReq(shareType, shareUrl, title, content, icon);
			}

			// Any intent carrying extras, including WeChat's callbacks, is handed to the SDK so it
			// can call onResp.
			if (extras != null) {
				handleIntent(false);
			}

		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// handleIntent reads getIntent(), so the new intent must be stored first or the old one
		// would be handled again.
		setIntent(intent);
		
		Bundle extras=null;
		if(intent!=null){
			extras= intent.getExtras();
		}
		
		if (extras != null) {
			handleIntent(false);
		}
	}

	@Override
	public void onReq(BaseReq req) {

		Log.d(TAG, "onReq:::");

	}

	@Override
	public void onResp(BaseResp resp) {

		// Denied and cancelled answers close the screen silently; any other error code falls to
		// default and leaves it open.
		switch (resp.errCode) {

		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			this.finish();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			this.finish();
			break;
		case BaseResp.ErrCode.ERR_OK:

			if(fromTag==FROM_TAG_FOR_BIND_AND_LOGIN){
				// The cast assumes this answer belongs to the auth request sent for login.
				String wechatCode = ((SendAuth.Resp) resp).code;
				// 保存微信登录的code
				ConfigSharedPreferences.setWechatLoginCode(WXEntryActivity.this, wechatCode);
				
			}else if(fromTag==FROM_TAG_FOR_SHARE || resp.getType()==2){
				// The sharing instance finishes once the request is sent, so a share's answer
				// reaches a new instance whose tag is normal; it is known by its type (2, a share).
				this.firstShare();
				Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_LONG).show();
			}

			// Clears the tag so a later answer on this instance is not taken as a login.
			fromTag=FROM_TAG_FOR_NORMAL;
			finish();

			break;
		default:
			break;
		}
	}

	private void sendRes(boolean isFirst2Page) {

		handleIntent(isFirst2Page);
		wechatAction.sendReq();
	}

	/**
	 * 注册微信并处理当前Intent
	 */
	void handleIntent(boolean isFirst2Page) {

		if (wechatAction == null) {
			wechatAction = new WXActionUtil(this.getApplicationContext());
		}
		wechatAction.registerWeChat();
		// Passing this activity makes the SDK deliver results to onReq and onResp.
		wechatAction.handleIntent(getIntent(), this);

	}

	/**
	 * 微信分享
	 */
	private void sendShareReq(int sence, String shareUrl, String title, String content, String icon) {
		if (wechatAction == null) {
			wechatAction = new WXActionUtil(this);
		}
		wechatAction.handleIntent(getIntent(), this);
		wechatAction.sendReq(sence, shareUrl, title, content, icon);
		this.finish();
	}


	//分享成功后通知服务器
	private void firstShare() {
		String url = URLContainer.URL_FIRSTSHARE;
		// The user ID is sent as a decimal string, for example 1024 becomes "1024".
		long user_id = SessionUtil.getUserId();
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id+"");
		// Both callbacks only defer to the base handler, so the server's reply has no effect on
		// this screen.
		HttpUtil.sendPost(this, url, params, new BaseResponseHandler<Object>() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String result,Response<Object> response) {
				super.onFailure(statusCode, headers, throwable, result, response);

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,String result, Response<Object> response) {
				super.onSuccess(statusCode, headers, result, response);

			}
		}.setTypeToken(new TypeToken<Response<Object>>(){}));
	}
}
