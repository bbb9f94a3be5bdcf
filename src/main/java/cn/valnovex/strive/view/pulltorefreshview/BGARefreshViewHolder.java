/*
 * Supplies the views for a refresh layout: subclasses build the pull-down header and move it
 * through idle, pull-down, release, refreshing and end states, while the base class owns the
 * optional load-more footer and its spinner animation. The footer is inflated on first request and
 * cached. The spinner can only be reached after that request, so getLoadMoreFooterView must run
 * before changeToLoadingMore or onEndLoadingMore can do anything.
 */
package cn.valnovex.strive.view.pulltorefreshview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valnovex.strive.R;

/**
 * BGARefreshLayout 的头部和底部样式。子类提供下拉刷新的头部并跟随状态变化；
 * 上拉加载更多的底部（转圈 + "加载中..."）由这里提供。
 */
public abstract class BGARefreshViewHolder {
    protected Context mContext;
    /**
     * 下拉刷新的头部，由子类在 getRefreshHeaderView 里创建
     */
    protected View mRefreshHeaderView;
    /**
     * 头部背景色、背景图资源，-1 表示不设置
     */
    protected int mRefreshViewBackgroundColorRes = -1;
    protected int mRefreshViewBackgroundDrawableRes = -1;

    /**
     * Fixed at construction; when false the footer is never built and both load-more methods stay
     * no-ops.
     */
    private final boolean mIsLoadingMoreEnabled;
    private View mLoadMoreFooterView;
    /**
     * Set only inside getLoadMoreFooterView, from the ImageView's drawable; the cast requires that
     * image's drawable to be an AnimationDrawable.
     */
    private AnimationDrawable mFooterChrysanthemumAd;

    public BGARefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        mContext = context;
        mIsLoadingMoreEnabled = isLoadingMoreEnabled;
    }

    /**
     * 加载更多的底部；不启用加载更多时返回 null
     */
    public View getLoadMoreFooterView() {
        if (!mIsLoadingMoreEnabled) {
            return null;
        }
        // Lazy inflate: later calls return the same view, so the status text and the animation are
        // looked up only once.
        if (mLoadMoreFooterView == null) {
            mLoadMoreFooterView = View.inflate(mContext, R.layout.view_normal_refresh_footer, null);
            TextView status = (TextView) mLoadMoreFooterView.findViewById(R.id.tv_normal_refresh_footer_status);
            status.setText("加载中...");
            ImageView chrysanthemum = (ImageView) mLoadMoreFooterView.findViewById(R.id.iv_normal_refresh_footer_chrysanthemum);
            mFooterChrysanthemumAd = (AnimationDrawable) chrysanthemum.getDrawable();
        }
        return mLoadMoreFooterView;
    }

    /**
     * 开始加载更多
     */
    public void changeToLoadingMore() {
        // Still null if the footer was never requested, and then starting is skipped.
        if (mFooterChrysanthemumAd != null) {
            mFooterChrysanthemumAd.start();
        }
    }

    /**
     * 加载更多结束
     */
    public void onEndLoadingMore() {
        if (mFooterChrysanthemumAd != null) {
            mFooterChrysanthemumAd.stop();
        }
    }

    public abstract View getRefreshHeaderView();

    /**
     * 下拉过程中调用：scale 为下拉距离与头部高度之比，moveYDistance 为下拉的像素
     */
    public abstract void handleScale(float scale, int moveYDistance);

    public abstract void changeToIdle();

    public abstract void changeToPullDown();

    public abstract void changeToReleaseRefresh();

    public abstract void changeToRefreshing();

    public abstract void onEndRefreshing();
}
