/*
 * Draws the image through three matrices. mBaseMatrix fits the drawable centered in the view,
 * mSuppMatrix holds the user's pinch zoom and drag, and mDrawMatrix is their product handed to
 * ImageView. Touches go to a scale detector and, when no pinch is in progress, to a gesture
 * detector for drags and single taps. Every change ends in applyMatrix, which corrects mSuppMatrix
 * so the image stays centered or covers the view's edges. New drawables and size changes reset the
 * zoom to 1.
 */
package cn.valnovex.strive.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放（1 到 3 倍）、放大后可拖动的图片；单击照常触发 OnClickListener
 */
public class PhotoView extends ImageView {
    /**
     * Upper zoom bound relative to the fitted size; the lower bound of 1 is set in onScale.
     */
    private static final float MAX_SCALE = 3f;

    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ImageView applies setImageMatrix only with the MATRIX scale type.
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // Clamps the resulting zoom, then turns it back into a step factor. At scale 2.5 a
                // factor of 1.5 would give 3.75, so the factor becomes 3 / 2.5 = 1.2.
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                factor = target / scale;
                // Scaling about the focus point keeps the spot between the fingers in place.
                mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At scale 1 the image fits the view, so drags are ignored.
                if (getScale() > 1f) {
                    // The distances are last position minus current position, hence the negation
                    // so the image follows the finger.
                    mSuppMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only after a double tap is ruled out, then runs the normal click listener.
                return performClick();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        // Skipping the gesture detector during a pinch keeps finger movement from also panning the
        // image.
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        // Always consumes touches so the whole gesture stays with this view.
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetMatrix();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    private float getScale() {
        float[] values = new float[9];
        mSuppMatrix.getValues(values);
        // Zoom is read from the X scale; onScale always scales both axes equally and applyMatrix
        // only translates.
        return values[Matrix.MSCALE_X];
    }

    /**
     * 图片居中完整显示，并清掉缩放
     */
    private void resetMatrix() {
        Drawable d = getDrawable();
        mSuppMatrix.reset();
        mBaseMatrix.reset();
        // Without a drawable, a laid-out width or a positive intrinsic width, mBaseMatrix stays
        // the identity.
        if (d != null && getWidth() > 0 && d.getIntrinsicWidth() > 0) {
            // CENTER keeps the aspect ratio and shows the whole image: 1000x500 in a 500x500 view
            // becomes 500x250, with 125 px above and below.
            mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /**
     * 放大后不让图片边缘拖进视图内部
     */
    private void applyMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        // postConcat applies the fit first, then the user's zoom and pan in view coordinates.
        mDrawMatrix.postConcat(mSuppMatrix);
        Drawable d = getDrawable();
        if (d != null) {
            RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mDrawMatrix.mapRect(rect);
            float dx = 0, dy = 0;
            // An axis narrower than the view is centered. A wider one is pushed back so no gap
            // shows at either edge: an image spanning left 20 to right 800 in a 500-wide view gets
            // dx = -20.
            if (rect.width() <= getWidth()) {
                dx = (getWidth() - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < getWidth()) {
                dx = getWidth() - rect.right;
            }
            if (rect.height() <= getHeight()) {
                dy = (getHeight() - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < getHeight()) {
                dy = getHeight() - rect.bottom;
            }
            // The correction is written into mSuppMatrix too, so the next gesture starts from the
            // corrected position.
            mSuppMatrix.postTranslate(dx, dy);
            mDrawMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(mDrawMatrix);
    }
}
