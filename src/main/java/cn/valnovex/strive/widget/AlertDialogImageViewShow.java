/*
 * Full-image viewer dialog: the URL given to the constructor is loaded by Universal Image Loader
 * into a PhotoView while a progress bar shows, and a tap on the image closes the dialog. The
 * spinner stays visible from inflation until the loader reports completion, failure or
 * cancellation. On failure a fallback drawable is shown in place of the image.
 */
package cn.valnovex.strive.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import cn.valnovex.strive.R;
import cn.valnovex.strive.util.ToastUtil;
import cn.valnovex.strive.view.photoview.PhotoView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class AlertDialogImageViewShow extends AlertDialog implements View.OnClickListener{
	private String mImageViewUrl = null;
	private PhotoView photoDraweeView;
	public AlertDialogImageViewShow(Context context,String imageViewUrl) {
		super(context);
		mImageViewUrl = imageViewUrl;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(getContext(), R.layout.item_page_image, null);
		setContentView(view);
		final ProgressBar loading=(ProgressBar) view.findViewById(R.id.progress);
		loading.setVisibility(View.VISIBLE);
		photoDraweeView=(PhotoView) view.findViewById(R.id.drawee_image);
		// The listener uses both the final loading bar and the photoDraweeView field, so both are
		// assigned before this call.
		ImageLoader.getInstance().displayImage(mImageViewUrl, photoDraweeView, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				loading.setVisibility(View.VISIBLE);
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				loading.setVisibility(View.GONE);
				// Shows the icon_cache drawable where the failed image would have been.
				photoDraweeView.setImageResource(R.drawable.icon_cache);
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				loading.setVisibility(View.GONE);
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				loading.setVisibility(View.GONE);
			}
		});
		photoDraweeView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.drawee_image:
			ToastUtil.show("OK");
			// The isShowing check keeps a repeated tap from dismissing a dialog that is already
			// closed.
			if (isShowing()) {
				dismiss();
			}
			break;
		default:
			break;
		}
	}

}
