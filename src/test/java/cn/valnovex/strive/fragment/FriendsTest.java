/*
 * Drives the friends and sharing screens end to end under Robolectric: each test logs in as a
 * seeded account, opens FragmentFactoryActivity with an INDEX extra that picks the page, and
 * follows every intent a click starts by passing it to Screens.start. Server calls finish
 * asynchronously, so results are checked through Screens.waitFor conditions, toasts and the latest
 * dialog or popup. setUp empties the FriendsDao singleton. addFriendPage stores a request code
 * that a later step uses to hand the add-friend result back to the contacts page. PhoneBook
 * supplies the device contacts, and qr decodes rendered QR images to check the ids they carry.
 */
package cn.valnovex.strive.fragment;

import static cn.valnovex.strive.Screens.row;
import static cn.valnovex.strive.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.valnovex.strive.R;
import cn.valnovex.strive.Screens;
import cn.valnovex.strive.activity.FragmentFactoryActivity;
import cn.valnovex.strive.activity.LoginNewActivity;
import cn.valnovex.strive.database.FriendsDao;
import cn.valnovex.strive.widget.pulltorefresh.PullToRefreshListView;
import cn.valnovex.strive.wxapi.WXEntryActivity;

/**
 * 好友和分享：通讯录（按拼音排）和好友资料、按昵称搜人加好友、手机联系人加好友、我的二维码名片、举报、分享有礼。
 * 桩服务里小明(10001)的好友是阿花(10002)和老王(10003)，Lucky(10004)还不是；阿花和老王也是好友。
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
    /**
     * Extra key FragmentFactoryActivity reads to choose its page; the tests open contacts with 11
     * and sharing with 16, and expect 12 for the add-friend page and 9 for the complaint form.
     */
    private static final String INDEX = "cn.valnovex.strive.fragment.INDEX";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Screens.fresh();
        // 本地好友库是单例，会留到下一个测试；每个测试的应用数据都是新的，好友库也清空
        FriendsDao.getInstance(app).deleteAllInfo();
    }

    @Test
    public void friendsAreListedByPinyinAndOpenTheirCard() throws Exception {
        // 老王的好友，后台按加好友的先后给：小明、阿花
        Screens.login("13800000003");
        // The third seeded account's friends arrive in the order they were added but must be shown
        // sorted by pinyin, so the ordering comes from the client, not the server.
        Activity contacts = open(11);
        ListView rows = list(contacts);
        assertTrue(Screens.waitFor(() -> count(rows) == 2));
        assertEquals("阿花", text(row(rows, 0), R.id.contacts_tv_name));
        assertEquals("小明", text(row(rows, 1), R.id.contacts_tv_name));
        assertEquals(View.GONE, contacts.findViewById(R.id.tv_point).getVisibility());

        // Position 1 is the second row; the detail page it opens must show that friend's nickname
        // and account id.
        rows.performItemClick(null, 1, 1);
        Activity card = Screens.start(shadowOf(app).getNextStartedActivity());
        assertEquals("小明", text(card, R.id.contacts_detail_tv_username));
        assertEquals("10001", text(card, R.id.person_tv_app_account));
        // 二维码里是好友的账号
        card.findViewById(R.id.contacts_detail_rl_qr_code).performClick();
        // The QR dialog is the latest dialog shown; decoding its image must give the friend's
        // account id.
        assertEquals("10001", qr(ShadowDialog.getLatestDialog().findViewById(R.id.iv_qrcode)));
        // 给他发红包
        card.findViewById(R.id.contacts_detail_send_redpackages).performClick();
        Intent send = shadowOf(app).getNextStartedActivity();
        // The red-packet page is opened with INDEX 1 and the friend's id as friendsUserid.
        assertEquals(1, send.getIntExtra(INDEX, -1));
        assertEquals("10001", send.getStringExtra("friendsUserid"));
    }

    @Test
    public void aUserFoundByNicknameIsAddedAsAFriend() throws Exception {
        Screens.login("13800000001");
        Activity contacts = open(11);
        Activity add = addFriendPage(contacts);
        add.findViewById(R.id.add_friends_ll_search).performClick();
        Activity search = Screens.start(shadowOf(app).getNextStartedActivity());
        ListView found = search.findViewById(R.id.result_lv);

        // An unknown nickname must show the no-result view; a partial nickname then finds exactly
        // one user, so the search matches prefixes rather than whole names.
        search(search, "没有这个人");
        assertTrue(Screens.waitFor(() -> search.findViewById(R.id.noresult).getVisibility() == View.VISIBLE));
        search(search, "Luck");
        assertTrue(Screens.waitFor(() -> found.getVisibility() == View.VISIBLE && found.getAdapter().getCount() == 1));
        assertEquals("Lucky", text(row(found, 0), R.id.contacts_tv_name));

        found.performItemClick(null, 0, 0);
        Activity one = Screens.start(shadowOf(app).getNextStartedActivity());
        assertEquals("Lucky", text(one, R.id.contacts_detail_tv_username));
        assertEquals("10004", text(one, R.id.person_tv_app_account));
        TextView button = one.findViewById(R.id.btn_confirm);
        // After the success toast the button turns into a disabled already-friends label, so a
        // second request cannot be sent.
        button.performClick();
        assertTrue(Screens.waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("已是好友", button.getText().toString());
        assertFalse(button.isEnabled());

        // 回到通讯录：重新取好友，Lucky 在里面
        // （receiveResult 按 Intent 找请求码，这里几个页面的 Intent 只差 extras，分不清，所以直接交回结果）
        ((FragmentFactoryActivity) contacts).onActivityResult(addRequest, shadowOf(add).getResultCode(), null);
        ListView rows = list(contacts);
        assertTrue(Screens.waitFor(() -> count(rows) == 3));
        assertTrue(find(rows, "Lucky") >= 0);

        // 搜到的是自己：后台不让加，页面说出原因
        search(search, "小明");
        assertTrue(Screens.waitFor(() -> "小明".equals(text(row(found, 0), R.id.contacts_tv_name))));
        found.performItemClick(null, 0, 0);
        Screens.start(shadowOf(app).getNextStartedActivity()).findViewById(R.id.btn_confirm).performClick();
        assertTrue(Screens.waitFor(() -> "不能添加自己为好友".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void phoneContactsShowWhoIsRegisteredAndAddThem() throws Exception {
        // Registering PhoneBook under the contacts authority makes the phone-contacts page read
        // its four rows.
        Robolectric.buildContentProvider(PhoneBook.class).create(ContactsContract.AUTHORITY);
        Screens.login("13800000001");
        Activity contacts = open(11);
        // Waits until the two existing friends have loaded before moving on to the add page.
        assertTrue(Screens.waitFor(() -> count(list(contacts)) == 2));
        addFriendPage(contacts).findViewById(R.id.title_tv_phone_contacts).performClick();
        Activity phone = Screens.start(shadowOf(app).getNextStartedActivity());
        ListView rows = list(phone);
        // 没注册的号码和自己的号码不列出；已经是好友的不能再加
        assertTrue(Screens.waitFor(() -> count(rows) == 2));
        assertEquals("老妈", text(row(rows, 0), R.id.contacts_tv_name));
        assertEquals("昵称：老王", text(row(rows, 0), R.id.tv_desc));
        assertEquals("已添加", text(row(rows, 0), R.id.tv_add));
        View colleague = row(rows, 1);
        assertEquals("昵称：Lucky", text(colleague, R.id.tv_desc));
        assertEquals("添加", text(colleague, R.id.tv_add));

        // Adding updates that row's label in place, and a newly opened contacts page must then
        // list three friends.
        colleague.findViewById(R.id.tv_add).performClick();
        assertTrue(Screens.waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("已添加", text(row(rows, 1), R.id.tv_add));
        ListView friends = list(open(11));
        assertTrue(Screens.waitFor(() -> count(friends) == 3 && find(friends, "Lucky") >= 0));
    }

    @Test
    public void myQrCardCarriesMyId() throws Exception {
        Screens.login("13800000001");
        Activity add = addFriendPage(open(11));
        // The add page shows the logged-in account id, and tapping it opens a card whose QR code
        // encodes the same id.
        assertEquals("我的ID：10001", text(add, R.id.tv_myid));
        add.findViewById(R.id.tv_myid).performClick();
        Activity card = Screens.start(shadowOf(app).getNextStartedActivity());
        assertEquals("小明", text(card, R.id.tv_username));
        assertEquals("10001", qr(card.findViewById(R.id.qccode_iv_qc)));
    }

    @Test
    public void aComplaintNeedsALoginAndSomeText() throws Exception {
        Intent intent = new Intent(app, FragmentFactoryActivity.class).putExtra(INDEX, 9).putExtra("luck_id", "901");
        Activity form = Screens.start(intent);
        // Submitting while logged out starts the login page instead of sending the complaint.
        form.findViewById(R.id.cash_tv_apply).performClick();
        assertEquals(LoginNewActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        Screens.login("13800000001");
        Activity form2 = Screens.start(intent);
        ((EditText) form2.findViewById(R.id.complain_et_content)).setText("   ");
        form2.findViewById(R.id.cash_tv_apply).performClick();
        assertEquals("亲输入点内容吧!", ShadowToast.getTextOfLatestToast());

        ((EditText) form2.findViewById(R.id.complain_et_content)).setText("这个红包是骗人的");
        form2.findViewById(R.id.cash_tv_apply).performClick();
        // The success dialog arrives asynchronously, so the wait also requires its content view;
        // pressing cancel then finishes the form.
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.alert_tv_content) != null));
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("举报成功，亲是否继续举报?", text(done, R.id.alert_tv_content));
        done.findViewById(R.id.alert_btn_cancel).performClick();
        assertTrue(form2.isFinishing());
    }

    @Test
    public void theShareLinkCarriesTheUserAndItsPageOpens() throws Exception {
        Screens.login("13800000001");
        Activity share = open(16);
        // Title and content come from the server, so the wait covers the load.
        assertTrue(Screens.waitFor(() -> "一元夺宝，好运连连".equals(text(share, R.id.tv_title))));
        assertEquals("一块钱也能抢到好东西，快来试试手气！", text(share, R.id.tv_content));
        String link = "http://static.app.example/pages/index.html?user_id=10001";

        share.findViewById(R.id.btn_confirm).performClick();
        // The share button opens a popup, and its copy entry must put the link on the clipboard
        // and show a toast.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_copy_url).performClick();
        assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());
        assertEquals(link, ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        // 分享给微信好友：发出分享的页面随即关掉，微信回来说分享成功时另开一个
        WXAPIFactory.lastReq = null;
        // ERR_OK makes the share report success; finally puts back ERR_USER_CANCEL so later tests
        // are not affected even when an assertion fails.
        WXAPIFactory.answerCode = BaseResp.ErrCode.ERR_OK;
        try {
            share.findViewById(R.id.btn_confirm).performClick();
            shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_share_weichat).performClick();
            // The activity started for the share must already be finishing, and a SendMessageToWX
            // request must have been recorded.
            assertTrue(Screens.start(shadowOf(app).getNextStartedActivity()).isFinishing());
            assertTrue(Screens.waitFor(() -> WXAPIFactory.lastReq instanceof SendMessageToWX.Req));
            // Starting WXEntryActivity with the send-message command type brings the WeChat
            // response back, which must end in the success toast.
            Screens.start(new Intent(app, WXEntryActivity.class).putExtra("_wxapi_command_type", SendMessageToWX.TYPE));
            assertTrue(Screens.waitFor(() -> ShadowToast.showedToast("分享成功")));
        } finally {
            WXAPIFactory.answerCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        }

        // 好友看到的页面
        share.findViewById(R.id.tv_look).performClick();
        // tv_look opens the page a friend would see, and its WebView must load exactly the copied
        // link.
        Activity page = Screens.start(shadowOf(app).getNextStartedActivity());
        WebView web = page.findViewById(R.id.webview);
        assertTrue(Screens.waitFor(() -> link.equals(shadowOf(web).getLastLoadedUrl())));
        assertEquals("一元夺宝，好运连连", text(page, R.id.person_tv_title));
    }

    /** 手机通讯录 */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the uri, projection and selection and returns the same four rows on every
            // query, with only the display-name and number columns.
            MatrixCursor cursor = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[] {"老妈", "138 0000 0003"});
            cursor.addRow(new Object[] {"外卖", "13900000000"});
            cursor.addRow(new Object[] {"同事", "+86 138-0000-0004"});
            cursor.addRow(new Object[] {"我", "13800000001"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Starts FragmentFactoryActivity at the given page index.
     */
    private Activity open(int index) throws Exception {
        return Screens.start(new Intent(app, FragmentFactoryActivity.class).putExtra(INDEX, index));
    }

    /**
     * Request code from the latest addFriendPage call, later used to deliver that page's result to
     * contacts.
     */
    private int addRequest;

    /** 通讯录右上角的“添加朋友”（通讯录等它的结果） */
    private Activity addFriendPage(Activity contacts) throws Exception {
        contacts.findViewById(R.id.title_tv_find_add_friends).performClick();
        // The add page must be started for a result with INDEX 12; its intent is then started
        // directly so the test can drive it.
        ShadowActivity.IntentForResult add = shadowOf(contacts).getNextStartedActivityForResult();
        assertEquals(12, add.intent.getIntExtra(INDEX, -1));
        addRequest = add.requestCode;
        return Screens.start(add.intent);
    }

    private static void search(Activity search, String nick) {
        ((EditText) search.findViewById(R.id.filter_edit)).setText(nick);
        search.findViewById(R.id.search).performClick();
    }

    private static ListView list(Activity page) {
        // Pages keep their list inside a PullToRefreshListView with id bg_refresh, and
        // getRefreshableView returns the inner ListView.
        return ((PullToRefreshListView) page.findViewById(R.id.bg_refresh)).getRefreshableView();
    }

    private static int count(ListView rows) {
        // The adapter count includes footer views, so they are subtracted to count only data rows.
        return rows.getAdapter().getCount() - rows.getFooterViewsCount();
    }

    /**
     * Scans data rows by their name label and returns the first match, or -1 when none matches.
     */
    private static int find(ListView rows, String name) {
        for (int i = 0; i < count(rows); i++) {
            if (name.equals(text(row(rows, i), R.id.contacts_tv_name))) {
                return i;
            }
        }
        return -1;
    }

    /** 读出图片里的二维码 */
    private static String qr(ImageView image) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Copies every pixel into a row-major array whose stride equals the width, the layout
        // RGBLuminanceSource reads; decode throws when no QR code is found.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }
}
