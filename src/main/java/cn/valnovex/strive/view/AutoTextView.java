/*
 * Shows one line of text at a time and, once next() has been called, animates each later setText:
 * the new line slides up from below while the old one slides up and out. TextSwitcher keeps the
 * two TextViews that makeView builds and swaps between them on every setText.
 */
package cn.valnovex.strive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * 滚动公告：调用 next() 后，下一次 setText 的文字从下方滚入，旧文字向上滚出
 */
public class AutoTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    public AutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The factory must be set before any setText, because TextSwitcher asks it for the two
        // child TextViews it alternates between.
        setFactory(this);
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setSingleLine(true);
        // The view fills the switcher, so a move of one view height takes the text fully out of
        // sight.
        textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return textView;
    }

    /**
     * 设置向上滚动的切换动画，随后的 setText 会带动画切换
     */
    public void next() {
        // Offsets are fractions of the view's own height. The incoming view starts one height
        // below (1 to 0) and the outgoing view ends one height above (0 to -1).
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        // X stays at 0 and only Y moves, over 500 ms.
        animation.setDuration(500);
        return animation;
    }
}
