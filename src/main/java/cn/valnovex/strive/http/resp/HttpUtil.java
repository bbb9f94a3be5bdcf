package cn.valnovex.strive.http.resp;

import android.content.Context;
import android.util.Log;

import cn.valnovex.strive.util.SignatureUtil;
import cn.valnovex.strive.widget.util.Env;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

/*
 * 网络请求工具类
 */
public class HttpUtil {

	private static final String TAG = HttpUtil.class.getSimpleName();
	private static final String HEADER_X_DXT_APP_VERSION = "x-dxt-app-version"; // 请求头-版本号
	private static final String HEADER_X_DXT_APP_NAME = "x-dxt-app-name"; // 请求头-应用名
	private static final int HTTP_CONNECT_TIMEOUT = 6000; // 连接超时6秒钟
	private static final int HTTP_RESPONSE_TIMEOUT = 360000; // 响应超时6分钟

	private static Matcher matcher;
	/**
	 * One shared client with fixed timeouts. Every get and post sends COMMON_HEADERS.
	 */
	private static AsyncHttpClient CLIENT;
	private static Header[] COMMON_HEADERS;

	static {
		// A failure here is logged, then rethrown without its cause. Thrown from a static
		// initializer, it surfaces as ExceptionInInitializerError the first time the class is
		// used.
		try {
			CLIENT = new AsyncHttpClient();
			CLIENT.setConnectTimeout(HTTP_CONNECT_TIMEOUT);
			CLIENT.setResponseTimeout(HTTP_RESPONSE_TIMEOUT);
			COMMON_HEADERS = new BasicHeader[2]; // 添加一些公共的请求头
			COMMON_HEADERS[0] = new BasicHeader(HEADER_X_DXT_APP_VERSION,
					Env.VERSION_NAME);
			COMMON_HEADERS[1] = new BasicHeader(HEADER_X_DXT_APP_NAME,
					Env.APP_NAME);
		} catch (Exception e) {
			Log.e(TAG, "init http util exception", e);
			throw new RuntimeException();
		}

	}
	
	/**
	 * Rebuilds the client and headers only while CLIENT is null. Later calls do nothing.
	 */
	public static void initClient() {
		
		if (null == CLIENT) {
			try {
				CLIENT = new AsyncHttpClient();				
				CLIENT.setConnectTimeout(HTTP_CONNECT_TIMEOUT);
				CLIENT.setResponseTimeout(HTTP_RESPONSE_TIMEOUT);				
				COMMON_HEADERS = new BasicHeader[2]; 
				COMMON_HEADERS[0] = new BasicHeader(HEADER_X_DXT_APP_VERSION,
						Env.VERSION_NAME);								
				COMMON_HEADERS[1] = new BasicHeader(HEADER_X_DXT_APP_NAME,
						Env.APP_NAME);				
			} catch (Exception e) {
				Log.e(TAG, "init http util exception", e);
				throw new RuntimeException();
			}
		}
	}


	/**
	 * 无token校验的get请求
	 * 
	 * @param context
	 *            上下文环境
	 * @param url
	 *            接口
	 * @param params
	 *            请求的参数
	 * @param responseHandler
	 *            接口响应的监听
	 */
	public static void sendGet(Context context, String url,
			Map<String, String> params, ResponseHandlerInterface responseHandler) {
		initClient();
		// A null token means converRequestParams adds no "sign" entry.
		sendGet(context, url, null, params, responseHandler);

	}

	/**
	 * 有token校验的get请求
	 * 
	 * @param context
	 *            上下文环境
	 * @param url
	 *            接口
	 * @param params
	 *            请求的参数
	 * @param responseHandler
	 *            接口响应的监听
	 */
	public static void sendGet(Context context, String url, String token,
			Map<String, String> params, ResponseHandlerInterface responseHandler) {
		initClient();
		RequestParams requestParams = converRequestParams(params, token);
		get(context, url, requestParams, responseHandler);

	}

	/**
	 * 无token校验的post请求
	 * 
	 * @param context
	 *            上下文环境
	 * @param url
	 *            接口
	 * @param params
	 *            请求的参数
	 * @param responseHandler
	 *            接口响应的监听
	 */
	public static void sendPost(Context context, String url,
			Map<String, String> params, ResponseHandlerInterface responseHandler) {
		initClient();
		sendPost(context, url, null, params, responseHandler);
	}

	/**
	 * 有token校验的post请求
	 * 
	 * @param context
	 *            上下文环境
	 * @param url
	 *            接口
	 * @param params
	 *            请求的参数,进行token验证的字段
	 * @param responseHandler
	 *            接口响应的监听
	 */
	public static void sendPost(Context context, String url, String token,
			Map<String, String> params, ResponseHandlerInterface responseHandler) {
		initClient();
		RequestParams requestParams = converRequestParams(params, token);
		post(context, url, requestParams, responseHandler);
	}

	/**
	 * 文件上传post请求
	 * 
	 * @param context
	 *            上下文环境
	 * @param url
	 *            接口
	 * @param requestParams
	 *            请求的参数
	 * @param responseHandler
	 *            接口响应的监听
	 */
	public static void sendPostFile(Context context, String url,
			RequestParams requestParams, ResponseHandlerInterface responseHandler) {
		initClient();
		post(context, url, requestParams, responseHandler);
	}

	/**
	 * 发送Get请求
	 * 
	 * @param context
	 *            上下文环境
	 * @param url
	 *            请求地址
	 * @param params
	 *            参数
	 * @param responseHandler
	 *            监听对象
	 */
	private static void get(Context context, String url, RequestParams params,
			ResponseHandlerInterface responseHandler) {
		Log.d(TAG, "url     => " + url);
		Log.d(TAG, "headers => " + Arrays.toString(COMMON_HEADERS));
		Log.d(TAG, "params  => " + params);
		// params may be null when the caller's map was null or empty. In that case the request
		// goes out with no query parameters.
		CLIENT.get(context, url, COMMON_HEADERS, params, responseHandler);
	}
	
	/**
	 * 带参数的pic上传
	 * @param context
	 *            上下文环境
	 * @param url
	 *            请求地址
	 * @param requestParams
	 *            参数
	 * @param responseHandler
	 */
	public static void sendMutliPart(Context context, String url, RequestParams requestParams,
			ResponseHandlerInterface responseHandler) {
		initClient();
		postPic(context, url, requestParams, responseHandler);
	}
	
	/**
	 * 带参数的Post请求
	 * 
	 * @param context
	 *            上下文环境
	 * @param url
	 *            请求地址
	 * @param params
	 *            参数
	 * @param responseHandler
	 *            监听对象
	 */
	private static void postPic(Context context, String url, RequestParams params,
			ResponseHandlerInterface responseHandler) {
		// Same call as post, but without logging.
		CLIENT.post(context, url, COMMON_HEADERS, params, null, responseHandler);
	}
	
	
	/**
	 * 以JSON为请求体的Post请求
	 * @param context
	 *            上下文环境
	 * @param url
	 *            请求地址
	 * @param json
	 *            JSON请求体
	 * @param responseHandler
	 *            监听对象
	 */
	public static void postJson(Context context, String url, String json,
    		ResponseHandlerInterface responseHandler) {
    	
    	Log.i(TAG, "json     => " + json);
    	Log.i(TAG, "url     => " + url);
    	Log.i(TAG, "headers => " + Arrays.toString(COMMON_HEADERS));
    	StringEntity stringEntity;        
		try {
			stringEntity = new StringEntity(json, "utf-8");
	    	CLIENT.post(context, url, stringEntity, "application/json;charset=utf-8", responseHandler);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        
    	
    }
	
	/**
	 * 带参数的Post请求
	 * 
	 * @param context
	 *            上下文环境
	 * @param url
	 *            请求地址
	 * @param params
	 *            参数
	 * @param responseHandler
	 *            监听对象
	 */
	private static void post(Context context, String url, RequestParams params,
			ResponseHandlerInterface responseHandler) {
		Log.i(TAG, "url     => " + url);
		Log.i(TAG, "headers => " + Arrays.toString(COMMON_HEADERS));
		Log.i(TAG, "params  => " + params);
		CLIENT.post(context, url, COMMON_HEADERS, params, null, responseHandler);
	}

	/**
	 * 上传文件的参数转换
	 * 
	 * @param params
	 *            需要上传的参数
	 * @return
	 */
	public static RequestParams converRequestParams(Map<String, String> params) {
		return converRequestParams(params, null);
	}

	/**
	 * 带token的参数转换
	 * 
	 * @param params
	 *            需要上传的参数
	 * @param token
	 *            token值
	 * @return
	 */
	public static RequestParams converRequestParams(
			Map<String, String> params, String token) {
		// For null or empty input the result is null, and no signature is added even when a token
		// is given.
		if (params == null || params.size() == 0) {
			return null;
		}

		Map<String, String> urlparams = new HashMap<String, String>();

		for (String key : params.keySet()) {
			Log.i(TAG, "map.key:" + key);
			try {
				// Values are URL-decoded before they are sent and signed. For example, "a%20b"
				// becomes "a b" and "+" becomes a space. A value that does not decode (a bare "%",
				// as in "100%") is sent and signed as it is; a null value is dropped with its key.
				urlparams.put(
						key,
						URLDecoder.decode(params.get(key),
								"utf-8"));
			} catch (IllegalArgumentException e) {
				urlparams.put(key, params.get(key));
			} catch (UnsupportedEncodingException e) {
				Log.i(TAG, "", e);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (token != null) {
			Log.i(TAG, "urlparams:" + urlparams.toString());
			// The signature covers the decoded values and is computed before "sign" itself is put
			// in the map, so it never signs itself.
			String sign = sign(urlparams, token);
			urlparams.put("sign", sign);

		}

		return new RequestParams(urlparams);
	}

	/**
	 * check URL
	 * 
	 * @param key
	 */
	public static boolean isURl(String key) {
		Log.i(TAG, "params.get(key):" + key);
		String[] url = key.split(",");

		if (url.length <= 0) {
			Pattern pattern = Pattern.compile("http://[\\w\\.\\-/:]+");
			matcher = pattern.matcher(key);
		} else {
			for (int i = 0; i < url.length; i++) {
				Pattern pattern = Pattern.compile("http://[\\w\\.\\-/:]+");
				matcher = pattern.matcher(url[i]);

			}
		}

		return matcher.matches();

	}

	/**
	 * 生成签名
	 * 
	 * @param params
	 * @param appSecret
	 * @return
	 */
	public static String sign(Map<String, String> params, String appSecret) {
		// 按参数名排序
		TreeMap<String, String> sortedParams = new TreeMap<String, String>();
		// TreeMap orders keys by natural String order, so the same parameters always produce the
		// same string whatever order the caller's map has.
		sortedParams.putAll(params);

		// 把所有参数名和参数值串在一起
		StringBuilder decript = new StringBuilder();

		for (String key : sortedParams.keySet()) {
			// Builds a string such as {page=1, len=20, yydb_id=5} → "len=20&page=1&yydb_id=5&".
			// The trailing "&" is cut below.
			decript.append(key).append("=").append(sortedParams.get(key))
					.append("&");
		}

		// params must hold at least one entry. With an empty map the builder is empty and
		// substring(0, -1) throws StringIndexOutOfBoundsException.
		return SignatureUtil.SHA1(
				decript.substring(0, decript.length() - 1), appSecret);
	}

}
