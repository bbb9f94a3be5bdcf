/*
 * Runs the start-up flow on fresh stub data. On the first launch the app goes from the welcome
 * page to the guide and then to the main page. A second launch skips the guide, and the home page
 * fills its goods grid from the stub server. The second test opens MainActivity directly and
 * clicks each of the five tabs in turn. The page helper finds a tab's fragment by the tag the
 * pager gives it, and returns null for a page that has not been created yet.
 */
package cn.valnovex.strive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.valnovex.strive.activity.MainActivity;
import cn.valnovex.strive.activity.UserGuideActivity;
import cn.valnovex.strive.activity.WelcomeActivity;

/**
 * 启动：第一次经过引导页进入主界面，以后直接进主界面并显示后台的商品；主界面五个标签都能打开。
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        // Resets the server data, the login state and the recorded controllers before each test.
        Screens.fresh();
    }

    @Test
    public void firstRunPassesTheGuideAndLaterRunsOpenTheMainScreenWithTheGoods() throws Exception {
        Activity welcome = Screens.launch();
        assertTrue(welcome instanceof WelcomeActivity);
        // 1500 ms is enough for the welcome page's timer to fire.
        Activity guide = Screens.next(welcome, 1500);
        assertTrue(guide instanceof UserGuideActivity);
        guide.findViewById(R.id.goto_button).performClick();
        // The guide starts the main page directly when clicked, so no timer time is needed.
        assertTrue(Screens.next(guide, 0) instanceof MainActivity);

        // Launching again within the same test skips the guide, which shows that the first-run
        // state was saved while the guide ran.
        Activity main = Screens.next(Screens.launch(), 1500);
        assertTrue(main instanceof MainActivity);
        GridView goods = page(main, 0).getView().findViewById(R.id.gv_new);
        // Waits until the grid has an adapter holding at least one item returned by the stub
        // server.
        assertTrue(Screens.waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() > 0));
    }

    @Test
    public void eachTabOpensItsPage() throws Exception {
        Activity main = Screens.start(new android.content.Intent(
                org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class));
        int[] tabs = {R.id.ll_one, R.id.ll_two, R.id.ll_three, R.id.ll_four, R.id.ll_five};
        // A null entry skips the title check for that tab. Tab 4 is checked for its login text
        // after the loop.
        String[] titles = {null, "最新揭晓", "发现", "清单", null};
        for (int i = 0; i < tabs.length; i++) {
            ((MainActivity) main).onTabClicked(main.findViewById(tabs[i]));
            int tab = i;
            // tab is an effectively final copy of i because the lambda cannot capture the changing
            // loop variable.
            assertTrue(Screens.waitFor(() -> page(main, tab) != null && page(main, tab).isResumed()));
            assertEquals(i, ((ViewPager) main.findViewById(R.id.vp_viewpager)).getCurrentItem());
            assertTrue(page(main, i).getView().isShown());
            if (titles[i] != null) {
                assertTrue(titles[i], Screens.shows(page(main, i).getView(), titles[i]));
            }
        }
        // 没登录时“我的”请用户登录
        assertTrue(Screens.shows(page(main, 4).getView(), "登录/注册"));
    }

    private static Fragment page(Activity main, int i) {
        // The tag is "android:switcher:" followed by the pager id and the position, which is the
        // form the pager's fragment adapter uses.
        return ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_viewpager + ":" + i);
    }
}
