/*
 * Opens a single full-screen fragment chosen by an integer extra in the launching intent, and
 * reuses an instance the fragment manager already holds when there is one. onCreate first removes
 * the title bar, makes the status bar translucent on KitKat and later and tints it. It then calls
 * initData, which picks the fragment class, records it in a map and commits it into the content
 * area. The chosen tag stays in a field so that onActivityResult can find the same fragment again
 * and pass it results that the base class does not route. Resume and pause report the screen to
 * Umeng analytics under the class's simple name.
 */
package cn.valnovex.strive.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import cn.valnovex.strive.R;
import cn.valnovex.strive.fragment.AboutFragment;
import cn.valnovex.strive.fragment.AddFriendFragment;
import cn.valnovex.strive.fragment.AddOneFriend;
import cn.valnovex.strive.fragment.AlipayPagerFragment;
import cn.valnovex.strive.fragment.AllBillsFragment;
import cn.valnovex.strive.fragment.AllBillsFragment2;
import cn.valnovex.strive.fragment.ComplainFragment;
import cn.valnovex.strive.fragment.ContactsDetailFragment;
import cn.valnovex.strive.fragment.ContactsListFragment;
import cn.valnovex.strive.fragment.DobkListFragment;
import cn.valnovex.strive.fragment.MyQcCodeFragment;
import cn.valnovex.strive.fragment.PhoneContactsFragment;
import cn.valnovex.strive.fragment.PrizeListFragment;
import cn.valnovex.strive.fragment.QhbMsgFragment;
import cn.valnovex.strive.fragment.RedCoinsFragment;
import cn.valnovex.strive.fragment.SearchFragment;
import cn.valnovex.strive.fragment.SearchFriendFragment;
import cn.valnovex.strive.fragment.SendRedPackagesFragment;
import cn.valnovex.strive.fragment.SendRedPackagesFriendsFragment;
import cn.valnovex.strive.fragment.ShareFragment;
import cn.valnovex.strive.fragment.ShareFragmentDetail;
import cn.valnovex.strive.fragment.SortCartFragment;
import cn.valnovex.strive.fragment.SysMsgNewFragment;
import cn.valnovex.strive.fragment.TheCartTest;
import cn.valnovex.strive.fragment.TheSunDetailFragment;
import cn.valnovex.strive.fragment.TheSunListFragment;
import cn.valnovex.strive.fragment.MsgFragment;
import cn.valnovex.strive.fragment.TheSunPastFragment;
import cn.valnovex.strive.fragment.WealthFragment;
import cn.valnovex.strive.fragment.YydbPastFragment;
import cn.valnovex.strive.view.SystemBarTintManager;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Hosts exactly one fragment, picked by the int extra "cn.valnovex.strive.fragment.INDEX" (0–29). It
 * fills the whole content area and is tagged with its class's simple name, so each fragment class
 * has its own tag.
 */
public class FragmentFactoryActivity extends FragmentActivity {
    /**
     * Page name given to MobclickAgent; onResume and onPause both use it, so each page start is
     * matched by a page end under the same name.
     */
    public static final String TAG = FragmentFactoryActivity.class.getSimpleName();
    /**
     * Holds at most one entry, the fragment for this activity's index; clearing it on low memory
     * or destroy drops only this reference, since the fragment manager keeps its own after the
     * commit.
     */
    private HashMap<Integer, Fragment> mHashMap = new HashMap<>();// 存储一堆Fragment
    /**
     * Fragment picked by initData; it stays null if the index matched no case.
     */
    private Fragment fr;
    /**
     * Also the key searched before a new fragment is built, so an instance registered under this
     * name is reused rather than duplicated.
     */
    private String tag;

    @Override
    public void onCreate(Bundle saveInstance) {
        // Runs first so the fragment manager has restored any fragments from saveInstance before
        // initData looks them up by tag.
        super.onCreate(saveInstance);
        // Must come before initData, because a window feature can only be requested before content
        // is added, and initData's transaction adds the fragment's view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //判断是否4.4以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            setTranslucentStatus(true);
        }

        // The tint is set up on every API level, while the translucent flag above is only set from
        // KitKat on.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // 激活状态栏
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.status_bar_color);

        // Runs last, once the window has been fully configured.
        initData();

    }

    /**
     * Only called behind the SDK_INT check in onCreate; the annotation keeps lint from flagging
     * the KitKat-only flag.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Sets only the translucent-status bit and keeps the rest, e.g. flags 0b0001 with bits
            // 0b0100 becomes 0b0101.
            winParams.flags |= bits;
        } else {
            // Clears only that bit: 0b0101 & ~0b0100 gives 0b0001 back, leaving the other flags as
            // they were.
            winParams.flags &= ~bits;
        }
        // The changed flags take effect only once the params are written back to the window here.
        win.setAttributes(winParams);
    }

    /**
     * A missing extra yields 0, which opens SendRedPackagesFriendsFragment. Only 0–29 have a
     * branch and there is no default, so callers must stay in that range and any new screen needs
     * its own case.
     */
    private void initData() {
        // 每当有一个新的请求Activity的时候，都需要在bundle里面加进Fragment的id
        int index = getIntent().getIntExtra("cn.valnovex.strive.fragment.INDEX", 0);

        // Every case follows the same steps: set tag, look for a fragment already registered under
        // it (such as one the manager restored after the activity was recreated), and build a new
        // one only when none is found, so a restored instance keeps its state instead of being
        // replaced by a blank one.
        switch (index) {
            case 0:
                tag = SendRedPackagesFriendsFragment.class.getSimpleName();
                fr = getSupportFragmentManager().findFragmentByTag(tag);
                if (fr == null) {
                    fr = new SendRedPackagesFriendsFragment();
                }
                break;
            case 1:
                tag = SendRedPackagesFragment.class.getSimpleName();
                fr = getSupportFragmentManager().findFragmentByTag(tag);
                if (fr == null) {
                    fr = new SendRedPackagesFragment();
                }
                break;
            case 2:
                tag = SearchFriendFragment.class.getSimpleName();
                fr = getSupportFragmentManager().findFragmentByTag(tag);
                if (fr == null) {
                    fr = new SearchFriendFragment();
                }
                break;
            case 3:
                tag = RedCoinsFragment.class.getSimpleName();
                fr = getSupportFragmentManager().findFragmentByTag(tag);
                if (fr == null) {
                    fr = new RedCoinsFragment();
                }
                break;
            case 4:
                tag = ContactsDetailFragment.class.getSimpleName();
                fr = getSupportFragmentManager().findFragmentByTag(tag);
                if (fr == null) {
                    fr = new ContactsDetailFragment();
                }
                break;
            case 5:
                tag = AlipayPagerFragment.class.getSimpleName();
                fr = getSupportFragmentManager().findFragmentByTag(tag);
                if (fr == null) {
                    fr = new AlipayPagerFragment();
                }
                break;
            case 6:
                tag = MyQcCodeFragment.class.getSimpleName();
                fr = getSupportFragmentManager().findFragmentByTag(tag);
                if (fr == null) {
                    fr = new MyQcCodeFragment();
                }
                break;
            case 7:
                tag = AddOneFriend.class.getSimpleName();
                fr = getSupportFragmentManager().findFragmentByTag(tag);
                if (fr == null) {
                    fr = new AddOneFriend();
                }
                break;
            case 8:
                tag = PhoneContactsFragment.class.getSimpleName();
                fr = getSupportFragmentManager().findFragmentByTag(tag);
                if (fr == null) {
                    fr = new PhoneContactsFragment();
                }
                break;
            case 9:
                tag = ComplainFragment.class.getSimpleName();
                fr = getSupportFragmentManager().findFragmentByTag(tag);
                if (fr == null) {
                    fr = new ComplainFragment();
                }
                break;
            case 10:
                tag = AboutFragment.class.getSimpleName();
                fr = getSupportFragmentManager().findFragmentByTag(tag);
                if (fr == null) {
                    fr = new AboutFragment();
                }
                break;
            case 11:
                tag = ContactsListFragment.class.getSimpleName();
                fr = getSupportFragmentManager().findFragmentByTag(tag);
                if (fr == null) {
                    fr = new ContactsListFragment();
                }
                break;
            case 12:
                tag = AddFriendFragment.class.getSimpleName();
                fr = getSupportFragmentManager().findFragmentByTag(tag);
                if (fr == null) {
                    fr = new AddFriendFragment();
                }
                break;
            case 13:
                tag = AllBillsFragment.class.getSimpleName();
                fr = getSupportFragmentManager().findFragmentByTag(tag);
                if (fr == null) {
                    fr = new AllBillsFragment();
                }
                break;
            case 14:
                tag = QhbMsgFragment.class.getSimpleName();
                fr = getSupportFragmentManager().findFragmentByTag(tag);
                if (fr == null) {
                    fr = new QhbMsgFragment();
                }
                break;
            case 15:
                tag = SysMsgNewFragment.class.getSimpleName();
                fr = getSupportFragmentManager().findFragmentByTag(tag);
                if (fr == null) {
                    fr = new SysMsgNewFragment();
                }
                break;
            case 16:
                tag = ShareFragment.class.getSimpleName();
                fr = getSupportFragmentManager().findFragmentByTag(tag);
                if (fr == null) {
                    fr = new ShareFragment();
                }
                break;
            case 17:
                tag = ShareFragmentDetail.class.getSimpleName();
                fr = getSupportFragmentManager().findFragmentByTag(tag);
                if (fr == null) {
                    fr = new ShareFragmentDetail();
                }
                break;
            case 18:
                tag = TheSunListFragment.class.getSimpleName();
                fr = getSupportFragmentManager().findFragmentByTag(tag);
                if (fr == null) {
                    fr = new TheSunListFragment();
                }
                break;
            case 19:
                tag = PrizeListFragment.class.getSimpleName();
                fr = getSupportFragmentManager().findFragmentByTag(tag);
                if (fr == null) {
                    fr = new PrizeListFragment();
                }
                break;
            case 20:
                tag = DobkListFragment.class.getSimpleName();
                fr = getSupportFragmentManager().findFragmentByTag(tag);
                if (fr == null) {
                    fr = new DobkListFragment();
                }
                break;
            case 21:
                tag = TheSunDetailFragment.class.getSimpleName();
                fr = getSupportFragmentManager().findFragmentByTag(tag);
                if (fr == null) {
                    fr = new TheSunDetailFragment();
                }
                break;
            case 22:
                tag = YydbPastFragment.class.getSimpleName();
                fr = getSupportFragmentManager().findFragmentByTag(tag);
                if (fr == null) {
                    fr = new YydbPastFragment();
                }
                break;
            case 23:
                tag = TheSunPastFragment.class.getSimpleName();
                fr = getSupportFragmentManager().findFragmentByTag(tag);
                if (fr == null) {
                    fr = new TheSunPastFragment();
                }
                break;
            case 24:
                tag = SortCartFragment.class.getSimpleName();
                fr = getSupportFragmentManager().findFragmentByTag(tag);
                if (fr == null) {
                    fr = new SortCartFragment();
                }
                break;
            case 25:
                tag = TheCartTest.class.getSimpleName();
                fr = getSupportFragmentManager().findFragmentByTag(tag);
                if (fr == null) {
                    fr = new TheCartTest();
                }
                break;
            case 26:
                tag = SearchFragment.class.getSimpleName();
                fr = getSupportFragmentManager().findFragmentByTag(tag);
                if (fr == null) {
                    fr = new SearchFragment();
                }
                break;
            case 27:
                tag = AllBillsFragment2.class.getSimpleName();
                fr = getSupportFragmentManager().findFragmentByTag(tag);
                if (fr == null) {
                    fr = new AllBillsFragment2();
                }
                break;
            case 28:
                tag = WealthFragment.class.getSimpleName();
                fr = getSupportFragmentManager().findFragmentByTag(tag);
                if (fr == null) {
                    fr = new WealthFragment();
                }
                break;
            case 29:
                tag = MsgFragment.class.getSimpleName();
                fr = getSupportFragmentManager().findFragmentByTag(tag);
                if (fr == null) {
                    fr = new MsgFragment();
                }
                break;
        }
        // The map holds the same reference as fr, so the get below returns the fragment just
        // chosen.
        mHashMap.put(index, fr);

        // replace removes whatever sits in the content container and adds this fragment under tag,
        // the name that later lookups search for; commit is queued and runs after onCreate
        // returns.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, mHashMap.get(index), tag).commit();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Clearing drops only the cached reference; the fragment stays attached in the fragment
        // manager and stays on screen.
        if (mHashMap != null) {
            mHashMap.clear();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing starts before the session call, and onPause ends both in the same order.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page begun in onResume under the same TAG, so each visit is counted once.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    /**
     * Super already hands a fragment the results of requests it started itself (their code
     * carries the fragment's index above the low 16 bits); every other result is handed to the
     * fragment registered under tag. This relies on initData having set tag to the hosted
     * fragment's name.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Looked up again rather than taken from fr, so after a recreation it is the instance the
        // manager actually holds.
        Fragment f = getSupportFragmentManager().findFragmentByTag(tag);
        // Only codes that fit in the low 16 bits are forwarded: 5 >> 16 is 0, so it goes to the
        // fragment, while 0x20005 >> 16 is 2, a code super has already delivered, so it is skipped
        // and the fragment does not get it twice.
        if ((requestCode >> 16) == 0)
            f.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Drops the cached reference after the base class has torn down its fragments.
        super.onDestroy();
        if (mHashMap != null) {
            mHashMap.clear();
        }
    }
}
