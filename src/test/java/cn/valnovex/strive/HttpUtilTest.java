/*
 * Checks how HttpUtil.converRequestParams turns a parameter map into RequestParams and signs it.
 * It also checks SignatureUtil.SHA1 against fixed expected digests. The sent helper parses
 * RequestParams.toString back into a map, so the assertions see the values as they would be sent.
 */
package cn.valnovex.strive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.loopj.android.http.RequestParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import cn.valnovex.strive.http.resp.HttpUtil;
import cn.valnovex.strive.util.SignatureUtil;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

    /**
     * Splits the string on '&' and then on the first '='. It assumes every pair contains '=' and
     * that no value contains '&', which holds for the parameters used here.
     */
    private static Map<String, String> sent(RequestParams params) {
        Map<String, String> map = new HashMap<String, String>();
        for (String pair : params.toString().split("&")) {
            int eq = pair.indexOf('=');
            map.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return map;
    }

    @Test
    public void signedRequestCarriesSignOverSortedDecodedParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", "7");
        params.put("nick_name", "a%20b+c");
        params.put("len", "20");

        Map<String, String> sent = sent(HttpUtil.converRequestParams(params, "tok"));
        // Both the percent escape and the plus sign in nick_name arrive as spaces, so values are
        // URL-decoded before they are sent.
        assertEquals("a b c", sent.get("nick_name"));
        // The signed string is the key=value pairs joined with '&' in key order (len, nick_name,
        // user_id), using the decoded values and keyed with the token.
        assertEquals(SignatureUtil.SHA1("len=20&nick_name=a b c&user_id=7", "tok"), sent.get("sign"));

        // 未登录（无 token）不签名；没有参数时不带任何参数
        assertFalse(sent(HttpUtil.converRequestParams(params, null)).containsKey("sign"));
        // An empty map yields null rather than an empty RequestParams.
        assertNull(HttpUtil.converRequestParams(new HashMap<String, String>(), "tok"));
    }

    @Test
    public void signatureIsHmacSha1HexOrPlainSha1WithoutKey() {
        assertEquals("de7c9b85b8b78aa6bc8a7a36f70a90701c9db4d9",
                SignatureUtil.SHA1("The quick brown fox jumps over the lazy dog", "key"));
        // With an empty key, SHA1 produces a plain unkeyed digest instead of an HMAC.
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", SignatureUtil.SHA1("abc", ""));
        assertEquals("da39a3ee5e6b4b0d3255bfef95601890afd80709", SignatureUtil.SHA1("", ""));
    }
}
