/*
 * Thin wrappers over one shared Gson instance. Empty input and parse failures give a null result
 * instead of an exception, so callers only need a null check.
 */
package cn.valnovex.strive.util;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * JSON 工具类（默认 Gson，字段名即 JSON 键名）
 */
public class JsonUtil {
	private static final String TAG = JsonUtil.class.getSimpleName();
	/**
	 * Gson is thread-safe, so one instance serves all calls.
	 */
	private static final Gson GSON = new Gson();

	/**
	 * 对象转 JSON；null 得到 "null"
	 */
	public static String toJson(Object obj) {
		return GSON.toJson(obj);
	}

	/**
	 * JSON 转对象；null、空串、"null" 或解析失败时返回 null
	 */
	public static <T> T fromJson(String json, Class<T> clazz) {
		// The literal text null counts as no data, which matches what toJson writes for a null
		// object.
		if (TextUtils.isEmpty(json) || "null".equals(json)) {
			return null;
		}
		try {
			return GSON.fromJson(json, clazz);
		} catch (JsonParseException e) {
			Log.e(TAG, "fromJson " + clazz.getSimpleName(), e);
			return null;
		}
	}

	/**
	 * JSON 数组转 List；null、空串、"null" 或解析失败时返回 null。
	 * 第二个参数只用来确定返回类型，它不带元素类型，所以元素是 Gson 的通用对象（Map、String、Double 等）。
	 */
	public static <T> List<T> fromJsonList(String json, List<T> list) {
		if (TextUtils.isEmpty(json) || "null".equals(json)) {
			return null;
		}
		try {
			return GSON.fromJson(json, new TypeToken<List<T>>() {
			}.getType());
		} catch (JsonParseException e) {
			Log.e(TAG, "fromJsonList", e);
			return null;
		}
	}
}
