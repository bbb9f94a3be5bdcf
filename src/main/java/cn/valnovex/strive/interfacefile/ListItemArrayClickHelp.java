/*
 * Implemented by the screen that hosts a list, and called by the adapter with the row view, the
 * tapped control and the row index.
 */
package cn.valnovex.strive.interfacefile;

import android.view.View;

/**
 * 列表项内控件的点击回调，附带一个位置数组（如商品图片在屏幕上的坐标）
 */
public interface ListItemArrayClickHelp {
    void onClick(View item, View widget, int position, int which, String order, int[] location);
}
