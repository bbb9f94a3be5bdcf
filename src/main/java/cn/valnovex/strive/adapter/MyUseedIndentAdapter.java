/*
 * Binds finished orders to the same item_list_person row as open orders. The image, title, coupon
 * deduction and paid amount are computed the same way, from numeric strings divided by 100. After
 * filling the row it hides the cancel button and restyles the pay button as a green 已完成 label.
 * Both buttons still forward their view id and the row's order number to the ListItemClickHelp
 * from the constructor. A tap on the finished label therefore reaches that callback as tv_ok.
 */
package cn.valnovex.strive.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.http.resp.data.MyIndentData;
import cn.valnovex.strive.interfacefile.ListItemClickHelp;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.List;

public class MyUseedIndentAdapter extends MyBaseAdapter<MyIndentData> {
	/**
	 * Overwritten on every getView call, so it only reflects the row bound last.
	 */
	private MyIndentData mIndent;
	private DisplayImageOptions optionsRect;
	private ListItemClickHelp callback;

	/**
	 * The callback must be non-null, since the pay listener calls it without a check.
	 */
	public MyUseedIndentAdapter(Context context, List<MyIndentData> data, ListItemClickHelp callback) {
		super(context, data);
		this.callback = callback;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		final DecimalFormat df = new DecimalFormat("0.00");
		ViewHolder viewHolder = new ViewHolder(context, parent, R.layout.item_list_person, position);

		// Rebuilt for every row. It uses the icon_cache placeholder while loading, for an empty
		// URI and on failure, with memory and disk caching and a stretched scale.
		optionsRect = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.icon_cache)
		.showImageForEmptyUri(R.drawable.icon_cache).showImageOnFail(R.drawable.icon_cache) // 设置图片Uri为空或是错误的时候显示的图片
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).displayer(new RoundedBitmapDisplayer(0)) // 设置成圆角图片
		.build();

		ImageView mIcon = (ImageView) viewHolder.getView(R.id.iv_icon);

		TextView mTitle = (TextView) viewHolder.getView(R.id.tv_name);
		TextView mNowPrice = (TextView) viewHolder.getView(R.id.tv_price);
		TextView mJdPrice = (TextView) viewHolder.getView(R.id.tv_jd_price);
		TextView mCoupon = (TextView) viewHolder.getView(R.id.tv_reciver_type);
		TextView mRealPrice = (TextView) viewHolder.getView(R.id.tv_now_price);
		TextView mCancle = (TextView) viewHolder.getView(R.id.tv_cancle);
		TextView mPay = (TextView) viewHolder.getView(R.id.tv_ok);

		mIndent = getItem(position);
		// the row's own order number, so clicks do not use the last bound item
		final String orderNo = mIndent.getOrder_no();
		ImageLoader.getInstance().displayImage(mIndent.getIcon(), mIcon, optionsRect);
		// The deduction is (total_score - real_score) / 100 with two decimals, so 800 and 500 give
		// 3.00. A non-numeric string throws NumberFormatException.
		mCoupon.setText("优惠劵抵用:" + df.format((Double.parseDouble(mIndent.getTotal_score()) - Double.parseDouble(mIndent.getReal_score())) / 100));
		mTitle.setText(mIndent.getTitle());
		mNowPrice.setText("￥" + df.format(Double.parseDouble(mIndent.getX_price()) / 100));
		mNowPrice.setText("￥" + df.format(Double.parseDouble(mIndent.getX_price()) / 100));

		// Type 0 selects the first label and every other type the second. The raw double is
		// appended, so "99" prints as 99.0.
		if (mIndent.getType() == 0) {
			mJdPrice.setText("京东价:" + Double.parseDouble(mIndent.getJd_price()));
		} else {
			mJdPrice.setText("淘宝价:" + Double.parseDouble(mIndent.getJd_price()));
		}
		// Replaces all paint flags with strike-through and anti-alias, crossing out the reference
		// price.
		mJdPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		// Paid amount: real_score 500 shows as ￥5.00.
		mRealPrice.setText("实付款:￥" + df.format(Double.parseDouble(mIndent.getReal_score()) / 100));

		// The cancel button is hidden before its listener is attached, so that listener cannot be
		// tapped while the row is shown.
		mCancle.setVisibility(View.GONE);
		// These three calls run after binding. They override whatever item_list_person defines for
		// tv_ok's text, colour and background.
		mPay.setText("已完成");
		mPay.setTextColor(context.getResources().getColor(R.color.green));
		mPay.setBackgroundResource(R.drawable.shape_color_btn_green);

		mCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callback.onClick(convertView, parent, position, R.id.tv_cancle, orderNo, null);
			}
		});
		// The finished label still reports tv_ok, so the callback cannot tell this tap from a pay
		// tap by view id alone.
		mPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callback.onClick(convertView, parent, position, R.id.tv_ok, orderNo, null);
			}
		});

		return viewHolder.getconvertView();
	}
}
