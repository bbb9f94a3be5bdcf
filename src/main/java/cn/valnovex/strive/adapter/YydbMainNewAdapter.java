/*
 * Supplies rows for a list of new products. Each row comes from ViewHolder with the item_new_pro
 * layout and shows the item's title, its icon loaded with Utils.getRoundOptions(0, true), and a
 * ten-special badge. setData swaps the list and redraws.
 */
package cn.valnovex.strive.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.http.resp.data.YydbListData;
import cn.valnovex.strive.util.DrawableUtils;
import cn.valnovex.strive.util.Utils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class YydbMainNewAdapter extends BaseAdapter {


    private List<YydbListData> mData;
    protected Context context;

    public YydbMainNewAdapter(Context mContext, List<YydbListData> mData) {
        this.mData = mData;
        this.context = mContext;
    }

    @Override
    public int getCount() {
        // Returns the list size, or 0 only when the list is null, since a size is never negative.
        return (mData != null && mData.size() >= 0) ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Expects a valid position and a non-null list. getView casts the result back to
        // YydbListData.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setData(List<YydbListData> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        ViewHolder viewHolder = new ViewHolder(context, parent, R.layout.item_new_pro, position);
        TextView mTitle = viewHolder.getView(R.id.tv_title);
        ImageView mIcon = viewHolder.getView(R.id.iv_icon);
        ImageView mTenSpecial = viewHolder.getView(R.id.iv_ten_special);

        YydbListData mYydaData = (YydbListData) getItem(position);

        mTitle.setText(mYydaData.getTitle());


        ImageLoader.getInstance().displayImage(mYydaData.getIcon_url(), mIcon, Utils.getRoundOptions(0, true));

        // An is_ten of 1 shows the badge with the icon_ten_special drawable and 0 hides it. Any
        // other value leaves the badge untouched.
        switch (mYydaData.getIs_ten()) {
            case 0:
                mTenSpecial.setVisibility(View.GONE);
                break;
            case 1:
                mTenSpecial.setVisibility(View.VISIBLE);
                mTenSpecial.setBackgroundDrawable(DrawableUtils.getBitmap(R.drawable.icon_ten_special));
                break;
            default:
                break;
        }


        return viewHolder.getconvertView();
    }


}
