/*
 * Fills the full round list: each row of item_list_dobk_sys shows the period, product icon and
 * title, a progress bar with the remaining and total counts, an optional ten-unit badge, a status
 * label and, once a winner exists, a winner block. Taps on the join button and on the winner
 * avatar are not handled here. They go to the ListItemClickHelp callback, tagged with the tapped
 * view's id and the round's yydb_id. setData swaps the list and refreshes the view.
 */
package cn.valnovex.strive.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valnovex.strive.AppContext;
import cn.valnovex.strive.R;
import cn.valnovex.strive.http.resp.data.Winner;
import cn.valnovex.strive.http.resp.data.YydbListData;
import cn.valnovex.strive.interfacefile.ListItemClickHelp;
import cn.valnovex.strive.util.CircleBitmapDisplayer;
import cn.valnovex.strive.util.DateUtil;
import cn.valnovex.strive.util.DrawableUtils;
import cn.valnovex.strive.util.ToastUtil;
import cn.valnovex.strive.util.Utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

//全部夺宝列表
@SuppressLint("ResourceAsColor") public class YydbPrizeListAdapter extends BaseAdapter {

    /**
     * May be null, and getCount then reports zero. setData assigns this reference directly.
     */
    private List<YydbListData> mData;
    protected Context context;
    /**
     * Receives both click kinds; the view id argument tells them apart.
     */
    private ListItemClickHelp callback;// 点击回调
    /**
     * 图片加载配置
     */
    private DisplayImageOptions options;

    public YydbPrizeListAdapter(Context context, List<YydbListData> data,ListItemClickHelp callback) {
        super();
        this.callback = callback;
        this.mData = data;
        this.context = context;

        // 头像加载配置
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.user_default_icon)
                .showImageOnFail(R.drawable.user_default_icon)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)//对原始图像使用内存缓存
                .cacheOnDisk(true)//对原始图像使用外存缓存
                .considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .displayer(new CircleBitmapDisplayer(0)).build();
    }

    /**
     * A null list yields 0 rows; otherwise the count is the list size.
     */
    @Override
    public int getCount() {
        int count = 0;
        if (mData != null && mData.size() >= 0) {
            count = mData.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    /**
     * Row ids are just positions, so they change when setData reorders the list.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * 重置数据
     *
     */
    public void setData(List<YydbListData> mData) {
        // notifyDataSetChanged makes the list ask again for the count and for every visible row.
        this.mData = mData;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        // 获取ViewHolder
        ViewHolder viewHolder = new ViewHolder(context, parent,R.layout.item_list_dobk_sys, position);

        LinearLayout llParent = viewHolder.getView(R.id.ll_parents);
        RelativeLayout mWinner = viewHolder.getView(R.id.rl_winner);
        TextView mPeriod = viewHolder.getView(R.id.tv_period);
        TextView mStatus = viewHolder.getView(R.id.tv_status);
        TextView mWinnerTv = viewHolder.getView(R.id.tv_prize);
        TextView mWinnerId = viewHolder.getView(R.id.tv_red_id);
        TextView mWinnerAll = viewHolder.getView(R.id.tv_all_numm);
        TextView mWinnerTime = viewHolder.getView(R.id.tv_time);
        ImageView mWinnerIcon = viewHolder.getView(R.id.iv_icon_prize);
        ImageView mTenSpecial = viewHolder.getView(R.id.iv_ten_special);
        TextView mTitle = viewHolder.getView(R.id.tv_name);
        ProgressBar mProgressBar = viewHolder.getView(R.id.progressBar);
        TextView mAdd = viewHolder.getView(R.id.tv_add);
        TextView mAllPeople = viewHolder.getView(R.id.tv_all_people);
        TextView mSurplusPeo = viewHolder.getView(R.id.tv_surplus_num);
        ImageView mIcon = viewHolder.getView(R.id.iv_icon);

        final YydbListData mYydaData = (YydbListData) getItem(position);

        // 期号
        mPeriod.setText("期号:" + mYydaData.getPeriod_no());

        Winner winner = mYydaData.getWinner();

        mAdd.setBackgroundDrawable(DrawableUtils.createDrawable(R.color.grad, R.color.grad, 5));
        // Passes the convertView given to getView, which may be null, along with the position,
        // R.id.tv_add and the round id as a string.
        mAdd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                callback.onClick(convertView, parent, position,R.id.tv_add,mYydaData.getYydb_id()+"",null);

            }
        });
        mWinnerIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                callback.onClick(convertView, parent, position,R.id.iv_icon_prize,mYydaData.getYydb_id()+"",null);

            }
        });
        // Both counts are cast to int before the integer progress arithmetic below.
        int now_part = (int) mYydaData.getNow_part();
        int total_Part = (int) mYydaData.getTotal_part();
        int progress = 0;
        llParent.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(mYydaData.getIcon_url(), mIcon, Utils.getRoundOptions(0,false));
        // Hidden by default so rows without a winner show no winner block; it becomes visible only
        // when the round has a winner.
        mWinner.setVisibility(View.GONE);
        if (winner != null) {
            mWinner.setVisibility(View.VISIBLE);
            // A null or empty nickname shows as 匿名; the area is appended in brackets in a yellow
            // tone.
            mWinnerTv.setText(Utils.getText("中奖者:", Color.parseColor("#999999"),(winner.getNick_name() != null && !winner.getNick_name().equals(""))?winner
                            .getNick_name() : "匿名",
                    ToastUtil.getColor(R.color.title_bg),
                    "(" + winner.getArea() + ")",
                    Color.parseColor("#EAB616")));
            mWinnerId.setText(Utils.getText("中奖夺宝号:", Color.TRANSPARENT,
                    winner.getYydb_code(), Color.parseColor("#E93939")));
            mWinnerAll.setText(Utils
                    .getText("本次参与:", Color.TRANSPARENT, winner.getParts() + "",
                            Color.parseColor("#E93939")));
            mWinnerTime.setText("揭晓时间:"
                    + DateUtil.showTime(mYydaData.getPublish_time(), null));
            ImageLoader.getInstance().displayImage(winner.getHead_url(), mWinnerIcon, options);
        }
        // Only values 0 and 1 change the badge; any other value leaves its layout visibility as it
        // is.
        switch (mYydaData.getIs_ten()) {
            case 0:
                mTenSpecial.setVisibility(View.GONE);
                break;
            case 1:
                mTenSpecial.setVisibility(View.VISIBLE);
                mTenSpecial.setBackgroundDrawable(DrawableUtils.getBitmap(R.drawable.icon_ten_special));
                break;
        }
        mTitle.setText(mYydaData.getTitle());
        // The +1 makes any non-zero share show at least 1%, e.g. 37 of 200 gives 3700/200 = 18,
        // plus 1 = 19, and 1 of 1000 gives 1. A total of 0 skips this and leaves 0.
        if (total_Part != 0) {
            progress = ((now_part * 100) / total_Part) + 1;
        }
        // No participants always means an empty bar, even when the total is 0.
        if (now_part == 0) {
            progress = 0;
        }
        // Caps overshoot, e.g. 199 of 200 gives 99+1 = 100, and 250 of 200 gives 126, which
        // becomes 100.
        if (progress >= 100) {
            progress = 100;
        }
        // A full round is forced to 100 whatever the division gave.
        if (now_part == total_Part) {
            progress = 100;
        }
        mProgressBar.setProgress(progress);
        // Remaining count is total minus current, e.g. 200 - 37 shows 163.
        mSurplusPeo.setText((total_Part - now_part) + "");
        mAllPeople.setText("总需" + total_Part);

        // Only status 1 (grey, 开奖中) and status 3 (green, 已揭晓) restyle the label; other statuses
        // keep the layout's text and style.
        switch (mYydaData.getStatus()) {
            case 1:
                mStatus.setText("开奖中");
                mStatus.setTextColor(AppContext.APPLICATION_CONTEXT.getResources().getColor(R.color.grad));
                mStatus.setBackgroundResource(R.drawable.shape_color_btn_grad);
                break;
            case 3:
                mStatus.setText("已揭晓");
                mStatus.setTextColor(AppContext.APPLICATION_CONTEXT.getResources().getColor(R.color.green));
                mStatus.setBackgroundResource(R.drawable.shape_color_btn_green);
                break;
            default:
                break;
        }
        return viewHolder.getconvertView();
    }
}
