/*
 * Covers red-packet screens against the stub server. It tests grabbing a round in
 * QiangRedActivity, daily sign-in, the menu and record web pages, and the message centre. It also
 * tests claiming a friend's packet and sending one from the balance. Helpers open the red page and
 * wait for its four-round pager, pick a round's page by clicking its tab, open the title-bar popup
 * menu and click a row, and open the packet message list on page 14. Later steps in a test depend
 * on stub data changed by earlier steps, so the order within each test matters.
 */
package cn.valnovex.strive.activity;

import static cn.valnovex.strive.Screens.pullDown;
import static cn.valnovex.strive.Screens.row;
import static cn.valnovex.strive.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.valnovex.strive.R;
import cn.valnovex.strive.Screens;
import cn.valnovex.strive.database.FriendsDao;
import cn.valnovex.strive.fragment.RedFragment;
import cn.valnovex.strive.util.SessionUtil;
import cn.valnovex.strive.util.URLContainer;
import cn.valnovex.strive.widget.AlertRobAward;
import cn.valnovex.strive.widget.util.Env;
import cn.valnovex.strive.widget.pulltorefresh.PullToRefreshListView;

/**
 * 红包：抢一场正在抢的红包、每天签到一次、菜单和抢红包记录的网页、消息中心、领取好友发来的红包、给好友发红包。
 * 桩服务里的四场红包依次是：已经结束(900)、正在抢的现金红包(901)、正在抢的小额现金红包(902)、还没开始(903)。
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {
    /**
     * Extra key carrying a page number, used both to open FragmentFactoryActivity pages and to
     * check intents the app starts.
     */
    private static final String INDEX = "cn.valnovex.strive.fragment.INDEX";
    /**
     * The Robolectric application, used to read started activities and the latest popup window.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Screens.fresh();
        // 本地好友库是单例，会留到下一个测试；每个测试的应用数据都是新的，好友库也清空
        FriendsDao.getInstance(app).deleteAllInfo();
    }

    @Test
    public void grabbingAnOpenRoundPaysTheUserAndShowsOnTheRound() throws Exception {
        Screens.login("13800000001");
        Activity red = openRed();
        // 打开时停在正在抢的一场上
        assertEquals(2, ((ViewPager) red.findViewById(R.id.vp_viewpager)).getCurrentItem());
        View round = page(red, 1);
        // Round 901's pool starts at 500 yuan.
        assertEquals("剩余￥500.0", text(round, R.id.tv_splus_money));

        round.findViewById(R.id.btn_qiang).performClick();
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertRobAward));
        Dialog award = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, award.findViewById(R.id.ll_success).getVisibility());
        String money = text(award, R.id.tv_money);
        // The amount text ends in 元. It is converted to whole fen with rounding and must lie
        // between 50 and 500; for example, 1.23元 gives 123.
        long fen = Math.round(Float.parseFloat(money.substring(0, money.length() - 1)) * 100);
        assertTrue(money, money.endsWith("元") && fen >= 50 && fen <= 500);

        // 再打开：奖池少了抢到的钱，手气榜第一是这个用户
        round = page(openRed(), 1);
        // Reopening shows the pool reduced by the grabbed amount: 50000 minus fen, divided by 100
        // as a float. For example, 123 fen gives 498.77.
        assertEquals("剩余￥" + (50000 - fen) / 100f, text(round, R.id.tv_splus_money));
        GridView prizes = round.findViewById(R.id.gv_award);
        // Builds the first prize row straight from the adapter instead of from the laid-out grid.
        View first = prizes.getAdapter().getView(0, null, prizes);
        assertEquals("小明", text(first, R.id.tv_name));
        // 奖金的“￥”小、数目大
        Spanned prize = (Spanned) ((TextView) first.findViewById(R.id.tv_money)).getText();
        AbsoluteSizeSpan[] sizes = prize.getSpans(0, prize.length(), AbsoluteSizeSpan.class);
        // Span sizes are pixels, that is, the dp size times density truncated to an int.
        assertEquals((int) (15 * Env.DENSITY), sizes[0].getSize());
        assertEquals((int) (25 * Env.DENSITY), sizes[1].getSize());
    }

    @Test
    public void grabbingNeedsALoginAndARoundThatIsOpen() throws Exception {
        // Without a login, tapping grab on round 902 starts the login page instead of grabbing.
        page(openRed(), 2).findViewById(R.id.btn_qiang).performClick();
        assertEquals(LoginNewActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        Screens.login("13800000001");
        Activity red = openRed();
        // 已经结束的一场：按钮变灰，点不了
        assertFalse(page(red, 0).findViewById(R.id.btn_qiang).isClickable());
        // 还没开始的一场：后台不给抢，失败框里是后台的话
        page(red, 3).findViewById(R.id.btn_qiang).performClick();
        // The same dialog type is used for failure, with its failure block shown and the server's
        // text inside.
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertRobAward));
        Dialog fail = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, fail.findViewById(R.id.rl_fail).getVisibility());
        assertEquals("还没开始", text(fail, R.id.tv_fail_desc));
    }

    @Test
    public void signingInPaysRedCoinsOnceADay() throws Exception {
        // Menu row 1 is sign-in. When logged out, it only shows a toast.
        menu(openRed(), 1);
        assertEquals("未登录，请登录后在签到", ShadowToast.getTextOfLatestToast());

        Screens.login("13800000001");
        Activity red = openRed();
        menu(red, 1);
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_red_coins) != null));
        // The first sign-in of the day shows a dialog awarding 20 red coins, and a second one gets
        // a toast.
        assertEquals("奖励红币20个", text(ShadowDialog.getLatestDialog(), R.id.tv_red_coins));
        menu(red, 1);
        assertEquals("已经签到了，请明天在签", ShadowToast.getTextOfLatestToast());

        // 点头像去“我的”，红币是签到得的 20 个
        red.findViewById(R.id.iv_icon).performClick();
        // Tapping the avatar opens MainActivity. Its fifth page shows the coin total once that has
        // loaded.
        Activity main = Screens.next(red, 0);
        assertTrue(main instanceof MainActivity);
        assertTrue(Screens.waitFor(() -> {
            Fragment mine = ((FragmentActivity) main).getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.vp_viewpager + ":4");
            return mine != null && mine.getView() != null
                    && "20".equals(text(mine.getView(), R.id.wealth_red_coin_account));
        }));
    }

    @Test
    public void webPagesOfTheRecordAndTheMenuOpen() throws Exception {
        Activity red = openRed();
        page(red, 1).findViewById(R.id.tv_look_award).performClick();
        // Round 901's record link opens the award web page with luck_id set to the round id.
        assertEquals(URLContainer.URL_WEBVIEW_AWARD + "?luck_id=901", loadedUrl(Screens.next(red, 0)));

        // 菜单：分享、签到、消息，然后是后台给的链接
        ListView rows = menu(red, -1);
        // Three fixed rows plus one from the server, with the rules link at index 3.
        assertEquals(4, rows.getAdapter().getCount());
        assertEquals("规则说明", text(rows.getAdapter().getView(3, null, rows), R.id.tv_title));
        menu(red, 3);
        Activity help = Screens.next(red, 0);
        assertEquals("http://static.app.example/v2/qhb/help.html", loadedUrl(help));
        // 网页里的应用链接打开应用的页面
        WebView web = help.findViewById(R.id.webview);
        // A qiangJs link naming fragment 18 is intercepted (the call returns true) and starts page
        // 18.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "qiangJs:||fragment:18"));
        assertEquals(18, shadowOf(app).getNextStartedActivity().getIntExtra(INDEX, -1));
        menu(red, 2);
        // Menu row 2, messages, starts page 15.
        assertEquals(15, shadowOf(app).getNextStartedActivity().getIntExtra(INDEX, -1));

        // 要带用户信息的网页：登录后网址后面加上 user_id 和 token
        Screens.login("13800000001");
        Activity page = Screens.start(new Intent(app, HappyRedPackageActivity.class)
                .putExtra("webview_url", "http://static.app.example/pages/teachbook.html")
                .putExtra("isContainsUserinfo", "isContainsUserinfo"));
        // With isContainsUserinfo set, the page appends user_id and the session token to the URL
        // as query parameters.
        assertEquals("http://static.app.example/pages/teachbook.html?user_id=10001&token=" + SessionUtil.getToken(),
                loadedUrl(page));
    }

    /** 红包消息（消息中心的第 14 页），等列表取到 */
    private ListView packetMessages() throws Exception {
        Activity page = Screens.start(new Intent(app, FragmentFactoryActivity.class).putExtra(INDEX, 14));
        ListView rows = ((PullToRefreshListView) page.findViewById(R.id.bg_refresh)).getRefreshableView();
        // The wait lasts until at least one real row, not counting footers, has arrived.
        assertTrue(Screens.waitFor(() -> realCount(rows) > 0));
        return rows;
    }

    private static int realCount(ListView rows) {
        // Footer views are counted by the adapter, so they are subtracted to get the number of
        // data rows.
        return rows.getAdapter().getCount() - rows.getFooterViewsCount();
    }

    /** 第一行 id 这个控件显示 text 的行 */
    private static int find(ListView rows, int id, String text) {
        for (int i = 0; i < realCount(rows); i++) {
            // row returns null for a row that is off screen, so only rows currently laid out can
            // be matched.
            if (text.equals(text(row(rows, i), id))) {
                return i;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static String loadedUrl(Activity web) {
        assertTrue(web instanceof HappyRedPackageActivity);
        return shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /** 打开右上角菜单，点第 row 行（row 为 -1 时不点），返回菜单的列表 */
    private ListView menu(Activity red, int row) {
        red.findViewById(R.id.title_ll_wealth_set).performClick();
        // Uses the latest popup the application recorded, so this depends on the click above
        // having opened the menu.
        ListView rows = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_listView);
        if (row >= 0) {
            // Clicks with a fresh row view built from the adapter, using the row index as the id
            // too.
            rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
            // Idling runs any work that the click posted to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return rows;
    }

    @Test
    public void messageCentreCountsNewMessagesUntilTheyAreRead() throws Exception {
        Screens.login("13800000001");
        // “发现”里的“消息”一行
        Activity main = Screens.start(new Intent(app, MainActivity.class));
        ((MainActivity) main).onTabClicked(main.findViewById(R.id.ll_three));
        // Idling lets the pager attach the third tab's fragment before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_viewpager + ":2").getView()
                .findViewById(R.id.il_one).performClick();
        Intent centre = shadowOf(app).getNextStartedActivity();
        // The message row starts the centre as page 29. The intent is kept so the centre can be
        // reopened from it later.
        assertEquals(29, centre.getIntExtra(INDEX, -1));
        Activity msg = Screens.start(centre);
        TextView sysCount = msg.findViewById(R.id.tv_sys_msg);
        assertTrue(Screens.waitFor(() -> sysCount.getVisibility() == View.VISIBLE));
        // The packet badge shows two unread messages, and each section shows its latest text.
        assertEquals("2", text(msg.getWindow().getDecorView(), R.id.tv_qhb_msg));
        assertEquals("欢迎来到一元夺宝，祝你好运！", text(msg.getWindow().getDecorView(), R.id.tv_sys_con));
        assertEquals("大吉大利", text(msg.getWindow().getDecorView(), R.id.tv_qhb_con));

        // 系统消息：条数和角标一样，带图的一条点开它的页面
        msg.findViewById(R.id.rl_sys).performClick();
        Activity sys = Screens.start(shadowOf(app).getNextStartedActivity());
        ListView rows = ((PullToRefreshListView) sys.findViewById(R.id.bg_refresh)).getRefreshableView();
        assertTrue(Screens.waitFor(() -> realCount(rows) > 0));
        // The system badge count equals the number of system message rows.
        assertEquals(sysCount.getText().toString(), realCount(rows) + "");
        int withPicture = find(rows, R.id.tv_title, "晒单有礼");
        // Clicks with a null view. The row with a picture starts page 18.
        rows.performItemClick(null, withPicture, withPicture);
        assertEquals(18, shadowOf(app).getNextStartedActivity().getIntExtra(INDEX, -1));

        // 回到消息中心：系统消息看过了，红包消息还没看
        Activity again = Screens.start(centre);
        assertTrue(Screens.waitFor(() -> "2".equals(text(again.getWindow().getDecorView(), R.id.tv_qhb_msg))));
        // Once the system list has been seen, its badge is hidden, while the packet count stays at
        // 2.
        assertEquals(View.GONE, again.findViewById(R.id.tv_sys_msg).getVisibility());
    }

    @Test
    public void aPacketAFriendSentIsClaimedOnce() throws Exception {
        Screens.login("13800000001");
        ListView rows = packetMessages();
        assertEquals("老王 的红包", text(row(rows, 0), R.id.share_news_tv_desc));
        assertEquals("阿花 的红包", text(row(rows, 1), R.id.share_news_tv_desc));

        // Row 1 is one friend's packet, and it is the one claimed here.
        rows.performItemClick(null, 1, 1);
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null));
        Dialog got = ShadowDialog.getLatestDialog();
        // Claiming shows the amount of 2.5 yuan, and confirming makes the list fetch again.
        assertEquals("恭喜获得2.5元", text(got, R.id.tv_content));
        got.findViewById(R.id.btn_confirm).performClick();
        // 列表重新取：最上面是领取的消息
        assertTrue(Screens.waitFor(() -> realCount(rows) == 3));
        assertEquals("你已领取阿花的红包", text(row(rows, 0), R.id.f_user_name));

        rows.performItemClick(null, 2, 2);
        // Claiming the same packet again gives a toast instead of a dialog.
        assertTrue(Screens.waitFor(() -> "已经领取过啦!".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aRedPacketIsSentToAFriendFromTheBalance() throws Exception {
        Screens.login("13800000001");
        // 发红包选好友：下拉从后台取好友，搜“lao”，点老王
        Activity pick = Screens.start(new Intent(app, FragmentFactoryActivity.class).putExtra(INDEX, 0));
        PullToRefreshListView list = pick.findViewById(R.id.bg_refresh);
        pullDown(list);
        // Pulling down makes the list fetch friends from the server, and two come back.
        assertTrue(Screens.waitFor(() -> realCount(list.getRefreshableView()) == 2));
        ((EditText) pick.findViewById(R.id.filter_edit)).setText("lao");
        // Filtering by lao leaves one match, and tapping it starts the send form with friend id
        // 10003.
        assertEquals(1, realCount(list.getRefreshableView()));
        list.getRefreshableView().performItemClick(null, 0, 0);
        Intent send = shadowOf(app).getNextStartedActivity();
        assertEquals("10003", send.getStringExtra("friendsUserid"));

        // 余额是 0：后台不让发
        Activity form = Screens.start(send);
        assertEquals("老王", text(form.getWindow().getDecorView(), R.id.send_redpackages_et_choose_person));
        // The balance starts at 0.0, so the server refuses to send 1 and the form stays open.
        assertTrue(Screens.waitFor(() -> "可用余额：0.0元".equals(text(form.getWindow().getDecorView(), R.id.send_redpackages_tv_balance))));
        ((EditText) form.findViewById(R.id.send_redpackages_et_money)).setText("1");
        form.findViewById(R.id.btn_confirm).performClick();
        assertTrue(Screens.waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(form.isFinishing());

        // 领了阿花的 2.5 元再发 1 元
        ListView rows = packetMessages();
        // Claiming the 2.5 packet in row 1 funds the balance.
        rows.performItemClick(null, 1, 1);
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null));
        // The form is started again from the same intent so that it fetches the new balance.
        Activity form2 = Screens.start(send);
        assertTrue(Screens.waitFor(() -> "可用余额：2.5元".equals(text(form2.getWindow().getDecorView(), R.id.send_redpackages_tv_balance))));
        ((EditText) form2.findViewById(R.id.send_redpackages_et_money)).setText("1");
        // No wish is typed, and the recipient's message is later expected to show this hint text.
        String wish = ((EditText) form2.findViewById(R.id.send_redpackages_et_contant)).getHint().toString();
        form2.findViewById(R.id.btn_confirm).performClick();
        assertTrue(Screens.waitFor(form2::isFinishing));
        assertEquals("红包已发出", ShadowToast.getTextOfLatestToast());
        Activity form3 = Screens.start(send);
        // 2.5 minus the 1 sent leaves 1.5.
        assertTrue(Screens.waitFor(() -> "可用余额：1.5元".equals(text(form3.getWindow().getDecorView(), R.id.send_redpackages_tv_balance))));

        // 老王的红包消息里有这个红包
        Screens.login("13800000003");
        View top = row(packetMessages(), 0);
        // Logged in as the recipient, the newest packet message comes from the sender and carries
        // the hint text as its wish.
        assertEquals("小明 的红包", text(top, R.id.share_news_tv_desc));
        assertEquals(wish, text(top, R.id.hongbao));
        // 老王选人：下拉后只有他的好友，没有上一个用户的
        Activity pick2 = Screens.start(new Intent(app, FragmentFactoryActivity.class).putExtra(INDEX, 0));
        PullToRefreshListView list2 = pick2.findViewById(R.id.bg_refresh);
        pullDown(list2);
        // The friend list is fetched for the new user: two rows, with the sender second and
        // nothing left over from the previous user.
        assertTrue(Screens.waitFor(() -> realCount(list2.getRefreshableView()) == 2
                && "小明".equals(text(row(list2.getRefreshableView(), 1), R.id.contacts_tv_name))));
        assertEquals("阿花", text(row(list2.getRefreshableView(), 0), R.id.contacts_tv_name));
    }

    private Activity openRed() throws Exception {
        Activity red = Screens.start(new Intent(app, QiangRedActivity.class));
        ViewPager pager = red.findViewById(R.id.vp_viewpager);
        // The pager is ready once its adapter holds all four rounds.
        assertTrue(Screens.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4));
        return red;
    }

    /** 点第 tab 个标签，返回这一场的页面 */
    private static View page(Activity red, int tab) {
        // The tab strip is the first child of id_indector, and tab indexes follow the round order.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) red.findViewById(R.id.id_indector)).getChildAt(0);
        tabs.getChildAt(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : ((FragmentActivity) red).getSupportFragmentManager().getFragments()) {
            // Pages for other tabs may also be resumed inside the pager, so the fragment is chosen
            // by its activity_position argument.
            if (f instanceof RedFragment && f.isResumed() && f.getArguments().getInt("activity_position") == tab) {
                return f.getView();
            }
        }
        throw new AssertionError("no page for tab " + tab);
    }
}
