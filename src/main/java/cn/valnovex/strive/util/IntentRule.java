/*
 * Turns server links and class names into activity starts. intentPage sorts a link into a web page
 * or a qiangJs rule, splits the rule with Utils.split and Utils.splitFen, and hands it to
 * intentActivity or intentFragment. Every path builds its intent by loading a class by name from
 * the activity package, then starts it through start, which adds the caller's flags. Malformed
 * links, unknown classes and bad fragment numbers are dropped, with at most a debug log.
 */
package cn.valnovex.strive.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * 页面跳转规则。活动按类名找（cn.valnovex.strive.activity 包下），
 * 服务端下发的链接形如：
 * <ul>
 * <li>qiangJs:||activity:MainActivity —— 打开某个活动</li>
 * <li>qiangJs:||fragment:24 或 qiangJs:||fragment:67:2 —— 打开第 24 / 67 号碎片页，2 作为 coupon_goods_id 传入</li>
 * <li>http://... —— 网页</li>
 * </ul>
 * 碎片页编号小于 50 的在 FragmentFactoryActivity 里打开，其余在 FragmentFactoryWhiteActivity 里打开。
 */
public class IntentRule {
    private static final String TAG = "IntentRule";
    private static final String ACTIVITY_PACKAGE = "cn.valnovex.strive.activity.";
    private static final String LINK_HEAD = "qiangJs:";

    /**
     * 打开碎片页 index；id 放进 "coupon_goods_id"，extra 放进 "activity_position"（为 null 时不放）
     */
    public static void intentFragment(Context context, int index, String id, String extra, int flag) {
        // The boundary is at 50: index 24 opens FragmentFactoryActivity, and 67 opens
        // FragmentFactoryWhiteActivity.
        Intent intent = newIntent(context, index < 50 ? "FragmentFactoryActivity" : "FragmentFactoryWhiteActivity");
        if (intent == null) {
            return;
        }
        intent.putExtra("cn.valnovex.strive.fragment.INDEX", index);
        if (id != null) {
            intent.putExtra("coupon_goods_id", id);
        }
        if (extra != null) {
            intent.putExtra("activity_position", extra);
        }
        start(context, intent, flag);
    }

    /**
     * 按类名打开活动，如 "MainActivity"；找不到这个类时什么都不做
     */
    public static void intentActivity(Context context, String activityName, int flag) {
        Intent intent = newIntent(context, activityName);
        if (intent != null) {
            start(context, intent, flag);
        }
    }

    /**
     * 打开一个链接：qiangJs 规则或网页地址，空链接忽略
     */
    public static void intentPage(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        url = url.trim();
        // Anything without the qiangJs prefix, including text that is not a web address, goes to
        // the web page screen.
        if (!url.startsWith(LINK_HEAD)) {
            intentWebview(context, url);
            return;
        }
        String[] parts = Utils.split(url);
        // Fewer than two pieces means there is no rule text after the head, so the link is
        // ignored.
        if (parts.length < 2) {
            return;
        }
        String[] target = Utils.splitFen(parts[1]);
        // target[0] is the kind, target[1] the activity name or fragment number, and an optional
        // target[2] the goods id.
        if (target.length < 2) {
            return;
        }
        // Kinds other than activity or fragment are ignored without a log.
        if ("activity".equals(target[0])) {
            intentActivity(context, target[1], 0);
        } else if ("fragment".equals(target[0])) {
            int index;
            try {
                index = Integer.parseInt(target[1].trim());
            } catch (NumberFormatException e) {
                MyLogUtil.e(TAG, "bad link " + url);
                return;
            }
            // For fragment:67:2 this opens index 67 with coupon_goods_id 2; links never set
            // activity_position.
            intentFragment(context, index, target.length > 2 ? target[2] : null, null, 0);
        }
    }

    /**
     * 在网页页面里打开 url
     */
    public static void intentWebview(Context context, String url) {
        Intent intent = newIntent(context, "HappyRedPackageActivity");
        if (intent != null) {
            intent.putExtra("webview_url", url);
            start(context, intent, 0);
        }
    }

    /**
     * The name is trimmed and looked up in the activity package, so only classes there can be
     * opened; a missing class logs and returns null.
     */
    private static Intent newIntent(Context context, String activityName) {
        try {
            Class<?> cls = Class.forName(ACTIVITY_PACKAGE + activityName.trim());
            return new Intent(context, cls);
        } catch (ClassNotFoundException e) {
            MyLogUtil.e(TAG, "no activity " + activityName);
            return null;
        }
    }

    private static void start(Context context, Intent intent, int flag) {
        // A flag of 0 adds nothing.
        intent.addFlags(flag);
        // Starting from a non-Activity context, such as the application, needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
