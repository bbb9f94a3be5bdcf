/*
 * Lets list adapters hand a tap back to their screen; the handler switches on which to tell the
 * row's controls apart.
 */
package cn.valnovex.strive.interfacefile;

import android.view.View;

import cn.valnovex.strive.http.resp.data.FriendsInfo;

/**
 * 列表项内控件的点击回调
 * which 是被点击控件的 id，order 是这一行的 id（订单号、商品 id 等），friendsInfo 可为 null。
 */
public interface ListItemClickHelp {
    void onClick(View item, View widget, int position, int which, String order, FriendsInfo friendsInfo);
}
