/*
 * Full-screen gallery that reads a list of image URLs and a start index from the host activity's
 * intent. It pages through the images with a ViewPager and keeps an "n/total" counter in step with
 * the page shown. setListener prepares the URL list, the image options and the page listener.
 * processLogic then attaches the adapter, jumps to the start page and sets the first counter
 * value. Each page inflates an image view filled through ImageLoader, and tapping any image
 * finishes the activity.
 */
package cn.valnovex.strive.fragment;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.base.BaseFragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图浏览：左右滑动查看一组图片，点图片返回。
 * extras：PhotoUrl 图片地址列表，position 先显示的那张。
 */
public class PhotoFragment extends BaseFragment {
	public static final int INDEX = 63;
	private static final String TAG = PhotoFragment.class.getSimpleName();

	private ViewPager mViewPager;
	private TextView mNum;
	private List<String> mUrls;
	private DisplayImageOptions options;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_show_pic);
	}

	@Override
	protected void setListener() {
		mUrls = getActivity().getIntent().getStringArrayListExtra("PhotoUrl");
		// A missing extra becomes an empty list, so getCount and upNum never see null.
		if (mUrls == null) {
			mUrls = new ArrayList<String>();
		}
		mViewPager = (ViewPager) getViewById(R.id.viewPager);
		mNum = (TextView) getViewById(R.id.photo_num);
		// The same placeholder is shown while loading and on failure, and images are cached in
		// memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_photo_loading)
				.showImageOnFail(R.drawable.ic_photo_loading)
				.cacheInMemory(true).cacheOnDisk(true).build();
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				upNum(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
		int position = getActivity().getIntent().getIntExtra("position", 0);
		mViewPager.setAdapter(new PhotoAdapter());
		// The first jump is made without animation.
		mViewPager.setCurrentItem(position, false);
		// Reads the pager's current item instead of the extra because ViewPager clamps an
		// out-of-range index. For example, position 9 with 3 URLs shows "3/3".
		upNum(mViewPager.getCurrentItem());
	}

	/** 显示“第几张/共几张” */
	private void upNum(int position) {
		// Turns the zero-based position into a one-based count. For example, position 0 of 5 shows
		// "1/5".
		mNum.setText((position + 1) + "/" + mUrls.size());
	}

	@Override
	protected void onUserVisible() {
	}

	class PhotoAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is the inflated view itself, exactly as instantiateItem
			// returns it.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = View.inflate(getActivity(), R.layout.gallery_image, null);
			ImageView image = (ImageView) view.findViewById(R.id.iv_gallery);
			ImageLoader.getInstance().displayImage(mUrls.get(position), image, options);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});
			// The adapter must add the page to the container itself, and destroyItem removes that
			// same view.
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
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
