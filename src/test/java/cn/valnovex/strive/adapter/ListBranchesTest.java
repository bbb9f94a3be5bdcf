/*
 * Exercises the list adapters and purchase widgets under Robolectric by building real row views
 * from JSON-parsed data and asserting on the text, visibility and click results a user would see.
 * Each test builds its own adapter, dialog or QuantityView against the activity created in setUp.
 * The shared callback records the widget id of every row click into clicked. The winning-record
 * helpers vary only the type flag and is_the_sun, so each assertion isolates one branch of
 * MySelfYydbAdapter.
 */
package cn.valnovex.strive.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import cn.valnovex.strive.R;
import cn.valnovex.strive.http.resp.data.FriendsInfo;
import cn.valnovex.strive.http.resp.data.MyCoupon;
import cn.valnovex.strive.http.resp.data.MySelfYydbData;
import cn.valnovex.strive.http.resp.data.MyYydbData;
import cn.valnovex.strive.interfacefile.ListItemClickHelp;
import cn.valnovex.strive.util.JsonUtil;
import cn.valnovex.strive.view.QuantityView;
import cn.valnovex.strive.widget.AlertDialogQuality;

/**
 * 列表行和购买对话框里决定用户看到什么的分支：中奖记录的晒单按钮、优惠券状态、购买人次的上下限。
 */
@RunWith(RobolectricTestRunner.class)
public class ListBranchesTest {
    private Activity activity;
    private FrameLayout parent;
    /**
     * Widget ids reported through the adapter callback, in click order; JUnit creates a new test
     * instance per method, so the list starts empty in every test.
     */
    private final List<Integer> clicked = new ArrayList<Integer>();
    private final ListItemClickHelp callback = new ListItemClickHelp() {
        @Override
        public void onClick(View item, View widget, int position, int which, String order, FriendsInfo friendsInfo) {
            // Only which is kept, and the click test expects it to equal the clicked button's view
            // id.
            clicked.add(which);
        }
    };

    @Before
    public void setUp() {
        // setup() moves the activity through create, start and resume so rows inflate with a
        // themed context; parent is only the ViewGroup handed to getView and is never attached.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        parent = new FrameLayout(activity);
    }

    /** 昨天揭晓的一条中奖记录 */
    private static MySelfYydbData record(int isTheSun) {
        // publish_time is a millisecond timestamp exactly one day before now, written as a string,
        // which the own-record test expects to render as the "yesterday" label.
        return JsonUtil.fromJson("{\"yydb_id\":7,\"yydb_title\":\"iPhone\",\"luck_code\":\"10000023\",\"u_part\":5,"
                + "\"is_the_sun\":" + isTheSun + ",\"publish_time\":\""
                + (System.currentTimeMillis() - 24L * 60 * 60 * 1000) + "\"}", MySelfYydbData.class);
    }

    private TextView theSunButton(int type, int isTheSun) {
        MySelfYydbAdapter adapter = new MySelfYydbAdapter(activity,
                Arrays.asList(record(isTheSun)), callback, type);
        // A null convertView makes getView inflate a fresh row, so each call sees a view untouched
        // by earlier bindings.
        return adapter.getView(0, null, parent).findViewById(R.id.tv_the_sun);
    }

    @Test
    public void ownWinningRecordsOfferTheNextShowOffStepOthersOnlyAFinishedPost() {
        // With type 1 the button text follows is_the_sun: 0, 1 and 2 each map to a different
        // next-step label.
        assertEquals("去晒单", theSunButton(1, 0).getText().toString());
        assertEquals("查看晒单", theSunButton(1, 1).getText().toString());
        assertEquals("确认地址", theSunButton(1, 2).getText().toString());

        // With type 0 the button is hidden unless a finished post exists (is_the_sun 1).
        assertEquals(View.GONE, theSunButton(0, 0).getVisibility());
        assertEquals(View.GONE, theSunButton(0, 2).getVisibility());
        TextView look = theSunButton(0, 1);
        assertEquals(View.VISIBLE, look.getVisibility());
        assertEquals("查看晒单", look.getText().toString());
        assertEquals("揭晓时间：昨天", ((TextView) look.getRootView().findViewById(R.id.tv_prize_time)).getText().toString());

        // The click must reach the shared callback exactly once, with the button's id as which.
        look.performClick();
        assertEquals(Arrays.asList(R.id.tv_the_sun), clicked);
    }

    private View couponRow(int status) {
        Calendar end = Calendar.getInstance();
        // A fixed end time keeps the expected expiry text independent of the clock; only the
        // calendar day appears in the formatted string.
        end.set(2026, Calendar.JANUARY, 31, 12, 0, 0);
        MyCoupon coupon = JsonUtil.fromJson("{\"title\":\"满100减5\",\"score\":500,\"status\":" + status
                + ",\"end_time\":\"" + end.getTimeInMillis() + "\"}", MyCoupon.class);
        return new MyCouponAdapter(activity, Arrays.asList(coupon)).getView(0, null, parent);
    }

    @Test
    public void couponShowsItsValueInYuanExpiryDateAndState() {
        View usable = couponRow(0);
        // A score of 500 is expected to display as ￥5, a ratio of 100 between score and yuan for
        // this value.
        assertEquals("￥5", ((TextView) usable.findViewById(R.id.tv_money)).getText().toString());
        assertEquals("有效期至 2026-01-31", ((TextView) usable.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("可使用", ((TextView) usable.findViewById(R.id.tv_status)).getText().toString());
        // Status 0, 1 and 2 select the usable, used and expired labels respectively.
        assertEquals("已使用", ((TextView) couponRow(1).findViewById(R.id.tv_status)).getText().toString());
        assertEquals("已过期", ((TextView) couponRow(2).findViewById(R.id.tv_status)).getText().toString());
    }

    @Test
    public void buyDialogStartsAtAndCapsTheQuantityToThePartsLeft() {
        MyYydbData draw = new MyYydbData();
        // A total of 100 with 97 taken leaves 3 parts, which becomes both the starting quantity
        // and the upper cap.
        draw.setTotal_part(100);
        draw.setNow_part(97);
        AlertDialogQuality dialog = new AlertDialogQuality(activity, draw);
        final int[] confirmed = {-1};
        dialog.setDialogListenerBuy(new AlertDialogQuality.BuyDialogListenerOne() {
            @Override
            public void confirm(int num) {
                confirmed[0] = num;
            }

            @Override
            public void close() {
            }
        });
        dialog.show();
        // Runs pending main-looper tasks so any work posted during show() completes before the
        // views are read.
        ShadowLooper.idleMainLooper();

        QuantityView quantity = dialog.findViewById(R.id.quantityView_add);
        EditText edit = quantity.getEditText();
        assertEquals("3", edit.getText().toString());

        // Typing 10, above the 3 remaining, must be clamped: confirm receives 3 and the dialog
        // dismisses itself.
        edit.setText("10");
        dialog.findViewById(R.id.alert_btn_confirm).performClick();
        assertEquals(3, confirmed[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void quantityStepsByOneOrByTenForTenYuanGoodsAndNeverGoesBelowOneStep() {
        QuantityView quantity = new QuantityView(activity, null);
        EditText edit = quantity.getEditText();
        // Children 0 and 2 are taken as the minus and plus controls with the edit text between
        // them, which depends on QuantityView's child order.
        View remove = quantity.getChildAt(0);
        View add = quantity.getChildAt(2);

        assertEquals("1", edit.getText().toString());
        // Minus at the starting value 1 leaves it at 1, the floor for one-yuan items.
        remove.performClick();
        assertEquals("1", edit.getText().toString());
        add.performClick();
        add.performClick();
        assertEquals("3", edit.getText().toString());

        // 十元商品：数量取到 10 的倍数，每次加减 10
        quantity.setIsTen(true);
        assertEquals("10", edit.getText().toString());
        add.performClick();
        assertEquals("20", edit.getText().toString());
        // From 20 the first minus gives 10 and the second is refused, so 10 is the floor in
        // ten-yuan mode, just as switching modes raised 3 to 10.
        remove.performClick();
        remove.performClick();
        assertEquals("10", edit.getText().toString());

        final boolean[] askedForKeyboard = {false};
        quantity.setQuantityClickListener(new QuantityView.QuantityClickListener() {
            @Override
            public void EditTextOnclicker() {
                askedForKeyboard[0] = true;
            }
        });
        // A tap on the field must reach the registered QuantityClickListener.
        edit.performClick();
        assertTrue(askedForKeyboard[0]);
    }
}
