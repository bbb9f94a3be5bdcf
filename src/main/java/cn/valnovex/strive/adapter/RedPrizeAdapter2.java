/*
 * Shows MyBannerold items in the same item_list_red layout used for prizes. It hides the
 * prize-only views, puts the banner title in the description view, and loads the banner image into
 * the background.
 */
package cn.valnovex.strive.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.http.resp.data.MyBannerold;
import cn.valnovex.strive.util.Utils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RedPrizeAdapter2 extends MyBaseAdapter<MyBannerold>{
	
	public RedPrizeAdapter2(Context context, List<MyBannerold> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder(context, parent,
				R.layout.item_list_red, position);
		ImageView mBg = (ImageView) viewHolder.getView(R.id.iv_bg);
		ImageView mIsVip = (ImageView) viewHolder.getView(R.id.iv_is_vip);
		ImageView mIcon = (ImageView) viewHolder.getView(R.id.iv_icon);
		TextView mAwardName = (TextView) viewHolder.getView(R.id.tv_name);
		TextView mAwardDesc = (TextView) viewHolder.getView(R.id.tv_award);
		TextView mAwardMoney = (TextView) viewHolder.getView(R.id.tv_money);

		// Not null-checked, so every position must hold an item.
		MyBannerold mPrize = getItem(position);
		// INVISIBLE rather than GONE keeps these views' space, so the banner row keeps the prize
		// row's geometry.
		mIsVip.setVisibility(View.INVISIBLE);
		mAwardMoney.setVisibility(View.INVISIBLE);
		mIcon.setVisibility(View.INVISIBLE);
		mAwardName.setVisibility(View.INVISIBLE);
		mAwardMoney.setVisibility(View.INVISIBLE);

		mAwardDesc.setText(mPrize.getTitle());
		// The banner image goes into the same background view that prize rows use.
		ImageLoader.getInstance().displayImage(mPrize.getImgurl(),mBg, Utils.getRoundOptions(0, false));

		return viewHolder.getconvertView();
	}

}
