/*
 * Colors the status bar area when the window is drawn under a translucent status bar, by adding a
 * view one status bar tall to the top of the decor view. The constructor decides once whether that
 * view exists, and the setters act only if it does. FLAG_TRANSLUCENT_STATUS therefore has to be
 * set on the window before construction.
 */
package cn.valnovex.strive.view;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 透明状态栏时给状态栏着色：在窗口顶部放一块状态栏高度的色块。
 * 只有 4.4 以上并且窗口设了 FLAG_TRANSLUCENT_STATUS 时才起作用，其他情况下各方法什么都不做。
 */
public class SystemBarTintManager {
    /**
     * Null when the API level or the window flags rule tinting out; every setter checks it.
     */
    private View mStatusBarTintView;

    public SystemBarTintManager(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        // Flags are read only here, so setting the translucent flag later has no effect on this
        // instance.
        int flags = activity.getWindow().getAttributes().flags;
        if ((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == 0) {
            return;
        }
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        mStatusBarTintView = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
        // TOP gravity pins the block to the area behind the status bar.
        params.gravity = Gravity.TOP;
        mStatusBarTintView.setLayoutParams(params);
        // Hidden until setStatusBarTintEnabled(true) is called.
        mStatusBarTintView.setVisibility(View.GONE);
        decorView.addView(mStatusBarTintView);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        if (mStatusBarTintView != null) {
            mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setStatusBarTintResource(int res) {
        if (mStatusBarTintView != null) {
            mStatusBarTintView.setBackgroundResource(res);
        }
    }

    private static int getStatusBarHeight(Activity activity) {
        // Looks the platform dimension up by name. If it is not found, the block gets height 0 and
        // stays invisible even when enabled.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
