package cn.valnovex.strive.view.indicator;

import android.support.v4.view.ViewPager;

/**
 * 只是指定导航的接口，具体还要自己去写导航的布局的时候完成具体的操作的时候
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
	/**
	 * Bind the indicator to a ViewPager.
	 * 
	 * @param view the ViewPager to bind
	 */
	void setViewPager(ViewPager view);
	/**
	 * Same as setViewPager(view), but also selects initialPosition on bind.
	 */
	void setViewPager(ViewPager view, int initialPosition);

    /**
     * <p>Set a page change listener which will receive forwarded events.</p>
     *
     * @param listener listener to set
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	/**
	 * <p>Notify the indicator that the fragment list has changed.</p>
	 */
	void notifyDataSetChanged();

	/**
	 * Moves both the pager and the indicator to the given page.
	 */
	void setCurrentItem(int item);

}
