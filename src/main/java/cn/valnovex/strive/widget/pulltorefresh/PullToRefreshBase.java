/*
 * Stacks a header, a wrapped refreshable child and a footer vertically. The child is sized to the
 * full height, and negative margins push the header and footer out of view. Scrolling the
 * container itself then shows them: a negative scrollY exposes the header and a positive one the
 * footer. onInterceptTouchEvent decides whether a drag belongs to the container, onTouchEvent
 * moves it, and on release it either starts a refresh and calls the listener or snaps back. The
 * header and footer states are the only record of a refresh in progress.
 */
package cn.valnovex.strive.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.valnovex.strive.widget.pulltorefresh.ILoadingLayout.State;

/**
 * 下拉刷新 / 上拉加载的容器：头部、可刷新的控件（由子类创建）、底部竖着排，头部和底部平时在可见区域之外。
 * <ul>
 * <li>控件在顶部时下拉：头部露出，拉过头部高度后松手开始刷新，回调 onPullDownToRefresh，完成后调用
 * onPullDownRefreshComplete 收起。</li>
 * <li>开启上拉加载后，控件在底部时上拉：底部露出，同样松手回调 onPullUpToRefresh，完成后调用
 * onPullUpRefreshComplete 收起。</li>
 * </ul>
 * 两个 complete 方法在空闲时调用什么都不做。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        /**
         * 下拉松手，开始刷新
         */
        void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

        /**
         * 上拉松手（或滚动到底自动），开始加载更多
         */
        void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
    }

    /**
     * 手指移动距离与拉出距离之比，拉起来有阻力感
     */
    private static final float OFFSET_RADIO = 2f;

    /**
     * Minimum finger travel before a drag is claimed, so taps and small jitters still reach the
     * child.
     */
    private final int mTouchSlop;
    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    private final FrameLayout mRefreshableViewWrapper;
    protected final T mRefreshableView;
    private OnRefreshListener<T> mRefreshListener;
    private boolean mPullRefreshEnabled = true;
    private boolean mPullLoadEnabled = false;
    private float mLastMotionY = -1;
    /**
     * Set once a drag is claimed; it stays set until up or cancel in onTouchEvent or the next
     * down.
     */
    private boolean mIsHandledTouchEvent;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mHeaderLayout = new HeaderLoadingLayout(context);
        mFooterLayout = new FooterLoadingLayout(context);
        // Called during this constructor, before any subclass field initialiser or constructor
        // body runs.
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Height 0 is replaced in onMeasure by the container height.
        addView(mRefreshableViewWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The footer already reached RESET in its own constructor; this gives the header the same
        // starting state.
        mHeaderLayout.setState(State.RESET);
    }

    /**
     * 创建可刷新的控件，如 ListView
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * 控件是否已在顶部，可以下拉
     */
    protected abstract boolean isReadyForPullDown();

    /**
     * 控件是否已在底部，可以上拉
     */
    protected abstract boolean isReadyForPullUp();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 控件占满整个高度，头部、底部用负的外边距挤到可见区域外
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Example: container 800 px, header 120 px; the header sits at -120 and the child fills 0
        // to 800, so scrollY -120 shows the whole header.
        hideOutside(mHeaderLayout, width, true);
        hideOutside(mFooterLayout, width, false);
        mRefreshableViewWrapper.getLayoutParams().height = height;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private static void hideOutside(View loadingLayout, int width, boolean top) {
        // An UNSPECIFIED height lets the layout report its natural height, which becomes the
        // negative margin.
        loadingLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        LayoutParams params = (LayoutParams) loadingLayout.getLayoutParams();
        if (top) {
            params.topMargin = -loadingLayout.getMeasuredHeight();
        } else {
            params.bottomMargin = -loadingLayout.getMeasuredHeight();
        }
    }

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        mRefreshListener = refreshListener;
    }

    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        mPullRefreshEnabled = pullRefreshEnabled;
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        mPullLoadEnabled = pullLoadEnabled;
    }

    protected boolean isPullLoadEnabled() {
        return mPullLoadEnabled;
    }

    protected OnRefreshListener<T> getRefreshListener() {
        return mRefreshListener;
    }

    private boolean isPullRefreshing() {
        return mHeaderLayout.getState() == State.REFRESHING;
    }

    private boolean isPullLoading() {
        return mFooterLayout.getState() == State.REFRESHING;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Down is never intercepted, so the child always sees it; the point is saved as the origin
        // for the slop test.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mLastMotionY = event.getY();
            mIsHandledTouchEvent = false;
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE && !mIsHandledTouchEvent) {
            // mLastMotionY only moves once the slop is passed, so a slow drag builds up its
            // distance from the down point.
            float deltaY = event.getY() - mLastMotionY;
            if (Math.abs(deltaY) > mTouchSlop) {
                mLastMotionY = event.getY();
                // Claim the drag when a header or footer already shows, in either direction, or
                // when the finger moves toward an edge the child has reached; e.g. scrollY 0,
                // deltaY +20 past a slop of 16 with the list at the top is intercepted.
                if (getScrollY() < 0 || (deltaY > 0 && canPullDown())) {
                    mIsHandledTouchEvent = true;
                } else if (getScrollY() > 0 || (deltaY < 0 && canPullUp())) {
                    mIsHandledTouchEvent = true;
                }
            }
        }
        return mIsHandledTouchEvent;
    }

    private boolean canPullDown() {
        return mPullRefreshEnabled && !isPullRefreshing() && isReadyForPullDown();
    }

    private boolean canPullUp() {
        // Calls the overridable isPullLoadEnabled rather than reading the field, so a subclass can
        // switch pulling up off.
        return isPullLoadEnabled() && !isPullLoading() && isReadyForPullUp();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on down keeps the rest of the gesture here when no child consumed
                // it.
                mLastMotionY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float deltaY = event.getY() - mLastMotionY;
                mLastMotionY = event.getY();
                // While scrollY < 0 the header branch runs even when the finger moves up, so the
                // header can be pushed back; pullHeaderLayout stops it at 0.
                if (getScrollY() < 0 || (deltaY > 0 && canPullDown())) {
                    // Halving gives the drag resistance: 100 px of finger travel scrolls 50 px.
                    pullHeaderLayout(deltaY / OFFSET_RADIO);
                    return true;
                } else if (getScrollY() > 0 || (deltaY < 0 && canPullUp())) {
                    pullFooterLayout(deltaY / OFFSET_RADIO);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsHandledTouchEvent = false;
                // On release the exposed side decides: while refreshing it snaps to show the full
                // header, past the threshold a refresh starts, otherwise it snaps closed.
                if (getScrollY() < 0) {
                    if (isPullRefreshing()) {
                        scrollTo(0, -mHeaderLayout.getHeight());
                    } else if (mHeaderLayout.getState() == State.RELEASE_TO_REFRESH) {
                        startRefreshing();
                    } else {
                        resetHeaderLayout();
                    }
                    return true;
                } else if (getScrollY() > 0) {
                    if (isPullLoading()) {
                        scrollTo(0, mFooterLayout.getHeight());
                    } else if (mFooterLayout.getState() == State.RELEASE_TO_REFRESH) {
                        startLoading();
                    } else {
                        resetFooterLayout();
                    }
                    return true;
                }
                return false;
        }
        return false;
    }

    private void pullHeaderLayout(float delta) {
        // Clamp to 0 or below so pushing the header away never scrolls into the footer side; e.g.
        // scrollY -30 with delta -40 gives 10, clamped to 0.
        int scrollY = Math.min(0, getScrollY() - (int) delta);
        scrollTo(0, scrollY);
        // During a refresh the header still follows the finger, but its state stays REFRESHING.
        if (isPullRefreshing()) {
            return;
        }
        int contentSize = mHeaderLayout.getContentSize();
        mHeaderLayout.onPull(contentSize == 0 ? 0 : -scrollY / (float) contentSize);
        // Past the content height the release state is armed: with content 100, scrollY -120 gives
        // ratio 1.2 and RELEASE_TO_REFRESH, while -80 gives 0.8 and PULL_TO_REFRESH.
        mHeaderLayout.setState(-scrollY > contentSize ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
    }

    private void pullFooterLayout(float delta) {
        // Mirror of pullHeaderLayout, with scrollY kept at 0 or above.
        int scrollY = Math.max(0, getScrollY() - (int) delta);
        scrollTo(0, scrollY);
        if (isPullLoading()) {
            return;
        }
        int contentSize = mFooterLayout.getContentSize();
        mFooterLayout.onPull(contentSize == 0 ? 0 : scrollY / (float) contentSize);
        mFooterLayout.setState(scrollY > contentSize ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
    }

    private void startRefreshing() {
        // The state is set before the callback, so a listener that completes at once finds
        // REFRESHING and its complete call can reset it.
        mHeaderLayout.setState(State.REFRESHING);
        // Parks the header fully open while the refresh runs; scrollTo jumps without animation.
        scrollTo(0, -mHeaderLayout.getHeight());
        if (mRefreshListener != null) {
            mRefreshListener.onPullDownToRefresh(this);
        }
    }

    private void startLoading() {
        mFooterLayout.setState(State.REFRESHING);
        scrollTo(0, mFooterLayout.getHeight());
        if (mRefreshListener != null) {
            mRefreshListener.onPullUpToRefresh(this);
        }
    }

    private void resetHeaderLayout() {
        scrollTo(0, 0);
        mHeaderLayout.setState(State.RESET);
    }

    private void resetFooterLayout() {
        scrollTo(0, 0);
        mFooterLayout.setState(State.RESET);
    }

    /**
     * 下拉刷新完成，收起头部
     */
    public void onPullDownRefreshComplete() {
        if (isPullRefreshing()) {
            resetHeaderLayout();
        }
    }

    /**
     * 上拉加载完成，收起底部
     */
    public void onPullUpRefreshComplete() {
        if (isPullLoading()) {
            resetFooterLayout();
        }
    }
}
