/*
 * A horizontally scrolling row of tabs kept in step with a ViewPager. setViewPager registers this
 * view as the pager's page listener and builds one TextView per page from the adapter titles.
 * Tapping a tab changes the pager page, and onPageSelected comes back through setCurrentItem to
 * mark the selected tab and scroll it toward the center. mSelectedTabIndex survives rebuilds, so
 * notifyDataSetChanged keeps the selection when it can. A pager must be set before
 * notifyDataSetChanged or setCurrentItem runs.
 */
package cn.valnovex.strive.view.indicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 上方的一排标签，可横向滚动。标签文字取页面标题，标题里的 "||" 换成换行
 * （如 "10:00||正在抢" 显示为两行）。点标签翻到该页，翻页时选中的标签跟着变并滚到中间。
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {
    /**
     * Selected tabs take the first color. Every other state falls through to the empty state set
     * and takes the second.
     */
    private static final ColorStateList TAB_TEXT_COLOR = new ColorStateList(
            new int[][]{{android.R.attr.state_selected}, {}},
            new int[]{0xFFE6454A, 0xFF666666});

    private final LinearLayout mTabLayout;
    private ViewPager mViewPager;
    private int mSelectedTabIndex;

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the tab row to at least the scroll view's width, so with few tabs the weights
        // spread them across it.
        setFillViewport(true);
        mTabLayout = new LinearLayout(context);
        addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setViewPager(ViewPager view) {
        if (mViewPager != null) {
            // Detaches from the previous pager so it no longer drives this indicator.
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        view.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
    }

    @Override
    public void notifyDataSetChanged() {
        mTabLayout.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        // A pager without an adapter gets zero tabs.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            addTab(i, title == null ? "" : title.toString());
        }
        // Clamps the remembered index when pages were removed; for example, index 5 with 3 pages
        // becomes 2.
        if (mSelectedTabIndex >= count) {
            mSelectedTabIndex = Math.max(0, count - 1);
        }
        // With no pages, nothing is selected or scrolled.
        if (count > 0) {
            setCurrentItem(mSelectedTabIndex);
        }
    }

    private void addTab(final int index, String title) {
        TextView tab = new TextView(getContext());
        // For example, "a||b" shows "a" above "b".
        tab.setText(title.replace("||", "\n"));
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tab.setTextColor(TAB_TEXT_COLOR);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        tab.setPadding(padding, 0, padding, 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only moves the pager; the tab highlight is updated through onPageSelected when
                // the page changes.
                mViewPager.setCurrentItem(index);
            }
        });
        // Weight 1 shares any spare width equally when the row is wider than its tabs.
        mTabLayout.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
    }

    @Override
    public void setCurrentItem(int item) {
        mSelectedTabIndex = item;
        // Moving the pager here can call back into this method through onPageSelected.
        mViewPager.setCurrentItem(item);
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            mTabLayout.getChildAt(i).setSelected(i == item);
        }
        // getChildAt gives null for an index outside the tabs, and then scrolling is skipped.
        final View tab = mTabLayout.getChildAt(item);
        if (tab != null) {
            // Posted so the tab's left and width are read after layout, which matters right after
            // the tabs are rebuilt.
            post(new Runnable() {
                @Override
                public void run() {
                    // Lines the tab's center up with the view's center. A tab at left 400, 100
                    // wide, in a 300-wide view scrolls to 400 - 100 = 300.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
