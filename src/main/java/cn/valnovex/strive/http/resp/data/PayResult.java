/*
 * Pulls resultStatus and result out of the raw Alipay result string and ignores other keys; a null
 * input leaves both null.
 */
package cn.valnovex.strive.http.resp.data;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付结果，解析 resultStatus={...};memo={...};result={...} 里的 resultStatus 和 result
 */
public class PayResult {
	/**
	 * The lazy group stops at the first } followed by ; or the end of the text, so
	 * resultStatus={9000};memo={};result={ok} yields 9000 and ok.
	 */
	private static final Pattern ITEM = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;|$)", Pattern.DOTALL);

	private String resultStatus; // 9000 成功 8000 处理中
	private String result;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		Matcher m = ITEM.matcher(rawResult);
		// A key that appears more than once keeps its last value.
		while (m.find()) {
			String key = m.group(1);
			if ("resultStatus".equals(key)) {
				resultStatus = m.group(2);
			} else if ("result".equals(key)) {
				result = m.group(2);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
