/*
 * Supplies a pull-to-refresh header that shows a status text and a frame animation.
 * getRefreshHeaderView builds the header once and caches it in mRefreshHeaderView. The state
 * callbacks swap the status text among three fixed strings, handleScale starts the animation and
 * computes a pull progress, and onEndRefreshing stops the animation. The header must be built
 * before handleScale or the text callbacks run, since they use the fields it sets without null
 * checks.
 */
package cn.valnovex.strive.view.pulltorefreshview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valnovex.strive.R;

public class HongbaoRefreshViewHolder extends BGARefreshViewHolder {
    private TextView mHeaderStatusTv;
    private AnimationDrawable mHeaderChrysanthemumAd;
    private String mPullDownRefreshText;
    private String mReleaseRefreshText;
    private String mRefreshingText;
    private Context mContext;
    private ImageView mImageView;
    public HongbaoRefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        super(context, isLoadingMoreEnabled);
        mPullDownRefreshText = "下拉刷新";
        mReleaseRefreshText = "释放更新";
        mRefreshingText = "加载中...";
        mContext = context;
    }
    
    @SuppressLint("NewApi")
	@Override
	public View getRefreshHeaderView() {

        // Inflated only on the first call; later calls return the same cached view.
        if (mRefreshHeaderView == null) {
        	mRefreshHeaderView = View.inflate(mContext, R.layout.pull_list_header_webview, null);
        	mRefreshHeaderView.setBackgroundColor(Color.TRANSPARENT);
        	
            if (mRefreshViewBackgroundColorRes != -1) {
            	mRefreshHeaderView.setBackgroundResource(mRefreshViewBackgroundColorRes);
            }
            // Both settings use setBackgroundResource, so when both are set the drawable resource
            // replaces the colour; -1 means not set.
            if (mRefreshViewBackgroundDrawableRes != -1) {
            	mRefreshHeaderView.setBackgroundResource(mRefreshViewBackgroundDrawableRes);
            }
        	mImageView = (ImageView) mRefreshHeaderView.findViewById(R.id.top);
            mHeaderStatusTv = (TextView) mRefreshHeaderView.findViewById(R.id.tv_pull_to_refresh_text);
            mHeaderStatusTv.setText(mPullDownRefreshText);
          // The layout's image drawable is cast to AnimationDrawable, so any other drawable type
          // there throws ClassCastException.
          mHeaderChrysanthemumAd = (AnimationDrawable) mImageView.getDrawable();
        }
        return mRefreshHeaderView;
    
	}



    /**
	 * 给图片开启匀速的顺时针旋转动画
	 */
	public void setRetoateAnim(Context context,ImageView iv) {
		if (iv!=null) {
			iv.clearAnimation();
		}
        // A linear interpolator keeps the rotation speed constant instead of easing in and out.
        Animation animationRotate = AnimationUtils.loadAnimation(context, R.anim.clockwise_rotate_animation);
    	 LinearInterpolator lir = new LinearInterpolator();   
    	 animationRotate.setInterpolator(lir);
    	 iv.startAnimation(animationRotate);
	}

	@Override
	public void handleScale(float scale, int moveYDistance) {
		if (mHeaderChrysanthemumAd!=null) {
			mHeaderChrysanthemumAd.start();
		}
		 mHeaderStatusTv.setText(mPullDownRefreshText);
		 int measuredHeight = mRefreshHeaderView.getMeasuredHeight();
		 int progress;
		 // Example: height 200 and pull 100 give 100*100/200+1 = 51. A pull within 5 px of the
		 // height, or past it, gives 100, and anything above 92 is raised to 100. The result is
		 // only logged.
		 if (measuredHeight-moveYDistance>0) {
			 if (measuredHeight-moveYDistance<5) {
				progress=100;
			} else {
				progress=moveYDistance*100/measuredHeight+1;
			}
		}else {
			progress=100;
		}
		 if (progress>92) {
			progress=100;
		}
		 Log.i("progress =====>>>",progress+"");
	}

	@Override
	public void changeToIdle() {
	}

	@Override
	public void changeToPullDown() {
        mHeaderStatusTv.setText(mPullDownRefreshText);
	}

	@Override
	public void changeToReleaseRefresh() {
        mHeaderStatusTv.setText(mReleaseRefreshText);
	}

	@Override
	public void changeToRefreshing() {
        mHeaderStatusTv.setText(mRefreshingText);
	}

	@Override
	public void onEndRefreshing() {
		// Null until the header has been built, so this is guarded.
		if (mHeaderChrysanthemumAd!=null) {
			mHeaderChrysanthemumAd.stop();
		}
	}
}
