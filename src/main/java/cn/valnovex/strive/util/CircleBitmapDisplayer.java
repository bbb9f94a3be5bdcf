/*
 * A display step for the image loader: it turns each loaded bitmap into a new square bitmap that
 * shows the centered largest circle of the source, and sets that on the target view. The source
 * bitmap is left untouched, and a ring is drawn on top only when a stroke color is given.
 */
package cn.valnovex.strive.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * 把图片裁成圆形显示（头像用）。strokeColor 不为 0 时再描一圈边。
 */
public class CircleBitmapDisplayer implements BitmapDisplayer {
    private final int strokeColor;

    public CircleBitmapDisplayer(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        imageAware.setImageBitmap(toCircle(bitmap));
    }

    private Bitmap toCircle(Bitmap src) {
        // The side is the shorter edge; for example, 300x200 gives 200.
        int size = Math.min(src.getWidth(), src.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);

        BitmapShader shader = new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Shifts the shader so the middle square is drawn: for 300x200 the offset is (-50, 0),
        // which crops 50 pixels from each side.
        matrix.setTranslate(-(src.getWidth() - size) / 2f, -(src.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);

        // Color 0 is fully transparent, so it also serves as the value for no ring.
        if (strokeColor != 0) {
            Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
            stroke.setStyle(Paint.Style.STROKE);
            stroke.setColor(strokeColor);
            stroke.setStrokeWidth(2);
            // The radius is reduced by half the 2-pixel stroke width, so the ring stays inside the
            // bitmap instead of being clipped at its edge.
            canvas.drawCircle(radius, radius, radius - 1, stroke);
        }
        return out;
    }
}
