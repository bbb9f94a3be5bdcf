/*
 * Produces the hex digest used to sign requests. It is a keyed HMAC-SHA1 when a key is given and a
 * plain SHA-1 otherwise, and either way the 20-byte result becomes 40 lowercase hex characters.
 */
package cn.valnovex.strive.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求签名
 */
public class SignatureUtil {

	/**
	 * 以 key 为密钥对 content 做 HMAC-SHA1，返回小写十六进制；
	 * key 为空时（未登录）返回 content 的 SHA-1。两者都按 UTF-8 取字节。
	 */
	public static String SHA1(String content, String key) {
		try {
			byte[] data = content.getBytes(StandardCharsets.UTF_8);
			byte[] digest;
			if (key == null || key.length() == 0) {
				digest = MessageDigest.getInstance("SHA-1").digest(data);
			} else {
				Mac mac = Mac.getInstance("HmacSHA1");
				mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
				digest = mac.doFinal(data);
			}
			StringBuilder hex = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// Each byte becomes two digits, high nibble first; masking with 0xf removes sign
				// extension, so byte 0xA5 (-91) gives a then 5.
				hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return hex.toString();
		} catch (GeneralSecurityException e) {
			// SHA-1 and HmacSHA1 are always present on Android
			throw new IllegalStateException(e);
		}
	}
}
