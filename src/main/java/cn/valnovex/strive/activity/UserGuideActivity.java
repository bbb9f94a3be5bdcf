/*
 * Runs a one-time swipe guide over four full-screen images with a row of page dots, and moves on
 * to MainActivity from the last page. initData builds one ImageView and one dot for each entry in
 * mGuideRes. GuideAdapter only attaches and detaches those prebuilt views. The page-change
 * listener keeps the dots and the enter button in step with the current page.
 */
package cn.valnovex.strive.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.valnovex.strive.R;
import cn.valnovex.strive.base.BaseActivity;
import cn.valnovex.strive.util.SessionUtil;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 第一次打开时的引导页：左右滑动看几张引导图，最后一页点“立即体验”进入主界面，
 * 并记下引导已经看过（SessionUtil.setFirstLogin），以后启动直接进主界面。
 */
public class UserGuideActivity extends BaseActivity {
	/** 引导图，按顺序一页一张 */
	private static int[] mGuideRes = { R.drawable.guide_one, R.drawable.guide_two,
			R.drawable.guide_three, R.drawable.guide_four };

	private ViewPager mViewPager;
	private LinearLayout mPoints;
	private Button mGoto;
	/**
	 * Built once in initData and reused by GuideAdapter. Its size is the page count.
	 */
	private List<ImageView> mPages = new ArrayList<ImageView>();

	@Override
	protected void initView(Bundle savedInstanceState) {
		setLayoutId(R.layout.activity_guide, 0);
	}

	@Override
	protected void initData() {
		mViewPager = getViewById(R.id.guide_viewpager);
		mPoints = getViewById(R.id.ll_point_container);
		mGoto = getViewById(R.id.goto_button);
		for (int i = 0; i < mGuideRes.length; i++) {
			ImageView page = new ImageView(this);
			page.setScaleType(ImageView.ScaleType.CENTER_CROP);
			page.setImageResource(mGuideRes[i]);
			mPages.add(page);

			// 每页一个小圆点，当前页的点亮
			View point = new View(this);
			// The dot size and margins are raw pixels, because LayoutParams and setMargins take
			// pixel values.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
			params.setMargins(10, 0, 10, 0);
			point.setLayoutParams(params);
			// Only the first dot starts highlighted, because the pager opens on page 0.
			point.setBackgroundResource(i == 0 ? R.drawable.point_focused : R.drawable.point_normal);
			mPoints.addView(point);
		}
		mViewPager.setAdapter(new GuideAdapter());
	}

	@Override
	protected void setListener() {
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Every dot is reset on each page change, so the highlight never depends on which
				// page was left.
				for (int i = 0; i < mPoints.getChildCount(); i++) {
					mPoints.getChildAt(i).setBackgroundResource(
							i == position ? R.drawable.point_focused : R.drawable.point_normal);
				}
				// 只有最后一页显示进入按钮
				mGoto.setVisibility(position == mPages.size() - 1 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		mGoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoMain();
			}
		});
	}

	/**
	 * 记下引导已看过，进入主界面
	 */
	private void gotoMain() {
		// The guide flag is recorded before leaving. finish removes the guide from the back stack,
		// so Back doesn't return to it.
		SessionUtil.setFirstLogin();
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	class GuideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mPages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so an identity comparison is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Attaches the prebuilt page, and destroyItem detaches that same object. The view
			// stays in mPages for the next time its page is shown.
			container.addView(mPages.get(position));
			return mPages.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
}
