/*
 * Shows a list of draw items, each row built from the item_list_dobk_sys layout through
 * ViewHolder. getView fills the period number, the ten-special badge, icon, title, a progress bar,
 * the remaining and total parts, and a status label. It also wires the add button to the
 * ListItemClickHelp callback with the item's yydb id. setData replaces the list and triggers a
 * redraw.
 */
package cn.valnovex.strive.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.valnovex.strive.AppContext;
import cn.valnovex.strive.R;
import cn.valnovex.strive.http.resp.data.YydbListData;
import cn.valnovex.strive.interfacefile.ListItemClickHelp;
import cn.valnovex.strive.util.DrawableUtils;
import cn.valnovex.strive.util.Utils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class YydbListAdapter extends BaseAdapter {
    protected Context context;

    private ListItemClickHelp callback;
    private List<YydbListData> mData;

    public YydbListAdapter(Context mContext, List<YydbListData> mData, ListItemClickHelp callback) {
        this.callback = callback;
        this.mData = mData;
        this.context = mContext;

    }

    @Override
    public int getCount() {
        // The size check always holds, so this returns 0 only for a null list.
        return (mData != null && mData.size() >= 0) ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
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

        ViewHolder viewHolder = new ViewHolder(context, parent, R.layout.item_list_dobk_sys, position);
        LinearLayout llParent = viewHolder.getView(R.id.ll_parents);
        TextView mStatus = viewHolder.getView(R.id.tv_status);
        TextView mTitle = viewHolder.getView(R.id.tv_name);
        TextView mPeriod = viewHolder.getView(R.id.tv_period);
        ProgressBar mProgressBar = viewHolder.getView(R.id.progressBar);
        TextView mAdd = viewHolder.getView(R.id.tv_add);
        TextView mAllPeople = viewHolder.getView(R.id.tv_all_people);
        TextView mSurplusPeo = viewHolder.getView(R.id.tv_surplus_num);
        ImageView mIcon = viewHolder.getView(R.id.iv_icon);
        ImageView mTenSpecial = viewHolder.getView(R.id.iv_ten_special);


        final YydbListData mYydaData = (YydbListData) getItem(position);
        mPeriod.setText("期号:" + mYydaData.getPeriod_no());

        mAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback gets the row's convertView and parent, the row position, the tv_add
                // id naming the view that fired, the yydb id as a string, and null as the last
                // argument.
                callback.onClick(convertView, parent, position, R.id.tv_add, mYydaData.getYydb_id() + "", null);
            }
        });

        // Only is_ten equal to 1 shows the badge, and every other value hides it.
        if (mYydaData.getIs_ten() == 1) {
            mTenSpecial.setVisibility(View.VISIBLE);
            mTenSpecial.setBackgroundDrawable(DrawableUtils.getBitmap(R.drawable.icon_ten_special));
        }else {
            mTenSpecial.setVisibility(View.GONE);
        }

        long now_part = mYydaData.getNow_part();
        long total_Part = mYydaData.getTotal_part();
        int progress = 0;


        llParent.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(mYydaData.getIcon_url(), mIcon, Utils.getRoundOptions(0, false));
        mTitle.setText(mYydaData.getTitle());
        // Computes the percentage of parts taken in long arithmetic, rounded down and then raised
        // by one. For example, 3 of 10 gives 30 + 1 = 31, and 99 of 100 gives 100. With a total of
        // 0 the value stays 0.
        if (total_Part != 0) {
            progress = (int) (((now_part * 100L) / total_Part) + 1);
        }
        // The checks below override that result. No parts taken forces 0, anything at or above 100
        // is capped at 100, and now equal to total gives 100, even when both are 0.
        if (now_part == 0) {
            progress = 0;
        }
        if (progress >= 100) {
            progress = 100;
        }
        if (now_part == total_Part) {
            progress = 100;
        }
        mProgressBar.setProgress(progress);
        // Remaining parts are shown as the bare difference of total minus now.
        mSurplusPeo.setText(total_Part - now_part + "");
        mAllPeople.setText("总需" + total_Part);


        // Status 1 and status 2 each set the text, a colour from the application context's
        // resources, and a background. Any other status leaves the label unchanged.
        switch (mYydaData.getStatus()) {
            case 1:
                mStatus.setText("开奖中");
                mStatus.setTextColor(AppContext.APPLICATION_CONTEXT.getResources().getColor(R.color.grad));
                mStatus.setBackgroundResource(R.drawable.shape_color_btn_grad);
                break;
            case 2:
                mStatus.setText("进行中");
                mStatus.setTextColor(AppContext.APPLICATION_CONTEXT.getResources().getColor(R.color.red));
                mStatus.setBackgroundResource(R.drawable.shape_color_btn_red);
                break;
            default:
                break;
        }
        return viewHolder.getconvertView();
    }


}
