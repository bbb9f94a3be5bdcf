/*
 * Keeps a clear icon in the right compound-drawable slot of an EditText in step with focus and
 * text length, and empties the field when an ACTION_UP lands on that icon. The focus and text
 * listeners are the view itself, registered in the constructor.
 */
package cn.valnovex.strive.view.sortlist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.valnovex.strive.R;

/**
 * 带清除按钮的输入框：有文字且获得焦点时右侧显示清除图标，点它清空输入
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {
    private final Drawable mClearDrawable;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mClearDrawable = getResources().getDrawable(R.drawable.emotionstore_progresscancelbtn);
        // 20 dp in pixels, e.g. 40 px at density 2; bounds must be set because
        // setCompoundDrawables does not size its drawables.
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        mClearDrawable.setBounds(0, 0, size, size);
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Measured from the right edge, the icon area is the strip between the total right
        // padding, which includes the drawable, and the plain right padding; the tap is still
        // passed on to super.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()
                && event.getX() < getWidth() - getPaddingRight()) {
            setText("");
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        setClearIconVisible(hasFocus && getText().length() > 0);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        setClearIconVisible(hasFocus() && s.length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Keeps the left, top and bottom drawables and swaps only the right one.
     */
    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }
}
