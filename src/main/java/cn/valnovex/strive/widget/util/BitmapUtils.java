/*
 * Builds a rounded-corner copy of a bitmap. It paints a rounded-rectangle mask onto a new
 * ARGB_8888 bitmap of the same size, then draws the source over it with SRC_IN.
 */
package cn.valnovex.strive.widget.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 位图工具
 */
public class BitmapUtils {

    /**
     * 圆角图片，radius 为圆角半径（px）；bitmap 为 null 时返回 null
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float radius) {
        if (bitmap == null) {
            return null;
        }
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        // SRC_IN keeps source pixels only where the mask has alpha, so the corners outside the
        // arcs become transparent; a 100 x 100 bitmap with radius 50 comes out as a circle.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
