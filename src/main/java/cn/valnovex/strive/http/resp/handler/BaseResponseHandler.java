/*
 * Turns raw JSON replies into Response<T> objects and reacts to session failures. parseResponse
 * URL-decodes the body and has Gson read it with the TypeToken given through setTypeToken. It
 * falls back to a status -1 Response when parsing is skipped or fails. onSuccess logs the session
 * out on status 15 or 8.
 */
package cn.valnovex.strive.http.resp.handler;

import android.text.TextUtils;
import android.util.Log;

import cn.valnovex.strive.http.resp.HttpUtil;
import cn.valnovex.strive.http.resp.Response;
import cn.valnovex.strive.util.SessionUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;

import org.apache.http.Header;

/**
 * 自定义数据反序列化类
 */
public abstract class BaseResponseHandler<T> extends
		BaseJsonHttpResponseHandler<Response<T>> {

	/** 标签 */
	private static final String TAG = HttpUtil.class.getSimpleName();

	/**
	 * Gson对象
	 */
	private static final Gson GSON = new Gson();


	/**
	 * 数据类型
	 */
	private TypeToken<?> typeToken;

	/**
	 * 设置类型
	 * 
	 * @param typeToken
	 * @return
	 */
	public BaseResponseHandler<T> setTypeToken(TypeToken<?> typeToken) {
		// Must be set before a reply is parsed; if it is left null, getType throws inside parse's
		// try, the error is logged, and the status -1 fallback is returned. Returning this allows
		// the call to be chained.
		this.typeToken = typeToken;
		return this;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable e,
			String rawJsonData, Response<T> response) {
		// 如果服务器有报错信息打印
		Log.e(TAG, "statusCode:" + statusCode + ", content:" + rawJsonData, e);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String rawJsonData,
			Response<T> response) {
		try {
			String decode = URLDecoder.decode(rawJsonData, "utf-8");
			Log.i(TAG,"decode==>"+decode);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "response headers : " + Arrays.toString(headers)
				+ ", content : " + rawJsonData);
		// 登录超时直接退出
		if (response.getStatus() == 15) {
			Log.w(TAG, "token过期");
			SessionUtil.logout();
		}

		if (response.getStatus() == 8) {
			Log.w(TAG, "token验证失败");
			SessionUtil.logout();
		}
	}

	/**
	 * 解析返回数据结构
	 * 
	 * @param rawJsonResponse
	 *            返回数据
	 * @param isFailure
	 *            是否错误
	 * @return 解析后数据
	 */
	@Override
	protected Response<T> parseResponse(String rawJsonResponse,
			boolean isFailure) throws Throwable {
		Response<T> reps = null;
		// Stays null if decoding fails; parse then sees an empty string and returns null, which
		// leads to the fallback.
		String decode = null;
		try {
			 decode = URLDecoder.decode(rawJsonResponse, "utf-8");
			 Log.i(TAG,"decode==>"+decode);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		// Nothing is parsed for a failed request, so in that case the fallback below always
		// supplies the result.
		if (!isFailure) {
			reps = parse(decode);
		}
		// Ensures a non-null Response with status -1 and a network-error message whenever parsing
		// was skipped, the body was empty, or Gson failed.
		if (reps == null) {
			reps = new Response<T>();
			reps.setStatus(-1);
			reps.setMsg("网络异常！");
		}
		return reps;
	}

	private Response<T> parse(String rawJsonResponse) {
		Response<T> response;
		// 字符串为空
		if (TextUtils.isEmpty(rawJsonResponse)) {
			response = null;
		} else {
			try {
				response = GSON.fromJson(rawJsonResponse, typeToken.getType());
			} catch (Exception e) {
				Log.e(TAG, "", e);
				response = null;
			}
		}
		return response;
	}

}
