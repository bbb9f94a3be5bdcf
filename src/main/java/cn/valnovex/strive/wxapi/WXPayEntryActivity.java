/*
 * Receives WeChat payment results. The launch intent and each new intent are passed to the SDK
 * with this activity as handler. onResp acts only on payment-type responses, opening a result
 * screen or the screen at index 53, or showing a cancel toast. Error codes other than 0, -1 and -2
 * leave the activity open.
 */
package cn.valnovex.strive.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.valnovex.strive.activity.FragmentFactoryWhiteActivity;
import cn.valnovex.strive.util.SessionUtil;
import cn.valnovex.strive.util.ToastUtil;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;
	/**
	 * Reused for each navigation intent built in onResp and resultPage.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so getIntent() matches the one handed to the SDK.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		// 5: 微信支付结果
		if (resp.getType() == 5) {
			switch (resp.errCode) {
				case BaseResp.ErrCode.ERR_OK:
					// With session data present, success opens the result page with its order
					// number.
					if (SessionUtil.getYydbData() != null && !SessionUtil.getYydbData().equals("")) {
						resultPage(SessionUtil.getYydbData().getOrder_no());
					} else {
						intent = new Intent(this,FragmentFactoryWhiteActivity.class);
						intent.putExtra("cn.valnovex.strive.fragment.INDEX", 53);
						startActivity(intent);
						finish();
					}
					break;
				case -1:
					// Code -1 with session data opens the result page with a null order number,
					// otherwise just closes.
					if (SessionUtil.getYydbData() != null && !SessionUtil.getYydbData().equals("")) {
						resultPage(null);
					} else {
						finish();
					}
					break;
				case -2:
					ToastUtil.show("已取消支付");
					finish();
					break;
				}
		}
	}

	public void resultPage(String isSucces) {
		intent = new Intent(this,FragmentFactoryWhiteActivity.class);
		intent.putExtra("cn.valnovex.strive.fragment.INDEX", 61);
		// Carries the order number on success and null on code -1.
		intent.putExtra("activity_position", isSucces);
		startActivityForResult(intent,2);
		finish();
	}
}
