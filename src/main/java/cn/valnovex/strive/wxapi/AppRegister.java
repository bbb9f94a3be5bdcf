/*
 * Registers the app with WeChat under Constants.APP_ID on every broadcast it receives, whatever
 * the intent holds.
 */
package cn.valnovex.strive.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		//将该app注册到微信
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		// The API is created without an ID, so the ID comes from this call.
		api.registerApp(Constants.APP_ID);
	}
}
