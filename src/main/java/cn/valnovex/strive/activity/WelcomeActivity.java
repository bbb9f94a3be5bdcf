/*
 * Shows a full-screen welcome image for one second, then sends the user to either the guide screen
 * or the main screen and closes itself. setListener posts a delayed GOTONEXT message, and the
 * handler turns that message into a call to dispatch, which picks the target from
 * SessionUtil.isFirstLogin. onDestroy frees the image bitmap and drops any pending message.
 * onResume and onPause report page start and end to MobclickAgent and JPushInterface.
 */
package cn.valnovex.strive.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.ImageView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.base.BaseActivity;
import cn.valnovex.strive.util.DrawableUtils;
import cn.valnovex.strive.util.SessionUtil;
import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;

/**
 * 欢迎页
 */
public class WelcomeActivity extends BaseActivity{

    private ImageView mStartImage;
    private SharedPreferences mGdsp;
    private ImageView mGd;

    private static final int GOTONEXT = 0x02;
    private Button mSkip;

    /**
     * Created during field initialization, so it is bound to the creating thread's looper and
     * dispatch runs on that thread.
     */
    private Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case GOTONEXT:
                    dispatch();
                    break;
            }
        }

    };

    @Override
    protected void initView(Bundle savedInstanceState) {
        setLayoutId(R.layout.activity_welcome, R.color.transparent_color);
    }

    @Override
    protected void initData() {
        mStartImage = getViewById(R.id.start_image);
        mGd = getViewById(R.id.iv_gd);
        mSkip = getViewById(R.id.btn_skip);
        // The bitmap set here is released in onDestroy through DrawableUtils.releaseViewBitmap on
        // the same view.
        mStartImage.setBackgroundDrawable(DrawableUtils.getBitmap(R.drawable.welcome));
    }



    @Override
    protected void setListener() {
        mGdsp = getSharedPreferences("gd",MODE_PRIVATE);

        // 1000 ms is the whole time the welcome image stays up before dispatch runs.
        handler.sendEmptyMessageDelayed(GOTONEXT, 1000);
    }



    private void dispatch() {
        if(SessionUtil.isFirstLogin()){
            startActivity(new Intent(this, UserGuideActivity.class));
        }else {
            startActivity(new Intent(this, MainActivity.class));
        }
        // Finishing after starting the next screen removes the welcome page from the back stack,
        // so Back does not return to it.
        finish();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DrawableUtils.releaseViewBitmap(mStartImage);
        // Removing all callbacks and messages stops a GOTONEXT still in the queue from starting
        // another screen after this one is gone.
        handler.removeCallbacksAndMessages(null);
    }

    private static final String TAG = WelcomeActivity.class.getSimpleName();

    @Override
    protected void onResume() {
        super.onResume();
        // TAG is passed to both onPageStart here and onPageEnd in onPause, so each start is paired
        // with its end under the same name.
        MobclickAgent.onEvent(this, "start_image");
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
    }
}
