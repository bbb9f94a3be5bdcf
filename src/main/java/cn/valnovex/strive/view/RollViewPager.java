/*
 * Shows a list of image URLs as a self-advancing banner with indicator dots. The first call to
 * start() attaches the adapter and page listener; each call then posts Task after 3000 ms. Task
 * moves mCurrentPosition on modulo the image count and sends UP_VIEWPAGER, whose handler shows
 * that page and calls start() again, so the cycle repeats. Touching a page pauses the cycle,
 * reports short presses as clicks and resumes on release. setImage must precede start(), and
 * dotLists needs an entry for each page.
 */
package cn.valnovex.strive.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.util.Utils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

//广告轮播
public class RollViewPager extends ViewPager {
    private static final int UP_VIEWPAGER = 0X42;
    private Context context;
    private List<View> dotLists;
    private int mCurrentPosition;
    private Task task;
    private MyOnTouchListener touchListener;
    private List<String> imageLists;
    /**
     * Index of the dot highlighted last; it starts at 0, so the first selection resets dot 0.
     */
    int oldPoint;
    public OnPagerClickListener mOnPagerClickListener = null;
    private boolean has_adapter = false;

    /**
     * Leaves context, dots, task and listeners unset; only the three-argument constructor fills
     * them.
     */
    public RollViewPager(Context context) {
        super(context);
    }

    public RollViewPager(Context context, List<View> dotLists, OnPagerClickListener mOnPagerClickListener) {
        super(context);
        this.context = context;
        this.dotLists = dotLists;
        this.task = new Task();
        this.touchListener = new MyOnTouchListener();
        this.mOnPagerClickListener = mOnPagerClickListener;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, so the page
     * switches run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case UP_VIEWPAGER:
                    // The automatic jump is not animated, and calling start() here schedules the
                    // next tick, which keeps rotation going every 3000 ms.
                    setCurrentItem(mCurrentPosition, false);
                    start();
                    break;

                default:
                    break;
            }

        }

    };

    @Override
    protected void onDetachedFromWindow() {
        // Dropping the pending task and messages stops the cycle once the view leaves its window.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    // 设置要显示的图片
    public void setImage(List<String> imageLists) {
        this.imageLists = imageLists;

    }

    private int downY;
    private int downX;
    private boolean IS_MOVE_ONY = false;
    //关闭viewpager滑动冲突

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                IS_MOVE_ONY = false;
                break;
            case MotionEvent.ACTION_MOVE:

                int disX = (int) (ev.getX() - downX);
                int disY = (int) (ev.getY() - downY);

                // Example: a press at (100, 100) moving to (130, 110) gives disX 30 and disY 10, a
                // horizontal move, so the parent is kept from intercepting; a mostly vertical move
                // lets the parent take the gesture.
                if (Math.abs(disX) < Math.abs(disY)) {
                    IS_MOVE_ONY = true;
                } else {
                    IS_MOVE_ONY = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                break;
        }

        getParent().requestDisallowInterceptTouchEvent(!IS_MOVE_ONY);

        return super.dispatchTouchEvent(ev);
    }

    /**
     * 适配器
     */
    private class ViewPagerAdapter extends PagerAdapter {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((ImageView) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = View.inflate(context, R.layout.viewpager_item,null);
            ImageView image = (ImageView) view.findViewById(R.id.image);

            ImageLoader.getInstance().displayImage(imageLists.get(position),image, Utils.getRoundOptions(0,true));

            // This listener pauses rotation and detects clicks for each page.
            view.setOnTouchListener(touchListener);
            container.addView(image);

            // 返回当前View
            return view;
        }

        @Override
        public int getCount() {
            return imageLists.size() == 0 ? 0 : imageLists.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }


    private class MyOnPageChangeListener implements OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int position, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Example: moving from page 0 to 1 focuses dot 1, resets dot 0 to normal and stores 1
            // in oldPoint for the next change.
            mCurrentPosition = position;
            if (dotLists != null && dotLists.size() > 0) {
                dotLists.get(position).setBackgroundResource(R.drawable.point_focused);
                dotLists.get(oldPoint).setBackgroundResource(R.drawable.point_normal);
            }
            oldPoint = position;

        }
    }

    // 点击viewpager中item回调方法
    public  interface OnPagerClickListener {
        void onPagerClickListener(int position);

    }
    /**
     * viewPager触摸监听
     */
    private class MyOnTouchListener implements OnTouchListener {
        /**
         * Set on ACTION_DOWN; ACTION_UP compares against it to decide whether the press was a
         * click.
         */
        private long downTime;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                // 按下
                case MotionEvent.ACTION_DOWN:
                    // Touching stops auto-scroll, and UP or CANCEL restarts it. A press shorter
                    // than 500 ms is reported as a click on the current page whatever the finger
                    // moved, so mOnPagerClickListener must be non-null.
                    handler.removeCallbacksAndMessages(null);
                    downTime = System.currentTimeMillis();
                    break;

                // 移动
                case MotionEvent.ACTION_MOVE:
                    // Only the task is removed here, so a UP_VIEWPAGER message that has already
                    // been queued still switches the page.
                    handler.removeCallbacks(task);
                    break;
                // up
                case MotionEvent.ACTION_UP:
                    long currentTimeMillis = System.currentTimeMillis();

                    // Example: down at t and up at t + 300 ms reports a click, while up at t + 600
                    // ms only restarts rotation.
                    if (currentTimeMillis - downTime < 500) {
                        mOnPagerClickListener.onPagerClickListener(mCurrentPosition);
                    }
                    //开始广告轮播
                    start();
                    break;
                // The pager took the swipe: no click, but auto-scroll starts again.
                case MotionEvent.ACTION_CANCEL:
                    start();
                    break;

                default:
                    break;
            }

            // Returning true keeps the rest of the gesture coming to this listener.
            return true;
        }

    }

    /**
     * 滚动任务
     */
    private class Task implements Runnable {

        @Override
        public void run() {

            // Wraps to 0 after the last image: with 3 images, position 2 becomes 0. An empty list
            // makes the modulo divide by zero and throw ArithmeticException.
            mCurrentPosition = (mCurrentPosition + 1) % imageLists.size();
            //发消息,刷新消息
            handler.sendEmptyMessage(UP_VIEWPAGER);
        }
    }

    /**
     * 切换到下一个页面
     */
    public void nextPage() {
        //设置当前页
        mCurrentPosition = (mCurrentPosition + 1) % imageLists.size();
        //发消息,刷新消息
        handler.sendEmptyMessageDelayed(UP_VIEWPAGER, 3000);

    }

    // 开始广告轮播
    public void start() {
        // start() runs again on every tick and on every touch release, so this flag attaches the
        // adapter and listener only once.
        if (!has_adapter) {
            has_adapter = true;
            ViewPagerAdapter pagerAdapter = new ViewPagerAdapter();
            setAdapter(pagerAdapter);
            setOnPageChangeListener(new MyOnPageChangeListener());
        }
        //开始滚动
        handler.postDelayed(task, 3000);

    }

    // 切换到下一页
    public void startNext() {
        nextPage();

    }

    // 暂停广告轮播
    public void stop() {
        // Clears the pending task and any queued UP_VIEWPAGER message.
        handler.removeCallbacksAndMessages(null);
    }

}
