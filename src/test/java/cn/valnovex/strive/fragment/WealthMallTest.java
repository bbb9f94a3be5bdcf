/*
 * These tests drive the app's wealth, withdrawal, VIP, red-packet mall and discover screens under
 * Robolectric against a stub server, and check the toasts, started intents and list rows that
 * result. Each test starts from Screens.fresh() and logs a seeded user in. It then uses call() to
 * set up money, red coins, coupons or orders directly on the server before it opens any screen.
 * Screens are opened either by starting a fragment-factory activity with an INDEX extra, or by
 * clicking and catching the next started intent through starts() or Screens.next. The INDEX of
 * that intent is asserted to tell which screen the app chose. starts() depends on drain() first
 * clearing older started intents, and position/rowWith find list rows by the text they display,
 * because row order is not fixed.
 */
package cn.valnovex.strive.fragment;

import static cn.valnovex.strive.Screens.click;
import static cn.valnovex.strive.Screens.fragment;
import static cn.valnovex.strive.Screens.resume;
import static cn.valnovex.strive.Screens.row;
import static cn.valnovex.strive.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.valnovex.strive.R;
import cn.valnovex.strive.Screens;
import cn.valnovex.strive.activity.FragmentFactoryActivity;
import cn.valnovex.strive.activity.FragmentFactoryWhiteActivity;
import cn.valnovex.strive.activity.HappyRedPackageActivity;
import cn.valnovex.strive.activity.HongbaoMailActivity;
import cn.valnovex.strive.activity.MainActivity;
import cn.valnovex.strive.activity.MyGameActivity;
import cn.valnovex.strive.activity.MyGiftActivity;
import cn.valnovex.strive.activity.MyIndentActivity;
import cn.valnovex.strive.util.SessionUtil;
import cn.valnovex.strive.widget.MyRadioButton;
import cn.valnovex.strive.widget.pulltorefresh.PullToRefreshListView;
import cn.valnovex.strive.wxapi.WXPayEntryActivity;
import stubserver.StubServer;

/**
 * 财富：“我的”里的余额和红币及其记录、提现到支付宝、买 VIP、红包商城下单和“我的订单”、优惠券和礼品、发现页的消息和游戏。
 * 种子用户余额为零：钱和红币用桩服务自己的接口准备（抢红包、发红包、领红包、签到、首次分享）。
 */
@RunWith(RobolectricTestRunner.class)
public class WealthMallTest {
    /**
     * Intent extra key read by the fragment-factory activities; asserting its value on each
     * started intent identifies which screen the app opened.
     */
    private static final String INDEX = "cn.valnovex.strive.fragment.INDEX";

    @Before
    public void setUp() {
        // Resets the app and the stub server, so every test begins from seeded data in which user
        // 10001 has a zero balance.
        Screens.fresh();
    }

    @Test
    public void theWealthTabShowsTheBalanceAndTheRedCoinsWithTheirRecords() throws Exception {
        Screens.login("13800000001");
        // After giveCash the balance is 2.00 from the packet 10002 sends plus 3.50 from the two
        // seeded packets, which gives the ￥5.5 checked below.
        giveCash();
        // One sign-in is the only source of the 20 red coins shown here and of the "+20" sign-in
        // record.
        call("/common/user/sign", SessionUtil.getToken(), "user_id", "10001");
        Activity wealth = Screens.start(grey(28));
        TextView balance = wealth.findViewById(R.id.wealth_tv_red_package_coin_account);
        // The balance is filled in by a background request, so the text is polled rather than read
        // once.
        assertTrue(Screens.waitFor(() -> "￥5.5".contentEquals(balance.getText())));
        assertEquals("20", text(wealth, R.id.wealth_red_coin_account));
        assertEquals("小明", text(wealth, R.id.wealth_tv_username));

        wealth.findViewById(R.id.wealth_rl_red_coins).performClick();
        Activity coins = Screens.next(wealth, 0);
        // Tapping the red-coin row starts the factory with INDEX 3 instead of a dedicated
        // activity.
        assertEquals(3, coins.getIntent().getIntExtra(INDEX, -1));
        ListView coinList = records(coins);
        // Row 0 is the header holding the total; the sign-in row is looked up by its text.
        assertTrue(Screens.waitFor(() -> Screens.shows(row(coinList, 0), "20") && Screens.shows(rowWith(coinList, "签到奖励"), "+20")));

        wealth.findViewById(R.id.wealth_rl_banlance).performClick();
        Activity bills = Screens.next(wealth, 0);
        assertEquals(13, bills.getIntent().getIntExtra(INDEX, -1));
        ListView billList = records(bills);
        // The three receipts, 2.0 + 2.5 + 1.0, add up to the 5.5 shown in the header row.
        assertTrue(Screens.waitFor(() -> Screens.shows(row(billList, 0), "5.5") && Screens.shows(rowWith(billList, "+￥2.0"), "领取红包")));
        // 同一个月的每一笔都显示，不只是第一笔
        assertTrue(Screens.shows(rowWith(billList, "+￥2.5"), "领取红包") && Screens.shows(rowWith(billList, "+￥1.0"), "领取红包"));

        // 服务器链接 qiangJs:||fragment:27 打开的零钱记录
        ListView bills2 = records(Screens.start(grey(27)));
        // The same records opened through INDEX 27 must show the same total and receipts.
        assertTrue(Screens.waitFor(() -> Screens.shows(row(bills2, 0), "5.5") && rowWith(bills2, "领取红包") != null));

        // 账号在别处登录后，下拉刷新红币记录：说刷新失败，下拉头收起
        call("/v2/login/phone", null, "phone", "13800000001", "password", "abc12345");
        PullToRefreshListView pull = coins.findViewById(R.id.bg_refresh);
        Screens.pullDown(pull);
        assertTrue(Screens.waitFor(() -> ShadowToast.showedToast("刷新失败：token验证失败")));
        // After the failed refresh the pull header must have scrolled back to 0.
        assertEquals(0, pull.getScrollY());
    }

    @Test
    public void withdrawalNeedsFiveYuanAndABoundAlipayAccount() throws Exception {
        Screens.login("13800000001");
        // With no money yet the header row shows 0.0.
        Activity bills = Screens.start(grey(13));
        ListView billList = records(bills);
        assertTrue(Screens.waitFor(() -> Screens.shows(row(billList, 0), "0.0")));
        View apply = bills.findViewById(R.id.cash_tv_apply);
        // Cleared first, so the null check below sees only what this tap started.
        drain();
        apply.performClick();
        assertEquals("积少成多，满5元即可提现~", ShadowToast.getTextOfLatestToast());
        // Below 5 yuan the apply button only shows a toast and starts nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        giveCash();
        // Resuming reloads the records, which now show the 5.5 from giveCash.
        resume(bills);
        assertTrue(Screens.waitFor(() -> Screens.shows(row(billList, 0), "5.5")));
        Activity cash = Screens.start(starts(apply::performClick));
        assertEquals(54, cash.getIntent().getIntExtra(INDEX, -1));
        // The withdrawal form (INDEX 54) shows the available amount with two decimals.
        assertEquals("可提现金额：5.50元", text(cash, R.id.tv_money));
        View confirm = cash.findViewById(R.id.btn_confirm);
        type(cash, R.id.et_money, "5");
        // No Alipay account is bound yet, so confirm opens the binding screen (INDEX 5) with a
        // toast instead of withdrawing.
        Activity alipay = Screens.start(starts(confirm::performClick));
        assertEquals("请先绑定支付宝", ShadowToast.getTextOfLatestToast());
        assertEquals(5, alipay.getIntent().getIntExtra(INDEX, -1));
        type(alipay, R.id.alipay_pager_et_alipay_num, "xiaoming@example.com");
        type(alipay, R.id.alipay_pager_et_name, "王小明");
        alipay.findViewById(R.id.alipay_pager_rl_commit).performClick();
        // The binding screen finishes only after the server accepts the account; resuming the form
        // then shows it.
        assertTrue(Screens.waitFor(alipay::isFinishing));
        resume(cash);
        assertEquals("xiaoming@example.com", text(cash, R.id.tv_account));

        // The amount is checked in order: "." counts as empty, 4 is under the 5-yuan minimum, and
        // 6 exceeds the 5.50 available.
        type(cash, R.id.et_money, ".");
        confirm.performClick();
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        type(cash, R.id.et_money, "4");
        confirm.performClick();
        assertEquals("积少成多，满5元即可提现~", ShadowToast.getTextOfLatestToast());
        type(cash, R.id.et_money, "6");
        confirm.performClick();
        assertEquals("可提现金额不足", ShadowToast.getTextOfLatestToast());
        type(cash, R.id.et_money, "5");
        // A valid amount finishes the form and opens the result screen (INDEX 55).
        Activity done = Screens.start(starts(confirm::performClick));
        assertTrue(cash.isFinishing());
        assertEquals(55, done.getIntent().getIntExtra(INDEX, -1));
        assertEquals("￥5.00", text(done, R.id.tv_money));
        assertEquals("支付宝 xiaoming@example.com", text(done, R.id.tv_account));

        // 零钱里扣掉了，记录里有一笔进行中的提现
        resume(bills);
        // 5.50 − 5.00 leaves 0.50, and the withdrawal appears as still in progress.
        assertTrue(Screens.waitFor(() -> Screens.shows(row(billList, 0), "0.5") && Screens.shows(rowWith(billList, "提现"), "交易进行中")));
    }

    @Test
    public void vipBoughtWithTheBalanceShowsTheSuccessPage() throws Exception {
        Screens.login("13800000001");
        giveCash();
        // Row 2 of the duration dialog is the one-month VIP priced at ￥5.00.
        Activity pay = buyVip(2);
        assertEquals("1个月VIP会员", text(pay, R.id.tv_red_time));
        assertEquals("￥5.00", text(pay, R.id.tv_order_money));
        MyRadioButton balance = pay.findViewById(R.id.ll_yu_e);
        // The balance option's label is filled asynchronously with the available balance.
        assertTrue(Screens.waitFor(() -> Screens.shows(balance, "可用余额：5.5元")));
        balance.performClick();
        // Paying from the balance finishes the pay page and opens the result screen (INDEX 53).
        Activity result = Screens.start(starts(pay.findViewById(R.id.commit)::performClick));
        assertTrue(pay.isFinishing());
        assertEquals(53, result.getIntent().getIntExtra(INDEX, -1));
        assertTrue(Screens.waitFor(() -> "恭喜,支付成功".equals(text(result, R.id.tv_result))));

        // Checked on the server as well: level becomes 1 and the first score entry reads 50.
        JsonObject wealth = call("/v2/user/wealth", SessionUtil.getToken(), "user_id", "10001").getAsJsonObject("data");
        assertEquals(1, wealth.get("level").getAsInt());
        assertEquals(50, wealth.getAsJsonArray("score").get(0).getAsJsonObject().get("score").getAsInt());
    }

    @Test
    public void vipIsNotGrantedForTooFewRedCoinsNorByAnUnpaidAlipayOrWechatPayment() throws Exception {
        Screens.login("13800000001");
        // Sign-in gives the only 20 red coins the user owns here.
        call("/common/user/sign", SessionUtil.getToken(), "user_id", "10001");
        // Row 3 is priced at 1000 red coins, so with 20 the payment fails and the pay page stays
        // open.
        Activity coinsPay = buyVip(3);
        assertEquals("1000个", text(coinsPay, R.id.tv_order_money));
        assertTrue(Screens.waitFor(() -> "可用红币：20".equals(text(coinsPay, R.id.tv_red_coins))));
        coinsPay.findViewById(R.id.commit).performClick();
        assertTrue(Screens.waitFor(() -> "支付失败红币不足".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(coinsPay.isFinishing());

        Activity pay = buyVip(2);
        // Alipay is preselected, and paying that way is expected to fail with the page left open.
        assertTrue(((MyRadioButton) pay.findViewById(R.id.ll_alipay)).getIsChecked());
        pay.findViewById(R.id.commit).performClick();
        assertTrue(Screens.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(pay.isFinishing());

        pay.findViewById(R.id.ll_weichat).performClick();
        // Cleared so the started-activity queue is empty before the WeChat payment is submitted.
        drain();
        pay.findViewById(R.id.commit).performClick();
        // WeChat payment closes the pay page once a PayReq has been handed to WXAPIFactory.
        assertTrue(Screens.waitFor(pay::isFinishing));
        assertTrue(WXAPIFactory.lastReq instanceof PayReq);
        // 微信支付完回到应用：没有付款
        Screens.start(new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class));
        assertEquals("已取消支付", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The server confirms that no VIP was granted by any of the three attempts.
        JsonObject wealth = call("/v2/user/wealth", SessionUtil.getToken(), "user_id", "10001").getAsJsonObject("data");
        assertEquals(0, wealth.get("level").getAsInt());
        assertEquals(0, wealth.get("vip_expire").getAsLong());

        // 还不是 VIP：点 VIP 专享的免费领取只有提示，加载框不留着
        Activity vipOnly = YydbShopTest.loaded(YydbShopTest.open(66, "502001"));
        vipOnly.findViewById(R.id.ll_cart).performClick();
        assertEquals("只有VIP才可以抢哦，赶快成为VIP吧", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aMallPurchaseWithACouponLeavesAnUnpaidOrderThatRedCoinsPayLater() throws Exception {
        Screens.login("13800000001");
        Activity main = Screens.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ((MainActivity) main).onTabClicked(main.findViewById(R.id.ll_three));
        click(page(main, 2).getView().findViewById(R.id.lv_listView), 0);
        Activity mall = Screens.next(main, 0);
        assertTrue(mall instanceof HongbaoMailActivity);
        AdapterView<?> goods = mall.findViewById(R.id.gv_item);
        // Waits for the 4 goods to load, then clicks the phone-card item by its name.
        assertTrue(Screens.waitFor(() -> goods.getAdapter().getCount() == 4));
        Activity detail = Screens.start(starts(() -> click(goods, position(goods, "5元话费充值卡"))));
        assertTrue(Screens.waitFor(() -> "5元话费充值卡".equals(text(detail, R.id.tv_goods_name))));
        assertEquals("￥5.00", text(detail, R.id.tv_price));

        // 选一张优惠券
        detail.findViewById(R.id.rl_coupon).performClick();
        // Coupon picking goes through startActivityForResult and passes goods id 9003, which
        // decides the usable coupons.
        ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals("9003", pick.intent.getStringExtra("goods_id"));
        Activity coupons = Screens.start(pick.intent);
        ListView usable = fragment(coupons, CanUserCupponFragment.class).getView().findViewById(R.id.lv_listView);
        // 5 元的商品用不了“满20元可用”的 5 元券，只有无门槛的 2 元券
        assertTrue(Screens.waitFor(() -> usable.getAdapter().getCount() == 1));
        click(usable, position(usable, "2元优惠券"));
        // Picking a coupon finishes the coupon screen; its result is handed back to the detail
        // page by hand with receiveResult.
        assertTrue(coupons.isFinishing());
        shadowOf(detail).receiveResult(pick.intent, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        // 5.00 minus the 2.00 coupon leaves 3.00 to pay.
        assertEquals("2元优惠券  -￥2.00", text(detail, R.id.tv_coupon_name));

        // 兑换：下了单，红币不够没付成，订单进“我的订单”
        detail.findViewById(R.id.btn_ok).performClick();
        // Confirming in the dialog creates the order even though payment fails, finishes the
        // detail page and opens MyIndentActivity.
        Activity orders = Screens.start(starts(
                ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn_confirm)::performClick));
        assertTrue(orders instanceof MyIndentActivity);
        assertTrue(detail.isFinishing());
        // The 3.00 order needs 30 red coins and the user has none.
        assertEquals("支付失败：红币不足，需要30红币，订单可在我的订单中继续支付", ShadowToast.getTextOfLatestToast());
        ListView unpaid = fragment(orders, MyCanuseIndentFragment.class).getView().findViewById(R.id.lv_listView);
        assertTrue(Screens.waitFor(() -> unpaid.getAdapter().getCount() == 1));
        assertTrue(Screens.shows(row(unpaid, 0), "5元话费充值卡") && Screens.shows(row(unpaid, 0), "实付款:￥3.00"));
        // Paying again from the unpaid list fails the same way while the coins are still missing.
        row(unpaid, 0).findViewById(R.id.tv_ok).performClick();
        assertTrue(Screens.waitFor(() -> "支付失败：红币不足，需要30红币".equals(ShadowToast.getTextOfLatestToast())));

        // 签到和首次分享挣到 70 红币，再付
        call("/common/user/sign", SessionUtil.getToken(), "user_id", "10001");
        call("/v2/share", SessionUtil.getToken(), "user_id", "10001");
        row(unpaid, 0).findViewById(R.id.tv_ok).performClick();
        // A paid order leaves the unpaid list and shows up under the paid tab.
        assertTrue(Screens.waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast())
                && unpaid.getAdapter().getCount() == 0));
        ((MyIndentActivity) orders).onTabClicked(orders.findViewById(R.id.ll_present));
        ListView paid = fragment(orders, MyPayCmpIndentFragment.class).getView().findViewById(R.id.lv_listView);
        assertTrue(Screens.waitFor(() -> paid.getAdapter().getCount() == 1 && Screens.shows(row(paid, 0), "5元话费充值卡")));
        JsonObject wealth = call("/v2/user/wealth", SessionUtil.getToken(), "user_id", "10001").getAsJsonObject("data");
        assertEquals(40, wealth.getAsJsonArray("score").get(1).getAsJsonObject().get("score").getAsInt());
    }

    @Test
    public void cancellingAnUnpaidOrderGivesItsCouponBack() throws Exception {
        Screens.login("13800000001");
        String token = SessionUtil.getToken();
        String five = null;
        // Finds the id of the seeded "5元优惠券" by its title in the user's coupon list.
        for (JsonElement coupon : call("/mall/coupon/user", token, "user_id", "10001").getAsJsonArray("data")) {
            if (coupon.getAsJsonObject().get("title").getAsString().equals("5元优惠券")) {
                five = coupon.getAsJsonObject().get("id").getAsString();
            }
        }
        // Buying goods 9002 straight on the server with that coupon leaves an unpaid order and
        // marks the coupon used.
        call("/mall/goods/buy", token, "user_id", "10001", "goods_id", "9002", "coupon_id", five);

        Activity gifts = Screens.start(new Intent(RuntimeEnvironment.getApplication(), MyGiftActivity.class));
        ListView coupons = fragment(gifts, CupponFragment.class).getView().findViewById(R.id.lv_listView);
        // The adapter stays null until the first load, so it is checked before the rows.
        assertTrue(Screens.waitFor(() -> coupons.getAdapter() != null && Screens.shows(rowWith(coupons, "5元优惠券"), "已使用")));

        Activity orders = Screens.start(new Intent(RuntimeEnvironment.getApplication(), MyIndentActivity.class));
        ListView unpaid = fragment(orders, MyCanuseIndentFragment.class).getView().findViewById(R.id.lv_listView);
        assertTrue(Screens.waitFor(() -> unpaid.getAdapter().getCount() == 1));
        // The unpaid order shows the 5.00 coupon deduction.
        assertTrue(Screens.shows(row(unpaid, 0), "优惠劵抵用:5.00"));
        row(unpaid, 0).findViewById(R.id.tv_cancle).performClick();
        // Cancelling needs the dialog confirmation; only after that does the order leave the list.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn_confirm).performClick();
        assertTrue(Screens.waitFor(() -> "订单已取消".equals(ShadowToast.getTextOfLatestToast())
                && unpaid.getAdapter().getCount() == 0));

        resume(gifts);
        // After a resume reloads the gift screen, the same coupon is listed as usable again.
        assertTrue(Screens.waitFor(() -> Screens.shows(rowWith(coupons, "5元优惠券"), "可使用")));
    }

    @Test
    public void myGiftsFromTheWealthTabListTheGiftCodes() throws Exception {
        Screens.login("13800000001");
        Activity wealth = Screens.start(grey(28));
        // The first row of the wealth tab's own list opens MyGiftActivity.
        click(wealth.findViewById(R.id.lv_listView), 0);
        Activity gifts = Screens.next(wealth, 0);
        assertTrue(gifts instanceof MyGiftActivity);
        ListView presents = fragment(gifts, PresentFragment.class).getView().findViewById(R.id.lv_listView);
        assertTrue(Screens.waitFor(() -> presents.getAdapter() != null && presents.getAdapter().getCount() == 1));
        View gift = row(presents, 0);
        // The seeded gift is listed with its pickup code.
        assertTrue(Screens.shows(gift, "夺宝纪念T恤") && Screens.shows(gift, "领取码：GIFT-10001-01"));
        // Tapping the receive-type label shows a dialog explaining how to collect the gift.
        gift.findViewById(R.id.tv_reciver_type).performClick();
        Dialog how = ShadowDialog.getLatestDialog();
        assertTrue(how.isShowing());
        assertEquals("告诉店小二你的ID和领取码，免费领取吧。", ((TextView) how.findViewById(R.id.alert_tv_content)).getText().toString());
    }

    @Test
    public void discoverOpensTheMessagesAndTheGames() throws Exception {
        Screens.login("13800000001");
        // Counts are fetched from the server with both cursors at 0, so the screen is compared
        // with server values and not with fixed strings.
        JsonObject count = call("/v2/msg/count", SessionUtil.getToken(), "user_id", "10001", "sys_cursor", "0",
                "qhb_cursor", "0").getAsJsonObject("data");
        Activity main = Screens.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ((MainActivity) main).onTabClicked(main.findViewById(R.id.ll_three));
        View discover = page(main, 2).getView();
        // The il_one entry opens the message screen (INDEX 29).
        discover.findViewById(R.id.il_one).performClick();
        Activity msg = Screens.next(main, 0);
        assertEquals(29, msg.getIntent().getIntExtra(INDEX, -1));
        assertTrue(Screens.waitFor(() -> count.getAsJsonObject("sys_msg").get("content").getAsString()
                .equals(text(msg, R.id.tv_sys_con))));
        assertEquals(count.get("sys_msg_count").getAsString(), text(msg, R.id.tv_sys_msg));
        assertEquals(count.getAsJsonObject("qhb_msg").get("content").getAsString(), text(msg, R.id.tv_qhb_con));
        assertEquals(count.get("qhb_msg_count").getAsString(), text(msg, R.id.tv_qhb_msg));

        // Row 1 of the discover list opens MyGameActivity, which lists 3 games.
        click(discover.findViewById(R.id.lv_listView), 1);
        Activity games = Screens.next(main, 0);
        assertTrue(games instanceof MyGameActivity);
        AdapterView<?> list = games.findViewById(R.id.lv_listView);
        assertTrue(Screens.waitFor(() -> list.getAdapter().getCount() == 3));
        // The wheel game opens HappyRedPackageActivity with a webview_url, while the mall entry
        // opens HongbaoMailActivity.
        Intent web = starts(() -> click(list, position(list, "幸运大转盘")));
        assertEquals(HappyRedPackageActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("webview_url").contains("game-center.html?game=1"));
        assertEquals(HongbaoMailActivity.class.getName(),
                starts(() -> click(list, position(list, "红包商城"))).getComponent().getClassName());
    }

    // ------------------------------------------------------------------ 准备数据：桩服务自己的接口

    /** 调桩服务的接口；带 token 时按 HttpUtil 的规则签名。要求 status 为 0，返回整个回答 */
    public static JsonObject call(String path, String token, String... kv) throws Exception {
        // LinkedHashMap keeps the given order, which is the order used both for the body and for
        // StubServer.sign.
        Map<String, String> params = new LinkedHashMap<>();
        // kv alternates key and value; an odd length throws ArrayIndexOutOfBoundsException on its
        // last key.
        for (int i = 0; i < kv.length; i += 2) {
            params.put(kv[i], kv[i + 1]);
        }
        // The sign is computed over the other parameters and then added last; a null token, as for
        // login, sends the request unsigned.
        if (token != null) {
            params.put("sign", StubServer.sign(params, token));
        }
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // "&" is written only between pairs, never before the first one.
            body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        // setDoOutput and writing a body make this a form POST to the given path.
        HttpURLConnection connection = (HttpURLConnection) new URL("https://api.example" + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The whole response body is URL-decoded before it is parsed as JSON.
        String json = URLDecoder.decode(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8), "UTF-8");
        JsonObject answer = JsonParser.parseString(json).getAsJsonObject();
        // A nonzero status fails the test with the path and the server's msg.
        assertEquals(path + ": " + answer.get("msg"), 0, answer.get("status").getAsInt());
        return answer;
    }

    /**
     * 已登录的 10001 的零钱到 5.50 元：10002 抢一个现金红包，发给 10001 两元；10001 领取收到的红包
     * （种子里另有两个，共 3.50 元）。
     */
    private static void giveCash() throws Exception {
        // Logs 10002 in through the server only; its token stays local, so the app's session
        // remains that of 10001.
        String other = call("/v2/login/phone", null, "phone", "13800000002", "password", "abc12345")
                .getAsJsonObject("data").get("token").getAsString();
        // 10002 robs cash packet 901 first, which gives it the money to send.
        call("/v2/luck/happy/rob", other, "user_id", "10002", "luck_id", "901");
        // Sends a packet from 10002 to 10001.
        call("/v2/luck", other, "user_id", "10002", "to_user_id", "10001", "score", "200", "content", "恭喜发财");
        // Robs every type-0 message addressed to 10001, covering the new packet and the two seeded
        // ones: 2.00 + 3.50 = 5.50.
        for (JsonElement element : call("/v2/msg/qhb", SessionUtil.getToken(), "user_id", "10001").getAsJsonArray("data")) {
            JsonObject message = element.getAsJsonObject();
            if (message.get("type").getAsInt() == 0 && message.get("to_user_id").getAsLong() == 10001) {
                call("/v2/luck/rob", SessionUtil.getToken(), "user_id", "10001", "luck_id", message.get("luck_id").getAsString());
            }
        }
    }

    // ------------------------------------------------------------------ 页面

    private static Intent grey(int index) {
        // Starts FragmentFactoryActivity showing the fragment chosen by index.
        return new Intent(RuntimeEnvironment.getApplication(), FragmentFactoryActivity.class).putExtra(INDEX, index);
    }

    /** VIP特惠页点“开通”，在弹出的时长里选第 row 行，下单后打开的订单支付页 */
    private static Activity buyVip(int row) throws Exception {
        // Opens the VIP offer through FragmentFactoryWhiteActivity with INDEX 69; btn_ok there
        // shows the duration dialog.
        Activity vip = Screens.start(new Intent(RuntimeEnvironment.getApplication(), FragmentFactoryWhiteActivity.class)
                .putExtra(INDEX, 69));
        vip.findViewById(R.id.btn_ok).performClick();
        // Clicking a duration row places the order and opens the pay page, asserted as INDEX 51.
        Activity pay = Screens.start(starts(() -> click(ShadowDialog.getLatestDialog().findViewById(R.id.lv_listview), row)));
        assertEquals(51, pay.getIntent().getIntExtra(INDEX, -1));
        return pay;
    }

    /** 做 action，等它（或它等着的后台回答）启动下一个页面，返回那个页面的 Intent */
    private static Intent starts(Runnable action) throws Exception {
        // Cleared first so an intent left from an earlier step cannot satisfy the wait.
        drain();
        action.run();
        // peek waits without consuming; the get below then removes the intent and returns it.
        assertTrue(Screens.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** 忘掉之前启动过的页面 */
    private static void drain() {
        // Each call removes one started intent, until none remain.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // 一个一个取掉
        }
    }

    private static Fragment page(Activity main, int i) {
        // The tag follows the "android:switcher:<pager id>:<position>" form that
        // FragmentPagerAdapter gives its pages.
        return ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_viewpager + ":" + i);
    }

    /** 零钱、红币记录页的列表（第 0 行是显示总数的表头） */
    private static ListView records(Activity page) {
        // PullToRefreshListView wraps the real ListView, which getRefreshableView returns.
        return ((PullToRefreshListView) page.findViewById(R.id.bg_refresh)).getRefreshableView();
    }

    private static View rowWith(AdapterView<?> list, String text) {
        // Returns null when no row shows the text.
        int p = position(list, text);
        return p < 0 ? null : row(list, p);
    }

    private static int position(AdapterView<?> list, String text) {
        // A null adapter yields -1 instead of throwing, so this can run inside waitFor before the
        // list has loaded.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (Screens.shows(row(list, i), text)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * setText directly, without key events, which is enough for the screens that read the field on
     * confirm.
     */
    private static void type(Activity page, int id, String typed) {
        ((EditText) page.findViewById(id)).setText(typed);
    }
}
