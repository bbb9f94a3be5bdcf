/*
 * Fills a grid of draw items from the item_grid_yydb layout. Each getView stores its holder, item
 * and icon in the adapter's fields, then sets the ten-special badge, title and icon. It adds or
 * reuses a corner label for VIP or discount items, styles the status button by status, and
 * computes progress and remaining parts. Tapping the status button passes the goods image's screen
 * position, the row position and the yydb id to the ListItemArrayClickHelp callback.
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
import cn.valnovex.strive.interfacefile.ListItemArrayClickHelp;
import cn.valnovex.strive.util.DrawableUtils;
import cn.valnovex.strive.util.Utils;
import cn.valnovex.strive.view.LabelView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class YydbMainListAdapter extends BaseAdapter {


    private ListItemArrayClickHelp callback;
    /**
     * Overwritten by every getView call, so this field, viewHolder and mIcon describe only the
     * most recently bound row.
     */
    private YydbListData mYydaData;
    private List<YydbListData> mData;
    private ViewHolder viewHolder;
    private ImageView mIcon;
    protected Context context;

    public YydbMainListAdapter(Context mContext, List<YydbListData> mData, ListItemArrayClickHelp callback) {
        this.callback = callback;
        this.mData = mData;
        this.context = mContext;

    }

    @Override
    public int getCount() {
        // The size check always holds, so only a null list gives 0.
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

        viewHolder = new ViewHolder(context, parent, R.layout.item_grid_yydb, position);
        LinearLayout llParent = viewHolder.getView(R.id.ll_parents);
        ProgressBar mProgressBar = viewHolder.getView(R.id.progressBar);
        TextView mTitle = viewHolder.getView(R.id.item_title);
        TextView mStatus = viewHolder.getView(R.id.tv_yydb);
        TextView mAllPeople = viewHolder.getView(R.id.tv_all_people);
        TextView mSurplusPeo = viewHolder.getView(R.id.tv_surplus_num);
        mIcon = viewHolder.getView(R.id.iv_goods);
        ImageView mTenSpecial = viewHolder.getView(R.id.iv_ten_special);
        mYydaData = (YydbListData) getItem(position);

        // the click listener must use this row's holder and item, not the last bound ones
        final ViewHolder clickHolder = viewHolder;
        final YydbListData clickData = mYydaData;

        mStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The location is read when the button is tapped, not when the row is bound, so it
                // gives where the goods image is at that moment. Index 0 holds x and index 1 holds
                // y.
                int[] mLocation = new int[2];
                clickHolder.getView(R.id.iv_goods).getLocationOnScreen(mLocation);

                // The reported id is tv_add, the same as YydbListAdapter sends, followed by the
                // yydb id as a string and the image's screen location.
                callback.onClick(convertView, parent, position, R.id.tv_add, clickData.getYydb_id() + "", mLocation);
            }
        });

        // Values other than 0 and 1 leave the badge untouched.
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

        // The part counts are narrowed to int here, so the progress math below runs in int
        // arithmetic, not in long as in YydbListAdapter.
        int now_part = (int) mYydaData.getNow_part();
        int total_Part = (int) mYydaData.getTotal_part();
        int progress = 0;


        llParent.setVisibility(View.VISIBLE);
        mTitle.setText(mYydaData.getTitle());
        int status = mYydaData.getStatus();
        String url = mYydaData.getIcon_url();

        ImageLoader.getInstance().displayImage(url, mIcon, Utils.getRoundOptions(0, true));

        // The label is looked up by the fixed id 12345. If the row already holds a view with that
        // id, it is reused. Otherwise a new LabelView with a 0xfffe972c background is created,
        // given that id and attached to llParent through setTargetViewInBaseAdapter.
        if (mYydaData.getIs_vip() == 1) {
            LabelView mLabelView = viewHolder.getView(12345);

            if (mLabelView == null) {
                mLabelView = new LabelView(context);
                mLabelView.setId(12345);
                mLabelView.setBackgroundColor(0xfffe972c);
                mLabelView.setTargetViewInBaseAdapter(llParent, 170, 10, LabelView.Gravity.LEFT_TOP);
            }
            mLabelView.setText("VIP专属");
        }

        // This is checked separately from the VIP flag. An item with both flags finds the label
        // already attached by id, and only its text is set again.
        if (mYydaData.getIs_discount() == 1) {
            LabelView mLabelView = viewHolder.getView(12345);

            if (mLabelView == null) {
                mLabelView = new LabelView(context);
                mLabelView.setId(12345);
                mLabelView.setBackgroundColor(0xfffe972c);
                mLabelView.setTargetViewInBaseAdapter(llParent, 170, 10, LabelView.Gravity.LEFT_TOP);
            }
            mLabelView.setText("VIP专属");
        }


        // Statuses 2, 3 and 4 each get their own text, colour and background. Any other value
        // leaves the button's look unchanged.
        switch (status) {
            case 2:
                mStatus.setText("加入清单");
                mStatus.setTextColor(AppContext.APPLICATION_CONTEXT.getResources().getColor(R.color.red));
                mStatus.setBackgroundResource(R.drawable.selector_shape_red);
                break;
            case 3:
                mStatus.setText("已揭晓");
                mStatus.setTextColor(AppContext.APPLICATION_CONTEXT.getResources().getColor(R.color.green));
                mStatus.setBackgroundResource(R.drawable.shape_color_btn_green);
                break;
            case 4:
                mStatus.setText("开奖中");
                mStatus.setTextColor(AppContext.APPLICATION_CONTEXT.getResources().getColor(R.color.grad));
                mStatus.setBackgroundResource(R.drawable.shape_color_btn_grad);
                break;
        }

        // Follows the same rule as YydbListAdapter. For example, 45 of 60 gives 75 + 1 = 76. No
        // parts taken gives 0, values of 100 and up are capped, and now equal to total gives 100.
        if (total_Part != 0) {
            progress = (now_part * 100 / total_Part) + 1;
        }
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
        mSurplusPeo.setText("剩余" + (total_Part - now_part));
        mAllPeople.setText("总需" + total_Part);
        return viewHolder.getconvertView();
    }


}
