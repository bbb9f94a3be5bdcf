/*
 * Shows a two-page swipeable screen of coupons and physical gift packs, switched by tab layouts
 * above a ViewPager. initData creates the two page fragments into mListsFrag and finds three tab
 * layouts, hiding the third. setListener then attaches the pager adapter and a listener that moves
 * the selected highlight between tabs. It reads linearLayouts, which initData fills, so initData
 * must run before setListener. A tab click jumps the pager to the matching page, and that page
 * change moves the highlight.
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
import cn.valnovex.strive.fragment.CupponFragment;
import cn.valnovex.strive.fragment.PresentFragment;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的礼物
 */
public class MyGiftActivity extends BaseActivity {
	private final static String TAG = MyGiftActivity.class.getSimpleName();
	
	private int currentPosition;
	private int index;
	private int currentTabIndex;
	private TextView mCouponTv;
	private TextView mPresentTv;
	private CupponFragment couponFragment;
	private PresentFragment presentFragment;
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
		mCouponTv = (TextView) findViewById(R.id.tv_coupon);
		mPresentTv = (TextView) getViewById(R.id.tv_present);
		mBack = (LinearLayout) getViewById(R.id.ll_back);
		mTitle = (TextView) getViewById(R.id.title_tv_bar_title);
		mSet = (LinearLayout) getViewById(R.id.title_ll_wealth_set);
		mViewPager = (ViewPager) getViewById(R.id.vp_viewpager);
		mCouponTv.setText("优惠劵");
		mPresentTv.setText("实物礼包");
		mTitle.setText("我的礼品");
		mSet.setVisibility(View.GONE);
		mBack.setVisibility(View.VISIBLE);
        couponFragment = new CupponFragment();
        presentFragment = new PresentFragment();
        mListsFrag.add(couponFragment);
        mListsFrag.add(presentFragment);
        
        // Three slots are kept although only two pages exist; the third tab is hidden here, and
        // the adapter's getCount subtracts one to match the two fragments.
        linearLayouts = new LinearLayout[3];
        linearLayouts[0] = (LinearLayout) findViewById(R.id.ll_coupon);
        linearLayouts[1] = (LinearLayout) findViewById(R.id.ll_present);
        linearLayouts[2] = (LinearLayout) findViewById(R.id.ll_the_sun);
        linearLayouts[2].setVisibility(View.GONE);
        
	}

	@Override
	protected void setListener() {
		// Pre-selecting tab 0 matches the pager's initial page 0 and the default currentPosition
		// of 0, so the first page change clears the right tab.
		linearLayouts[0].setSelected(true);
		FragmentManager fm = getSupportFragmentManager();  
		MyViewPager frgmentAdapter = new MyViewPager(fm);
        mViewPager.setAdapter(frgmentAdapter);
        
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
            	// currentPosition always names the highlighted tab: swiping from page 0 to page 1
            	// clears linearLayouts[0], selects linearLayouts[1], then records 1.
            	linearLayouts[currentPosition].setSelected(false);
            	linearLayouts[position].setSelected(true);
            	currentPosition = position;
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });  
	}
	
	public class MyViewPager  extends FragmentStatePagerAdapter{
		
		public MyViewPager(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			// Positions run only from 0 to getCount() - 1, which is 0 and 1 here, matching the two
			// list entries; adding a page means growing both the list and the tab array.
			return mListsFrag.get(position);
		}
		@Override
		public int getCount() {
			// 3 tab slots minus the hidden one gives 2 pages.
			return linearLayouts.length - 1;
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			super.destroyItem(container, position, object);
		}
	
	}
	
	
	public void onTabClicked(View v) {
		switch (v.getId()) {
		case R.id.ll_coupon:
			// 我的优惠劵
			index = 0;
			break;
		case R.id.ll_present:
			// 我的实物礼品包
			index = 1;
			break;
		}
		// If the view id matches neither tab, index keeps its previous value and the pager stays
		// put; false switches pages without scroll animation, and a real page change still reaches
		// onPageSelected to move the highlight.
		mViewPager.setCurrentItem(index, false);
	}
	
	public void back(View view) {
		finish();
	}

    @Override
    public void onResume() {
        super.onResume();
        // The Umeng session and page timers start here and end in onPause in reverse order, with
        // TAG as the page name.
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
