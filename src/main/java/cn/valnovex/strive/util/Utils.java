/*
 * Static helpers for an Android app: splitting and checking strings, building coloured or sized
 * text spans, reading screen and external storage sizes, converting between px, dp and sp,
 * dismissing dialogs and ending pull-to-refresh states, and building Universal Image Loader
 * display options. The class keeps no state except three static option fields: one is rebuilt on
 * every call, and the other two are built once and then reused. The screen-size and px2dip helpers
 * read AppContext.APPLICATION_CONTEXT, so that field must be set before they run; the other
 * methods can be called in any order.
 */
package cn.valnovex.strive.util;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.valnovex.strive.AppContext;
import cn.valnovex.strive.R;
import cn.valnovex.strive.view.pulltorefreshview.BGARefreshLayout;
import cn.valnovex.strive.widget.pulltorefresh.PullToRefreshListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class Utils {

    /**
     * Overwritten by every call to getRoundOptions(int, int), so it always holds whatever options
     * were built most recently.
     */
    private static DisplayImageOptions options;
    /**
     * Built lazily on the first request and returned unchanged after that.
     */
    private static DisplayImageOptions mRoundOptions, mCircleOptions;

    /**
     * 字符转数组 ，分割字符为":"
     */
    public static String[] splitFen(String date){
        // The colon does not need escaping in a regex, but the escape does no harm; "12:30" gives
        // ["12", "30"].
        String[] split = date.split("\\:");
        return split;
    }




    /**
     * 遍历删除
     */
    public static void deleteFilesByDirectory(File directory) {
        // A null, missing or non-directory argument does nothing.
        if (directory != null && directory.exists() && directory.isDirectory()) {
            // Only direct children are removed, and the results of delete are ignored. File.delete
            // does not remove a subdirectory that still holds files, so such subdirectories stay.
            for (File item : directory.listFiles()) {
                item.delete();
            }
        }
    }

    /**
     * 判断是否只是字母数字的格式
     */
    public static boolean judgeIsLetterNum(String str) {
        String reg = "[a-zA-Z0-9]+";
        // matches tests the whole string against the pattern, so an empty string or one with any
        // non-ASCII letter, space or symbol gives false.
        return str.toString().matches(reg);
    }

    /**
     * 判断是否为手机号格式
     */
    public static boolean isMobileNO(String mobiles) {
        boolean flag = false;
        if (mobiles != null && !mobiles.equals("")) {
            // Accepts exactly 11 digits: a 1, then one of 3, 4, 5, 7 or 8, then nine more digits.
            String telRegex = "[1][34578]\\d{9}";
            flag = mobiles.matches(telRegex);
        }
        return flag;
    }

    /**
     * 隐藏手机号中间四位
     */
    public static String hidePhone(String phone) {
        String mPhone = phone;
        if (isMobileNO(phone)) {
            // Keeps the first three and last four digits, so "13812345678" becomes "138****5678".
            // Any input that fails isMobileNO, null included, is returned unchanged.
            mPhone = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
        }
        return mPhone;
    }

    /**
     * 当前手机时间
     */
    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * 生成随机数
     */
    public static String getRadom(int min, int max) {
        Random random = new Random();
        // nextInt(max) gives 0 to max-1, and taking it modulo (max-min+1) keeps the offset within
        // the range. For min=5, max=10 that is 0..9 % 6, giving 0..5, so the result is "5" to
        // "10". nextInt throws if max is not positive.
        String s = min + random.nextInt(max) % (max - min + 1) + "";
        return s;
    }

    /**
     * 获取屏幕的宽
     */
    public static float getScreenWidth() {
        WindowManager wm = (WindowManager) AppContext.APPLICATION_CONTEXT
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // The pixel count is returned as a float even though DisplayMetrics holds it as an int.
        return dm.widthPixels;
    }

    /**
     * 获取屏幕的高度
     */
    public static float getScreenHeigh() {
        WindowManager wm = (WindowManager) AppContext.APPLICATION_CONTEXT
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * 切换软键盘
     */
    public static void hintInput(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            // This toggles the keyboard rather than only hiding it, so a hidden keyboard may be
            // shown. isActive guards against a manager that has no active input.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 让一个textview显示两个不同的颜色
     *
     * @param text1 完整的字符串
     * @param text2 要截取的第一个字符串
     * @param color 要改变的第一个字符串的颜色
     * @param text3 要截取的第二个字符串
     * @param color2 要改变的第二个字符串的颜色
     */
    public static SpannableStringBuilder getText(String text1, String text2, int color, String text3, int color2) {
        SpannableStringBuilder style = new SpannableStringBuilder(text1);
        // The first colour covers the first text2.length() characters of text1, and the second
        // colour covers the rest of text1. text1 must be at least as long as text2, or setSpan
        // throws.
        style.setSpan(new ForegroundColorSpan(color), 0, text2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(color2), text2.length(), text1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }

    public static SpannableStringBuilder getText(String text1, int color, String text2, int color2) {
        int Color1 = color;
        int Color2 = color2;

        // A colour of 0 means "use the default 0xff666666", so fully transparent black cannot be
        // requested through this method.
        if (color == 0) {
            Color1 = 0xff666666;
        }

        if (color2 == 0) {
            Color2 = 0xff666666;
        }

        // The colour boundary falls at the join point, so "Price: " plus "9" colours indexes 0–6
        // with Color1 and index 7 with Color2.
        String string = text1 + text2;
        SpannableStringBuilder style = new SpannableStringBuilder(string);
        style.setSpan(new ForegroundColorSpan(Color1), 0, text1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color2), text1.length(), string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }

    public static SpannableStringBuilder getText(String text1, int color, String text2, int color2, String text3, int color3) {
        int Color1 = color;
        int Color2 = color2;
        int Color3 = color3;

        if (color == 0) {
            Color1 = 0xff666666;
        }

        if (color2 == 0) {
            Color2 = 0xff666666;
        }

        if (color3 == 0) {
            Color3 = 0xff666666;
        }
        String string = text1 + text2 + text3;
        SpannableStringBuilder style = new SpannableStringBuilder(string);
        style.setSpan(new ForegroundColorSpan(Color1), 0, text1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The middle span runs from the end of text1 to the end of text2, and the last span takes
        // whatever remains.
        style.setSpan(new ForegroundColorSpan(Color2), text1.length(), text1.length() + text2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color3), text1.length() + text2.length(), string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return style;
    }


    public static SpannableStringBuilder getTextSize(String text1, int size, String text2, int size2) {
        int Size1 = size;
        int Size2 = size2;

        if (size == 0) {
            // A size of 0 falls back to 36. The single-argument AbsoluteSizeSpan reads the value
            // in pixels, not sp.
            Size1 = 36;
        }

        if (size2 == 0) {
            Size2 = 36;
        }

        String string = text1 + text2;
        SpannableStringBuilder style = new SpannableStringBuilder(string);
        style.setSpan(new AbsoluteSizeSpan(Size1), 0, text1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new AbsoluteSizeSpan(Size2), text1.length(), string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }

    public static SpannableStringBuilder getTextSize(String text1, int size, String text2, int size2, String text3, int size3) {
        int Size1 = size;
        int Size2 = size2;
        int Size3 = size3;

        if (size == 0) {
            Size1 = 36;
        }

        if (size2 == 0) {
            Size2 = 36;
        }

        if (size3 == 0) {
            Size3 = 36;
        }

        String string = text1 + text2 + text3;
        SpannableStringBuilder style = new SpannableStringBuilder(string);
        style.setSpan(new AbsoluteSizeSpan(Size1), 0, text1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new AbsoluteSizeSpan(Size2), text1.length(), text1.length() + text2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new AbsoluteSizeSpan(Size3), text1.length() + text2.length(), string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }


    /**
     * java 字符串截取，取最后一个"/"之后的部分
     */
    public static String subLine(String srcFile) {
        String reStr = "";
        // Null or empty input returns "" and never reaches split.
        if (TextUtils.isEmpty(srcFile)) {
            return reStr;
        } else {
            String[] strings = srcFile.split("/");
            // split drops trailing empty strings, so an input of just "/" yields an empty array
            // and returns "". "a/b/c.png" gives "c.png", and "a/b/" gives "b".
            if (strings.length < 1) return reStr;
            reStr = strings[strings.length - 1];
        }
        return reStr;
    }

    public static boolean ExistSDCard() {
        // Only the MEDIA_MOUNTED state counts, so read-only or removed storage returns false.
        if (android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            return true;
        } else
            return false;
    }

    public static long getSDFreeSize() {
        File path = Environment.getExternalStorageDirectory();

        StatFs sf = new StatFs(path.getPath());

        long blockSize = sf.getBlockSize();

        long freeBlocks = sf.getAvailableBlocks();

        // Available blocks times block size gives bytes, and the two divisions by 1024 turn that
        // into whole megabytes, rounded down. Both factors are longs, so the product does not
        // overflow int.
        return (freeBlocks * blockSize) / 1024 / 1024;
    }


    public static long getSDAllSize() {

        File path = Environment.getExternalStorageDirectory();

        StatFs sf = new StatFs(path.getPath());

        long blockSize = sf.getBlockSize();

        long allBlocks = sf.getBlockCount();

        return (allBlocks * blockSize) / 1024 / 1024;


    }

    /**
     * 关闭对话框
     */
    public static void closeAlert(AlertDialog mDialog) {
        // Null and already hidden dialogs are skipped, so calling this twice is harmless.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public static void closePop(PopupWindow mDialog) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public static DisplayImageOptions getRoundOptions(int rudios, int resId) {
        int angle = 0;
        // A negative radius is clamped to 0.
        if (rudios > 0) {
            angle = rudios;
        }
        // When resId is 0, no loading, empty-URI or failure placeholder is set. Any other resId is
        // used for all three.
        if (resId == 0) {
            options = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .cacheOnDisk(true).considerExifParams(true)
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new RoundedBitmapDisplayer(angle)).build();
        } else {
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(resId).showImageForEmptyUri(resId)
                    .showImageOnFail(resId).cacheInMemory(true)
                    .cacheOnDisk(true).considerExifParams(true)
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new RoundedBitmapDisplayer(angle)).build();
        }
        return options;
    }

    public static DisplayImageOptions getRoundOptions(int rudios, boolean isMemory) {
        int angle = 0;
        if (rudios > 0) {
            angle = rudios;
        }
        // Once built, the cached options are returned for every later call, so only the radius
        // from the first call takes effect.
        if (mRoundOptions != null) {
            return mRoundOptions;
        }
        mRoundOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_cache)
                .showImageForEmptyUri(R.drawable.icon_cache)
                .showImageOnFail(R.drawable.icon_cache).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(angle)).build();
        return mRoundOptions;
    }

    public static DisplayImageOptions getCircleOptions(boolean isMemory) {

        // Built once and shared by every caller, with the default user icon as the placeholder for
        // loading, empty URI and failure.
        if (mCircleOptions != null) {
            return mCircleOptions;
        }

        mCircleOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.user_default_icon)
                .showImageForEmptyUri(R.drawable.user_default_icon)
                .showImageOnFail(R.drawable.user_default_icon)
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .displayer(new CircleBitmapDisplayer(0)).build();

        return mCircleOptions;
    }

    /**
     * 结束刷新和加载更多
     */
    public static void closeRefresh(PullToRefreshListView mRefresh) {
        // Ends both the pull-down and the pull-up state at once, so callers need not track which
        // one was running.
        if (mRefresh != null) {
            mRefresh.onPullDownRefreshComplete();
            mRefresh.onPullUpRefreshComplete();
        }
    }

    /**
     * 结束刷新和加载更多
     */
    public static void closeRefresh(BGARefreshLayout mRefresh) {
        if (mRefresh != null) {
            mRefresh.endLoadingMore();
            mRefresh.endRefreshing();
        }
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 sp
     */
    public static int px2sp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the int cast rounds to the nearest whole number instead of truncating.
        // With scaledDensity 2, 45 px gives 23 sp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 sp 的单位 转成为 px(像素)
     */
    public static int sp2px(Context context, float spValue) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // With scaledDensity 1.5, 15 sp gives 22.5 + 0.5 = 23 px.
        return (int) (spValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(float pxValue) {
        // Unlike the other converters, this one takes its density from the application context,
        // not from a caller's context.
        final float scale = AppContext.APPLICATION_CONTEXT.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 dip 的单位 转成为 px
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // With density 1.5, 15 dp gives 22.5 + 0.5 = 23 px.
        return (int) (dipValue * scale + 0.5f);
    }

    public static String splitList(String listText) {
        // Null or empty input returns null, not an empty string.
        if (TextUtils.isEmpty(listText)) return null;
        // Both brackets only need to appear somewhere in the string; the first and last characters
        // are then dropped, so "[a,b]" becomes "a,b".
        if (listText.contains("[") && listText.contains("]")) {
            listText = listText.substring(1, listText.length() - 1);
        }
        return listText;

    }

    public static List<String> StrToList(String keyWord) {
        String[] split;
        // Null or empty input returns null, so callers must check before iterating.
        if (TextUtils.isEmpty(keyWord)) return null;
        if (keyWord.contains("[") && keyWord.contains("]")) {
            keyWord = keyWord.substring(1, keyWord.length() - 1);
            split = keyWord.split(",");
        } else {
            split = keyWord.split(",");

        }
        // Arrays.asList returns a fixed-size list backed by the array, so add and remove throw.
        // Items are not trimmed, so "[a, b]" gives "a" and " b".
        List<String> strings = Arrays.asList(split);
        return strings;
    }

    public static void setOnListener(EditText mEt) {
        if (mEt != null) {
            mEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handle = false;
                    // Only the search action is handled. Returning true consumes it, and every
                    // other action returns false so the default handling still runs.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm.isActive()) {
                            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                        }
                        handle = true;
                    }
                    return handle;
                }
            });
        }
    }

    /**
     * 字符串转数组
     */
    public static String[] splitPoint(String tag) {
        // The dot is escaped because an unescaped "." in a regex matches any character; "1.2.3"
        // gives ["1", "2", "3"].
        String[] split = tag.split("\\.");
        return split;
    }

    /**
     * 字符串转数组
     */
    public static String[] split(String s) {
        // Each bar is escaped because "|" means alternation in a regex; "a||b" gives ["a", "b"].
        String[] split = s.split("\\|\\|");
        return split;
    }


}
