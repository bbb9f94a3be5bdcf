/*
 * The constructor and every setter ignore their arguments, so an item holds no state and calling
 * them in any order has no effect.
 */
package cn.valnovex.strive.view.swipview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单的一项：背景、宽度（px）、图标和标题样式（没有谁读，所以不存）
 */
public class SwipeMenuItem {

    public SwipeMenuItem(Context context) {
    }

    public void setBackground(Drawable background) {
    }

    public void setWidth(int width) {
    }

    public void setTitleSize(int titleSize) {
    }

    public void setTitleColor(int titleColor) {
    }

    public void setIcon(int resId) {
    }
}
