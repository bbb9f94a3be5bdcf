/*
 * Feeds an expandable list of participation records grouped by day. Each group is one UserList
 * whose day string is the header, and its children are the ListData entries in that group's list.
 * Group and child views come from ViewHolder with fixed layouts. Each child shows the nickname, an
 * optional IP-and-area line, the part count, the join time and an avatar loaded through the shared
 * image options. Ids are plain positions and are reported as stable.
 */
package cn.valnovex.strive.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.http.resp.data.YydbDetailAllPeopleData;
import cn.valnovex.strive.util.CircleBitmapDisplayer;
import cn.valnovex.strive.util.DateUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class YydbAllAttendpeoAdapter extends BaseExpandableListAdapter {

    /**
     * Outer list with one entry per day group. It is kept as the reference passed in, so changes
     * made to it show after notifyDataSetChanged.
     */
    private List<YydbDetailAllPeopleData.UserList> data;
    private Context mContext;
    /**
     * Built once in the constructor. The default user icon shows while loading, for an empty URI
     * and on failure. Images are cached in memory and on disk and drawn through
     * CircleBitmapDisplayer.
     */
    private DisplayImageOptions options;

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public YydbAllAttendpeoAdapter(Context mContext, List<YydbDetailAllPeopleData.UserList> data) {
        this.data = data;
        this.mContext = mContext;

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.user_default_icon)
                .showImageForEmptyUri(R.drawable.user_default_icon)
                .showImageOnFail(R.drawable.user_default_icon)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .displayer(new CircleBitmapDisplayer(0))
                .build();
    }


    @Override
    public int getGroupCount() {
        // Returns 0 for a null or empty list, otherwise the list's size.
        return (data != null && data.size() > 0) ? data.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group has 0 children when the outer list is null or empty, or when its entry is null.
        // Otherwise the count is the size of the group's inner list.
        return (data != null && data.size() > 0 && data.get(groupPosition) != null && data.get(groupPosition).getList().size() > 0) ? data.get(groupPosition).getList().size() : 0;
    }

    @Override
    public String getGroup(int groupPosition) {
        return data.get(groupPosition).getDay();
    }

    @Override
    public YydbDetailAllPeopleData.ListData getChild(int groupPosition, int childPosition) {
        return data.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Unique within the group, as the stable-id contract asks.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder mGroupViewHolder = new ViewHolder(mContext,parent,R.layout.item_list_tv,groupPosition);
        TextView mTitleDesc = (TextView) mGroupViewHolder.getView(R.id.tv_desc);
        TextView mTvYhPrice = (TextView) mGroupViewHolder.getView(R.id.tv_coupon_yh_price);
        // The coupon price view of the shared item layout is hidden, so the header shows only the
        // day text at size 12 on the shape_circle_grid_white background.
        mTvYhPrice.setVisibility(View.GONE);
        String group = getGroup(groupPosition);
        mTitleDesc.setText(group);
        mTitleDesc.setTextSize(12);
        mTitleDesc.setBackgroundResource(R.drawable.shape_circle_grid_white);
        return mGroupViewHolder.getconvertView();
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
        ViewHolder mChildViewHolder = new ViewHolder(mContext,parent,R.layout.item_list_attend_record,groupPosition);
        ImageView mIcon = (ImageView) mChildViewHolder.getView(R.id.iv_icon);
        TextView mName= (TextView) mChildViewHolder.getView(R.id.tv_name);
        TextView mIp= (TextView) mChildViewHolder.getView(R.id.tv_ip);
        TextView mAttNum= (TextView) mChildViewHolder.getView(R.id.tv_attent_num);
        TextView mAttTime= (TextView) mChildViewHolder.getView(R.id.tv_attent_time);

        YydbDetailAllPeopleData.ListData mChild = getChild(groupPosition, childPosition);
        // A null nickname is replaced by a fixed fallback name, while an empty one is shown as it
        // is.
        mName.setText(mChild.getNick_name()==null?"匿名":mChild.getNick_name());

        if (TextUtils.isEmpty(mChild.getIp()) || TextUtils.isEmpty(mChild.getArea())){
            mIp.setVisibility(View.GONE);
        }else {
            mIp.setVisibility(View.VISIBLE);
            mIp.setText("( "+(mChild.getIp()==null?"":("IP"+mChild.getIp()))+(mChild.getArea()==null?"":mChild.getArea()) +" )");
        }

        mAttNum.setText("参与了"+mChild.getParts()+"次");
        // The join time is formatted through DateUtil.getCurrentTime down to milliseconds.
        mAttTime.setText(DateUtil.getCurrentTime(mChild.getJoin_time(),"yyyy-MM-dd HH:mm:ss.SSS"));

        ImageLoader.getInstance().displayImage(mChild.getHead_url(), mIcon, options);

        return mChildViewHolder.getconvertView();
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Builds a standalone wrap-content TextView with left gravity, 20 px padding on every side,
     * size 12 text and colour 0xff666666.
     */
    public TextView buildTextView() {
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.WRAP_CONTENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        TextView textView = new TextView(mContext);
        textView.setLayoutParams(param);
        textView.setTextSize(12);
        textView.setGravity(Gravity.LEFT);
        textView.setPadding(20, 20, 20, 20);
        textView.setTextColor(0xff666666);
        return textView;
    }
}
