/*
 * Hosts three record pages in a ViewPager under three tab layouts and keeps the tab highlight in
 * step with the page. Tabs move the pager through onTabClicked or setTab, and the page-change
 * listener moves the selected state, using currentPosition to clear the old tab. initData must run
 * before setListener, because the adapter and listener read the fragment list and tab array that
 * initData fills.
 */
package cn.valnovex.strive.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.base.BaseActivity;
import cn.valnovex.strive.base.BaseFragment;
import cn.valnovex.strive.fragment.DobkFragment;
import cn.valnovex.strive.fragment.PrizeFragment;
import cn.valnovex.strive.fragment.TheSunFragment;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的夺宝：夺宝记录、中奖记录、我的晒单
 */
public class MyDobkActivity extends BaseActivity {
	/**
	 * This class's own TAG is the one passed to the MobclickAgent page calls here.
	 */
	private final static String TAG = MyDobkActivity.class.getSimpleName();

	/**
	 * Index of the highlighted tab. It starts at 0 to match the tab selected in setListener and
	 * must stay within 0 to 2.
	 */
	private int currentPosition;
	private int index;
	private TextView mDobkTv;
	private TextView mPrizeTv;
	private TextView mTheSunTv;
	private LinearLayout[] linearLayouts;
	private ViewPager mViewPager;
	private List<BaseFragment> mListsFrag = new ArrayList<BaseFragment>();
	private LinearLayout mBack;
	private LinearLayout mSet;
	private TextView mTitle;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setLayoutId(R.layout.activity_blak, 0);
	}

	@Override
	protected void initData() {
		mDobkTv = (TextView) getViewById(R.id.tv_coupon);
		mPrizeTv = (TextView) getViewById(R.id.tv_present);
		mTheSunTv = (TextView) getViewById(R.id.tv_the_sun);
		mBack = (LinearLayout) getViewById(R.id.ll_back);
		mTitle = (TextView) getViewById(R.id.title_tv_bar_title);
		mSet = (LinearLayout) getViewById(R.id.title_ll_wealth_set);
		mViewPager = (ViewPager) getViewById(R.id.vp_viewpager);
		mDobkTv.setText(R.string.dobk_record);
		mPrizeTv.setText(R.string.dobk_prize_record);
		mTheSunTv.setText(R.string.dobk_the_sun);
		mTitle.setText(R.string.dobk_title);
		mSet.setVisibility(View.GONE);
		mBack.setVisibility(View.VISIBLE);
		// 三个页面：自己的夺宝记录、中奖记录和晒单（TheSunFragment 没有 activity_position 时显示自己的）
		mListsFrag.add(new DobkFragment());
		mListsFrag.add(new PrizeFragment());
		mListsFrag.add(new TheSunFragment());

		linearLayouts = new LinearLayout[3];
		linearLayouts[0] = (LinearLayout) getViewById(R.id.ll_coupon);
		linearLayouts[1] = (LinearLayout) getViewById(R.id.ll_present);
		linearLayouts[2] = (LinearLayout) getViewById(R.id.ll_the_sun);
		// Only the third tab is made visible here; the other two keep whatever visibility the
		// layout declares.
		linearLayouts[2].setVisibility(View.VISIBLE);
	}

	@Override
	protected void setListener() {
		// The pager opens on page 0 without a selection event, so the first tab is highlighted by
		// hand.
		linearLayouts[0].setSelected(true);
		FragmentManager fm = getSupportFragmentManager();
		mViewPager.setAdapter(new MyViewPager(fm));
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The old tab is cleared before the new one is marked, so exactly one tab stays
				// selected.
				linearLayouts[currentPosition].setSelected(false);
				linearLayouts[position].setSelected(true);
				currentPosition = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	public class MyViewPager extends FragmentStatePagerAdapter {

		public MyViewPager(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the instances built in initData rather than creating new ones on each call.
			return mListsFrag.get(position);
		}

		@Override
		public int getCount() {
			// The tab array sets the count, so it must match the size of mListsFrag.
			return linearLayouts.length;
		}
	}

	/**
	 * 切换到晒单页（晒单或领奖完成后由中奖记录页调用）
	 */
	public void setTab() {
		index = 2;
		// Passing false skips the slide animation; the page listener still moves the highlight.
		mViewPager.setCurrentItem(index, false);
	}

	public void onTabClicked(View v) {
		switch (v.getId()) {
		case R.id.ll_coupon:
			index = 0;
			break;
		case R.id.ll_present:
			index = 1;
			break;
		case R.id.ll_the_sun:
			index = 2;
			break;
		}
		// An id not handled above leaves index unchanged, so the pager goes to the last chosen
		// page.
		mViewPager.setCurrentItem(index, false);
	}

	public void back(View view) {
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
}
