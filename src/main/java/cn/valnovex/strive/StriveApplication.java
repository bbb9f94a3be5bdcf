/*
 * Application startup hook that records main-thread handles in static fields and publishes the
 * application context. It then configures the image loader and the analytics and push libraries,
 * and finally picks the server hosts. The static getters return values captured in onCreate, so
 * they yield null or zero if read before the application is created. Code that reads the Contacts
 * host fields must run after onCreate has set them.
 */
package cn.valnovex.strive;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.valnovex.strive.util.Contacts;
import cn.valnovex.strive.util.SessionUtil;
import cn.valnovex.strive.widget.util.Env;
import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

public class StriveApplication extends Application {

    /**
     * 主线程Handler
     */
    private static Handler mMainThreadHandler = null;
    /**
     * 主线程Looper对象
     */
    private static Looper mMainThreadLooper = null;
    /**
     * 应用程序上下文
     */
    private static StriveApplication mMainThreadContext;
    /**
     * 主线程ID
     */
    private static int mMainThreadId;
    /**
     * 主线程
     */
    private static Thread mMainThread = null;

    @Override
    public void onCreate() {
        super.onCreate();
        AnalyticsConfig.setChannel("xiaomi");
        mMainThreadContext = this;
        // A Handler built with no argument binds to the current thread's Looper; onCreate runs on
        // the main thread, so this handler posts to the UI thread.
        mMainThreadHandler = new Handler();
        mMainThreadLooper = getMainLooper();
        // myTid gives the kernel thread id, not Thread.getId(), so callers comparing against this
        // value must also use Process.myTid().
        mMainThreadId = android.os.Process.myTid();
        mMainThread = Thread.currentThread();
        Env.init(getApplicationContext());
        // Must be set before JPushInterface.init, which reads this static field; moving it later
        // would pass null.
        AppContext.APPLICATION_CONTEXT = getApplicationContext();
        initImageLoader(this.getApplicationContext());
        MobclickAgent.updateOnlineConfig(this.getApplicationContext());
        MobclickAgent.setDebugMode(false);
        MobclickAgent.openActivityDurationTrack(false);

        JPushInterface.setDebugMode(false);
        JPushInterface.init(AppContext.APPLICATION_CONTEXT);
        // Host selection runs last and depends on whatever SessionUtil.isDebug returns at startup.
        TestModel(SessionUtil.isDebug());
    }

    /**
     * True selects the first host pair and false the second; both fields are always written
     * together, so the two hosts never come from different branches.
     */
    public void TestModel(boolean debugModel) {
        if (debugModel) {
            Contacts.LUCK_URL_HOST = "https://app.example";          //!>测试
            Contacts.HTML_URL_HOST = "https://static.app.example";   //!>测试
        } else {
            Contacts.LUCK_URL_HOST = "https://t.app.example";
            Contacts.HTML_URL_HOST = "https://t.static.app.example";
        }
    }
    private void initImageLoader (Context context) {
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
                this);
        // NORM_PRIORITY is 5, so loader threads run at priority 3, below normal work.
        builder.threadPriority(Thread.NORM_PRIORITY - 2);
        builder.denyCacheImageMultipleSizesInMemory();
        builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        builder.diskCacheSize(100 * 1024 * 1024); // 100 MiB
        // Weak references let the garbage collector drop cached bitmaps once nothing else holds
        // them.
        builder.memoryCache(new WeakMemoryCache());
        // LIFO loads the most recently queued image first.
        builder.tasksProcessingOrder(QueueProcessingType.LIFO);

        // ImageLoader is a singleton, and this init must happen before any display call.
        ImageLoader.getInstance().init(builder.build());
    }

    /**
     * @return 获取主线程上下文对象
     * @hide
     */
    public static StriveApplication getApplication() {
        return mMainThreadContext;
    }

    /**
     * @return 获取主线程Hander对象
     * @hide
     */
    public static Handler getMainHandler() {
        return mMainThreadHandler;
    }

    /**
     * @return 获取UI线程Looper对象
     * @hide
     */
    public static Looper getMainThreadLooper() {
        return mMainThreadLooper;
    }

    /**
     * @return 获取UI线程id
     * @hide
     */
    public static int getMainThreadId() {
        return mMainThreadId;
    }

    /**
     * @return 获取主线程对象
     * @hide
     */
    public static Thread getMainThread() {
        return mMainThread;
    }
}
