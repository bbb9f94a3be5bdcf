/*
 * A vertical LinearLayout that wraps one content child, with a header above it and an optional
 * footer below. dispatchTouchEvent records every down position and starts load-more on an upward
 * drag once the content cannot scroll further. onInterceptTouchEvent takes a downward drag away
 * from content that is at its top, and onTouchEvent then reveals the header through its negative
 * top margin. mRefreshStatus tracks the refresh cycle and mIsLoadingMore tracks the footer, and
 * each change is mirrored to the BGARefreshViewHolder. setRefreshViewHolder must be called first,
 * since canPullDown is false without it.
 */
package cn.valnovex.strive.view.pulltorefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 下拉刷新、上拉加载更多的容器。布局里只放一个内容控件（列表、ScrollView 等）。
 * <ul>
 * <li>内容在顶部时下拉：头部跟着拉出，拉过头部高度后松手开始刷新，回调 onBGARefreshLayoutBeginRefreshing，
 * 刷新完调用 endRefreshing 收起头部。</li>
 * <li>内容在底部时上拉：回调 onBGARefreshLayoutBeginLoadingMore，返回 true 时显示底部的"加载中"，
 * 加载完调用 endLoadingMore 收起。</li>
 * </ul>
 * endRefreshing / endLoadingMore 在空闲时调用什么都不做。
 */
public class BGARefreshLayout extends LinearLayout {

    /**
     * IDLE, then PULL_DOWN while the drag is shorter than the header, RELEASE_REFRESH beyond it,
     * and REFRESHING from release until endRefreshing.
     */
    private enum RefreshStatus {
        IDLE, PULL_DOWN, RELEASE_REFRESH, REFRESHING
    }

    /**
     * Minimum finger travel in pixels before a drag counts as a pull or a load-more request.
     */
    private final int mTouchSlop;
    private BGARefreshViewHolder mRefreshViewHolder;
    private BGARefreshLayoutDelegate mDelegate;
    private View mContentView;
    private View mHeaderView;
    private int mHeaderHeight;
    private View mFooterView;
    private RefreshStatus mRefreshStatus = RefreshStatus.IDLE;
    private boolean mIsLoadingMore;
    /**
     * Y of the last ACTION_DOWN, shared by all three touch methods to measure drag distance.
     */
    private float mDownY = -1;
    /**
     * True while this layout, rather than the content, owns the gesture; it also blocks load-more
     * for that gesture.
     */
    private boolean mIsPulling;

    public BGARefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first child from the layout file is the content; it must exist, and the header and
        // footer are placed around it later.
        mContentView = getChildAt(0);
        // 内容占满头部和底部之外的空间
        mContentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public void setDelegate(BGARefreshLayoutDelegate delegate) {
        mDelegate = delegate;
    }

    /**
     * 装上头部（隐藏在顶部之外）和加载更多的底部（先不显示）
     */
    public void setRefreshViewHolder(BGARefreshViewHolder refreshViewHolder) {
        // Can be called again: the old header and footer are removed first, so only one pair is
        // ever attached.
        mRefreshViewHolder = refreshViewHolder;
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        if (mFooterView != null) {
            removeView(mFooterView);
        }
        mHeaderView = refreshViewHolder.getRefreshHeaderView();
        // Measured once with no limits, because the header is laid out hidden and its height is
        // both the release threshold and the hiding margin.
        mHeaderView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mHeaderHeight = mHeaderView.getMeasuredHeight();
        // Index 0 puts the header above the content.
        addView(mHeaderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Zero visible height gives topMargin = -mHeaderHeight, which places the header just above
        // the top edge.
        setHeaderOffset(0);

        mFooterView = refreshViewHolder.getLoadMoreFooterView();
        if (mFooterView != null) {
            // The footer stays GONE and takes no space until load-more starts.
            mFooterView.setVisibility(GONE);
            addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * 头部露出的高度：0 为完全收起，mHeaderHeight 为完全露出
     */
    private void setHeaderOffset(int visibleHeight) {
        LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
        // A header 120 px tall with 50 visible gets topMargin -70. Values above mHeaderHeight push
        // the header and content further down.
        params.topMargin = visibleHeight - mHeaderHeight;
        mHeaderView.setLayoutParams(params);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Recorded here so the value is current even when the content child consumes the
                // gesture.
                mDownY = ev.getY();
                mIsPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // 内容已到底还继续上拉：加载更多
                if (mDownY - ev.getY() > mTouchSlop && !mIsPulling && !canContentScroll(1)) {
                    beginLoadingMore();
                }
                break;
        }
        // Always passes the event on, so the content still scrolls normally.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Steals the gesture only for a downward drag past the slop while the content is at its
        // top and no refresh is running.
        if (ev.getAction() == MotionEvent.ACTION_MOVE && canPullDown()
                && ev.getY() - mDownY > mTouchSlop && !canContentScroll(-1)) {
            mIsPulling = true;
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming ACTION_DOWN keeps the later moves coming here when no child took the
                // touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Repeats the intercept test for gestures that reached this view directly instead
                // of through interception.
                if (!mIsPulling && canPullDown() && event.getY() - mDownY > mTouchSlop && !canContentScroll(-1)) {
                    mIsPulling = true;
                }
                if (mIsPulling) {
                    // 手指移动一半的距离，有拉动的阻力感
                    int moveY = Math.max(0, (int) ((event.getY() - mDownY) / 2));
                    onPull(moveY);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsPulling) {
                    mIsPulling = false;
                    // Releasing past the threshold starts the refresh. Releasing short of it, or a
                    // cancel, hides the header.
                    if (mRefreshStatus == RefreshStatus.RELEASE_REFRESH) {
                        beginRefreshing();
                    } else {
                        changeToIdle();
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    private boolean canPullDown() {
        // No pulling without a view holder or while a refresh is still running.
        return mRefreshViewHolder != null && mRefreshStatus != RefreshStatus.REFRESHING;
    }

    private void onPull(int moveY) {
        // The header can stretch to twice its height; further drag shows nothing more.
        setHeaderOffset(Math.min(moveY, mHeaderHeight * 2));
        // The holder hears about a state only on the transition, not on every move.
        if (moveY >= mHeaderHeight) {
            if (mRefreshStatus != RefreshStatus.RELEASE_REFRESH) {
                mRefreshStatus = RefreshStatus.RELEASE_REFRESH;
                mRefreshViewHolder.changeToReleaseRefresh();
            }
        } else {
            if (mRefreshStatus != RefreshStatus.PULL_DOWN) {
                mRefreshStatus = RefreshStatus.PULL_DOWN;
                mRefreshViewHolder.changeToPullDown();
            }
            // The fraction stays below 1 here; 60 of 120 px gives 0.5, passed along with the raw
            // distance.
            mRefreshViewHolder.handleScale(moveY / (float) mHeaderHeight, moveY);
        }
    }

    private void beginRefreshing() {
        mRefreshStatus = RefreshStatus.REFRESHING;
        // Keeps the header fully shown for the whole refresh.
        setHeaderOffset(mHeaderHeight);
        mRefreshViewHolder.changeToRefreshing();
        if (mDelegate != null) {
            mDelegate.onBGARefreshLayoutBeginRefreshing(this);
        }
    }

    private void changeToIdle() {
        mRefreshStatus = RefreshStatus.IDLE;
        setHeaderOffset(0);
        mRefreshViewHolder.changeToIdle();
    }

    /**
     * 结束下拉刷新，收起头部
     */
    public void endRefreshing() {
        if (mRefreshStatus == RefreshStatus.REFRESHING) {
            // The holder gets onEndRefreshing before changeToIdle resets it.
            mRefreshViewHolder.onEndRefreshing();
            changeToIdle();
        }
    }

    private void beginLoadingMore() {
        // Once the delegate has accepted, further moves are ignored until endLoadingMore.
        if (mIsLoadingMore || mFooterView == null || mRefreshStatus == RefreshStatus.REFRESHING || mDelegate == null) {
            return;
        }
        // If the delegate returns false the footer stays hidden, and the next qualifying move asks
        // again.
        if (mDelegate.onBGARefreshLayoutBeginLoadingMore(this)) {
            mIsLoadingMore = true;
            mFooterView.setVisibility(VISIBLE);
            mRefreshViewHolder.changeToLoadingMore();
        }
    }

    /**
     * 结束加载更多，收起底部
     */
    public void endLoadingMore() {
        if (mIsLoadingMore) {
            mIsLoadingMore = false;
            mRefreshViewHolder.onEndLoadingMore();
            mFooterView.setVisibility(GONE);
        }
    }

    /**
     * 内容能否再往 direction 方向滚动（-1 向上，1 向下）
     */
    private boolean canContentScroll(int direction) {
        // The scrollable child is looked up on every call, so content that changes at runtime is
        // still found.
        View scrollable = findScrollable(mContentView);
        // Content with no scrollable child counts as unable to scroll, so both pulling and
        // load-more are allowed.
        return scrollable != null && scrollable.canScrollVertically(direction);
    }

    /**
     * 内容本身或其中第一个可滚动的控件
     */
    private static View findScrollable(View view) {
        // Hidden views are skipped, so a GONE list does not block pulling.
        if (view == null || view.getVisibility() != VISIBLE) {
            return null;
        }
        // Only these types end the search. Any other group is searched depth-first, and the first
        // match wins.
        if (view instanceof AbsListView || view instanceof ScrollView || view instanceof WebView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public interface BGARefreshLayoutDelegate {
        /**
         * 开始刷新
         */
        void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout);

        /**
         * 开始加载更多；返回 false 表示没有更多可加载
         */
        boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout);
    }
}
