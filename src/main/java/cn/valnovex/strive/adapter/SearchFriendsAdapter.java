/*
 * Shows friend-search results with a round avatar and nickname, reusing the contacts row layout.
 * setData replaces the list and redraws.
 */
package cn.valnovex.strive.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.http.resp.data.FriendsInfo;
import cn.valnovex.strive.util.Utils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 查找好友的结果：头像、昵称
 */
public class SearchFriendsAdapter extends MyBaseAdapter<FriendsInfo> {

    public SearchFriendsAdapter(Context context, List<FriendsInfo> list) {
        super(context, list);
    }

    public void setData(List<FriendsInfo> list) {
        data = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.getViewHolder(context, convertView, parent, R.layout.item_contacts, position);
        ImageView mIcon = viewHolder.getView(R.id.contacts_iv_icon);
        TextView mName = viewHolder.getView(R.id.contacts_tv_name);
        // The shared item_contacts layout has a letter header meant for the sorted friend list.
        // Search results are not grouped, so the header is always hidden.
        viewHolder.getView(R.id.contacts_tv_letter).setVisibility(View.GONE);
        FriendsInfo friend = getItem(position);
        mName.setText(friend.getNick_name());
        // Uses the same round-avatar options as the friend list.
        ImageLoader.getInstance().displayImage(friend.getHeadimgurl(), mIcon, Utils.getCircleOptions(true));
        return viewHolder.getconvertView();
    }
}
