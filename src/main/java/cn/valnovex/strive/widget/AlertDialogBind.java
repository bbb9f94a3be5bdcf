/*
 * Shows a prompt asking the user to bind a phone number. It displays the user's avatar, name, VIP
 * badge and four account-binding icons taken from SessionUtil, plus one of four hint lines picked
 * at random. onCreate builds the image options, looks up the views, calls changeBindSate to fill
 * them, then styles the underlined wait link and sets the hint. The confirm button calls bind and
 * the wait link calls waitBind on the listener given to setBindListener, and either click then
 * dismisses the dialog.
 */
package cn.valnovex.strive.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.util.CircleBitmapDisplayer;
import cn.valnovex.strive.util.DateUtil;
import cn.valnovex.strive.util.SessionUtil;
import cn.valnovex.strive.util.Utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.HashMap;
import java.util.Map;

/**
 * 输入手机号绑定提示弹出框
 */

public class AlertDialogBind extends AlertDialog implements View.OnClickListener {

    private BindListener mDialogListener;
    private Button mConfirm;
    private ImageView mIcon;
    private ImageView mVip;
    private TextView mName;
    private ImageView mPhone;
    private ImageView mQq;
    private ImageView mWechat;
    private ImageView mSina;
    private TextView mWait;

    /**
     * Built in onCreate before changeBindSate, which passes it to ImageLoader. Moving that call
     * above the builder would pass null options.
     */
    private DisplayImageOptions options;
    private TextView mDesc;
    /**
     * Keyed by strings so it can be looked up directly with the string that Utils.getRadom
     * returns.
     */
    private Map<String, String> mapText;

    public AlertDialogBind(Context mcontext) {
        super(mcontext);
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = View.inflate(getContext(), R.layout.item_bind_phone, null);
        setContentView(contentView);
        // The default icon covers loading, an empty URL and failure, and the avatar is drawn
        // through CircleBitmapDisplayer with a transparent colour.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.user_default_icon).showImageForEmptyUri(R.drawable.user_default_icon).showImageOnFail(R.drawable.user_default_icon).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .displayer(new CircleBitmapDisplayer(Color.TRANSPARENT)).build();
        mIcon = (ImageView) findViewById(R.id.iv_icon);
        mVip = (ImageView) findViewById(R.id.iv_vip);
        mName = (TextView) findViewById(R.id.tv_username);
        mPhone = (ImageView) findViewById(R.id.iv_bind_phone);
        mQq = (ImageView) findViewById(R.id.iv_bind_qq);
        mWechat = (ImageView) findViewById(R.id.iv_bind_wechat);
        mSina = (ImageView) findViewById(R.id.iv_bind_sina);
        mConfirm = (Button) findViewById(R.id.btn_confirm_ok);
        mWait = (TextView) findViewById(R.id.tv_wate_moment);
        mDesc = (TextView) findViewById(R.id.tv_desc);
        // Runs once per dialog here, so binding changes made while the dialog stays open are not
        // shown.
        changeBindSate();
        // setFlags replaces all paint flags with underline alone, which is why anti-aliasing has
        // to be switched back on in the next line.
        mWait.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mWait.getPaint().setAntiAlias(true);
        mConfirm.setOnClickListener(this);
        mWait.setOnClickListener(this);
        mapText = new HashMap<String, String>();
        mapText.put("1", "听说第三方登录和手机号在一起才更配哦~");
        mapText.put("2", "快去绑定手机号码，不然他收不到红包~");
        mapText.put("3", "虽然知道你在暗自腹诽，但发红包需要去认证你的手机号码~");
        mapText.put("4", "亲！发红包没有手机号认证发不出去的");
        // The result is used as a map key, so a value outside "1" to "4" finds no hint text.
        String radom = Utils.getRadom(1, 4);

        mDesc.setText(mapText.get(radom));
    }

    /**
     * With no user info, only the four binding icons are set to unbound, and the avatar, name and
     * VIP badge keep their layout defaults.
     */
    private void changeBindSate() {
        if (SessionUtil.getUserInfo() == null) {
            mPhone.setBackgroundResource(R.drawable.icon_phone_gray_unbind);
            mWechat.setBackgroundResource(R.drawable.icon_wechat_unbind);
            mQq.setBackgroundResource(R.drawable.icon_qq_unbind);
            mSina.setBackgroundResource(R.drawable.icon_sina_unbind);
        } else {

            // The expiry is divided by 1000 before DateUtil.getDays. A positive day count shows
            // the VIP badge, and zero or less shows the non-VIP one.
            long time = SessionUtil.getUserWealthInfo().getVip_expire() / 1000L;
            if (DateUtil.getDays(time) > 0) {
                mVip.setBackgroundResource(R.drawable.icon_vip_yes);
            } else {
                mVip.setBackgroundResource(R.drawable.icon_vip_no);
            }
            ImageLoader.getInstance().displayImage(SessionUtil.getUserHeadUrl(), mIcon, options);
            // Falls back to the phone number when the user name is null.
            mName.setText(SessionUtil.getUserName() == null ? SessionUtil.getUserPhone() : SessionUtil.getUserName());
            // Each of the four platform flags picks its own icon, bound or unbound, independently
            // of the others.
            if (SessionUtil.isBindPhone()) {
                mPhone.setBackgroundResource(R.drawable.icon_phone_bind);
            } else {
                mPhone.setBackgroundResource(R.drawable.icon_phone_gray_unbind);
            }
            if (SessionUtil.isBindWx()) {
                mWechat.setBackgroundResource(R.drawable.icon_wechat_bind);
            } else {
                mWechat.setBackgroundResource(R.drawable.icon_wechat_unbind);
            }
            if (SessionUtil.isBindQQ()) {
                mQq.setBackgroundResource(R.drawable.icon_qq_bind);
            } else {
                mQq.setBackgroundResource(R.drawable.icon_qq_unbind);
            }
            if (SessionUtil.isBindWeibo()) {
                mSina.setBackgroundResource(R.drawable.icon_sina_bind);
            } else {
                mSina.setBackgroundResource(R.drawable.icon_sina_unbind);
            }
        }
    }

    /**
     * Checked at click time, so it may be set before or after show. Without a listener the buttons
     * only dismiss the dialog.
     */
    public void setBindListener(BindListener bindListener) {
        mDialogListener = bindListener;
    }

    public interface BindListener {
        void bind();
        void waitBind();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm_ok:
                if (mDialogListener != null) {
                    mDialogListener.bind();
                }
                break;
            case R.id.tv_wate_moment:
                if (mDialogListener != null) {
                    mDialogListener.waitBind();
                }
                break;
        }
        // Runs after either case, so both buttons close the dialog once the listener has been
        // called.
        dismiss();
    }
}
