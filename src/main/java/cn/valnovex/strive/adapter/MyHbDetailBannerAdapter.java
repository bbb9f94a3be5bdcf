/*
 * Feeds image URLs to a gallery, one page per URL. Each URL is loaded into the page's ImageView
 * with one shared set of display options built in the constructor.
 */
package cn.valnovex.strive.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.valnovex.strive.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 商品详情顶部的图片画廊，一张图一页
 */
public class MyHbDetailBannerAdapter extends MyBaseAdapter<String> {
    /**
     * Built once and reused for every page, so all pages share the same placeholder and caching.
     */
    private final DisplayImageOptions options;

    public MyHbDetailBannerAdapter(Context context, List<String> imageUrls) {
        super(context, imageUrls);
        // The same drawable covers loading, an empty URL and a failed load. EXACTLY_STRETCHED
        // scales the decoded image to the target view's size, and images are cached in memory and
        // on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_duobao_catch)
                .showImageForEmptyUri(R.drawable.icon_duobao_catch).showImageOnFail(R.drawable.icon_duobao_catch)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.getViewHolder(context, convertView, parent, R.layout.gallery_image, position);
        ImageView mImage = viewHolder.getView(R.id.iv_gallery);
        // The item is the image URL itself.
        ImageLoader.getInstance().displayImage(getItem(position), mImage, options);
        return viewHolder.getconvertView();
    }
}
