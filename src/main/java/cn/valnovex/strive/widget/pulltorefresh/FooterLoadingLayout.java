/*
 * Footer state view. The LoadingLayout constructor inflates and attaches the layout. This class
 * then looks up the progress bar and the hint, and maps each state to a hint text, showing the
 * spinner only while refreshing.
 */
package cn.valnovex.strive.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.valnovex.strive.R;

/**
 * 上拉加载更多的底部：转圈 + 提示文字
 */
class FooterLoadingLayout extends LoadingLayout {
    private ProgressBar mProgressBar;
    private TextView mHintView;

    FooterLoadingLayout(Context context) {
        // super first calls createLoadingView and adds its view, so the lookups below find their
        // children.
        super(context);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mHintView = (TextView) findViewById(R.id.tv_hint);
        // Moves from the initial NONE to RESET, which runs onReset; it must follow the lookups
        // because onReset uses both fields.
        setState(State.RESET);
    }

    @Override
    protected View createLoadingView(Context context, AttributeSet attrs) {
        return LayoutInflater.from(context).inflate(R.layout.pull_list_footer, null);
    }

    @Override
    public int getContentSize() {
        View content = findViewById(R.id.pull_to_load_footer_content);
        // 0 before layout or when the content view is absent; callers then report a pull ratio of
        // 0.
        return content != null ? content.getHeight() : 0;
    }

    @Override
    protected void onReset() {
        mProgressBar.setVisibility(View.GONE);
        mHintView.setText(R.string.pull_to_refresh_header_hint_normal2);
    }

    @Override
    protected void onPullToRefresh() {
        mProgressBar.setVisibility(View.GONE);
        mHintView.setText(R.string.pull_to_refresh_header_hint_normal2);
    }

    @Override
    protected void onReleaseToRefresh() {
        mProgressBar.setVisibility(View.GONE);
        mHintView.setText(R.string.pull_to_refresh_footer_hint_ready);
    }

    @Override
    protected void onRefreshing() {
        mProgressBar.setVisibility(View.VISIBLE);
        mHintView.setText(R.string.pull_to_refresh_header_hint_loading);
    }
}
