/*
 * Hosts one full-screen fragment chosen by the same intent extra as the other factory activity,
 * but only removes the title bar and leaves the status bar alone. initData maps indexes 51 and
 * 53–68 to their fragments and sends every other value to a default screen, including a missing
 * extra (read as 0) and 52. The tag field keeps the chosen class's simple name, so the result and
 * key callbacks can look the fragment up again through the fragment manager.
 */
package cn.valnovex.strive.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Window;

import cn.valnovex.strive.fragment.CashFragment;
import cn.valnovex.strive.fragment.CashResultFragment;
import cn.valnovex.strive.fragment.CategoryFragment;
import cn.valnovex.strive.fragment.ConfirmLocationFragment;
import cn.valnovex.strive.fragment.ConfirmOrderFragment;
import cn.valnovex.strive.fragment.HongBaoMailDetail;
import cn.valnovex.strive.fragment.MailPayResultFragement;
import cn.valnovex.strive.fragment.MyAddLocationlFragment;
import cn.valnovex.strive.fragment.MyLocationFragment;
import cn.valnovex.strive.fragment.MyLocationlDetailFragment;
import cn.valnovex.strive.fragment.OpenVIPNewFragment;
import cn.valnovex.strive.fragment.OrderResultFragement;
import cn.valnovex.strive.fragment.PayVipFragement;
import cn.valnovex.strive.fragment.PayYydbFragement;
import cn.valnovex.strive.fragment.PhotoFragment;
import cn.valnovex.strive.fragment.SetPsdFragment;
import cn.valnovex.strive.fragment.ShowFragment;
import cn.valnovex.strive.fragment.YydbMailDetail;

import com.umeng.analytics.MobclickAgent;

public class FragmentFactoryWhiteActivity extends FragmentActivity {

    /**
     * Page name reported to MobclickAgent in onResume and onPause.
     */
    public static final String TAG = FragmentFactoryWhiteActivity.class.getSimpleName();

    /**
     * Fragment chosen by initData; it is always set, because the switch has a default branch.
     */
    private Fragment fr;
    /**
     * Simple name of the chosen fragment's class, used as its fragment tag and as the lookup key
     * in later callbacks.
     */
    private String tag;

    @Override
    public void onCreate(Bundle saveInstance) {
        // Called first so fragments restored from saveInstance are registered before initData
        // searches for them by tag.
        super.onCreate(saveInstance);
        // Requested before initData's commit adds any content, because window features cannot be
        // requested after that.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initData();
    }

    private void initData() {
        // 每当有一个新的请求Activity的时候，都需要在bundle里面加进Fragment的id
        int index = getIntent().getIntExtra("cn.valnovex.strive.fragment.INDEX", 0);

        // Each branch looks up an instance under its tag first and creates one only when none is
        // registered, so a fragment restored after recreation keeps its state; 52 has no case of
        // its own.
        switch (index) {
            case 51:
                tag = PayVipFragement.class.getSimpleName();
                fr = getSupportFragmentManager().findFragmentByTag(tag);
                if (fr == null) {
                    fr = new PayVipFragement();
                }
                break;

            case 53:
                tag = OrderResultFragement.class.getSimpleName();
                fr = getSupportFragmentManager().findFragmentByTag(tag);
                if (fr == null) {
                    fr = new OrderResultFragement();
                }
                break;

            case 54:
                tag = CashFragment.class.getSimpleName();
                fr = getSupportFragmentManager().findFragmentByTag(tag);
                if (fr == null) {
                    fr = new CashFragment();
                }
                break;

            case 55:
                tag = CashResultFragment.class.getSimpleName();
                fr = getSupportFragmentManager().findFragmentByTag(tag);
                if (fr == null) {
                    fr = new CashResultFragment();
                }
                break;

            case 56:
                tag = MyLocationFragment.class.getSimpleName();
                fr = getSupportFragmentManager().findFragmentByTag(tag);
                if (fr == null) {
                    fr = new MyLocationFragment();
                }
                break;

            case 57:
                tag = MyAddLocationlFragment.class.getSimpleName();
                fr = getSupportFragmentManager().findFragmentByTag(tag);
                if (fr == null) {
                    fr = new MyAddLocationlFragment();
                }
                break;

            case 58:
                tag = SetPsdFragment.class.getSimpleName();
                fr = getSupportFragmentManager().findFragmentByTag(tag);
                if (fr == null) {
                    fr = new SetPsdFragment();
                }
                break;

            case 59:
                tag = MyLocationlDetailFragment.class.getSimpleName();
                fr = getSupportFragmentManager().findFragmentByTag(tag);
                if (fr == null) {
                    fr = new MyLocationlDetailFragment();
                }
                break;

            case 60:
                tag = PayYydbFragement.class.getSimpleName();
                fr = getSupportFragmentManager().findFragmentByTag(tag);
                if (fr == null) {
                    fr = new PayYydbFragement();
                }
                break;

            case 61:
                tag = MailPayResultFragement.class.getSimpleName();
                fr = getSupportFragmentManager().findFragmentByTag(tag);
                if (fr == null) {
                    fr = new MailPayResultFragement();
                }
                break;

            case 62:
                tag = ShowFragment.class.getSimpleName();
                fr = getSupportFragmentManager().findFragmentByTag(tag);
                if (fr == null) {
                    fr = new ShowFragment();
                }
                break;

            case 63:
                tag = PhotoFragment.class.getSimpleName();
                fr = getSupportFragmentManager().findFragmentByTag(tag);
                if (fr == null) {
                    fr = new PhotoFragment();
                }
                break;

            case 64:
                tag = ConfirmOrderFragment.class.getSimpleName();
                fr = getSupportFragmentManager().findFragmentByTag(tag);
                if (fr == null) {
                    fr = new ConfirmOrderFragment();
                }
                break;

            case 65:
                tag = HongBaoMailDetail.class.getSimpleName();
                fr = getSupportFragmentManager().findFragmentByTag(tag);
                if (fr == null) {
                    fr = new HongBaoMailDetail();
                }
                break;

            case 66:
                tag = YydbMailDetail.class.getSimpleName();
                fr = getSupportFragmentManager().findFragmentByTag(tag);
                if (fr == null) {
                    fr = new YydbMailDetail();
                }
                break;
            case 67:
                tag = CategoryFragment.class.getSimpleName();
                fr = getSupportFragmentManager().findFragmentByTag(tag);
                if (fr == null) {
                    fr = new CategoryFragment();
                }
                break;
            case 68:
                tag = ConfirmLocationFragment.class.getSimpleName();
                fr = getSupportFragmentManager().findFragmentByTag(tag);
                if (fr == null) {
                    fr = new ConfirmLocationFragment();
                }
                break;

            // Catches 0 (the value when the extra is missing), 52 and anything outside 51–68, so
            // any index still opens a screen and fr is never left null.
            default:
                tag = OpenVIPNewFragment.class.getSimpleName();
                fr = getSupportFragmentManager().findFragmentByTag(tag);
                if (fr == null) {
                    fr = new OpenVIPNewFragment();
                }
                break;

        }
        // Puts the fragment in the content container under tag and replaces any fragment already
        // there; the commit is queued and runs after onCreate.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fr, tag).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts page timing that onPause closes under the same TAG.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page started in onResume before the session is paused.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    /**
     * Super already hands a fragment the results of requests it started itself (their code
     * carries the fragment's index above the low 16 bits); every other result is forwarded to
     * the fragment registered under tag.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Found by tag rather than through fr, so a recreated activity reaches the instance the
        // manager holds.
        Fragment f = getSupportFragmentManager().findFragmentByTag(tag);
        // A code such as 7 gives 7 >> 16 == 0 and is forwarded; one such as 0x10007 gives 1, which
        // means super has already delivered it to the fragment that asked.
        if ((requestCode >> 16) == 0)
            f.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment fg = getSupportFragmentManager().findFragmentByTag(tag);
        if (fg instanceof PhotoFragment) {

        }
        // Every key, back included, gets the default activity handling, whichever fragment is
        // showing.
        return super.onKeyDown(keyCode,event);
    }
}
