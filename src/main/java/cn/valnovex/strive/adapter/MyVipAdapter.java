/*
 * Shows each MyBannerold entry as a full-width image row, reusing the item_list_mall_detail layout
 * with its title hidden. Rows come from ViewHolder.getViewHolder with the incoming convertView,
 * and the image URL goes to the shared ImageLoader.
 */
package cn.valnovex.strive.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.valnovex.strive.R;
import cn.valnovex.strive.http.resp.data.MyBannerold;
import cn.valnovex.strive.util.Utils;
import cn.valnovex.strive.widget.util.Env;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyVipAdapter extends MyBaseAdapter<MyBannerold> {

	public MyVipAdapter(Context context, List<MyBannerold> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = ViewHolder.getViewHolder(context, convertView, parent, R.layout.item_list_mall_detail, position);

		viewHolder.getView(R.id.item_tv_title).setVisibility(View.GONE);
		ImageView mIcon = (ImageView) viewHolder.getView(R.id.item_iv_detail);
		// Sets the image to match the parent's width and to a height of 120 scaled by Env.DENSITY,
		// so a factor of 2 gives 240.
		mIcon.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (120 * Env.DENSITY)));
		// Padding is given in raw pixels on the left, top and right only, leaving the bottom edge
		// flush.
		mIcon.setPadding(20, 20, 20, 0);
		MyBannerold mData = getItem(position);
		ImageLoader.getInstance().displayImage(mData.getImgurl(), mIcon, Utils.getRoundOptions(0, false));
		return viewHolder.getconvertView();
	}

}
