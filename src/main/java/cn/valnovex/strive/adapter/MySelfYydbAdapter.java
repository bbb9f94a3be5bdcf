/*
 * Shows won-prize records for a list that is either the user's own (type 1) or someone else's
 * (type 0). Each row is freshly inflated and filled from one MySelfYydbData. The show-order
 * button's label comes from is_the_sun combined with type, and the button is hidden when no label
 * applies. Both buttons report through the ListItemClickHelp callback with the record's yydb id
 * and the button's view id, so the caller decides what each tap does.
 */
package cn.valnovex.strive.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.http.resp.data.MySelfYydbData;
import cn.valnovex.strive.interfacefile.ListItemClickHelp;
import cn.valnovex.strive.util.DateUtil;
import cn.valnovex.strive.util.Utils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 中奖记录：商品、期号、幸运号码、参与人次、揭晓时间；"查看夺宝号"回调 tv_look_prize。
 * 晒单按钮回调 tv_the_sun，按 is_the_sun 显示：自己的记录（type 1）0 去晒单、1 查看晒单、2 确认地址；
 * 别人的记录（type 0）只在已晒单时显示查看晒单。
 */
public class MySelfYydbAdapter extends MyBaseAdapter<MySelfYydbData> {
    private final ListItemClickHelp callback;
    /**
     * 1 means the current user's own records. Any other value is treated as someone else's when
     * the show-order label is chosen.
     */
    private final int type;

    public MySelfYydbAdapter(Context context, List<MySelfYydbData> list, ListItemClickHelp callback, int type) {
        super(context, list);
        this.callback = callback;
        this.type = type;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // A new row is inflated on every call; convertView is not reused.
        ViewHolder viewHolder = new ViewHolder(context, parent, R.layout.item_list_prize, position);
        ImageView mIcon = viewHolder.getView(R.id.iv_icon);
        TextView mTitle = viewHolder.getView(R.id.tv_title);
        TextView mPeriod = viewHolder.getView(R.id.tv_peroid);
        TextView mLuckNum = viewHolder.getView(R.id.tv_luck_num);
        TextView mJoinNum = viewHolder.getView(R.id.tv_jion_num);
        TextView mTime = viewHolder.getView(R.id.tv_prize_time);
        TextView mLook = viewHolder.getView(R.id.tv_look_prize);
        TextView mTheSun = viewHolder.getView(R.id.tv_the_sun);

        final MySelfYydbData record = getItem(position);
        final String id = record.getYydb_id() + "";
        ImageLoader.getInstance().displayImage(record.getIcon(), mIcon, Utils.getRoundOptions(0, true));
        mTitle.setText(record.getYydb_title());
        mPeriod.setText("期号：" + record.getPeriod_no());
        mLuckNum.setText("幸运号码：" + record.getLuck_code());
        mJoinNum.setText("本期参与：" + record.getU_part() + "人次");
        mTime.setText("揭晓时间：" + DateUtil.getMsgListDate(record.getPublish_time()));

        // Stays null when no button should show, which includes any is_the_sun value outside 0 to
        // 2.
        String theSun = null;
        switch (record.getIs_the_sun()) {
            case 0:
                // For example, is_the_sun 0 with type 1 shows 去晒单. With type 0 the button is
                // hidden.
                theSun = type == 1 ? "去晒单" : null;
                break;
            case 1:
                theSun = "查看晒单";
                break;
            case 2:
                theSun = type == 1 ? "确认地址" : null;
                break;
        }
        if (theSun == null) {
            mTheSun.setVisibility(View.GONE);
        } else {
            mTheSun.setVisibility(View.VISIBLE);
            mTheSun.setText(theSun);
        }

        // The view-numbers listener is attached on every row, whatever the value of is_the_sun.
        mLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClick(convertView, parent, position, R.id.tv_look_prize, id, null);
            }
        });
        // Attached even when the button is hidden. A GONE view receives no taps, so only rows that
        // show the button can fire it.
        mTheSun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClick(convertView, parent, position, R.id.tv_the_sun, id, null);
            }
        });
        return viewHolder.getconvertView();
    }
}
