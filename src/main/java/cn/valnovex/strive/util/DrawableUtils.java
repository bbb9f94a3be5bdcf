/*
 * Helpers for backgrounds, all using the application resources. getBitmap decodes a fresh bitmap
 * on every call, so the caller owns it and may recycle it. releaseViewBitmap detaches a view's
 * background and recycles its bitmap, and createDrawable builds a rounded solid shape with a
 * one-dp border. Pass releaseViewBitmap only backgrounds that no other view shares, because
 * recycle makes the bitmap unusable everywhere.
 */
package cn.valnovex.strive.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import cn.valnovex.strive.AppContext;

import java.io.InputStream;

/**
 * 背景图工具：按资源解码出新的图片（不缓存，可随时回收），以及纯色圆角背景
 */
public class DrawableUtils {

    /**
     * 解码一张图片资源作为背景用；不是位图的资源（如 selector）按普通 Drawable 取。
     */
    public static Drawable getBitmap(int resId) {
        Resources res = AppContext.APPLICATION_CONTEXT.getResources();
        Bitmap bitmap = null;
        try {
            // Reads the stored resource file; an XML resource such as a selector does not decode,
            // which leaves bitmap null.
            InputStream is = res.openRawResource(resId);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            bitmap = null;
        }
        if (bitmap == null) {
            // Fallback for non-bitmap resources, taken through the normal resource lookup.
            return res.getDrawable(resId);
        }
        return new BitmapDrawable(res, bitmap);
    }

    /**
     * 去掉控件的背景并回收其中的位图
     */
    public static void releaseViewBitmap(View view) {
        if (view == null) {
            return;
        }
        Drawable background = view.getBackground();
        // Detaches the background first, so the view never draws a recycled bitmap.
        view.setBackgroundDrawable(null);
        if (background instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) background).getBitmap();
            // Skips a bitmap that is already recycled, so calling this twice on the same bitmap
            // does no harm.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * 圆角背景：fillColorRes 填充色，strokeColorRes 边框色（颜色资源 id），radius 圆角（dp）
     */
    public static Drawable createDrawable(int fillColorRes, int strokeColorRes, int radius) {
        Resources res = AppContext.APPLICATION_CONTEXT.getResources();
        float density = res.getDisplayMetrics().density;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(res.getColor(fillColorRes));
        // The border is one dp, truncated to whole pixels: density 2.75 gives 2 pixels.
        drawable.setStroke((int) density, res.getColor(strokeColorRes));
        // For example, radius 4 at density 3 gives 12 pixels.
        drawable.setCornerRadius(radius * density);
        return drawable;
    }
}
