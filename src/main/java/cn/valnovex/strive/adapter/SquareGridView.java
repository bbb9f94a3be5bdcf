/*
 * Despite its name, this is an adapter that feeds image URLs into grid cells, each cell a single
 * ImageView. The inflated cell is reused through a ViewHolder stored as its tag. Every cell's
 * image is loaded asynchronously with one set of options built in the constructor.
 */
package cn.valnovex.strive.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.valnovex.strive.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class SquareGridView extends BaseAdapter {
	private static String TAG = SquareGridView.class.getSimpleName();
	private Context context;
	private LayoutInflater inflater;
	private List<String> imageUrls;

	private DisplayImageOptions options;

	public SquareGridView(Context context, List<String> imageUrls) {
		this.context = context;
		this.imageUrls = imageUrls;
		this.inflater = LayoutInflater.from(context);

		// Radius 0 in RoundedBitmapDisplayer leaves the corners square; the gold drawable stands
		// in while loading, for an empty URI and on failure.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.cash_records_gold) //
				.showImageForEmptyUri(R.drawable.cash_records_gold) //
				.showImageOnFail(R.drawable.cash_records_gold) //
				.cacheInMemory(true) //
				.cacheOnDisk(true) //
				.considerExifParams(true) //
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.displayer(new RoundedBitmapDisplayer(0))
				.build();
	}

	@Override
	public int getCount() {
		// Effectively the list size; the list must be non-null here, because no null check comes
		// first.
		return imageUrls.size() > 0 ? imageUrls.size() : 0;
	}
	public void setData(List<String> list) {
		// A null list is ignored and the old URLs stay, but the adapter still notifies its view.
		if (list != null) {
			this.imageUrls = list;
		}
		notifyDataSetChanged();
	}

	@Override
	public String getItem(int position) {
		return imageUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every cell reports id 0.
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_published_grida, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.iv_photo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Logs each cell's URL at info level every time the cell is bound.
		Log.i(TAG, imageUrls.get(position));
		if(imageUrls.size() > 0){
			// Loads the URL at this position into the cell's ImageView, showing the placeholder
			// until it arrives.
			ImageLoader.getInstance().displayImage(imageUrls.get(position), holder.image, options);
		}
		return convertView;
	}

	public class ViewHolder {
		public ImageView image;
	}
}
