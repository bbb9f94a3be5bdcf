/*
 * Turns a list of coin transaction records into list rows, each row reusing its inflated item
 * layout through a ViewHolder kept as the view's tag. For each position, getView fetches the
 * record and asks isNeedTitle whether its year and month differ from the record just above. If
 * they do, it shows a month header. It then fills in the description, a time, and a status text,
 * colour and icon chosen from the record's state. The amount is signed "-" when the record's
 * sender id equals the session user's id and "+" otherwise. Times arrive as strings of epoch
 * milliseconds and are turned into text by the static SimpleDateFormat helpers at the bottom.
 */
package cn.valnovex.strive.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valnovex.strive.AppContext;
import cn.valnovex.strive.R;
import cn.valnovex.strive.http.resp.data.XianjinRecoards;
import cn.valnovex.strive.util.CircleBitmapDisplayer;
import cn.valnovex.strive.util.SessionUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RedCoinsAdapter extends BaseAdapter {

    /**
     * May be null, in which case getCount reports 0 and getItem returns null; setData swaps in a
     * new list reference.
     */
    private List<XianjinRecoards> recordList;
    private LayoutInflater inflater;

    private DisplayImageOptions options;

    public RedCoinsAdapter(Context context, List<XianjinRecoards> recordList) {
        this.recordList = recordList;
        // The inflater comes from the application context, not from the context argument passed
        // in.
        this.inflater = LayoutInflater.from(AppContext.APPLICATION_CONTEXT);

        // Built once and shared by every row: the same gold drawable stands in while loading, for
        // an empty URI and on failure, and loaded bitmaps are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.cash_records_gold) //
                .showImageForEmptyUri(R.drawable.cash_records_gold) //
                .showImageOnFail(R.drawable.cash_records_gold) //
                .cacheInMemory(true) //
                .cacheOnDisk(true) //
                .considerExifParams(true) //
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .displayer(new CircleBitmapDisplayer(0))
                .build();
    }

    /**
     * Replaces the list reference and then calls notifyDataSetChanged, so the attached list view
     * asks for the count again and rebinds the rows it shows.
     */
    public void setData(List<XianjinRecoards> recodeList) {
        recordList = recodeList;
        notifyDataSetChanged();
    }

    public int getCount() {
        return recordList == null ? 0 : recordList.size();
    }

    public XianjinRecoards getItem(int position) {
        // Returns null when there is no list or position is at or past the end, which lets getView
        // and isNeedTitle treat a missing row as "nothing to draw".
        return recordList != null && position < getCount() ? recordList.get(position) : null;
    }

    public long getItemId(int position) {
        // The row id is simply the position, so ids change whenever the list is replaced.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A fresh row is inflated only when the list view has no recycled view to offer; otherwise
        // the holder saved in the tag is reused.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = inflater.inflate(R.layout.item_cash_records, null);

            viewHolder.cash_records_tv_title = ((TextView) convertView.findViewById(R.id.cash_records_tv_title));
            viewHolder.monthText = ((TextView) convertView.findViewById(R.id.cash_records_tv_month));
            viewHolder.createTime = ((TextView) convertView.findViewById(R.id.cash_records_tv_time));
            viewHolder.money = ((TextView) convertView.findViewById(R.id.cash_records_tv_money));
            viewHolder.cashStatus = ((TextView) convertView.findViewById(R.id.cash_records_tv_status));
            viewHolder.iconStatus = (((ImageView) convertView.findViewById(R.id.cash_records_iv_status)));
            viewHolder.contacts_ll = (LinearLayout) convertView.findViewById(R.id.contacts_ll);
            viewHolder.cash_records_iv_icon = (ImageView) convertView.findViewById(R.id.cash_records_iv_icon);

            // Storing the holder as the tag lets later recycled rows skip every findViewById
            // lookup.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        XianjinRecoards record = getItem(position);
        // With a null record nothing is rebound, so a recycled view keeps whatever the previous
        // row put in it.
        if (record == null) {

        } else {
            // The "recent month" label compares year and month with today's.
            if (isNeedTitle(position)) {
                viewHolder.contacts_ll.setVisibility(View.VISIBLE);
                viewHolder.monthText.setVisibility(View.VISIBLE);
                // Both sides are six-digit "yyyyMM" strings in the default time zone, so only a
                // record in the current calendar month gets "最近一个月". Any other month shows the
                // two-digit month, for example "03月".
                if (getYearMonth(record.getCreate_time()).equals(getMonthDate(new Date()))) {
                    viewHolder.monthText.setText("最近一个月");
                } else {
                    viewHolder.monthText.setText(getMonth(record.getCreate_time()) + "月");
                }
            }else {
                // Hiding must be explicit because a recycled view may still carry a visible header
                // from another row.
                viewHolder.monthText.setVisibility(View.GONE);
                viewHolder.contacts_ll.setVisibility(View.GONE);
            }
            viewHolder.cash_records_tv_title.setText(record.getDesc());
            // Shows done_time when present and falls back to create_time; either must be a numeric
            // millisecond string, or getString throws NumberFormatException.
            viewHolder.createTime.setText(getString(record.getDone_time()==null? record.getCreate_time():record.getDone_time()));

            // Only the literal states "SUCCEED" and "WAIT" are matched; every other state value
            // falls through to the failure styling.
            if(record.getState().equals("SUCCEED")){
                viewHolder.cashStatus.setText("交易成功");
                viewHolder.cashStatus.setTextColor(AppContext.APPLICATION_CONTEXT.getResources().getColor(R.color.cash_record_success));
                viewHolder.iconStatus.setBackgroundResource(R.drawable.cash_records_error_success);
                // The sign and colour depend only on who sent the record: the current user as
                // sender means coins went out (red "-"), anyone else means coins came in (green
                // "+"). The same check repeats in all three state branches.
                if(record.getFrom_user().getId()== SessionUtil.getUserId()){
                    viewHolder.money.setText("-" + record.getScore());
                    viewHolder.money.setTextColor(AppContext.APPLICATION_CONTEXT.getResources().getColor(R.color.red_coins));
                }else{
                    viewHolder.money.setText("+" + record.getScore());
                    viewHolder.money.setTextColor(AppContext.APPLICATION_CONTEXT.getResources().getColor(R.color.green_coins));
                }
            }else if(record.getState().equals("WAIT")){
                viewHolder.cashStatus.setText("交易进行中");
                viewHolder.cashStatus.setTextColor(AppContext.APPLICATION_CONTEXT.getResources().getColor(R.color.cash_record_doing));
                viewHolder.iconStatus.setBackgroundResource(R.drawable.cash_records_error_watting);
                if(record.getFrom_user().getId()== SessionUtil.getUserId()){
                    viewHolder.money.setText("-" + record.getScore());
                    viewHolder.money.setTextColor(AppContext.APPLICATION_CONTEXT.getResources().getColor(R.color.red_coins));
                }else{
                    viewHolder.money.setText("+" + record.getScore());
                    viewHolder.money.setTextColor(AppContext.APPLICATION_CONTEXT.getResources().getColor(R.color.green_coins));
                }
            }else {
                viewHolder.cashStatus.setText("交易失败");
                viewHolder.cashStatus.setTextColor(AppContext.APPLICATION_CONTEXT.getResources().getColor(R.color.cash_record_fail));
                viewHolder.iconStatus.setBackgroundResource(R.drawable.cash_records_error);
                if(record.getFrom_user().getId()== SessionUtil.getUserId()){
                    viewHolder.money.setText("-" + record.getScore());
                    viewHolder.money.setTextColor(AppContext.APPLICATION_CONTEXT.getResources().getColor(R.color.red_coins));
                }else{
                    viewHolder.money.setText("+" + record.getScore());
                    viewHolder.money.setTextColor(AppContext.APPLICATION_CONTEXT.getResources().getColor(R.color.green_coins));
                }
            }
            // The icon loads asynchronously with the shared options, so the gold placeholder shows
            // until the image arrives.
            ImageLoader.getInstance().displayImage(record.getIcon(), viewHolder.cash_records_iv_icon, options);

        }
        return convertView;
    }

    /**
     * 是否显示标题
     */
    private boolean isNeedTitle(int position) {
        // The first row always opens a month group.
        if (position == 0)
            return true;

        if (position < 0)
            return false;

        XianjinRecoards curEntity = getItem(position);
        // At position 1 this reads position 0; a null from either lookup suppresses the header.
        XianjinRecoards prevEntity = getItem(position - 1);

        if (curEntity == null || prevEntity == null) {
            return false;
        }

        String curTitle = getYearMonth(curEntity.getCreate_time());
        String prevTitle = getYearMonth(prevEntity.getCreate_time());
        if (prevTitle == null || curTitle == null)
            return false;
        // A header appears wherever the month changes from one row to the next. For example, rows
        // formatted as months 05, 05 and 04 get a header on rows 0 and 2 only. Headers group only
        // neighbouring rows, so the list has to be ordered by create_time for each month to appear
        // once.
        return !curTitle.equals(prevTitle);
    }


    /**
     * Caches the row's child views; every field is filled once when the row is inflated.
     */
    public class ViewHolder {
        public TextView monthText;
        public TextView cash_records_tv_title;
        public TextView createTime;
        public TextView money;
        public TextView cashStatus;
        public ImageView iconStatus;
        public LinearLayout contacts_ll;
        public ImageView cash_records_iv_icon;

    }

    @SuppressLint("SimpleDateFormat")
    public static final String getMonth(String strTime) {
        // A new formatter on each call; "MM" gives a zero-padded month in the default time zone.
        SimpleDateFormat format = new SimpleDateFormat("MM");
        // The string is read as epoch milliseconds; a null or non-numeric value throws
        // NumberFormatException.
        Date date = new Date(Long.parseLong(strTime));
        return format.format(date);
    }

    @SuppressLint("SimpleDateFormat")
    public static final String getMonthDate(Date date) {
        // Uses the same "yyyyMM" pattern as getYearMonth, so a Date and a record time can be
        // compared as plain strings.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMM");
        return format.format(date);
    }

    @SuppressLint("SimpleDateFormat")
    public static final String getString(String strTime) {
        // Full 24-hour date and time, as shown in each row's time field.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(Long.parseLong(strTime));
        return format.format(date);
    }


    @SuppressLint("SimpleDateFormat")
    public static final String getYearMonth(String strTime) {
        // Gives the year and month both for header grouping in isNeedTitle and for the
        // current-month test in getView.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMM");
        Date date = new Date(Long.parseLong(strTime));
        return format.format(date);
    }
}
