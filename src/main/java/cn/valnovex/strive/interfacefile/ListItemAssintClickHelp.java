/*
 * Implemented by the screen that owns the list; the adapter supplies the row index, the tapped
 * control and the row's id string.
 */
package cn.valnovex.strive.interfacefile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 列表项的点赞回调，带上这一行的点赞图标和点赞数，以便回调里直接更新
 */
public interface ListItemAssintClickHelp {
    void onClick(View item, View widget, int position, int which, String id, ImageView imageView, TextView assintNum);
}
