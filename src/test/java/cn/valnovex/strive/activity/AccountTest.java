/*
 * Walks through account flows against the stub server: phone and password login, and binding a
 * phone with an SMS code. It also covers changing the nickname and password in the personal
 * centre, and the settings page's help, about and logout. Each test starts from Screens.fresh, and
 * most log in through Screens.login before opening pages with Screens.start and following them
 * with Screens.next. Server refusals are observed as toast text through ShadowToast, which is why
 * the private login helper resets the toast before each attempt.
 */
package cn.valnovex.strive.activity;

import static cn.valnovex.strive.Screens.resume;
import static cn.valnovex.strive.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cn.valnovex.strive.R;
import cn.valnovex.strive.fragment.WealthMallTest;
import cn.valnovex.strive.Screens;
import cn.valnovex.strive.http.resp.data.UserInfo;
import cn.valnovex.strive.util.JsonUtil;
import cn.valnovex.strive.util.SessionUtil;
import cn.valnovex.strive.util.URLContainer;
import stubserver.StubServer;

/**
 * 账号：手机号密码登录、用短信验证码绑定手机号、在个人中心改昵称和密码、设置里的帮助、关于和退出登录。
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Extra key carrying a page number. The tests pass it to FragmentFactoryActivity and read it
     * back from intents that the app starts.
     */
    private static final String INDEX = "cn.valnovex.strive.fragment.INDEX";

    @Before
    public void setUp() {
        Screens.fresh();
    }

    @Test
    public void loginWithPhoneAndPasswordWhileAWrongPasswordIsRefused() throws Exception {
        Activity login = Screens.start(new Intent(RuntimeEnvironment.getApplication(), LoginNewActivity.class));
        // A wrong password returns the failure toast, leaves the user logged out and keeps the
        // login page open.
        assertEquals("登录失败：手机号或密码错误", login(login, "13800000001", "abc00000"));
        assertTrue(SessionUtil.nonLogin());
        assertFalse(login.isFinishing());

        assertNull(login(login, "13800000001", "abc12345"));
        // A successful login finishes the page with RESULT_OK, and the session then holds stub
        // user 10001.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(10001, SessionUtil.getUserId());
        assertEquals("小明", SessionUtil.getUserName());
    }

    @Test
    public void anAccountWithoutAPhoneBindsOneWithTheSmsCode() throws Exception {
        Screens.login("13800000001");
        // 微信登录的账号没有手机号：会话里的用户去掉手机号
        String me = JsonUtil.toJson(SessionUtil.getUserInfo()).replace("\"phone\":\"13800000001\"", "\"phone\":\"\"");
        SessionUtil.setUserInfo(JsonUtil.fromJson(me, UserInfo.class));
        Activity person = Screens.start(new Intent(RuntimeEnvironment.getApplication(), PersonCenterActivity.class));
        // With no phone, the centre shows the unbound label, and tapping the row opens
        // AccountBindActivity with the phone form visible.
        assertEquals("未绑定", text(person, R.id.person_tv_bind_phone));
        person.findViewById(R.id.person_rl_phone).performClick();
        Activity bind = Screens.next(person, 0);
        assertTrue(bind instanceof AccountBindActivity);
        assertEquals(View.VISIBLE, bind.findViewById(R.id.ll_phone).getVisibility());

        type(bind, R.id.et_phone, "13900000005");
        bind.findViewById(R.id.btn_code).performClick();
        assertTrue(Screens.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
        String code = StubServer.lastVerifyCode("13900000005");
        // Types a code different from the one the stub server issued: 111111 if the issued code is
        // 000000, otherwise 000000. This makes the first attempt always wrong.
        type(bind, R.id.verify_code_signup, code.equals("000000") ? "111111" : "000000");
        bind.findViewById(R.id.btn_confirm).performClick();
        assertTrue(Screens.waitFor(() -> "绑定失败：验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        // A failed bind keeps the phone form on screen.
        assertEquals(View.VISIBLE, bind.findViewById(R.id.ll_phone).getVisibility());

        type(bind, R.id.verify_code_signup, code);
        bind.findViewById(R.id.btn_confirm).performClick();
        assertTrue(Screens.waitFor(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast())));
        // The bound number is shown masked, keeping its first three and last four digits. The form
        // is then hidden.
        assertEquals("139****0005", text(bind, R.id.tv_phone));
        assertEquals(View.GONE, bind.findViewById(R.id.ll_phone).getVisibility());
        // 后台记下了新手机号：用它能登录
        Screens.login("13900000005");
        assertEquals(10001, SessionUtil.getUserId());
    }

    @Test
    public void nicknameChangedInThePersonCentre() throws Exception {
        Screens.login("13800000001");
        Activity person = Screens.start(new Intent(RuntimeEnvironment.getApplication(), PersonCenterActivity.class));
        assertEquals("小明", text(person, R.id.person_tv_nick_name));
        person.findViewById(R.id.person_rl_nidk_name).performClick();
        Activity nick = Screens.next(person, 0);
        EditText edit = nick.findViewById(R.id.updata_nick_et_nick);
        assertEquals("小明", edit.getText().toString());
        nick.findViewById(R.id.updata_tv_save).performClick();
        // Saving an unchanged nickname is refused with a toast that is read at once, without
        // waiting.
        assertEquals("请修改后在保存", ShadowToast.getTextOfLatestToast());

        // 昵称里的百分号照原样送到后台
        edit.setText("大明100%");
        nick.findViewById(R.id.updata_tv_save).performClick();
        // The session user is updated once the server accepts the new name, with the percent sign
        // intact.
        assertTrue(Screens.waitFor(() -> "大明100%".equals(SessionUtil.getUserName())));
        assertTrue(SessionUtil.isLogin());
        // 回到个人中心，显示的是新昵称
        resume(person);
        assertEquals("大明100%", text(person, R.id.person_tv_nick_name));

        // 同一账号在另一台手机上登录后再改：后台不收，说明原因
        WealthMallTest.call("/v2/login/phone", null, "phone", "13800000001", "password", "abc12345");
        edit.setText("二明");
        nick.findViewById(R.id.updata_tv_save).performClick();
        assertTrue(Screens.waitFor(() -> "更改失败：token验证失败".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void passwordChangedWithTheOldOneThenTheNewOneLogsIn() throws Exception {
        Screens.login("13800000001");
        Activity person = Screens.start(new Intent(RuntimeEnvironment.getApplication(), PersonCenterActivity.class));
        person.findViewById(R.id.rl_psd).performClick();
        Activity psd = Screens.next(person, 0);
        // The password page is opened with page number 58, and its save button starts out
        // disabled.
        assertEquals(58, psd.getIntent().getIntExtra(INDEX, -1));
        Button save = psd.findViewById(R.id.btn_confirm);
        assertFalse(save.isEnabled());

        type(psd, R.id.et_old_psd, "abc12345");
        // 超过 12 位的输入去掉首尾空格
        type(psd, R.id.et_psd, "new54321     ");
        type(psd, R.id.et_repsd, " new54320    ");
        // Both fields come back trimmed, and the save button is enabled once all three fields are
        // filled.
        assertEquals("new54321", text(psd, R.id.et_psd));
        assertEquals("new54320", text(psd, R.id.et_repsd));
        assertTrue(save.isEnabled());
        save.performClick();
        // Mismatched new passwords are rejected with a toast that is read at once, without
        // waiting.
        assertEquals("两次密码不一致请重新输入", ShadowToast.getTextOfLatestToast());

        // With matching new passwords but a wrong old one, the server refuses the change and the
        // page stays open.
        type(psd, R.id.et_old_psd, "abc00000");
        type(psd, R.id.et_repsd, "new54321");
        save.performClick();
        assertTrue(Screens.waitFor(() -> "原始密码错误或新密码不匹配".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(psd.isFinishing());

        type(psd, R.id.et_old_psd, "abc12345");
        save.performClick();
        // Success finishes the page. Afterwards, only the new password logs in.
        assertTrue(Screens.waitFor(psd::isFinishing));
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        Activity login = Screens.start(new Intent(RuntimeEnvironment.getApplication(), LoginNewActivity.class));
        assertEquals("登录失败：手机号或密码错误", login(login, "13800000001", "abc12345"));
        assertNull(login(login, "13800000001", "new54321"));
    }

    @Test
    public void settingsOpenHelpAndAboutAndLogOutSendsTheWealthTabToLogin() throws Exception {
        Screens.login("13800000001");
        Activity wealth = Screens.start(new Intent(RuntimeEnvironment.getApplication(), FragmentFactoryActivity.class)
                .putExtra(INDEX, 28));
        wealth.findViewById(R.id.title_ll_wealth_set).performClick();
        Activity set = Screens.next(wealth, 0);
        assertTrue(set instanceof WealthSetActivity);

        set.findViewById(R.id.wealth_set_rl_help_center).performClick();
        Activity help = Screens.next(set, 0);
        assertTrue(help instanceof HelpActivity);
        // Help loads the user help URL into its WebView, read back through the shadow's last
        // loaded URL.
        assertEquals(URLContainer.URL_USER_HELP, shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());

        set.findViewById(R.id.wealth_set_rl_about_red_package).performClick();
        Activity about = Screens.next(set, 0);
        // About is opened with page number 10, and its title begins with the app name followed by
        // V.
        assertEquals(10, about.getIntent().getIntExtra(INDEX, -1));
        assertTrue(text(about, R.id.version_title).startsWith(about.getString(R.string.app_name) + " V"));
        about.findViewById(R.id.about_fl_welcome_layout).performClick();
        // The about page's welcome row starts UserGuideActivity. Only the intent is checked; the
        // guide is never opened.
        assertEquals(UserGuideActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        View logout = set.findViewById(R.id.wealth_set_rl_back_login);
        // The logout row is visible because a user is logged in.
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        assertTrue(Screens.waitFor(set::isFinishing));
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        assertTrue(SessionUtil.nonLogin());

        // 退出后“我的”请用户登录，点余额去登录页
        wealth = Screens.start(wealth.getIntent());
        assertEquals("登录/注册", text(wealth, R.id.wealth_tv_username));
        wealth.findViewById(R.id.wealth_rl_banlance).performClick();
        // The balance row starts the login page for a result rather than as a plain activity.
        ShadowActivity.IntentForResult toLogin = shadowOf(wealth).getNextStartedActivityForResult();
        assertEquals(LoginNewActivity.class.getName(), toLogin.intent.getComponent().getClassName());

        // 登录一个没有头像的账号，回到“我的”：显示它的昵称
        Screens.login("13800000004");
        // mine is an effectively final copy for the lambda, because wealth was reassigned above.
        Activity mine = wealth;
        resume(mine);
        // After resume, the user name field changes to the nickname of the newly logged-in
        // account.
        assertTrue(Screens.waitFor(() -> "Lucky".equals(text(mine, R.id.wealth_tv_username))));
    }

    /** 在登录页登录；成功返回 null，否则返回提示 */
    private static String login(Activity login, String phone, String password) throws Exception {
        // Cleared so that an earlier toast cannot satisfy the wait below.
        ShadowToast.reset();
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_psd, password);
        login.findViewById(R.id.btn_confirm).performClick();
        // The wait stops on either outcome: the page finishing, or a toast that starts with the
        // login failure prefix.
        assertTrue(Screens.waitFor(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("登录失败")));
        return login.isFinishing() ? null : ShadowToast.getTextOfLatestToast();
    }

    private static void type(Activity page, int id, String typed) {
        ((EditText) page.findViewById(id)).setText(typed);
    }
}
