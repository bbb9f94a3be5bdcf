package cn.valnovex.strive.view.swipview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单的一项：背景、宽度（px）、图标和标题样式
 */
public class SwipeMenuItem {
    private final Context mContext;
    private Drawable background;
    private int width;
    private int titleSize;
    private int titleColor;
    private Drawable icon;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setIcon(int resId) {
        this.icon = mContext.getResources().getDrawable(resId);
    }
}
