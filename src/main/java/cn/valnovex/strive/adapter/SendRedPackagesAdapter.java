/*
 * Lists friends to pick as red-packet recipients, with the friend list's rows and letter headers,
 * inheriting all of its behaviour.
 */
package cn.valnovex.strive.adapter;

import android.content.Context;

import cn.valnovex.strive.view.sortlist.SortModel;

import java.util.List;

/**
 * 发红包时选好友的列表，和通讯录好友列表一样显示
 */
public class SendRedPackagesAdapter extends FriendsListAdapter {

    public SendRedPackagesAdapter(Context context, List<SortModel> list) {
        super(context, list);
    }
}
