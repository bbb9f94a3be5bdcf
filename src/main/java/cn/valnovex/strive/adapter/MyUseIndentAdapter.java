/*
 * Binds each order to an item_list_person row, showing the product image, title, item price,
 * coupon deduction, amount paid and a struck-through reference price whose label depends on the
 * order type. Prices arrive as numeric strings. Each is parsed to a double, divided by 100 and
 * shown with two decimals. The cancel and pay buttons do no work themselves. Each forwards its own
 * view id and the row's order number to the ListItemClickHelp given to the constructor, and the
 * code owning that callback decides what follows.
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

public class MyUseIndentAdapter extends MyBaseAdapter<MyIndentData> {
	/**
	 * Overwritten on every getView call, so it only ever holds the row bound last.
	 */
	private MyIndentData mIndent;
	private DisplayImageOptions optionsRect;
	private ListItemClickHelp callback;

	/**
	 * The callback must be non-null, because both button listeners call it without a check.
	 */
	public MyUseIndentAdapter(Context context, List<MyIndentData> data, ListItemClickHelp callback) {
		super(context, data);
		this.callback = callback;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		final DecimalFormat df = new DecimalFormat("0.00");
		ViewHolder viewHolder = new ViewHolder(context, parent, R.layout.item_list_person, position);

		// Rebuilt on every getView call. It shows icon_cache while loading, for an empty URI and
		// on failure, caches in memory and on disk, and stretches the image to fill the view.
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
		// The coupon amount is total_score minus real_score, scaled down by 100: total 1500 and
		// real 1200 give 3.00. A null or non-numeric string makes parseDouble throw, and the row
		// is then not built.
		mCoupon.setText("优惠劵抵用:" + df.format((Double.parseDouble(mIndent.getTotal_score()) - Double.parseDouble(mIndent.getReal_score())) / 100));
		mTitle.setText(mIndent.getTitle());
		mNowPrice.setText("￥" + df.format(Double.parseDouble(mIndent.getX_price()) / 100));
		// Type 0 picks the first label and any other type picks the second. The value is neither
		// divided by 100 nor formatted, so "2999" shows as 2999.0.
		if (mIndent.getType() == 0) {
			mJdPrice.setText("京东价:" + Double.parseDouble(mIndent.getJd_price()));
		} else {
			mJdPrice.setText("淘宝价:" + Double.parseDouble(mIndent.getJd_price()));
		}
		// setFlags replaces the paint's whole flag set with strike-through plus anti-alias, so the
		// reference price is drawn crossed out.
		mJdPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		// The paid amount is real_score over 100, so 1200 shows as ￥12.00.
		mRealPrice.setText("实付款:￥" + df.format(Double.parseDouble(mIndent.getReal_score()) / 100));
		mCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends tv_cancle as the action id with the captured order number. No FriendsInfo
				// is passed for orders.
				callback.onClick(convertView, parent, position, R.id.tv_cancle, orderNo, null);
			}
		});
		mPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callback.onClick(convertView, parent, position, R.id.tv_ok, orderNo, null);
			}
		});

		return viewHolder.getconvertView();
	}

}
