/*
 * Builds two UI pieces without showing them. PopupRote returns an anonymous AlertDialog whose
 * layout is set only when the dialog is first created, with a transparent window and an optional
 * hint line. share parses the payload once and captures its fields in one click listener wired to
 * all four buttons. A WeChat choice goes to WXEntryActivity by class name, with the fields as
 * extras. Copy puts the url on the clipboard, and every button, cancel included, then closes the
 * popup.
 */
package cn.valnovex.strive.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.valnovex.strive.R;

import org.json.JSONObject;

/**
 * 加载中对话框和底部分享弹窗。两者都只创建不显示，由调用方 show。
 */
public class PopupUtil {

    /**
     * 转圈的加载对话框，msg 为 null 时只显示转圈
     */
    public static AlertDialog PopupRote(Context context, final String msg) {
        return new AlertDialog(context) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.popupwindow_load_page);
                // A transparent window background, so only the layout itself is visible.
                getWindow().setBackgroundDrawable(new ColorDrawable(0));
                TextView hint = (TextView) findViewById(R.id.tv_hint);
                // Both null and empty msg hide the hint view entirely.
                if (TextUtils.isEmpty(msg)) {
                    hint.setVisibility(View.GONE);
                } else {
                    hint.setText(msg);
                }
            }
        };
    }

    /**
     * 分享弹窗。shareJson 形如 {"title":..,"content":..,"url":..,"icon":..}：
     * 微信好友 / 朋友圈交给 WXEntryActivity，复制链接放进剪贴板。
     */
    public static PopupWindow share(final Activity activity, String shareJson) {
        JSONObject json;
        try {
            // Invalid or null JSON falls back to an empty object, so optString returns an empty
            // string for every field below.
            json = new JSONObject(shareJson);
        } catch (Exception e) {
            json = new JSONObject();
        }
        final String title = json.optString("title");
        final String content = json.optString("content");
        final String url = json.optString("url");
        final String icon = json.optString("icon");

        View view = View.inflate(activity, R.layout.item_pop_share, null);
        // The popup is focusable and has a background and outside touch, so tapping outside it
        // dismisses it.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // btn_cancle has no case here, so it only reaches the dismiss below.
                switch (v.getId()) {
                    case R.id.ll_share_weichat:
                        shareWechat(activity, 0, title, content, url, icon);
                        break;
                    case R.id.ll_share_friends:
                        shareWechat(activity, 1, title, content, url, icon);
                        break;
                    case R.id.ll_copy_url:
                        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        // An empty url copies empty text.
                        cm.setText(url);
                        ToastUtil.show("链接已复制");
                        break;
                }
                popupWindow.dismiss();
            }
        };
        view.findViewById(R.id.ll_share_weichat).setOnClickListener(listener);
        view.findViewById(R.id.ll_share_friends).setOnClickListener(listener);
        view.findViewById(R.id.ll_copy_url).setOnClickListener(listener);
        view.findViewById(R.id.btn_cancle).setOnClickListener(listener);
        return popupWindow;
    }

    /**
     * shareType: 0 微信好友，1 朋友圈
     */
    private static void shareWechat(Activity activity, int shareType, String title, String content, String url, String icon) {
        Intent intent = new Intent();
        // The target is named by a string, so renaming or moving that activity is not caught at
        // compile time.
        intent.setClassName(activity, "cn.valnovex.strive.wxapi.WXEntryActivity");
        // These extra keys must match the ones the receiving activity reads; shareType 0 means a
        // friend chat and 1 the timeline.
        intent.putExtra("is_share_via_wechat", true);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("shareUrl", url);
        intent.putExtra("icon", icon);
        intent.putExtra("shareType", shareType);
        activity.startActivity(intent);
    }
}
