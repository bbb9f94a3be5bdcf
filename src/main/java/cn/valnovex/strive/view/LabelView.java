/*
 * A rotated text band laid over the top-left corner of a view inside a FrameLayout.
 * setTargetViewInBaseAdapter converts the distance to pixels, rotates the label and adds it to the
 * target's parent. onMeasure then sizes the band and shifts it so its center line crosses the
 * corner at the required depth.
 */
package cn.valnovex.strive.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 斜贴在控件左上角的角标文字（如 "VIP专属"）
 */
public class LabelView extends TextView {
    /**
     * Minimum corner-to-center-line distance in pixels. It is set before the label is added and
     * read on every measure.
     */
    private float mDistance;

    public enum Gravity {
        LEFT_TOP
    }

    public LabelView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(android.view.Gravity.CENTER);
        setSingleLine(true);
    }

    /**
     * 把角标加到 target 所在的 FrameLayout 里，斜 45 度盖住 target 的左上角。
     * distance 是角到角标中线的最小距离（dp），文字放不下时再往里移。列表行里 target 还没有尺寸，
     * 所以 target 的宽度由调用方给出（dp），角标按角落摆放，用不到这个宽度。
     */
    public void setTargetViewInBaseAdapter(View target, int targetWidth, int distance, Gravity gravity) {
        // The target's parent must be a FrameLayout, otherwise the cast throws.
        FrameLayout parent = (FrameLayout) target.getParent();
        mDistance = distance * getResources().getDisplayMetrics().density;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = android.view.Gravity.TOP | android.view.Gravity.LEFT;
        // Rotation happens about the view's center, which is why onMeasure moves that center onto
        // the corner's diagonal.
        setRotation(-45);
        parent.addView(this, params);
    }

    /**
     * 角标是一条斜带：中线离角 p 时，两条边之间露出的中线长 2p，要放得下文字；
     * 带子两头伸出边外的部分被父布局裁掉。
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Unconstrained first pass, used only to learn the natural text height.
        super.onMeasure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        int height = getMeasuredHeight();
        float textWidth = getPaint().measureText(getText().toString());
        // The band's inner edge lies height/2 closer to the corner than p, so whichever of the
        // requested distance and the text fit needs more wins. Example: distance 20, height 16 and
        // text 60 give max(28, 38) = 38.
        float p = Math.max(mDistance + height / 2f, (textWidth + height) / 2f);
        // 中线与两条边相交于 (0, 2c) 和 (2c, 0)
        float c = p / (float) Math.sqrt(2);
        // With p = 38 and height 16 the width is 76 + 32 = 108.
        int width = (int) (2 * p) + 2 * height;
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        // Puts the view center at (c, c), the midpoint of the center line. With p = 38, c is about
        // 26.9.
        setTranslationX(c - width / 2f);
        setTranslationY(c - height / 2f);
    }
}
