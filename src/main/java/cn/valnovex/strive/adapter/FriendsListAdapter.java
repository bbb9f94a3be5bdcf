/*
 * Shows the sorted friend list with avatar and name, and puts a letter header only above the first
 * row of each letter group. getView asks getPositionForSection for the first index whose sort
 * letter matches this row's letter, and shows the header only when that index is the row itself.
 * updateListView swaps in a new backing list, so a filtered or re-sorted list redraws without a
 * new adapter.
 */
package cn.valnovex.strive.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.util.Utils;
import cn.valnovex.strive.view.sortlist.SortModel;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 通讯录好友列表（已按首字母排好序）：头像、昵称，每个字母组的第一行上面显示该字母
 */
public class FriendsListAdapter extends MyBaseAdapter<SortModel> {

    public FriendsListAdapter(Context context, List<SortModel> list) {
        super(context, list);
    }

    /**
     * 换成新的（过滤或重新排序后的）列表
     */
    public void updateListView(List<SortModel> list) {
        data = list;
        notifyDataSetChanged();
    }

    /**
     * 首字母为 section 的第一行的位置，没有这个字母时返回 -1
     */
    public int getPositionForSection(int section) {
        // Scans from the top on every call. The first match is the group's first row only because
        // the list is already sorted by letter.
        for (int i = 0; i < getCount(); i++) {
            String letters = getItem(i).getSortLetters();
            // Only the first character counts, and it is upper-cased before it is compared with
            // the int section. Null or empty letters never match.
            if (letters != null && letters.length() > 0 && Character.toUpperCase(letters.charAt(0)) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.getViewHolder(context, convertView, parent, R.layout.item_contacts, position);
        TextView mLetter = viewHolder.getView(R.id.contacts_tv_letter);
        ImageView mIcon = viewHolder.getView(R.id.contacts_iv_icon);
        TextView mName = viewHolder.getView(R.id.contacts_tv_name);

        SortModel model = getItem(position);
        String letters = model.getSortLetters();
        // For example, with rows A, A, B, rows 0 and 2 show a header. Row 1 hides it because its
        // section lookup returns 0.
        if (letters != null && letters.length() > 0 && position == getPositionForSection(letters.charAt(0))) {
            mLetter.setVisibility(View.VISIBLE);
            mLetter.setText(letters);
        } else {
            mLetter.setVisibility(View.GONE);
        }
        mName.setText(model.getName());
        ImageLoader.getInstance().displayImage(model.getHeadimgUrl(), mIcon, Utils.getCircleOptions(true));
        return viewHolder.getconvertView();
    }
}
