/*
 * Checks, under Robolectric, which screen IntentRule's static methods start. Each test calls
 * intentPage, intentFragment or intentActivity, then reads back the Intent the shadow recorded. It
 * compares the target's short class name, the page number under INDEX, the string extras and the
 * NEW_TASK flag. setUp builds a fresh started Activity before every test, so no recorded start
 * carries over from one test into the next.
 */
package cn.valnovex.strive.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * 服务端链接和页面跳转：qiangJs 链接打开哪个宿主、第几页、带哪些参数；网页链接打开网页页面。
 */
@RunWith(RobolectricTestRunner.class)
public class IntentRuleTest {
    /**
     * Extra key for the page number; the -1 default in the reads below shows up when the extra is
     * absent.
     */
    private static final String INDEX = "cn.valnovex.strive.fragment.INDEX";
    private Activity activity;
    private ShadowActivity shadow;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadow = shadowOf(activity);
    }

    /**
     * Takes the oldest start the shadow recorded and removes it, so successive calls check the
     * launches in order; null once none is left.
     */
    private Intent next() {
        return shadow.getNextStartedActivity();
    }

    private static String host(Intent intent) {
        // Relative to the app package, hence expected names such as ".activity.MainActivity".
        return intent.getComponent().getShortClassName();
    }

    @Test
    public void fragmentLinksBelowFiftyOpenTheGreyHostAndTheRestTheWhiteHost() {
        // 24 is below 50, so the grey host is expected; 67 further down is 50 or more and goes to
        // the white host.
        IntentRule.intentPage(activity, "qiangJs:||fragment:24");
        Intent intent = next();
        assertEquals(".activity.FragmentFactoryActivity", host(intent));
        assertEquals(24, intent.getIntExtra(INDEX, -1));
        assertFalse(intent.hasExtra("coupon_goods_id"));

        // 第三段是分类 id，放进 coupon_goods_id
        IntentRule.intentPage(activity, "qiangJs:||fragment:67:2");
        intent = next();
        assertEquals(".activity.FragmentFactoryWhiteActivity", host(intent));
        assertEquals(67, intent.getIntExtra(INDEX, -1));
        assertEquals("2", intent.getStringExtra("coupon_goods_id"));
        // A link sets no activity_position; only intentFragment's fourth argument does.
        assertFalse(intent.hasExtra("activity_position"));
    }

    @Test
    public void intentFragmentPassesTheIdAndTheExtraToTheScreen() {
        IntentRule.intentFragment(activity, 66, "1005", "qiang", 0);
        Intent intent = next();
        assertEquals(".activity.FragmentFactoryWhiteActivity", host(intent));
        assertEquals(66, intent.getIntExtra(INDEX, -1));
        assertEquals("1005", intent.getStringExtra("coupon_goods_id"));
        assertEquals("qiang", intent.getStringExtra("activity_position"));
        // Started from an Activity, so no NEW_TASK flag is expected.
        assertEquals(0, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // 49, the highest page below 50, still opens the grey host.
        IntentRule.intentFragment(activity, 49, null, null, 0);
        assertEquals(".activity.FragmentFactoryActivity", host(next()));
    }

    @Test
    public void activityLinksOpenTheNamedActivityAndWebLinksTheWebPage() {
        IntentRule.intentPage(activity, "qiangJs:||activity:MainActivity");
        assertEquals(".activity.MainActivity", host(next()));

        IntentRule.intentPage(activity, "http://static.app.example/pages/teachbook.html");
        Intent web = next();
        assertEquals(".activity.HappyRedPackageActivity", host(web));
        assertEquals("http://static.app.example/pages/teachbook.html", web.getStringExtra("webview_url"));
    }

    @Test
    public void emptyOrUnknownTargetsOpenNothing() {
        IntentRule.intentPage(activity, null);
        IntentRule.intentPage(activity, "");
        IntentRule.intentActivity(activity, "NoSuchActivity", 0);
        IntentRule.intentPage(activity, "qiangJs:||fragment:abc");
        // One check covers all four calls above: none of them may have recorded a start.
        assertNull(next());
    }

    @Test
    public void fromANonActivityContextTheTargetStartsInANewTask() {
        Application app = RuntimeEnvironment.getApplication();
        // Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-activity
        // context such as the Application.
        IntentRule.intentFragment(app, 69, null, null, 0);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(69, intent.getIntExtra(INDEX, -1));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
