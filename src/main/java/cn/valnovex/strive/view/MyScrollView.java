/*
 * A ScrollView that forwards every change of its vertical scroll offset to one optional listener.
 */
package cn.valnovex.strive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 能把滚动位置告诉监听者的 ScrollView
 */
public class MyScrollView extends ScrollView {
    /**
     * Only one listener is kept; setting another replaces it, and null stops the callbacks.
     */
    private ScrollViewListener mScrollViewListener;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        mScrollViewListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollViewListener != null) {
            // Only the new top offset t, in pixels, is passed on; the horizontal and old values
            // are dropped.
            mScrollViewListener.onScrollChanged(t);
        }
    }

    public interface ScrollViewListener {
        void onScrollChanged(int y);
    }
}
