/*
 * Renders one coupon per row from item_list_coupon and reuses recycled rows through ViewHolder.
 * Face value, title, expiry, status label and background are all set on every call, because a
 * recycled row keeps whatever the previous coupon left.
 */
package cn.valnovex.strive.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.http.resp.data.MyCoupon;
import cn.valnovex.strive.util.DateUtil;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 我的优惠券：面值（分转元）、名称、有效期和状态。status 0 可使用，1 已使用，其他为已过期；不可用的券置灰。
 */
public class MyCouponAdapter extends MyBaseAdapter<MyCoupon> {

    public MyCouponAdapter(Context context, List<MyCoupon> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.getViewHolder(context, convertView, parent, R.layout.item_list_coupon, position);
        LinearLayout mBg = viewHolder.getView(R.id.ll_coupon_bg);
        TextView mMoney = viewHolder.getView(R.id.tv_money);
        TextView mName = viewHolder.getView(R.id.tv_coupon_name);
        TextView mTime = viewHolder.getView(R.id.tv_time);
        TextView mStatus = viewHolder.getView(R.id.tv_status);

        MyCoupon coupon = getItem(position);
        // Score is in fen. Dividing by 100.0 and formatting with 0.## drops trailing zeros, so
        // 1050 shows ￥10.5 and 1000 shows ￥10.
        mMoney.setText("￥" + new DecimalFormat("0.##").format(coupon.getScore() / 100.0));
        mName.setText(coupon.getTitle());
        mTime.setText("有效期至 " + DateUtil.getCurrentTime(coupon.getEnd_time(), "yyyy-MM-dd"));
        // Each branch sets both the label and the background, so a recycled row never keeps the
        // previous coupon's colour.
        switch (coupon.getStatus()) {
            case 0:
                mStatus.setText("可使用");
                mBg.setBackgroundResource(R.color.red5);
                break;
            case 1:
                mStatus.setText("已使用");
                mBg.setBackgroundResource(R.color.gray2);
                break;
            // Any status other than 0 or 1 falls here, including unknown values.
            default:
                mStatus.setText("已过期");
                mBg.setBackgroundResource(R.color.gray2);
                break;
        }
        return viewHolder.getconvertView();
    }
}
