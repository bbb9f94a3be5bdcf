/*
 * Shows Prize items in item_list_red rows, building a ViewHolder on every getView call. A prize
 * with an image URL shows only that image as its background. Otherwise the background follows
 * is_vip, and the winner's avatar and name (or "未开奖" with a default icon), the description and the
 * amount are filled in.
 */
package cn.valnovex.strive.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.http.resp.data.Prize;
import cn.valnovex.strive.util.DrawableUtils;
import cn.valnovex.strive.util.Utils;
import cn.valnovex.strive.widget.util.Env;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RedPrizeAdapter extends MyBaseAdapter<Prize>{
	
	public RedPrizeAdapter(Context context, List<Prize> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A holder is constructed on each call with the layout, parent and position.
		ViewHolder viewHolder = new ViewHolder(context, parent,
				R.layout.item_list_red, position);
		ImageView mIsVip = (ImageView) viewHolder.getView(R.id.iv_is_vip);
		ImageView mIcon = (ImageView) viewHolder.getView(R.id.iv_icon);
		ImageView mBg = (ImageView) viewHolder.getView(R.id.iv_bg);
		TextView mAwardName = (TextView) viewHolder.getView(R.id.tv_name);
		TextView mAwardDesc = (TextView) viewHolder.getView(R.id.tv_award);
		TextView mAwardMoney = (TextView) viewHolder.getView(R.id.tv_money);
		
		
		Prize mPrize = getItem(position);
		if (mPrize != null) {

			String imgurl = mPrize.getImgurl();
			
			// 是否指定红包
			if(!TextUtils.isEmpty(imgurl)){
				ImageLoader.getInstance().displayImage(imgurl, mBg, Utils.getRoundOptions(0, true));
			}else {
				// 判断是否是VIP红包
				int is_vip = mPrize.getIs_vip();
				// Values other than 0 and 1 leave the background untouched.
				switch (is_vip) {
				case 0:
					mBg.setBackgroundDrawable(DrawableUtils.getBitmap(R.drawable.icon_red_bg_small));
					break;
				case 1:
					mBg.setBackgroundDrawable(DrawableUtils.getBitmap(R.drawable.icon_red_bg_small_vip));
					break;
				default:
					break;
				}
				
				// 红包用户信息
				if (mPrize.getUser_info() != null) {
					ImageLoader.getInstance().displayImage(mPrize.getUser_info().getHeadimgurl(), mIcon, Utils.getCircleOptions(false));
					mAwardName.setText(Utils.hidePhone(mPrize.getUser_info().getNick_name()));
				} else {
					mIcon.setBackgroundDrawable(DrawableUtils.getBitmap(R.drawable.user_default_icon));
					mAwardName.setText("未开奖");
				}
				// 红包描述
				mAwardDesc.setText(mPrize.getPrize_desc());
				// 金额
				mAwardMoney.setText(Utils.getTextSize("￥",
						(int) (15 * Env.DENSITY),
						mPrize.getScore() / 100F + "",
						(int) (25 * Env.DENSITY)));
			}
		}
		return viewHolder.getconvertView();
	}
}
