/*
 * Binds cash transaction records to list rows grouped by month, with each row showing an icon, a
 * time, a description, a status and a signed amount. getView reuses row views through a tagged
 * ViewHolder, asks isNeedTitle whether the row starts a new year-month group, and then fills the
 * fields from the record. Dates come from millisecond timestamps stored as strings and are
 * formatted by SimpleDateFormat helpers in the device's default time zone. Amounts are stored in
 * hundredths and carry a minus sign when the current user sent them and a plus sign otherwise.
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

public class AllBillsAdapter extends BaseAdapter{

    /**
     * May be null; getCount and getItem then treat the list as empty.
     */
    private List<XianjinRecoards> recordList = null;
    private LayoutInflater inflater;
    /**
     * Holds the child views of one row so that a recycled row skips the findViewById lookups.
     */
    public class ViewHolder {
        public TextView monthText;
        public TextView createTime;
        public TextView money;
        public TextView cashStatus;
        public ImageView iconStatus;
        public TextView mName;
        public ImageView mImg;
        public LinearLayout contacts_ll;
    }
    private DisplayImageOptions options;
    public AllBillsAdapter(Context context, List<XianjinRecoards> cashList) {
        recordList = cashList;
        // The inflater is built from the application context, not from the context argument.
        inflater = LayoutInflater.from(AppContext.APPLICATION_CONTEXT);
        // The gold placeholder is used while loading, for an empty URI and on failure. Images are
        // cached in memory and on disk, stretched to the view size and drawn through
        // CircleBitmapDisplayer with 0.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.cash_records_gold)
                .showImageForEmptyUri(R.drawable.cash_records_gold)
                .showImageOnFail(R.drawable.cash_records_gold)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .displayer(new CircleBitmapDisplayer(0))
                .build();
    }

    /**
     * Keeps the given list reference as it is, then asks the list to redraw every visible row.
     */
    public void setData(List<XianjinRecoards> recordList) {
        this.recordList = recordList;
        notifyDataSetChanged();
    }

    public int getCount() {

        return recordList != null ? recordList.size() : 0;
    }

    @Override
    public XianjinRecoards getItem(int position) {
        // Returns null when the list is null or the position is at or past the end, and getView
        // then skips binding.
        return recordList != null && position < getCount() ? recordList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_cash_records, null);
            viewHolder.monthText = (TextView) convertView
                    .findViewById(R.id.cash_records_tv_month);
            viewHolder.createTime = (TextView) convertView
                    .findViewById(R.id.cash_records_tv_time);
            viewHolder.money = (TextView) convertView
                    .findViewById(R.id.cash_records_tv_money);
            viewHolder.cashStatus = (TextView) convertView
                    .findViewById(R.id.cash_records_tv_status);
            viewHolder.iconStatus = (ImageView) convertView
                    .findViewById(R.id.cash_records_iv_status);
            viewHolder.mName= (TextView) convertView
                    .findViewById(R.id.cash_records_tv_title);
            viewHolder.mImg = (ImageView) convertView
                    .findViewById(R.id.cash_records_iv_icon);
            viewHolder.contacts_ll = (LinearLayout) convertView
                    .findViewById(R.id.contacts_ll);

            // The tag carries the holder, so the else branch below can get it back when the row is
            // recycled.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        XianjinRecoards record = getItem(position);
        if (record != null) {

            // Both the month label and its container are set on every bind, because a recycled row
            // that once held a header would otherwise keep showing it.
            if (isNeedTitle(position)) {
                viewHolder.contacts_ll.setVisibility(View.VISIBLE);
                viewHolder.monthText.setVisibility(View.VISIBLE);


                // A record from the current year-month is labelled "最近一个月". Any other month shows
                // its two-digit number, for example a record from April gives "04月", because the
                // "MM" pattern pads with zero.
                if(getYearMonth(record.getCreate_time()).equals(getNow())){
                    viewHolder.monthText.setText("最近一个月");
                }else {
                    viewHolder.monthText.setText(getMonth(record.getCreate_time())+"月");
                }



            } else {
                viewHolder.monthText.setVisibility(View.GONE);
                viewHolder.contacts_ll.setVisibility(View.GONE);
            }
            ImageLoader.getInstance().displayImage(record.getIcon(), viewHolder.mImg, options);

            // Shows the completion time when the record has one and falls back to the creation
            // time otherwise.
            viewHolder.createTime.setText(getDate(record.getDone_time() == null ? record.getCreate_time() : record.getDone_time()));
            viewHolder.mName.setText(record.getDesc());
            // There are three state branches: "SUCCEED", "WAIT" and any other value, which is
            // labelled as failed. Each branch sets the status text, colour and icon, and then the
            // amount.
            if(record.getState().equals("SUCCEED")){
                viewHolder.cashStatus.setText("交易成功");
                viewHolder.cashStatus.setTextColor(AppContext.APPLICATION_CONTEXT.getResources().getColor(R.color.six_all));
                viewHolder.iconStatus.setBackgroundResource(R.drawable.cash_records_error_success);
                // The amount counts as outgoing when the sender's id equals the logged-in user's
                // id and is shown in red with "-". Otherwise it is incoming and shown in green
                // with "+".
                if(record.getFrom_user().getId()== SessionUtil.getUserId()){
                    // The score is in hundredths. A score of 1250 gives 12.5f and the text
                    // "-￥12.5", and a score of 100 gives "-￥1.0", because a float always prints at
                    // least one decimal.
                    viewHolder.money.setText("-￥"+ (float)record.getScore() / 100.f);
                    viewHolder.money.setTextColor(AppContext.APPLICATION_CONTEXT.getResources().getColor(R.color.red_coins));
                }else {
                    viewHolder.money.setText("+￥"+ (float)record.getScore() / 100.f);
                    viewHolder.money.setTextColor(AppContext.APPLICATION_CONTEXT.getResources().getColor(R.color.green_coins));
                }
            }else if(record.getState().equals("WAIT")){
                viewHolder.cashStatus.setText("交易进行中");
                viewHolder.cashStatus.setTextColor(AppContext.APPLICATION_CONTEXT.getResources().getColor(R.color.six_all));
                viewHolder.iconStatus.setBackgroundResource(R.drawable.cash_records_error_watting);
                if(record.getFrom_user().getId()== SessionUtil.getUserId()){
                    viewHolder.money.setText("-￥"+ (float)record.getScore() / 100.f);
                    viewHolder.money.setTextColor(AppContext.APPLICATION_CONTEXT.getResources().getColor(R.color.red_coins));
                }else {
                    viewHolder.money.setText("+￥"+ (float)record.getScore() / 100.f);
                    viewHolder.money.setTextColor(AppContext.APPLICATION_CONTEXT.getResources().getColor(R.color.green_coins));
                }
            } else{
                viewHolder.cashStatus.setText("交易失败");
                viewHolder.cashStatus.setTextColor(AppContext.APPLICATION_CONTEXT.getResources().getColor(R.color.six_all));
                viewHolder.iconStatus.setBackgroundResource(R.drawable.cash_records_error);
                if(record.getFrom_user().getId()== SessionUtil.getUserId()){
                    viewHolder.money.setText("-￥"+ (float)record.getScore() / 100.f);
                    viewHolder.money.setTextColor(AppContext.APPLICATION_CONTEXT.getResources().getColor(R.color.red_coins));
                }else {
                    viewHolder.money.setText("+￥"+ (float)record.getScore() / 100.f);
                    viewHolder.money.setTextColor(AppContext.APPLICATION_CONTEXT.getResources().getColor(R.color.green_coins));
                }
            }

        }
        return convertView;
    }

    /**
     * Row 0 always starts a group, a negative position never does, and any other row starts one
     * when its year-month differs from the previous row's. For example, if rows 0 and 1 share a
     * key and row 2 has a different one, headers appear at rows 0 and 2 only. If either record is
     * missing, no header is shown.
     */
    private boolean isNeedTitle(int position) {
        if (position == 0)
            return true;
        else if (position < 0)
            return false;
        else {
            XianjinRecoards item1 = getItem(position);
            XianjinRecoards item2 = getItem(position - 1);
            if (item1 != null && item2 != null) {
                String firstTitle = getYearMonth(item1.getCreate_time());
                String nextTitle = getYearMonth(item2.getCreate_time());

                if (nextTitle != null && firstTitle != null) {

                    if (firstTitle.equals(nextTitle)) {
                        return false;
                    } else {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    private String getDate(String times) {
        // The string must be decimal epoch milliseconds. Long.parseLong throws
        // NumberFormatException on null or on non-numeric text, and format then takes the boxed
        // Long as milliseconds.
        long time = Long.parseLong(times);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(time);
    }

    private String getYearMonth(String times) {
        // The "yyyy-MM" key is used both for grouping in isNeedTitle and for the current-month
        // check in getView. A new formatter is made on each call.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        long time = Long.parseLong(times);
        return sdf.format(time);
    }

    //获取当前年月
    private String getNow(){
        // Reads the device clock and formats it with the same "yyyy-MM" pattern, so the result can
        // be compared directly with getYearMonth.
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        return sdf.format(date);
    }

    //获取月
    private String getMonth(String times){
        // Always returns two digits, for example "04" for April.
        SimpleDateFormat sdf = new SimpleDateFormat("MM");
        long time = Long.parseLong(times);
        return sdf.format(time);
    }

}
