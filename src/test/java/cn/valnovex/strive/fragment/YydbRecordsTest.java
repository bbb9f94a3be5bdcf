/*
 * These tests drive the prize-draw record screens under Robolectric against a stub server seeded
 * with fixed users, draws and shares. They cover my joined, won and shared draws, winners'
 * profiles reached from the latest draws, confirming a delivery address, posting and liking a
 * shared order, and the address book. Screens are reached by clicking and following the next
 * started activity with YydbShopTest's follow, open and loaded helpers. Results from pickers are
 * passed back by hand through onActivityResult. Setup resets all state, and tearDown logs out,
 * because the login lives in static fields that would otherwise carry over into other tests.
 */
package cn.valnovex.strive.fragment;

import static cn.valnovex.strive.Screens.click;
import static cn.valnovex.strive.Screens.fragment;
import static cn.valnovex.strive.Screens.resume;
import static cn.valnovex.strive.Screens.row;
import static cn.valnovex.strive.Screens.settle;
import static cn.valnovex.strive.Screens.start;
import static cn.valnovex.strive.Screens.text;
import static cn.valnovex.strive.fragment.YydbShopTest.call;
import static cn.valnovex.strive.fragment.YydbShopTest.follow;
import static cn.valnovex.strive.fragment.YydbShopTest.loaded;
import static cn.valnovex.strive.fragment.YydbShopTest.nextStarted;
import static cn.valnovex.strive.fragment.YydbShopTest.open;
import static cn.valnovex.strive.fragment.YydbShopTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.valnovex.strive.R;
import cn.valnovex.strive.Screens;
import cn.valnovex.strive.activity.FragmentFactoryWhiteActivity;
import cn.valnovex.strive.activity.LoginNewActivity;
import cn.valnovex.strive.activity.MainActivity;
import cn.valnovex.strive.activity.MyDobkActivity;
import cn.valnovex.strive.activity.MyPersonActivity;
import cn.valnovex.strive.http.resp.Response;
import cn.valnovex.strive.http.resp.data.MySelfYydbData;
import cn.valnovex.strive.http.resp.data.MyYydbData;
import cn.valnovex.strive.http.resp.data.TheSunListData;
import cn.valnovex.strive.http.resp.data.YydbListData;
import cn.valnovex.strive.util.SessionUtil;
import cn.valnovex.strive.util.URLContainer;
import cn.valnovex.strive.widget.pulltorefresh.PullToRefreshListView;

/**
 * 夺宝记录：我的夺宝（参与、中奖、晒单三页）、最新揭晓里看中奖者的记录，中奖后确认收货地址、晒单，
 * 给晒单点赞，管理收货地址。
 * 替身的种子数据：小明(10001)参与过 101001、102001、201002，中了 102001，没有收货地址；
 * 阿花(10002)中了 101001，有一个收货地址；201001 有一条晒单，已有两个赞；202001 卖满了，开奖中（启动 10 分钟后开奖）。
 */
@RunWith(RobolectricTestRunner.class)
public class YydbRecordsTest {

    @Before
    public void setUp() {
        // Resets the app and the stub server to the seeded data described above.
        Screens.fresh();
    }

    @After
    public void tearDown() {
        // 登录状态存在静态字段里，不留给别的测试；也清掉并关闭本地清单库
        SessionUtil.logout();
    }

    @Test
    public void myRecordsListWhatIJoinedAndWhatIWon() throws Exception {
        // 小明 (10001) joined three draws and won 102001.
        Screens.login("13800000001");
        MyDobkActivity mine = (MyDobkActivity) start(new Intent(RuntimeEnvironment.getApplication(), MyDobkActivity.class));
        ListView joined = fragment(mine, DobkFragment.class).getView().findViewById(R.id.lv_listView);
        // count waits on data rows only, so this passes once the three seeded draws are loaded.
        assertTrue(Screens.waitFor(() -> count(joined) == 3));
        // 最近参与的在最前
        assertEquals("电饭煲", ((MyYydbData) joined.getAdapter().getItem(0)).getTitle());

        // Switching to the won tab, where the single win 102001 offers address confirmation.
        mine.onTabClicked(mine.findViewById(R.id.ll_present));
        ListView won = fragment(mine, PrizeFragment.class).getView().findViewById(R.id.lv_listView);
        assertTrue(Screens.waitFor(() -> count(won) == 1));
        assertTrue(shows(won, "蓝牙耳机") && shows(won, "确认地址"));
        click(won, 0);
        // Clicking the won row opens the draw detail, and loaded waits for its data.
        Activity detail = loaded(follow());
        assertEquals("商品期号:102001", text(detail, R.id.tv_peroid));
        assertEquals("中奖者小明", text(detail, R.id.tv_prize));

        mine.onTabClicked(mine.findViewById(R.id.ll_the_sun));
        // settle lets the newly shown tab fragment create its view and start loading.
        settle();
        View myShows = fragment(mine, TheSunFragment.class).getView();
        assertTrue(Screens.waitFor(() -> shows(myShows, "晒单纪录空空如也~")));
    }

    @Test
    public void theLatestDrawsLeadToAWinnersRecords() throws Exception {
        // No one is logged in; the ll_two tab shows the latest draws.
        MainActivity main = (MainActivity) start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.onTabClicked(main.findViewById(R.id.ll_two));
        settle();
        ListView draws = ((PullToRefreshListView) fragment(main, PrizeListFragment.class).getView()
                .findViewById(R.id.bg_refresh)).getRefreshableView();
        // All four draws are listed.
        assertTrue(Screens.waitFor(() -> count(draws) == 4));
        // 卖满了、还没到开奖时间的一期排在最前
        assertEquals(202001, ((YydbListData) draws.getAdapter().getItem(0)).getYydb_id());
        assertTrue(shows(row(draws, 0), "开奖中"));
        // 还没有中奖者：不显示中奖者一栏
        assertEquals(View.GONE, row(draws, 0).findViewById(R.id.rl_winner).getVisibility());
        // Walks to the row of 101001, the draw won by 阿花.
        int position = 0;
        while (((YydbListData) draws.getAdapter().getItem(position)).getYydb_id() != 101001) {
            position++;
        }
        // getView builds a fresh row for that position, and clicking its avatar opens the winner's
        // profile.
        draws.getAdapter().getView(position, null, draws).findViewById(R.id.iv_icon_prize).performClick();

        Activity person = follow();
        assertEquals(MyPersonActivity.class, person.getClass());
        assertTrue(Screens.waitFor(() -> text(person, R.id.tv_name).equals("阿花")));
        assertEquals("ID:10002", text(person, R.id.tv_app_id));
        ListView joined = fragment(person, DobkElseFragment.class).getView().findViewById(R.id.lv_listView);
        // 阿花's profile lists the four draws she joined.
        assertTrue(Screens.waitFor(() -> count(joined) == 4));

        ((MyPersonActivity) person).onTabClicked(person.findViewById(R.id.ll_present));
        ListView won = fragment(person, PrizeElseFragent.class).getView().findViewById(R.id.lv_listView);
        assertTrue(Screens.waitFor(() -> count(won) == 1));
        // Her single win is 101001, titled "智能手机 64G".
        assertEquals("智能手机 64G", ((MySelfYydbData) won.getAdapter().getItem(0)).getYydb_title());

        // 点头像看大图，点图返回
        person.findViewById(R.id.menu_iv_icon).performClick();
        Activity avatar = follow();
        // The avatar opens a full-size image, and tapping it finishes that page.
        fragment(avatar, ShowFragment.class).getView().findViewById(R.id.iv_gallery).performClick();
        assertTrue(avatar.isFinishing());
    }

    @Test
    public void aWinnerConfirmsTheAddressAddingAndPickingOne() throws Exception {
        Screens.login("13800000001");
        MyDobkActivity mine = (MyDobkActivity) start(new Intent(RuntimeEnvironment.getApplication(), MyDobkActivity.class));
        mine.onTabClicked(mine.findViewById(R.id.ll_present));
        ListView won = fragment(mine, PrizeFragment.class).getView().findViewById(R.id.lv_listView);
        assertTrue(Screens.waitFor(() -> count(won) == 1));
        // The action label in the won row opens the address confirmation page.
        row(won, 0).findViewById(R.id.tv_the_sun).performClick();

        FragmentFactoryWhiteActivity confirm = (FragmentFactoryWhiteActivity) follow();
        assertEquals("蓝牙耳机", text(confirm, R.id.tv_name));
        // Waits until the page has loaded; confirming without an address only toasts.
        assertTrue(Screens.waitFor(() -> confirm.findViewById(R.id.tv_location_name).isShown()));
        confirm.findViewById(R.id.btn_order).performClick();
        assertEquals("请添加收货地址", ShadowToast.getTextOfLatestToast());

        // 去选地址；还没有地址，先新增一个
        while (shadowOf(confirm).getNextStartedActivityForResult() != null) {
        }
        // The request code is kept so the picked address can be fed back to onActivityResult by
        // hand.
        confirm.findViewById(R.id.rl_location).performClick();
        int pickRequest = shadowOf(confirm).getNextStartedActivityForResult().requestCode;
        Activity pick = follow();
        assertEquals("选择收货地址", text(pick, R.id.title));
        // The top-right button of the picker opens the add-address form.
        pick.findViewById(R.id.ll_right).performClick();
        Activity add = follow();
        fill(add, R.id.name, "小明", R.id.phone, "13800000001", R.id.location, "北京市海淀区", R.id.detail_address, "中关村大街1号");
        add.findViewById(R.id.confirm).performClick();
        // The form finishes only after the server accepts the new address.
        assertTrue(Screens.waitFor(() -> ShadowToast.showedToast("添加成功") && add.isFinishing()));

        // Resuming reloads the picker, which now lists the one new address.
        resume(pick);
        AdapterView<?> addresses = pick.findViewById(R.id.lv_location);
        assertTrue(Screens.waitFor(() -> addresses.getAdapter().getCount() == 1));
        // Clicking an address sets the picker's result and finishes it.
        click(addresses, 0);
        assertTrue(pick.isFinishing());
        // 选中的地址交回确认页（系统在选地址页关闭时做的事）
        confirm.onActivityResult(pickRequest, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        // The confirmation page shows the location followed by the detail address.
        assertEquals("北京市海淀区中关村大街1号", text(confirm, R.id.tv_location_detail));

        // With an address picked, confirming now succeeds and finishes the page.
        confirm.findViewById(R.id.btn_order).performClick();
        assertTrue(Screens.waitFor(() -> ShadowToast.showedToast("确认成功") && confirm.isFinishing()));
        // 后台记下了：中奖记录这一行改成“去晒单”
        resume(mine);
        assertTrue(Screens.waitFor(() -> shows(won, "去晒单")));
    }

    @Test
    public void aWinnerPostsASharedOrder() throws Exception {
        Screens.login("13800000002");
        // 阿花已确认收货地址（与确认地址页发的请求相同）
        Map<String, String> address = new HashMap<>();
        address.put("user_id", "10002");
        address.put("yydb_id", "101001");
        address.put("consignee_name", "阿花");
        address.put("consignee_phone", "13800000002");
        address.put("consignee_address", "上海市浦东新区世纪大道100号");
        // Sent through YydbShopTest.call; a status of 0 means the server recorded the address.
        assertEquals(0, call(false, URLContainer.URL_POST_YYDB_CONFIRM_LOCATION, address,
                new TypeToken<Response<Object>>() {
                }).getStatus());

        MyDobkActivity mine = (MyDobkActivity) start(new Intent(RuntimeEnvironment.getApplication(), MyDobkActivity.class));
        mine.onTabClicked(mine.findViewById(R.id.ll_present));
        ListView won = fragment(mine, PrizeFragment.class).getView().findViewById(R.id.lv_listView);
        // Because 101001 already has an address confirmed, the won row offers posting a share.
        assertTrue(Screens.waitFor(() -> shows(won, "去晒单")));
        row(won, 0).findViewById(R.id.tv_the_sun).performClick();

        Activity post = follow();
        assertEquals("智能手机 64G", text(post, R.id.tv_yydb_title));
        post.findViewById(R.id.btn_ok).performClick();
        // An empty title is rejected before anything is sent.
        assertEquals("请填写晒单标题", ShadowToast.getTextOfLatestToast());
        fill(post, R.id.et_title, "手机到手了", R.id.et_content, "一元中了手机，开心！");
        post.findViewById(R.id.btn_ok).performClick();
        assertTrue(Screens.waitFor(() -> ShadowToast.showedToast("晒单成功") && post.isFinishing()));
        // The result intent carries the draw id under the key coupon_goods_id.
        assertEquals("101001", shadowOf(post).getResultIntent().getStringExtra("coupon_goods_id"));

        // 晒单列表里排在最前，点开是晒单详情
        ListView all = open(18, null).findViewById(R.id.lv_listView);
        // The seeded share plus the new one makes 2, and the newest comes first.
        assertTrue(Screens.waitFor(() -> count(all) == 2));
        assertEquals("一元中了手机，开心！", ((TheSunListData) all.getAdapter().getItem(0)).getComment());
        click(all, 0);
        Activity detail = follow();
        assertTrue(Screens.waitFor(() -> text(detail, R.id.tv_content).equals("一元中了手机，开心！")));
        assertEquals("手机到手了", text(detail, R.id.tv_sun_title));
    }

    @Test
    public void aSharedOrderIsLikedAndUnliked() throws Exception {
        // 没登录时点赞先去登录
        ListView guest = open(18, null).findViewById(R.id.lv_listView);
        // One seeded share, 201001 with two likes.
        assertTrue(Screens.waitFor(() -> count(guest) == 1));
        row(guest, 0).findViewById(R.id.ll_assint).performClick();
        // With no login, the like button starts LoginNewActivity.
        assertEquals(LoginNewActivity.class.getName(), nextStarted().getComponent().getClassName());

        // 详情页也是；登录的小明早已赞过，回到详情页再点是取消，数目跟着后台
        Activity detail = open(21, "201001");
        // The detail of 201001 shows the seeded count of 2.
        assertTrue(Screens.waitFor(() -> text(detail, R.id.tv_assint).equals("攒人品(2)")));
        settle();
        // After settle the image grid is laid out, and its first cell is 90 high.
        assertEquals(90, ((AdapterView<?>) detail.findViewById(R.id.gv_item)).getChildAt(0).getHeight());
        detail.findViewById(R.id.ll_assint).performClick();
        assertEquals(LoginNewActivity.class.getName(), nextStarted().getComponent().getClassName());
        Screens.login("13800000001");
        // Resuming after login reloads the page as 小明, who already liked this share.
        resume(detail);
        // 回来后重新加载：是小明的状态，赞过的心
        View heart = detail.findViewById(R.id.iv_assint);
        // The pressed heart drawable marks the liked state.
        assertTrue(Screens.waitFor(() -> shadowOf(heart.getBackground()).getCreatedFromResId() == R.drawable.icon_heart_pre));
        detail.findViewById(R.id.ll_assint).performClick();
        // Clicking again unlikes it, taking the count from 2 to 1.
        assertTrue(Screens.waitFor(() -> text(detail, R.id.tv_assint).equals("攒人品(1)")));

        ListView shows = open(18, null).findViewById(R.id.lv_listView);
        // The list reads the same count from the server, then a click likes it again, back to 2.
        assertTrue(Screens.waitFor(() -> shows(shows, "攒人品(1)")));
        row(shows, 0).findViewById(R.id.ll_assint).performClick();
        assertTrue(Screens.waitFor(() -> shows(shows, "攒人品(2)")));

        // 后台记下了：重新打开还是 2 个赞，再点一下取消
        ListView again = open(18, null).findViewById(R.id.lv_listView);
        assertTrue(Screens.waitFor(() -> shows(again, "攒人品(2)")));
        row(again, 0).findViewById(R.id.ll_assint).performClick();
        // The reopened list still shows 2, and one more click unlikes it to 1.
        assertTrue(Screens.waitFor(() -> shows(again, "攒人品(1)")));
    }

    @Test
    public void addressesAreAddedEditedAndDeleted() throws Exception {
        // User 13800000003 has no address, so the empty view is shown.
        Screens.login("13800000003");
        Activity list = open(56, null);
        assertTrue(Screens.waitFor(() -> list.findViewById(R.id.ll_empty).isShown()));

        list.findViewById(R.id.ll_right).performClick();
        Activity add = follow();
        // A seven-digit phone is rejected on confirm; after correcting it the address is added.
        fill(add, R.id.name, "老王", R.id.phone, "1380000", R.id.location, "广东省深圳市", R.id.detail_address, "科技园1号");
        add.findViewById(R.id.confirm).performClick();
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
        fill(add, R.id.phone, "13800000003");
        add.findViewById(R.id.confirm).performClick();
        assertTrue(Screens.waitFor(() -> ShadowToast.showedToast("添加成功") && add.isFinishing()));

        resume(list);
        AdapterView<?> addresses = list.findViewById(R.id.lv_location);
        // The list row shows the location and the detail address joined together.
        assertTrue(Screens.waitFor(() -> shows(addresses, "广东省深圳市科技园1号")));
        // Clicking an address opens an edit page filled with its saved values.
        click(addresses, 0);
        Activity edit = follow();
        assertEquals("老王", text(edit, R.id.et_nick));
        fill(edit, R.id.et_detail_location, "科技园2号");
        edit.findViewById(R.id.btn_confirm).performClick();
        assertTrue(Screens.waitFor(() -> ShadowToast.showedToast("保存成功") && edit.isFinishing()));

        resume(list);
        assertTrue(Screens.waitFor(() -> shows(addresses, "广东省深圳市科技园2号")));
        click(addresses, 0);
        // The edit page's top-right button deletes the address after the dialog is confirmed.
        Activity delete = follow();
        delete.findViewById(R.id.ll_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok_btn).performClick();
        assertTrue(Screens.waitFor(() -> ShadowToast.showedToast("删除成功") && delete.isFinishing()));

        resume(list);
        // With the only address deleted, the list shows the empty view again.
        assertTrue(Screens.waitFor(() -> list.findViewById(R.id.ll_empty).isShown()));
    }

    /** 列表里的数据条数（不算上拉加载的脚） */
    private static int count(ListView list) {
        // Unwraps the adapter that holds the load-more footer, so only data rows are counted.
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        // −1 while no adapter is set, so a wait for a specific count cannot pass before loading.
        return adapter == null ? -1 : adapter.getCount();
    }

    /** 依次给输入框填字：id, 文字, id, 文字… */
    private static void fill(Activity page, Object... idsAndTexts) {
        // Arguments come in id, text pairs; an odd count or swapped types throw while casting or
        // indexing.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((EditText) page.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }
}
