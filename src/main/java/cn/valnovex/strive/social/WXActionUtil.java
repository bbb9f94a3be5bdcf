/*
 * Wraps one WeChat API handle created with the app id. Incoming WeChat callbacks go through
 * handleIntent to a caller's handler. The no-argument sendReq starts a login authorization whose
 * result arrives in that handler. The page-sharing sendReq registers again and fills in the page
 * message on the calling thread. It then starts a new thread that loads and shrinks an optional
 * thumbnail and sends the request, so the call returns before anything is sent.
 */
package cn.valnovex.strive.social;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.valnovex.strive.wxapi.Constants;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 微信登录和分享：注册应用、处理微信回调、发送登录请求和网页分享请求
 */
public class WXActionUtil {
	/** 分享缩略图的边长，微信要求缩略图很小 */
	private static final int THUMB_SIZE = 100;

	/**
	 * Every registration, request and callback of this instance goes through this one handle.
	 */
	private IWXAPI api;

	public WXActionUtil(Context context) {
		api = WXAPIFactory.createWXAPI(context, Constants.APP_ID);
	}

	/**
	 * 把应用注册到微信
	 */
	public void registerWeChat() {
		api.registerApp(Constants.APP_ID);
	}

	/**
	 * 把微信回调的 Intent 交给 handler（onReq / onResp）
	 */
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		return api.handleIntent(intent, handler);
	}

	/**
	 * 微信登录：请求用户授权，授权码在 onResp 的 SendAuth.Resp 里返回
	 */
	public void sendReq() {
		SendAuth.Req req = new SendAuth.Req();
		// Asks for the user-info scope; WeChat echoes the state value back in the response, so the
		// receiver can check that the reply belongs to this request.
		req.scope = "snsapi_userinfo";
		req.state = "strive_login";
		api.sendReq(req);
	}

	/**
	 * 分享网页
	 *
	 * @param scene
	 *            0 微信好友，1 朋友圈
	 * @param iconUrl
	 *            缩略图地址，为空时不带缩略图
	 */
	public void sendReq(final int scene, String url, String title, String content, final String iconUrl) {
		// Registers again before every share, so callers need not call registerWeChat first.
		registerWeChat();
		WXWebpageObject webpage = new WXWebpageObject(url);
		final WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = content;
		// 缩略图要先下载，放到子线程里取图再发送
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A null or empty iconUrl skips the thumbnail, and the page is still shared.
				if (!TextUtils.isEmpty(iconUrl)) {
					Bitmap icon = ImageLoader.getInstance().loadImageSync(iconUrl,
							new ImageSize(THUMB_SIZE, THUMB_SIZE));
					// A failed load returns null, and the page is then sent without thumbData.
					if (icon != null) {
						Bitmap thumb = Bitmap.createScaledBitmap(icon, THUMB_SIZE, THUMB_SIZE, true);
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						// A 100x100 JPEG at quality 85 keeps thumbData small.
						thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
						msg.thumbData = out.toByteArray();
					}
				}
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The time suffix gives each share request a distinct transaction string.
				req.transaction = "webpage" + System.currentTimeMillis();
				req.message = msg;
				// Any scene other than 0 posts to the timeline, so both 1 and an unexpected value
				// go to Moments.
				req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession
						: SendMessageToWX.Req.WXSceneTimeline;
				api.sendReq(req);
			}
		}).start();
	}
}
