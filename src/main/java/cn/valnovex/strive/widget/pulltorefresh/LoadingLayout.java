/*
 * Base for header and footer state views. The constructor asks the subclass for its content view
 * and adds it at full width. setState records the previous state and sends each real change to one
 * of the per-state hooks. A new instance starts at NONE, so its first setState to any other state
 * always fires a hook.
 */
package cn.valnovex.strive.widget.pulltorefresh;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 下拉刷新的头部 / 上拉加载的底部的基类。子类在 createLoadingView 里给出自己的布局（构造时加进来），
 * 状态变化时 onStateChanged 分发到 onReset / onPullToRefresh / onReleaseToRefresh / onRefreshing。
 */
public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {
    private State mCurState = State.NONE;
    private State mPreState = State.NONE;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs from the base constructor, before the subclass field initialisers and constructor
        // body, so implementations may rely only on their parameters.
        View container = createLoadingView(context, attrs);
        addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    protected abstract View createLoadingView(Context context, AttributeSet attrs);

    @Override
    public void setState(State state) {
        // Setting the current state again does nothing, so callers can set the same state on every
        // move event without re-running hooks.
        if (mCurState != state) {
            mPreState = mCurState;
            mCurState = state;
            onStateChanged(state, mPreState);
        }
    }

    @Override
    public State getState() {
        return mCurState;
    }

    protected State getPreState() {
        return mPreState;
    }

    /**
     * 上次刷新时间的文字，默认不显示
     */
    public void setLastUpdatedLabel(CharSequence label) {
    }

    /**
     * 下拉/上拉的比例（拉出的距离 / 内容高度），默认不处理
     */
    @Override
    public void onPull(float scaleOfLayout) {
    }

    /**
     * 加载图标换了，默认不处理
     */
    protected void onLoadingDrawableSet(Drawable imageDrawable) {
    }

    protected void onStateChanged(State curState, State oldState) {
        switch (curState) {
            case RESET:
                onReset();
                break;
            case PULL_TO_REFRESH:
                onPullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                onReleaseToRefresh();
                break;
            case REFRESHING:
                onRefreshing();
                break;
            // NONE runs no hook.
            default:
                break;
        }
    }

    protected void onReset() {
    }

    protected void onPullToRefresh() {
    }

    protected void onReleaseToRefresh() {
    }

    protected void onRefreshing() {
    }

    protected void onNoMoreData() {
    }
}
