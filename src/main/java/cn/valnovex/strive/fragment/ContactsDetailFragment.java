/*
 * Shows one friend's profile, with avatar, nickname and account id. From this screen the user can
 * open a QR card, send a red packet, or view the avatar full size. The friend id is parsed from
 * the host activity's "Userid" string extra, and the avatar URL and nickname are looked up in
 * FriendsDao by that id. onCreateView builds the circular image options before initView, because
 * initView displays the avatar with them.
 */
package cn.valnovex.strive.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.activity.FragmentFactoryActivity;
import cn.valnovex.strive.activity.FragmentFactoryWhiteActivity;
import cn.valnovex.strive.database.FriendsDao;
import cn.valnovex.strive.util.CircleBitmapDisplayer;
import cn.valnovex.strive.util.CreateQr;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ContactsDetailFragment extends Fragment implements View.OnClickListener {
    /**
     * Key value that screen factories use to open this fragment.
     */
    public static final int INDEX = 4;
    private View contactsDetailFragment;
    private TextView titleBar;
    private TextView backText;
    private RelativeLayout myQrCode;
    private RelativeLayout sendRedPackages;
    private LinearLayout back;
    private Intent intent;
    private Bundle bundle;
    private TextView person_tv_app_account;
    private ImageView user_icon, imqr;
    private String TAG = ContactsDetailFragment.class.getSimpleName();
    private TextView user_name;
    private String uri;
    private String name;
    private List<String> imageUrl;
    private DisplayImageOptions options;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        contactsDetailFragment = View.inflate(getActivity(), R.layout.fragment_contacts_detail, null);
        // A single contacts_icon placeholder covers loading, an empty URI and a failed load.
        // CircleBitmapDisplayer gives the avatar its round display.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.contacts_icon)
                .showImageForEmptyUri(R.drawable.contacts_icon)
                .showImageOnFail(R.drawable.contacts_icon)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new CircleBitmapDisplayer(0))
                .build();
        initView();
        return contactsDetailFragment;
    }

    private void initView() {
        titleBar = (TextView) contactsDetailFragment.findViewById(R.id.person_tv_title);
        backText = (TextView) contactsDetailFragment.findViewById(R.id.person_tv_back);
        myQrCode = (RelativeLayout) contactsDetailFragment.findViewById(R.id.contacts_detail_rl_qr_code);
        sendRedPackages = (RelativeLayout) contactsDetailFragment.findViewById(R.id.contacts_detail_send_redpackages);
        back = (LinearLayout) contactsDetailFragment.findViewById(R.id.title_ll_back);
        titleBar.setText("详细资料");
        backText.setVisibility(View.GONE);
        // 获得个人账号
        person_tv_app_account = (TextView) contactsDetailFragment.findViewById(R.id.person_tv_app_account);

        // 图像名字
        user_icon = (ImageView) contactsDetailFragment.findViewById(R.id.contacts_detail_iv_icon);
        user_name = (TextView) contactsDetailFragment.findViewById(R.id.contacts_detail_tv_username);

        // getUserId reparses the intent extra on every call, here and in three more places below.
        person_tv_app_account.setText("" + getUserId());
        uri = FriendsDao.getInstance(getActivity()).queryHeaderUrl(getUserId());
        name = FriendsDao.getInstance(getActivity()).queryUserNick(getUserId());
        // The URI and name are also kept in fields, for the QR card and the avatar viewer.
        changeUserInfo(uri, name);

        back.setOnClickListener(this);
        sendRedPackages.setOnClickListener(this);
        myQrCode.setOnClickListener(this);
        user_icon.setOnClickListener(this);

        // 头像地址列表
        imageUrl = new ArrayList<>();
        // A one-entry list holding the avatar URL, which may be null.
        imageUrl.add(uri);

    }


    private void changeUserInfo(String uri, String name) {
        // The static placeholder background is set only when both values are null. A null URI
        // alone still goes through ImageLoader, which shows the empty-URI placeholder.
        if (uri == null && name == null) {
            user_icon.setBackgroundResource(R.drawable.contacts_icon);
            user_name.setText(name);
        } else {
            ImageLoader.getInstance().displayImage(uri, user_icon, options);
            user_name.setText(name);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_ll_back:
                getActivity().finish();
                break;
            case R.id.contacts_detail_rl_qr_code:
                showQrCode();
                break;
            case R.id.contacts_detail_send_redpackages:
                intent = new Intent(getActivity(), FragmentFactoryActivity.class);
                bundle = new Bundle();
                // The factory activity picks the fragment from this index. "friendsUserid" carries
                // the friend id as text.
                bundle.putInt("cn.valnovex.strive.fragment.INDEX", SendRedPackagesFragment.INDEX);
                bundle.putString("friendsUserid", getUserId() + "");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.contacts_detail_iv_icon:
                intent = new Intent(getActivity(), FragmentFactoryWhiteActivity.class);
                bundle = new Bundle();
                bundle.putInt("cn.valnovex.strive.fragment.INDEX", ShowFragment.INDEX);
                // The avatar viewer receives the same URL that the profile shows.
                bundle.putString("uri", uri);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }


    public void showQrCode() {

        // Rebuilds the same options as onCreateView and replaces the field.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.contacts_icon)
                .showImageForEmptyUri(R.drawable.contacts_icon)
                .showImageOnFail(R.drawable.contacts_icon)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new CircleBitmapDisplayer(0))
                .build();

        // The dialog is shown before the content is set, because its window is only filled after
        // show().
        final AlertDialog adb = new AlertDialog.Builder(getActivity()).create();
        adb.show();
        Window window = adb.getWindow();
        window.setContentView(R.layout.item_person_qrcode);
        ImageView mQrcodeIv = (ImageView) window.findViewById(R.id.iv_qrcode);
        TextView mUserName = (TextView) window.findViewById(R.id.tv_user_name);
        ImageView mUserIcon = (ImageView) window.findViewById(R.id.iv_user_icon);
        LinearLayout mQrcode = (LinearLayout) window.findViewById(R.id.ll_qrcode);
        ImageLoader.getInstance().displayImage(uri, mUserIcon, options);
        mUserName.setText(name);
        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        // The QR bitmap is square, with a side equal to the full display width in pixels. For
        // example, a 1080-pixel-wide screen gives a 1080×1080 image.
        int frameWith = display.getWidth();
        int QR_WIDTH = frameWith;
        int QR_HEIGHT = QR_WIDTH;
        // The QR code encodes the friend's numeric id as plain text.
        CreateQr.createImage(getUserId() + "", mQrcodeIv, QR_WIDTH, QR_HEIGHT);
        // Tapping anywhere on the QR card closes the dialog.
        mQrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adb.isShowing() && adb != null) {
                    adb.dismiss();
                }
            }
        });
    }


    public int getUserId() {
        String stringExtra = getActivity().getIntent().getStringExtra("Userid");
        // Integer.parseInt throws NumberFormatException if the extra is missing or is not a whole
        // number in int range.
        return Integer.parseInt(stringExtra);
    }


    public void onResume() {
        super.onResume();
        // Analytics page tracking, paired with onPageEnd in onPause under the same TAG.
        MobclickAgent.onPageStart(TAG);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }
}
