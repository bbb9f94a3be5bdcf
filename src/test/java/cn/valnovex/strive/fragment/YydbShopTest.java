/*
 * Robolectric tests that drive the one-yuan treasure shopping screens end to end against the stub
 * server: browsing the home list into a period's detail, search, categories, past periods and past
 * shows, the cart, and paying with red coins, Alipay or WeChat. Each test opens screens through
 * the helpers at the bottom. `open` builds the fragment-host intent, `follow` starts whatever the
 * last screen launched, `loaded` waits for the detail header, and `shows` searches the visible
 * view tree for text. Backend state is changed and read through `call`, which reuses the app's own
 * HttpUtil. Login state and the stub server's seeded data carry across steps within a test, so the
 * order of steps matters.
 */
package cn.valnovex.strive.fragment;

import static cn.valnovex.strive.Screens.click;
import static cn.valnovex.strive.Screens.row;
import static cn.valnovex.strive.Screens.settle;
import static cn.valnovex.strive.Screens.start;
import static cn.valnovex.strive.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.http.Header;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.valnovex.strive.AppContext;
import cn.valnovex.strive.R;
import cn.valnovex.strive.Screens;
import cn.valnovex.strive.activity.FragmentFactoryActivity;
import cn.valnovex.strive.activity.FragmentFactoryWhiteActivity;
import cn.valnovex.strive.activity.LoginNewActivity;
import cn.valnovex.strive.activity.MainActivity;
import cn.valnovex.strive.http.resp.HttpUtil;
import cn.valnovex.strive.http.resp.Response;
import cn.valnovex.strive.http.resp.data.UserWealthInfo;
import cn.valnovex.strive.http.resp.data.YydbListData;
import cn.valnovex.strive.http.resp.handler.BaseResponseHandler;
import cn.valnovex.strive.util.SessionUtil;
import cn.valnovex.strive.util.URLContainer;
import cn.valnovex.strive.view.pulltorefreshview.BGARefreshLayout;
import cn.valnovex.strive.widget.AlertDialogHongbaoQuality;
import cn.valnovex.strive.wxapi.WXPayEntryActivity;
import stubserver.StubServer;

/**
 * 一元夺宝的购物：逛首页打开一期详情、搜索、分类、往期揭晓与往期晒单，加入清单、删除、结算并用红币支付，
 * 从详情页直接购买，以及支付宝、微信支付（替身回答“未支付”）。
 * 替身的种子数据：102002 蓝牙耳机 8 人次已卖 5；301001 坚果礼盒 10 人次已卖 7；302001 进口巧克力 5 人次未卖；
 * 101002 智能手机（十元专区）60 人次已卖 20，上一期 101001 由阿花中奖；每人次 10 红币。
 */
@RunWith(RobolectricTestRunner.class)
public class YydbShopTest {

    @Before
    public void setUp() {
        Screens.fresh();
    }

    @After
    public void tearDown() {
        // 登录状态存在静态字段里，不留给别的测试；也清掉并关闭本地清单库
        SessionUtil.logout();
    }

    @Test
    public void theHomeListOpensAPeriodsDetailAndItsPhotos() throws Exception {
        Activity main = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        AdapterView<?> goods = main.findViewById(R.id.gv_three);
        // The adapter is filled only after the stub server answers, so both the adapter and a
        // non-empty count are awaited before item 0 is read.
        assertTrue(Screens.waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() > 0));
        YydbListData first = (YydbListData) goods.getAdapter().getItem(0);

        // 轮播图被手指划过（页面收到 CANCEL 而不是 UP）以后还接着自己转
        ViewGroup banner = main.findViewById(R.id.ll_viewpager);
        assertTrue(Screens.waitFor(() -> banner.getChildCount() > 0));
        settle();
        // The banner container is settled first so its first child, the ViewPager, has been laid
        // out and has a non-zero width and height for the touch coordinates below.
        ViewPager roll = (ViewPager) banner.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        float y = roll.getHeight() / 2f;
        int[] xs = {roll.getWidth() * 4 / 5, roll.getWidth() / 2, roll.getWidth() / 5};
        // The loop runs one step past the end of xs. With three points this sends DOWN at 4/5 of
        // the width (i=0), MOVE at 1/2 (i=1), MOVE at 1/5 (i=2), and UP at xs[min(3,2)] = 1/5
        // (i=3), each 50 ms apart. That makes a right-to-left swipe.
        for (int i = 0; i <= xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i < xs.length ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            roll.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, action, xs[Math.min(i, xs.length - 1)], y, 0));
        }
        settle();
        // The page reached by the swipe is recorded after settling. If the main looper is idled
        // four seconds later and the index is unchanged, automatic rotation stopped after the
        // touch.
        int swiped = roll.getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNotEquals(swiped, roll.getCurrentItem());

        click(goods, 0);

        Activity detail = follow();
        assertTrue(Screens.waitFor(() -> text(detail, R.id.tv_peroid).equals("商品期号:" + first.getYydb_id())));
        assertTrue(text(detail, R.id.tv_title).startsWith(first.getTitle()));
        assertEquals("进行中", text(detail, R.id.tv_status));
        assertEquals("总需" + first.getTotal_part(), text(detail, R.id.tv_all_people));
        // The remaining count is total minus sold. For 102002 (8 shares, 5 sold) that is 3, the
        // same figure the cart and payment tests rely on.
        assertEquals(first.getTotal_part() - first.getNow_part() + "", text(detail, R.id.tv_surplus_num));

        AdapterView<?> gallery = detail.findViewById(R.id.galllery);
        click(gallery, 0);
        // Clicking the first gallery image opens a viewer whose counter reads position over image
        // count, so "1/2" means the first of two photos.
        assertEquals("1/2", text(follow(), R.id.photo_num));

        // 参与记录：日期下面每个参与者一行，都排出来（102002 有两人参与）
        View people = loaded(open(66, "102002")).findViewById(R.id.lv_goods_detail);
        assertTrue(Screens.waitFor(() -> shows(people, "Lucky")));
        settle();
        // Settling after the first name appears lets the whole list render, so every participant
        // row is checked, not just the first.
        assertTrue(shows(people, "参与了3次") && shows(people, "阿花") && shows(people, "参与了2次"));

        // 还没人参与、也没有晒单的一期：参与记录和往期晒单都是空的，上拉加载更多，回答来了“加载中”就收起
        Activity none = loaded(open(66, "302001"));
        ScrollView scroll = none.findViewById(R.id.scroll_view);
        // The scroll view is moved to the bottom first; only then does the upward drag in pullUp
        // count as load-more rather than an ordinary scroll.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        pullUp(none.findViewById(R.id.bg_refresh));
        // The wait passes once no visible "加载中" text remains, which proves the loading footer
        // closed even though there was nothing more to load.
        assertTrue(Screens.waitFor(() -> !shows(none.findViewById(R.id.bg_refresh), "加载中")));
        // Position 2 of the detail menu leads to the past-shows list, as in
        // pastPeriodsAndPastShowsOfAGoods.
        click(none.findViewById(R.id.ml_list), 2);
        Activity noShows = follow();
        assertTrue(Screens.waitFor(() -> shows(noShows.findViewById(R.id.empty_coupon), "这件商品还没有晒单哦")));
        pullUp(noShows.findViewById(R.id.bg_refresh));
        assertTrue(Screens.waitFor(() -> !shows(noShows.findViewById(R.id.bg_refresh), "加载中")));
    }

    @Test
    public void searchFindsGoodsByKeywordAndKeepsTheHistory() throws Exception {
        Activity search = open(26, null);
        ((EditText) search.findViewById(R.id.et_content)).setText("耳机");
        search.findViewById(R.id.iv_search).performClick();
        Activity results = follow();
        AdapterView<?> list = results.findViewById(R.id.lv_listView);
        assertTrue(Screens.waitFor(() -> list.getAdapter() != null));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("蓝牙耳机", ((YydbListData) list.getAdapter().getItem(0)).getTitle());

        // 再次打开搜索：搜过的词在历史里，热门词点一下也能搜
        Activity again = open(26, null);
        assertTrue(shows(again.findViewById(R.id.lv_listView), "耳机"));
        ViewGroup tags = again.findViewById(R.id.tag_view);
        assertTrue(Screens.waitFor(() -> tags.getChildCount() > 0));
        for (int i = 0; i < tags.getChildCount(); i++) {
            if (String.valueOf(((TextView) tags.getChildAt(i)).getText()).contains("巧克力")) {
                tags.getChildAt(i).performClick();
            }
        }
        AdapterView<?> found = follow().findViewById(R.id.lv_listView);
        assertTrue(Screens.waitFor(() -> found.getAdapter() != null));
        assertEquals("进口巧克力", ((YydbListData) found.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void aCategoryListsItsGoods() throws Exception {
        Activity sort = open(24, null);
        AdapterView<?> categories = sort.findViewById(R.id.lv_listView);
        // The category list is ready only when exactly five entries are present; a bare non-null
        // adapter could still be empty.
        assertTrue(Screens.waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 5));
        // 上拉加载更多：分类只有一页，不会再添一遍
        BGARefreshLayout refresh = sort.findViewById(R.id.bg_refresh);
        pullUp(refresh);
        // The footer is taken as the refresh layout's last child. It must be visible right after
        // the pull and then gone, and the count must still be 5, proving the single page was not
        // appended twice.
        View footer = refresh.getChildAt(refresh.getChildCount() - 1);
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertTrue(Screens.waitFor(() -> footer.getVisibility() == View.GONE));
        assertEquals(5, categories.getAdapter().getCount());
        click(categories, 2);
        Activity category = follow();
        assertEquals("家用电器", text(category, R.id.title));
        AdapterView<?> goods = category.findViewById(R.id.lv_listView);
        assertTrue(Screens.waitFor(() -> goods.getAdapter() != null));
        assertEquals(2, goods.getAdapter().getCount());
        assertTrue(shows(goods, "电饭煲") && shows(goods, "电动牙刷"));
        // 没登录时“全部加入清单”：后台说明原因
        category.findViewById(R.id.ll_right).performClick();
        // With no session, the failure reason is reported by a toast rather than a jump to login.
        assertTrue(Screens.waitFor(() -> ShadowToast.showedToast("请先登录")));
    }

    @Test
    public void pastPeriodsAndPastShowsOfAGoods() throws Exception {
        Activity detail = open(66, "101002");
        AdapterView<?> menu = loaded(detail).findViewById(R.id.ml_list);
        click(menu, 1);
        AdapterView<?> past = follow().findViewById(R.id.lv_listView);
        // 101002 has exactly one earlier period, 101001, which is the one drawn below.
        assertTrue(Screens.waitFor(() -> past.getAdapter() != null && past.getAdapter().getCount() == 1));
        click(past, 0);

        Activity drawn = loaded(follow());
        assertEquals("商品期号:101001", text(drawn, R.id.tv_peroid));
        assertEquals("已揭晓", text(drawn, R.id.tv_status));
        assertEquals("中奖者阿花", text(drawn, R.id.tv_prize));
        assertEquals("中奖夺宝号:10000001", text(drawn, R.id.tv_luck_num));
        // 已有新的一期：购买栏换成“立即前往”
        assertEquals(View.VISIBLE, drawn.findViewById(R.id.rl_next).getVisibility());
        drawn.findViewById(R.id.btn_ok_next).performClick();
        assertEquals("商品期号:101002", text(loaded(follow()), R.id.tv_peroid));

        Activity cooker = open(66, "201002");
        click(loaded(cooker).findViewById(R.id.ml_list), 2);
        AdapterView<?> shows = follow().findViewById(R.id.lv_listView);
        assertTrue(Screens.waitFor(() -> shows.getAdapter() != null && shows.getAdapter().getCount() == 1));
        assertTrue(shows(shows, "第一次中奖，电饭煲很好用！"));
    }

    @Test
    public void goodsAddedFromTheDetailPageShowInTheCart() throws Exception {
        // 没登录时加入清单先去登录
        open(66, "301001").findViewById(R.id.ll_cart).performClick();
        // The click only launches login; nextStarted consumes that intent, so the page is never
        // opened.
        assertEquals(LoginNewActivity.class.getName(), nextStarted().getComponent().getClassName());

        Screens.login("13800000001");
        Activity detail = loaded(open(66, "301001"));
        detail.findViewById(R.id.ll_cart).performClick();
        assertTrue(Screens.waitFor(() -> ShadowToast.showedToast("成功加入清单")));
        // tv_msg is the cart badge, and it reads "1" straight after the add succeeds.
        assertEquals("1", text(detail, R.id.tv_msg));

        Activity main = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // A freshly started main screen shows the same badge, so the count comes from stored
        // state, not from the detail screen.
        assertEquals("1", text(main, R.id.tv_msg));
        View cart = cartPage(main);
        // 只剩 3 人次，清单里就是 3 人次
        assertTrue(Screens.waitFor(() -> shows(cart, "共1件商品,总计:￥3")));
        assertTrue(shows(cart, "坚果礼盒"));
        // 人次框是深色字，不是白底白字
        TextView num = row(cart.findViewById(R.id.lv_listView), 0).findViewById(R.id.et_num);
        assertEquals("3", num.getText().toString());
        // 0xff333333 is an opaque dark grey in ARGB.
        assertEquals(0xff333333, num.getCurrentTextColor());
    }

    @Test
    public void aGuestsCartGoesToTheAccountOnLogin() throws Exception {
        Activity main = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        AdapterView<?> goods = main.findViewById(R.id.gv_three);
        assertTrue(Screens.waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() > 0));
        String title = ((YydbListData) goods.getAdapter().getItem(0)).getTitle();
        // The row's own tv_yydb button adds the item straight from the home list while still a
        // guest.
        row(goods, 0).findViewById(R.id.tv_yydb).performClick();
        assertEquals("1", text(main, R.id.tv_msg));
        // 登录前看一眼清单（旁边的“我的”页也建起来了）：游客的清单还在
        View guestCart = cartPage(main);
        assertTrue(Screens.waitFor(() -> shows(guestCart, "共1件商品")));

        Screens.login("13800000003");
        // After login a new main screen is started, so the cart shown is rebuilt from the account,
        // not from the guest screen still in memory.
        View cart = cartPage(start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)));
        assertTrue(Screens.waitFor(() -> shows(cart, "共1件商品")));
        assertTrue(shows(cart, title));
    }

    @Test
    public void goodsCanBeDeletedFromTheCart() throws Exception {
        Screens.login("13800000001");
        addToCart("301001");
        addToCart("302001");
        Activity main = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        View cart = cartPage(main);
        AdapterView<?> list = cart.findViewById(R.id.lv_listView);
        assertTrue(Screens.waitFor(() -> shows(cart, "共2件商品")));

        // title_ll_wealth_set switches the cart into edit mode, which exposes btn_delete. Deleting
        // with nothing selected only gives the "choose goods first" toast.
        cart.findViewById(R.id.title_ll_wealth_set).performClick();
        cart.findViewById(R.id.btn_delete).performClick();
        assertEquals("请选择商品后再进行删除~", ShadowToast.getTextOfLatestToast());
        // The title is captured before deletion so the reopened cart can be checked for its
        // absence.
        String gone = ((TextView) row(list, 0).findViewById(R.id.tv_title)).getText().toString();
        row(list, 0).findViewById(R.id.rl_parents).performClick();
        cart.findViewById(R.id.btn_delete).performClick();
        // Deletion needs the confirm dialog's OK; until then both items remain.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok_btn).performClick();
        assertTrue(Screens.waitFor(() -> shows(cart, "共1件商品")));

        // 后台也删了：重新打开清单只剩一件
        View again = cartPage(start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)));
        assertTrue(Screens.waitFor(() -> shows(again, "共1件商品")));
        assertFalse(shows(again, gone));
    }

    @Test
    public void theCartIsPaidWithRedCoinsAndAFullPeriodDrawsItsWinner() throws Exception {
        // With a 60-second draw delay, the period sold out by this purchase stays in "开奖中" until
        // the delay is reset to 0 below.
        StubServer.drawDelay(60000); // 卖满一分钟后才开奖
        Screens.login("13800000001");
        addToCart("102002");
        Activity main = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        View cart = cartPage(main);
        assertTrue(Screens.waitFor(() -> shows(cart, "共1件商品,总计:￥3")));
        cart.findViewById(R.id.btn_confirm).performClick();

        Activity pay = follow();
        assertEquals("30个", text(pay, R.id.tv_order_money));
        // The balance is awaited because it loads asynchronously. The freshly logged-in user
        // starts with 0 red coins.
        assertTrue(Screens.waitFor(() -> text(pay, R.id.tv_red_coins).equals("可用红币：0")));
        // 红币不够：不扣款，不参与
        pay.findViewById(R.id.commit).performClick();
        assertTrue(Screens.waitFor(() -> ShadowToast.showedToast("支付失败红币不足")));
        // A failed red-coin payment launches no screen, so the queue of started intents is empty.
        assertNull(nextStarted());

        // earnRedCoins adds 20 + 50 = 70 coins. Three shares at 10 coins each cost 30, leaving 40,
        // which redCoins confirms below.
        earnRedCoins();
        pay.findViewById(R.id.commit).performClick();
        Activity result = follow();
        assertTrue(Screens.waitFor(() -> text(result, R.id.tv_result).equals("恭喜参与成功!")));
        assertEquals("您成功参与了1件商品3人次夺宝，信息如下", text(result, R.id.tv_attend));
        assertEquals(70 - 30, redCoins());

        // 这一期卖满了：开了新的一期，这一期开奖中；到了开奖时间开出中奖者
        assertEquals("开奖中", text(loaded(open(66, "102002")), R.id.tv_status));
        StubServer.drawDelay(0);
        // Reopening the detail after the delay is cleared shows the drawn state. rl_next is
        // visible because selling out opened a new period.
        Activity detail = loaded(open(66, "102002"));
        assertEquals("已揭晓", text(detail, R.id.tv_status));
        assertTrue(text(detail, R.id.tv_prize).startsWith("中奖者"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_next).getVisibility());
    }

    @Test
    public void buyingOnTheDetailPageConfirmsTheOrderAndPays() throws Exception {
        // 没登录时购买先去登录
        open(66, "302001").findViewById(R.id.btn_ok).performClick();
        assertEquals(LoginNewActivity.class.getName(), nextStarted().getComponent().getClassName());

        Screens.login("13800000001");
        earnRedCoins();
        Activity detail = loaded(open(66, "302001"));
        // Buying two of 302001's five untouched shares yields a confirm page of 2 shares and ￥2,
        // then a payment of 20 coins.
        chooseQuantity(detail, "2");

        Activity confirm = follow();
        assertEquals("进口巧克力", text(confirm, R.id.tv_goods_name));
        assertEquals("参与人次:2", text(confirm, R.id.tv_hongbi));
        assertEquals("总计:￥2", text(confirm, R.id.tv_final_money));
        confirm.findViewById(R.id.btn_order).performClick();

        Activity pay = follow();
        assertEquals("20个", text(pay, R.id.tv_order_money));
        pay.findViewById(R.id.commit).performClick();
        Activity result = follow();
        assertTrue(Screens.waitFor(() -> text(result, R.id.tv_result).equals("恭喜参与成功!")));

        Activity after = loaded(open(66, "302001"));
        assertEquals("已购买2次", text(after, R.id.tv_have_buy));
        // The remaining count drops from 5 to 3 after the two shares are paid.
        assertEquals("3", text(after, R.id.tv_surplus_num));
        assertEquals(70 - 20, redCoins());
    }

    @Test
    public void theQuantityIsRoundedUpToTensAndCappedAtWhatIsLeft() throws Exception {
        Screens.login("13800000001");
        // 101002 是十元专区的商品，还剩 40 人次
        Activity detail = loaded(open(66, "101002"));
        // 101002 is sold in tens with 60 − 20 = 40 left. So 23 rounds up to 30, and 99 is capped
        // at 40.
        assertEquals("30", quantityChosen(detail, "23"));
        assertEquals("40", quantityChosen(detail, "99"));
    }

    @Test
    public void alipayAndWechatLeaveTheOrderUnpaid() throws Exception {
        Screens.login("13800000001");
        Activity detail = loaded(open(66, "302001"));
        chooseQuantity(detail, "1");
        follow().findViewById(R.id.btn_order).performClick();
        Activity pay = follow();

        pay.findViewById(R.id.ll_alipay).performClick();
        pay.findViewById(R.id.commit).performClick();
        // The stub answers Alipay as unpaid: only a failure toast appears and no result screen is
        // started.
        assertTrue(Screens.waitFor(() -> ShadowToast.showedToast("支付失败")));
        assertNull(nextStarted());

        pay.findViewById(R.id.ll_weichat).performClick();
        pay.findViewById(R.id.commit).performClick();
        // Choosing WeChat finishes the payment screen instead of showing a toast. The return is
        // then simulated by starting WXPayEntryActivity directly.
        assertTrue(Screens.waitFor(pay::isFinishing));
        // 微信回到应用：替身回答“已取消”
        start(new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class));
        assertEquals("已取消支付", ShadowToast.getTextOfLatestToast());

        Activity after = loaded(open(66, "302001"));
        // Neither cancelled payment reduced the remaining count, which is still 5, yet
        // tv_is_attent is visible.
        assertEquals("5", text(after, R.id.tv_surplus_num));
        assertEquals(View.VISIBLE, after.findViewById(R.id.tv_is_attent).getVisibility());
        // 再结算一次，用红币付：结果页是这一笔，不是取消了的那笔
        earnRedCoins();
        chooseQuantity(after, "1");
        follow().findViewById(R.id.btn_order).performClick();
        // follow() is chained here because each click launches the next screen: first the payment
        // screen, then the result screen.
        follow().findViewById(R.id.commit).performClick();
        Activity result = follow();
        assertTrue(Screens.waitFor(() -> text(result, R.id.tv_result).equals("恭喜参与成功!")));
    }

    // ------------------------------------------------------------------ helpers

    /** 按编号打开碎片页：小于 50 的在 FragmentFactoryActivity，其余在 FragmentFactoryWhiteActivity */
    static Activity open(int index, String id) throws Exception {
        // The host activity depends on the index alone. Anything below 50 goes to
        // FragmentFactoryActivity, and 50 or more goes to the white variant.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                index < 50 ? FragmentFactoryActivity.class : FragmentFactoryWhiteActivity.class);
        intent.putExtra("cn.valnovex.strive.fragment.INDEX", index);
        if (id != null) {
            // The id extra is added only when given; the search and category screens are opened
            // with null.
            intent.putExtra("coupon_goods_id", id);
        }
        return start(intent);
    }

    /** 最近一次启动页面的请求，没有则为 null */
    static Intent nextStarted() {
        // getNextStartedActivity removes the intent it returns. Repeated calls walk the queue, and
        // a call returns null once nothing is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** 打开上一步（可能要等后台回答）启动的页面 */
    static Activity follow() throws Exception {
        // The waitFor result is ignored on purpose, so that a timeout reaches the assertNotNull
        // below with a readable message. peekNextStartedActivity checks the queue without
        // consuming it.
        Screens.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = nextStarted();
        assertNotNull("no screen was started", intent);
        return start(intent);
    }

    /** 这个视图里有没有显示着含 text 的文字 */
    static boolean shows(View view, String text) {
        // isShown is required, so text inside a hidden or gone ancestor does not count. Matching
        // is by substring.
        if (view instanceof TextView && String.valueOf(((TextView) view).getText()).contains(text)
                && view.isShown()) {
            return true;
        }
        // The search is depth-first and stops at the first visible match; a view with no text and
        // no children returns false.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** 手指在下拉刷新布局里往上划：内容已在底部时就是上拉加载更多 */
    private static void pullUp(View layout) {
        long t = SystemClock.uptimeMillis();
        // The drag goes from y=400 to y=200, an upward move of 200 px at a fixed x, with DOWN,
        // MOVE and UP 100 ms apart.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 200, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 200, 0));
    }

    /** 夺宝详情页加载完 */
    static Activity loaded(Activity detail) throws InterruptedException {
        // The period label starts with "商品期号:" only after the detail data has been bound, so this
        // marks the end of loading.
        assertTrue(Screens.waitFor(() -> text(detail, R.id.tv_peroid).startsWith("商品期号:")));
        return detail;
    }

    /** 主界面切到“清单”页 */
    static View cartPage(Activity main) {
        ((MainActivity) main).onTabClicked(main.findViewById(R.id.ll_four));
        settle();
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
        // fragments, so position 3 is the cart page.
        return ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_viewpager + ":3").getView();
    }

    /** 在详情页点“加入清单”（已登录） */
    static void addToCart(String yydbId) throws Exception {
        // Resetting the toasts first keeps a success toast from an earlier add from satisfying
        // this wait.
        ShadowToast.reset();
        loaded(open(66, yydbId)).findViewById(R.id.ll_cart).performClick();
        assertTrue(Screens.waitFor(() -> ShadowToast.showedToast("成功加入清单")));
    }

    /** 在详情页点“立即购买”，在弹出的人次框里输入并确定 */
    private static void chooseQuantity(Activity detail, String typed) {
        detail.findViewById(R.id.btn_ok).performClick();
        // The latest dialog is cast to the quantity dialog, so this must run right after btn_ok
        // opens it.
        AlertDialogHongbaoQuality quantity = (AlertDialogHongbaoQuality) ShadowDialog.getLatestDialog();
        quantity.getEditText().setText(typed);
        quantity.findViewById(R.id.alert_btn_confirm).performClick();
    }

    /** 输入人次后带到确认订单页的人次 */
    private static String quantityChosen(Activity detail, String typed) {
        chooseQuantity(detail, typed);
        // The started intent is read and consumed but not opened, so the test sees only the
        // quantity carried to the confirm page.
        return nextStarted().getStringExtra("yydb_num");
    }

    /** 用应用自己的 HttpUtil 调一次后台（带当前用户的签名），等到回答 */
    static <T> Response<T> call(boolean post, String url, Map<String, String> params, TypeToken<Response<T>> type)
            throws InterruptedException {
        // The handler fills the reference asynchronously, and the test waits until it holds a
        // value.
        AtomicReference<Response<T>> answer = new AtomicReference<>();
        BaseResponseHandler<T> handler = new BaseResponseHandler<T>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String json, Response<T> response) {
                // The super calls keep the handler's own processing, and both the success and the
                // failure path hand the parsed response back.
                super.onSuccess(statusCode, headers, json, response);
                answer.set(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, String json, Response<T> response) {
                super.onFailure(statusCode, headers, e, json, response);
                answer.set(response);
            }
        };
        // The type token must be set before sending so the body is parsed into Response<T>.
        handler.setTypeToken(type);
        if (post) {
            // Every request carries the current session token, so the caller must already be
            // logged in when calling this.
            HttpUtil.sendPost(AppContext.APPLICATION_CONTEXT, url, SessionUtil.getToken(), params, handler);
        } else {
            HttpUtil.sendGet(AppContext.APPLICATION_CONTEXT, url, SessionUtil.getToken(), params, handler);
        }
        assertTrue(Screens.waitFor(() -> answer.get() != null));
        return answer.get();
    }

    /** 签到（20 红币）和第一次分享（50 红币），和应用里签到、分享时发的请求一样 */
    static void earnRedCoins() throws InterruptedException {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", SessionUtil.getUserId() + "");
        params.put("token", SessionUtil.getToken());
        // Status 0 means the server accepted the sign-in. The same map is reused for the share
        // request, without the token field.
        assertEquals(0, call(true, URLContainer.URL_GET_SIGN, params, new TypeToken<Response<Object>>() {
        }).getStatus());
        params.remove("token");
        assertEquals(0, call(true, URLContainer.URL_FIRSTSHARE, params, new TypeToken<Response<Object>>() {
        }).getStatus());
    }

    /** 后台记着的红币余额 */
    static int redCoins() throws InterruptedException {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", SessionUtil.getUserId() + "");
        for (UserWealthInfo.ScoreItem item : call(false, URLContainer.URL_USER_WEALTH, params,
                new TypeToken<Response<UserWealthInfo>>() {
                }).getData().getScore()) {
            // Score entries are scanned for score_type 1, which this helper reports as the
            // red-coin balance.
            if (item.getScore_type() == 1) {
                return item.getScore();
            }
        }
        // Without a type-1 entry the test fails instead of returning a default of 0.
        throw new AssertionError("no red coins");
    }
}
