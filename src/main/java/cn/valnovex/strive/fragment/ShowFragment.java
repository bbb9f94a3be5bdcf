/*
 * Displays one image full screen from the host activity's "uri" extra, falling back to the default
 * user icon while loading, when the uri is null or empty, and on failure. Tapping the image closes
 * the activity.
 */
package cn.valnovex.strive.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.base.BaseFragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

/**
 * 查看一张大图（如头像），extra uri 为图片地址，可为空；点图片返回。
 */
public class ShowFragment extends BaseFragment {
	public static final int INDEX = 62;
	private static final String TAG = ShowFragment.class.getSimpleName();

	private ImageView mImage;

	@Override
	protected void initView(Bundle savedInstanceState) {
		// Reuses the gallery page layout, so iv_gallery is the only view used.
		setContentView(R.layout.gallery_image);
	}

	@Override
	protected void setListener() {
		mImage = (ImageView) getViewById(R.id.iv_gallery);
		mImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
		String uri = getActivity().getIntent().getStringExtra("uri");
		// 没有地址时显示默认头像
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.user_default_icon)
				.showImageForEmptyUri(R.drawable.user_default_icon)
				.showImageOnFail(R.drawable.user_default_icon)
				.cacheInMemory(true).cacheOnDisk(true).build();
		// The image is cached in memory and on disk, like the gallery pages.
		ImageLoader.getInstance().displayImage(uri, mImage, options);
	}

	@Override
	protected void onUserVisible() {
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}
}
