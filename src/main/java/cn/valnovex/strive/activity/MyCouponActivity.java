/*
 * Shows the coupon screen as two swipeable pages, one fragment for usable coupons and one for
 * unusable ones, with a matching row of tab layouts kept selected in step with the pager. initData
 * creates the fragments and tab views, hiding a third tab layout that has no page; setListener
 * sets titles and wires the adapter and page listener. The goods id comes from the launching
 * intent's "goods_id" extra.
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
import cn.valnovex.strive.fragment.CanUserCupponFragment;
import cn.valnovex.strive.fragment.PresentFragment;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券使用
 *
 */
public class MyCouponActivity extends BaseActivity {
	private static final String TAG = MyCouponActivity.class.getSimpleName();
	private TextView mCouponTv, mPresentTv, mTitle;
	private LinearLayout[] linearLayouts;
	private ViewPager mViewPager;
	private int currentPosition;
	private CanUserCupponFragment couponFragment;
	private PresentFragment presentFragment;
	private List<BaseFragment> mListsFrag = new ArrayList<BaseFragment>();
	private int index;
	private String goodsId;
	private LinearLayout mBack, mSet;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setLayoutId(R.layout.activity_blak, 0);
	}

	@Override
	protected void initData() {
		goodsId = getGoodsId();
		mCouponTv = (TextView) findViewById(R.id.tv_coupon);
		mPresentTv = (TextView) findViewById(R.id.tv_present);
		mBack = (LinearLayout) findViewById(R.id.ll_back);

		mTitle = (TextView) findViewById(R.id.title_tv_bar_title);
		mSet = (LinearLayout) findViewById(R.id.title_ll_wealth_set);

		mViewPager = getViewById(R.id.vp_viewpager);
		couponFragment = new CanUserCupponFragment();
		presentFragment = new PresentFragment();
		mListsFrag.add(couponFragment);
		mListsFrag.add(presentFragment);
		// Three tab layouts are looked up but the third is hidden, and getCount subtracts one so
		// only the two fragments are paged.
		linearLayouts = new LinearLayout[3];
		linearLayouts[0] = (LinearLayout) findViewById(R.id.ll_coupon);
		linearLayouts[1] = (LinearLayout) findViewById(R.id.ll_present);
		linearLayouts[2] = (LinearLayout) findViewById(R.id.ll_the_sun);
		// 不显示
		linearLayouts[2].setVisibility(View.GONE);
		linearLayouts[0].setSelected(true);

	}

	@Override
	protected void setListener() {
		mCouponTv.setText("可用优惠券");
		mPresentTv.setText("不可用优惠券");
		// 使用优惠券
		mTitle.setText("使用优惠券");
		mSet.setVisibility(View.GONE);
		mBack.setVisibility(View.VISIBLE);

		FragmentManager fm = getSupportFragmentManager();
		MyViewPager frgmentAdapter = new MyViewPager(fm);
		mViewPager.setAdapter(frgmentAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Clears the previous tab before selecting the new one, keeping one tab
				// highlighted.
				linearLayouts[currentPosition].setSelected(false);
				linearLayouts[position].setSelected(true);
				currentPosition = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * Unlike the home screen, this state adapter lets pages leaving the window be removed, saving
	 * their state for when they come back.
	 */
	public class MyViewPager extends FragmentStatePagerAdapter {
		public MyViewPager(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return mListsFrag.get(position);
		}

		@Override
		public int getCount() {
			// 3 − 1 = 2, matching the two fragments in mListsFrag.
			return linearLayouts.length - 1;
		}

		// /清除缓存
		@Override
		public void destroyItem(View container, int position, Object object) {
			super.destroyItem(container, position, object);
		}
	}

	/*
	 * //////////////////////////获取商品id //////////////////
	 */
	public String getGoodsId() {
		// Null when the intent has no "goods_id" extra.
		return getIntent().getStringExtra("goods_id");
	}

	public void onTabClicked(View v) {
		switch (v.getId()) {
		case R.id.ll_coupon:
			index = 0;
			break;
		case R.id.ll_present:
			index = 1;
			break;
		default:
			break;
		}
		// An unmatched view id reuses the previous index, so the pager stays where it was.
		mViewPager.setCurrentItem(index, false);
	}

	public void back(View v) {
		this.finish();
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
