/*
 * Plugs a ListView into the pull container and answers top and bottom readiness from the first and
 * last visible rows. An optional scroll-to-load mode shows a footer row inside the list and calls
 * onPullUpToRefresh when scrolling stops on the last row. The isPullLoadEnabled override keeps
 * scroll loading and pull-up loading from both being active.
 */
package cn.valnovex.strive.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

import cn.valnovex.strive.widget.pulltorefresh.ILoadingLayout.State;

/**
 * 下拉刷新的 ListView。开启滚动加载（setScrollLoadEnabled(true)）后，列表滚到最后一行停下时自动回调
 * onPullUpToRefresh，列表底部显示"加载中"，直到 onPullUpRefreshComplete。
 * 列表自己要用滚动监听，调用方在 getRefreshableView() 上设置的 OnScrollListener 照样收到回调。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {
    private boolean mScrollLoadEnabled;
    private LoadingLayout mLoadMoreFooterLayout;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // Called from the base constructor; InternalListView reads mScrollLoadEnabled through the
        // outer instance only later, at scroll time.
        return new InternalListView(context);
    }

    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        // The early return stops the footer row from being added twice; the layout is created once
        // and reused after re-enabling.
        if (mScrollLoadEnabled == scrollLoadEnabled) {
            return;
        }
        mScrollLoadEnabled = scrollLoadEnabled;
        if (scrollLoadEnabled) {
            if (mLoadMoreFooterLayout == null) {
                mLoadMoreFooterLayout = new FooterLoadingLayout(getContext());
            }
            // The false flag makes the footer row unselectable.
            mRefreshableView.addFooterView(mLoadMoreFooterLayout, null, false);
        } else if (mLoadMoreFooterLayout != null) {
            mRefreshableView.removeFooterView(mLoadMoreFooterLayout);
        }
    }

    /**
     * 滚动加载开着时不用再上拉
     */
    @Override
    protected boolean isPullLoadEnabled() {
        return !mScrollLoadEnabled && super.isPullLoadEnabled();
    }

    @Override
    public void onPullUpRefreshComplete() {
        super.onPullUpRefreshComplete();
        // Also resets the in-list footer, whether or not super found a pull-up load running;
        // setState ignores a repeated RESET.
        if (mLoadMoreFooterLayout != null) {
            mLoadMoreFooterLayout.setState(State.RESET);
        }
    }

    @Override
    protected boolean isReadyForPullDown() {
        Adapter adapter = mRefreshableView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        View first = mRefreshableView.getChildAt(0);
        // At the top only when row 0 is the first visible row and its top has not scrolled above
        // the top padding; a missing or empty adapter always counts as at the top.
        return mRefreshableView.getFirstVisiblePosition() == 0
                && (first == null || first.getTop() >= mRefreshableView.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullUp() {
        Adapter adapter = mRefreshableView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        int lastPosition = adapter.getCount() - 1;
        View last = mRefreshableView.getChildAt(mRefreshableView.getChildCount() - 1);
        // Matching bottom test: the last position is visible and the last child's bottom lies
        // inside the bottom padding.
        return mRefreshableView.getLastVisiblePosition() >= lastPosition
                && (last == null || last.getBottom() <= mRefreshableView.getHeight() - mRefreshableView.getPaddingBottom());
    }

    private void startScrollLoading() {
        // Only reached while scroll loading is on, which means mLoadMoreFooterLayout exists; the
        // guard stops repeated idle or fling events from starting a second load before
        // onPullUpRefreshComplete.
        if (mLoadMoreFooterLayout.getState() == State.REFRESHING) {
            return;
        }
        mLoadMoreFooterLayout.setState(State.REFRESHING);
        if (getRefreshListener() != null) {
            getRefreshListener().onPullUpToRefresh(this);
        }
    }

    /**
     * 内部的 ListView：自己的滚动监听一直挂着，调用方设置的监听另外保存并转发
     */
    private class InternalListView extends ListView {
        private OnScrollListener mUserScrollListener;

        InternalListView(Context context) {
            super(context);
            // Registered through super so that the overridden setter below can never replace it;
            // the user's callbacks are forwarded after the load check.
            super.setOnScrollListener(new OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // getCount includes rows added with addFooterView: with 20 items plus the
                    // loading footer the count is 21, and the trigger needs position 20, the
                    // footer row, to be visible.
                    if (mScrollLoadEnabled && (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING)
                            && view.getLastVisiblePosition() == view.getCount() - 1 && getAdapter() != null
                            && !getAdapter().isEmpty()) {
                        startScrollLoading();
                    }
                    if (mUserScrollListener != null) {
                        mUserScrollListener.onScrollStateChanged(view, scrollState);
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (mUserScrollListener != null) {
                        mUserScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                    }
                }
            });
        }

        @Override
        public void setOnScrollListener(OnScrollListener listener) {
            mUserScrollListener = listener;
        }
    }
}
