/*
 * Shows a two-page order list of unpaid and paid orders, using the same tab-and-ViewPager
 * arrangement as the gift screen. initData finds the views, builds the two fragments into
 * mListsFrag and marks tab 0 selected. setListener sets the labels and title, attaches the
 * adapter, and registers a listener that keeps the selected tab in step with the visible page.
 * Both steps use views that initData finds, so it must come first.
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
import cn.valnovex.strive.fragment.MyCanuseIndentFragment;
import cn.valnovex.strive.fragment.MyPayCmpIndentFragment;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 */
public class MyIndentActivity extends BaseActivity{
	private final static String TAG = MyIndentActivity.class.getSimpleName();
	
	private int currentPosition;
	private int index;
	private int currentTabIndex;
	private TextView mCouponTv;
	private TextView mPresentTv;
	private MyCanuseIndentFragment indentUseFragment;
	private MyPayCmpIndentFragment indentPaidFragment;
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
		mPresentTv = (TextView) findViewById(R.id.tv_present);
		mBack = (LinearLayout) findViewById(R.id.ll_back);
		mTitle = (TextView) findViewById(R.id.title_tv_bar_title);
		mSet = (LinearLayout) findViewById(R.id.title_ll_wealth_set);
		mViewPager = (ViewPager) getViewById(R.id.vp_viewpager);
		
        indentUseFragment = new MyCanuseIndentFragment();
        indentPaidFragment = new MyPayCmpIndentFragment();
        mListsFrag.add(indentUseFragment);
        mListsFrag.add(indentPaidFragment);
        
        // Only two of the three tab slots become pages; the ll_the_sun tab is hidden and getCount
        // returns the array length minus one.
        linearLayouts = new LinearLayout[3];
        linearLayouts[0] = (LinearLayout) findViewById(R.id.ll_coupon);
        linearLayouts[1] = (LinearLayout) findViewById(R.id.ll_present);
        linearLayouts[2] = (LinearLayout) findViewById(R.id.ll_the_sun);
        linearLayouts[2].setVisibility(View.GONE);
        linearLayouts[0].setSelected(true);
		
	}

	@Override
	protected void setListener() {
		// The labels are set here rather than in initData, so this relies on initData having
		// already found mCouponTv, mPresentTv and mTitle.
		mCouponTv.setText("未支付");
		mPresentTv.setText("已支付");
		mTitle.setText("我的订单");
		
		mSet.setVisibility(View.GONE);
		mBack.setVisibility(View.VISIBLE);
		
		// Tab 0 is selected again, already done in initData; it matches the pager's starting page
		// and currentPosition's default of 0.
		linearLayouts[0].setSelected(true);
		FragmentManager fm = getSupportFragmentManager();  
		MyViewPager frgmentAdapter = new MyViewPager(fm);
        mViewPager.setAdapter(frgmentAdapter);
        
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
            	// Moving from page 1 back to page 0 clears linearLayouts[1], selects
            	// linearLayouts[0] and stores 0, so currentPosition always points at the lit tab.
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
			// Each position maps straight onto mListsFrag: 0 is the unpaid-orders fragment, 1 the
			// paid-orders fragment.
			return mListsFrag.get(position);
		}
		@Override
		public int getCount() {
			// Three slots minus the hidden one yields 2 pages, the size of mListsFrag.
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
			// 未支付
			index = 0;
			break;
		case R.id.ll_present:
			// 已支付
			index = 1;
			break;
		}
		// An unmatched view id leaves index at its last value; the jump is unanimated, and when
		// the page actually changes onPageSelected updates the tab highlight.
		mViewPager.setCurrentItem(index, false);
	}
	
	public void back(View view) {
		finish();
	}

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking is opened here under TAG and closed in onPause, with onPageEnd
        // placed before onPause there.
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
