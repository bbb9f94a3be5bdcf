/*
 * Feeds a banner gallery that appears endless. getCount reports a huge count, and every position
 * is mapped back into the real list with modulo. getView reuses convertView through a tag holding
 * its ImageView and loads the mapped banner's image with options built once in the constructor.
 * setData swaps the list and redraws.
 */
package cn.valnovex.strive.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.http.resp.data.MailBannerData;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class MymailBannerAdapter extends BaseAdapter {
	private List<MailBannerData> bannerList;
	private Context context;
	private DisplayImageOptions options;

	public MymailBannerAdapter(Context context, List<MailBannerData> bannerList) {
		this.bannerList = bannerList;
		this.context = context;
		// Uses icon_duobao_catch while loading, for an empty URI and on failure, with memory and
		// disk caching.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.icon_duobao_catch)
		.showImageForEmptyUri(R.drawable.icon_duobao_catch).showImageOnFail(R.drawable.icon_duobao_catch) // 设置图片Uri为空或是错误的时候显示的图片
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.build();
	}

	@Override
	public int getCount() {
		// The count is Integer.MAX_VALUE / 2 minus Integer.MAX_VALUE % size. For 3 banners that is
		// 1073741823 - 1 = 1073741822. An empty list gives 0 rows.
		return bannerList.size() == 0 ? 0 : Integer.MAX_VALUE / 2 - Integer.MAX_VALUE % bannerList.size();
	}

	public void setData(List<MailBannerData> bannerList) {
		this.bannerList = bannerList;
		notifyDataSetChanged();
	}

	@Override
	public MailBannerData getItem(int position) {
		// Wraps any position into the list: with 3 banners, position 4 maps to index 1.
		return bannerList.get(position % bannerList.size());
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	public class ViewHolder {
		ImageView iv_gallery;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// First use inflates gallery_macher_image and stores the holder as the view's tag. Later
		// calls recover the holder from that tag instead of searching again.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.gallery_macher_image, null);
			viewHolder.iv_gallery = (ImageView) convertView.findViewById(R.id.iv_gallery);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MailBannerData banner = getItem(position % bannerList.size());
		ImageLoader.getInstance().displayImage(banner.getImg_url(), viewHolder.iv_gallery, options);
		return convertView;
	}

}
