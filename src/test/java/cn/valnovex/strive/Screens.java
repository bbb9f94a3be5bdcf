/*
 * Test helpers that drive screens like a user, sharing Robolectric's main looper and one static
 * map of activity controllers. start always makes sure the stub server is running and fakes a
 * connected Wi-Fi network before building an activity. It records each controller so that resume
 * can later pause and resume that same instance. Tests call fresh first to reset server data, the
 * session and the map. next, settle and waitFor all advance the main looper, and waitFor also
 * sleeps so that stub-server replies from other threads can arrive.
 */
package cn.valnovex.strive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import cn.valnovex.strive.activity.LoginNewActivity;
import cn.valnovex.strive.util.SessionUtil;
import stubserver.StubServer;

/**
 * 测试里像用户一样走界面：启动桌面图标对应的页面、跟着页面跳转、等后台（桩服务）的回答。
 */
public class Screens {
    /** 启动过的页面的控制器，回到页面时用 */
    private static final Map<Activity, ActivityController<? extends Activity>> STARTED = new HashMap<>();

    /** 按清单里的启动页启动应用，并启动桩服务 */
    public static Activity launch() throws Exception {
        // The launch intent comes from the manifest's launcher entry, so the test starts whichever
        // activity the app declares there.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(intent);
    }

    /** 每个测试从头开始：后台回到种子数据，没有用户登录（登录状态存在静态字段里，不随测试清掉） */
    public static void fresh() {
        StubServer.reset();
        SessionUtil.logout();
        STARTED.clear();
    }

    public static Activity start(Intent intent) throws Exception {
        StubServer.ensureStarted();
        // 手机连着 WiFi（NetTools 看网络的类型名，Robolectric 默认的网络没有）
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The shadow factory takes no type name, so the field is set by reflection on the created
        // NetworkInfo.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        // 应用的音效：Robolectric 的播放器只放它认识的声音（MediaPlayer.create 否则为 null），每个测试后又忘掉
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.money_down),
                new ShadowMediaPlayer.MediaInfo(300, 0));
        // The activity class is resolved from the intent's component, so the intent must be
        // explicit. setup then drives the activity through create, start, post-create and resume.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        // Controllers are keyed by the activity instance, so resume only works for activities
        // opened through start.
        STARTED.put(controller.get(), controller);
        return controller.get();
    }

    /** 从别的页面回到这个页面 */
    public static void resume(Activity activity) {
        // Runs onPause and then onResume on the recorded instance. An activity that was not opened
        // through start has no entry here, so the lookup returns null.
        STARTED.get(activity).pause().resume();
    }

    /** 让页面的定时器走 millis 毫秒，再打开它启动的下一个页面；没有则返回 null */
    public static Activity next(Activity from, long millis) throws Exception {
        // idleFor advances the looper clock, so delayed posts such as page timers due within
        // millis will fire. With 0, only tasks that are already due run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        // Reads the next activity intent recorded by the application. If none was started, null is
        // returned and nothing is opened.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : start(intent);
    }

    /** 在登录页用手机号和密码登录（桩服务的用户密码都是 abc12345），等到登录成功、登录页关掉 */
    public static void login(String phone) throws Exception {
        // The login page is built through start, so its controller lands in STARTED like any other
        // page.
        Activity login = start(new Intent(RuntimeEnvironment.getApplication(), LoginNewActivity.class));
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_psd)).setText("abc12345");
        login.findViewById(R.id.btn_confirm).performClick();
        // 登录成功后登录页关掉；只看令牌的话，上一个用户的令牌会让这里不等回答就返回
        if (!waitFor(login::isFinishing)) {
            // waitFor returns false after about 10 seconds, and that is turned into a failure that
            // names the phone number.
            throw new AssertionError("login failed for " + phone);
        }
    }

    /** 这个视图里有没有一个显示着的、文字正好是 text 的 TextView */
    public static boolean shows(View view, String text) {
        // A view that is not visible hides its whole subtree, so the recursion stops there. A null
        // view counts as not shown.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // contentEquals compares the characters of the CharSequence, so styled text matches on its
        // plain characters.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** 让界面排版、定时器走一会儿 */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** 列表第 position 行显示着的视图（先让列表排好版）；没显示出来时为 null */
    public static View row(AdapterView<?> list, int position) {
        settle();
        // getChildAt takes an index among the attached children, so the adapter position is
        // shifted by the first visible position. For example, position 5 with first visible
        // position 3 is child 2. A position that is off screen gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** 点列表显示着的第 position 行 */
    public static void click(AdapterView<?> list, int position) {
        View row = row(list, position);
        if (row == null) {
            throw new AssertionError("row " + position + " is not shown");
        }
        // Passes the adapter's id for that position, just as a real tap would.
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    /** 手指在列表顶上往下拉再松开 */
    public static void pullDown(View list) {
        // A synthetic gesture: down at y 0, a move to y 800 after 100 ms, and up at the same spot
        // at 200 ms. The events go straight to the list's onTouchEvent, so parents never see them.
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 0, 800, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 0, 800, 0));
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** 托管活动里的碎片 */
    public static <T extends Fragment> T fragment(Activity host, Class<T> type) {
        // Only fragments currently held by the support manager are searched, and the first
        // instance of the type wins.
        for (Fragment f : ((FragmentActivity) host).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + host);
    }

    /** 等后台回答：主线程空转，直到条件成立或 10 秒过去 */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of idling plus a 50 ms sleep come to roughly 10 seconds. The condition is
        // checked after each idle, so main-thread callbacks posted by network replies have already
        // run.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        // Returns false on timeout, which callers wrap in assertTrue or turn into a thrown error.
        return false;
    }
}
