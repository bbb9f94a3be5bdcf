/*
 * Binds each past-round record to one row of the item_yydb_past layout. The title always shows the
 * round number and the publish time. When the record has a winner, the row also shows that
 * winner's avatar, name with area, user id, winning code and participation count. Each getView
 * call builds a fresh ViewHolder from the parent and the layout, without the incoming convertView,
 * and looks up the row's views through it. The avatar options built in the constructor are shared
 * by every row.
 */
package cn.valnovex.strive.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.http.resp.data.MyYydbPastData;
import cn.valnovex.strive.http.resp.data.Winner;
import cn.valnovex.strive.util.CircleBitmapDisplayer;
import cn.valnovex.strive.util.DateUtil;
import cn.valnovex.strive.util.Utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 往期夺宝
 */
public class YydbPastAdapter extends MyBaseAdapter<MyYydbPastData> {


	private DisplayImageOptions options;

	public YydbPastAdapter(Context context, List<MyYydbPastData> data) {
		super(context, data);

		// Every row's avatar uses these options: icon_cache while loading, for an empty URI and on
		// failure, cached in memory and on disk, and drawn by CircleBitmapDisplayer.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_cache)
				.showImageForEmptyUri(R.drawable.icon_cache)
				.showImageOnFail(R.drawable.icon_cache).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.displayer(new CircleBitmapDisplayer(0)).build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder(context, parent,
				R.layout.item_yydb_past, position);
		ImageView mIcon = viewHolder.getView(R.id.iv_icon);
		TextView mTitle = viewHolder.getView(R.id.tv_title);
		TextView mName = viewHolder.getView(R.id.tv_name);
		TextView mUserId = viewHolder.getView(R.id.tv_user_id);
		TextView mLuckNum = viewHolder.getView(R.id.tv_luck_num);
		TextView mPartsNum = viewHolder.getView(R.id.tv_parts);

		MyYydbPastData mData = getItem(position);

		// 期号和时间
		mTitle.setText(Utils.getText(
				"第" + mData.getPeriod_no() + "期    揭晓时间:"
						+ DateUtil.getCurrentTime(mData.getPublish_time(),
								"yyyy-MM-dd HH:mm:ss"), "第"
						+ mData.getPeriod_no() + "期  ",
				Color.parseColor("#666666"),
				"  揭晓时间:"
						+ DateUtil.getCurrentTime(mData.getPublish_time(),
								"yyyy-MM-dd HH:mm:ss"), Color
						.parseColor("#333333")));

		// Winner fields are bound only when a winner is present; otherwise those views keep their
		// layout defaults.
		if (mData != null && mData.getWinner() != null) {
			Winner winner = mData.getWinner();
			ImageLoader.getInstance().displayImage(winner.getHead_url(), mIcon,options);
			// A null nickname becomes 匿名 and a null area becomes 无, so nickname abc with no area
			// reads abc(无). The whole string is passed first, then the name in dark grey and the
			// bracketed area in orange.
			mName.setText(Utils.getText((winner.getNick_name() == null ? "匿名" : winner
					.getNick_name())
					+ "("+(winner.getArea()==null ? "无":winner.getArea())+")", winner.getNick_name() == null ? "匿名"
					: winner.getNick_name(), Color.parseColor("#333333"),
					"("+(winner.getArea()==null ? "无":winner.getArea())+")", Color.parseColor("#F38315")));
			mUserId.setText(winner.getUser_id() + "(唯一不变标识)");
			mLuckNum.setText(winner.getYydb_code());
			// Number and unit get separate colours, e.g. 5 parts gives 5人次 with the 5 in red.
			mPartsNum.setText(Utils.getText(winner.getParts() + "人次",
					winner.getParts() + "", Color.parseColor("#E93939"),
					"人次", Color.parseColor("#333333")));
		}

		return viewHolder.getconvertView();
	}
}
