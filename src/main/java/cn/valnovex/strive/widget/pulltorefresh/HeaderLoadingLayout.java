/*
 * A pull-to-refresh header that shows an animated image and a hint line, and changes them as the
 * base LoadingLayout reports state changes. init looks up the image, header container and hint
 * text right after the super constructor returns, so they must already be in this layout's
 * hierarchy by then. Reset stops the frame animation. Release-to-refresh and refreshing start it.
 * Each state sets its own hint string.
 */
package cn.valnovex.strive.widget.pulltorefresh;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valnovex.strive.R;

public class HeaderLoadingLayout extends LoadingLayout {

	private ImageView mArrowImageView;
	private RelativeLayout mHeader;
    private TextView mHintTextView;
    private AnimationDrawable mHeaderChrysanthemumAd;

	public HeaderLoadingLayout(Context context) {
		super(context);
		init(context);
	}

	public HeaderLoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mArrowImageView = (ImageView) this.findViewById(R.id.top);
		mHeader = (RelativeLayout) this.findViewById(R.id.rl_header);
		mHintTextView = (TextView) this.findViewById(R.id.tv_pull_to_refresh_text);
		// The cast needs the image's drawable to be an AnimationDrawable; if the image has no
		// drawable this is null, which is why every start and stop call below checks for null
		// first.
		mHeaderChrysanthemumAd = (AnimationDrawable) mArrowImageView.getDrawable();
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
	}

	@Override
	public int getContentSize() {
		// Before layout the header's height is 0, so callers can get 0 here.
		if (null != mHeader) {
			return mHeader.getHeight();
		}

		// Used only when rl_header was not found: 60dp in pixels, for example 120 at density 2.0.
		return (int) (60 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected View createLoadingView(Context context, AttributeSet attrs) {
		// Inflating with a null parent means the XML root's layout params are not applied to any
		// parent here.
		return LayoutInflater.from(context).inflate(
				R.layout.pull_list_header_webview, null);
	}

	@Override
	protected void onStateChanged(State curState, State oldState) {
		// Keeps the image visible before the base class handles each state change.
		mArrowImageView.setVisibility(View.VISIBLE);
		super.onStateChanged(curState, oldState);
	}

	@Override
	protected void onReset() {
		mArrowImageView.clearAnimation();
		if (mHeaderChrysanthemumAd != null){
			mHeaderChrysanthemumAd.stop();
		}
		mHintTextView.setText(R.string.pull_to_refresh_header_hint_normal);
	}

	@Override
	protected void onPullToRefresh() {
		// The animation restarts only when the user pulls back from the release state; a first
		// pull after reset leaves it stopped.
		if (State.RELEASE_TO_REFRESH == getPreState()) {
			mArrowImageView.clearAnimation();
			if (mHeaderChrysanthemumAd != null){
				mHeaderChrysanthemumAd.start();
			}
		}
		mHintTextView.setText(R.string.pull_to_refresh_header_hint_normal);
	}

	@Override
	protected void onReleaseToRefresh() {
		mArrowImageView.clearAnimation();
		if (mHeaderChrysanthemumAd != null){
			mHeaderChrysanthemumAd.start();
		}
		mHintTextView.setText(R.string.pull_to_refresh_header_hint_ready);
	}

	@Override
	protected void onRefreshing() {
		mArrowImageView.clearAnimation();
		mArrowImageView.setVisibility(View.VISIBLE);
		if (mHeaderChrysanthemumAd != null){
			mHeaderChrysanthemumAd.start();
		}
		mHintTextView.setText(R.string.pull_to_refresh_header_hint_loading);
	}
	
	 @Override
     public void onPull(float scaleOfLayout) {
		 super.onPull(scaleOfLayout);
     }

	@Override
	protected void onLoadingDrawableSet(Drawable imageDrawable) {
	}

	@Override
	protected void onNoMoreData() {
	}

}
