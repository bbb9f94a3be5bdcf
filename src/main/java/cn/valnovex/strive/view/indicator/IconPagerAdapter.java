package cn.valnovex.strive.view.indicator;

/**
 * Supplies the per-page icon resource ids and the page count to an indicator that draws icons.
 */
public interface IconPagerAdapter {
    /**
     * 获得要显示的图片的资源id
     * 只在用图片来作为导航的时候才用到
     * @param position 页面位置
     * @return 图片资源id
     */
    int getIconResId(int position);

    /**
     * Get number of pages in the adapter
     *
     * @return Number of pages available
     */
    int getCount();
}
