/*
 * Shows the user's gifts with image, title and claim code, plus a claim button on unclaimed rows.
 * Each row is freshly inflated from item_list_person, a shared layout whose price and confirm
 * controls are hidden here. Tapping the claim button passes the gift id to the ListItemClickHelp
 * callback, with the button's view id telling the caller which control fired.
 */
package cn.valnovex.strive.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.http.resp.data.MyPresent;
import cn.valnovex.strive.interfacefile.ListItemClickHelp;
import cn.valnovex.strive.util.Utils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我的礼品：图片、名称、领取码。未领取（status 0）的行有"去领取"按钮，点了回调 tv_reciver_type；已领取的不能点。
 */
public class MyPresentAdapter extends MyBaseAdapter<MyPresent> {
    private final ListItemClickHelp callback;

    public MyPresentAdapter(Context context, List<MyPresent> list, ListItemClickHelp callback) {
        super(context, list);
        this.callback = callback;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // convertView is not reused. A new row is inflated on every call, so nothing from an
        // earlier gift carries into this row.
        ViewHolder viewHolder = new ViewHolder(context, parent, R.layout.item_list_person, position);
        ImageView mIcon = viewHolder.getView(R.id.iv_icon);
        TextView mTitle = viewHolder.getView(R.id.tv_name);
        TextView mCode = viewHolder.getView(R.id.tv_price);
        TextView mReceive = viewHolder.getView(R.id.tv_reciver_type);
        // item_list_person has price and confirm controls that this list does not use, so they are
        // hidden on every row.
        viewHolder.getView(R.id.tv_jd_price).setVisibility(View.GONE);
        viewHolder.getView(R.id.tv_now_price).setVisibility(View.GONE);
        viewHolder.getView(R.id.tv_cancle).setVisibility(View.GONE);
        viewHolder.getView(R.id.tv_ok).setVisibility(View.GONE);

        MyPresent present = getItem(position);
        ImageLoader.getInstance().displayImage(present.getIcon(), mIcon, Utils.getRoundOptions(0, false));
        mTitle.setText(present.getTitle());
        mCode.setText("领取码：" + present.getCode());
        if (present.getStatus() == 0) {
            mReceive.setText("去领取");
            mReceive.setEnabled(true);
            // The id is turned into a string and captured at bind time, so the listener reports
            // this row's gift.
            final String id = present.getId() + "";
            mReceive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback tells buttons apart by view id, here tv_reciver_type, and
                    // receives the gift id as a string.
                    callback.onClick(convertView, parent, position, R.id.tv_reciver_type, id, null);
                }
            });
        } else {
            mReceive.setText("已领取");
            // Disabled so claimed rows ignore taps; this branch attaches no listener.
            mReceive.setEnabled(false);
        }
        return viewHolder.getconvertView();
    }
}
