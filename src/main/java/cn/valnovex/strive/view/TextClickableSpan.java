/*
 * Makes a stretch of text clickable and hands both the click and the text styling to one listener,
 * which must be non-null because both methods call it.
 */
package cn.valnovex.strive.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class TextClickableSpan extends ClickableSpan {
    private TextClickableSpanListener mListener;

    public TextClickableSpan(TextClickableSpanListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onClick(View widget) {
        mListener.onClickTextView();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super is not called, so the default link color and underline apply only if the listener
        // sets them.
        mListener.setStyle(ds);
    }

    public interface TextClickableSpanListener {
        void onClickTextView();

        void setStyle(TextPaint ds);
    }
}
