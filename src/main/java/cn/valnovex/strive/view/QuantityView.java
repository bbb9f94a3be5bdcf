/*
 * A minus/number/plus row built in code. Button taps read the number from the text field, add or
 * subtract mStep and write the result back through setQuantity, which clamps it at mStep. The text
 * field holds the only quantity state. The field is not focusable, so tapping it only notifies the
 * listener.
 */
package cn.valnovex.strive.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.valnovex.strive.R;

/**
 * 数量选择：[-] 数量 [+]。普通商品每次加减 1，最少 1；十元商品（setIsTen(true)）每次加减 10，最少 10。
 * 数量框默认不可编辑，点它时通知监听者（由对话框弹出键盘）。
 */
public class QuantityView extends LinearLayout implements View.OnClickListener {
    private final Button mRemove;
    private final Button mAdd;
    private final EditText mEditText;
    /**
     * Both the step for each tap and the smallest allowed quantity, either 1 or 10.
     */
    private int mStep = 1;
    private QuantityClickListener mQuantityClickListener;

    public QuantityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        mRemove = new Button(context);
        mRemove.setText(R.string.qv_remove);
        mEditText = new EditText(context);
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEditText.setGravity(Gravity.CENTER);
        mEditText.setSingleLine(true);
        // Without focus the field cannot be typed into, but its clicks still reach onClick so they
        // can be reported.
        mEditText.setFocusable(false);
        mAdd = new Button(context);
        mAdd.setText(R.string.qv_add);

        addView(mRemove, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Width 0 with weight 1 gives the field all the space between the buttons.
        addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mAdd, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mRemove.setOnClickListener(this);
        mAdd.setOnClickListener(this);
        mEditText.setOnClickListener(this);
        // Starts at 1, the minimum for the default step.
        setQuantity(1);
    }

    @Override
    public void onClick(View v) {
        if (v == mEditText) {
            if (mQuantityClickListener != null) {
                mQuantityClickListener.EditTextOnclicker();
            }
        } else if (v == mAdd) {
            setQuantity(getQuantity() + mStep);
        } else if (v == mRemove) {
            // Going below the minimum is handled in setQuantity. With step 10, 10 - 10 = 0 is
            // stored as 10.
            setQuantity(getQuantity() - mStep);
        }
    }

    /**
     * 当前数量；数量框为空或不是数字时按最小值算
     */
    public int getQuantity() {
        try {
            return Integer.parseInt(mEditText.getText().toString().trim());
        } catch (NumberFormatException e) {
            // Empty text, non-digits, or a number too large for int all fall back to the current
            // minimum.
            return mStep;
        }
    }

    /**
     * 设置数量，小于最小值时取最小值
     */
    public void setQuantity(int quantity) {
        // Only the lower bound is applied; rounding to a multiple of the step happens only in
        // setIsTen.
        mEditText.setText(String.valueOf(Math.max(quantity, mStep)));
    }

    /**
     * 十元商品按 10 的倍数买：步长 10，当前数量向上取到 10 的倍数
     */
    public void setIsTen(boolean isTen) {
        mStep = isTen ? 10 : 1;
        int quantity = getQuantity();
        // Integer ceiling: 13 becomes (13 + 9) / 10 * 10 = 20, and 20 stays 20. With step 1 the
        // value is unchanged.
        setQuantity((quantity + mStep - 1) / mStep * mStep);
    }

    public EditText getEditText() {
        return mEditText;
    }

    public void setQuantityClickListener(QuantityClickListener listener) {
        mQuantityClickListener = listener;
    }

    public interface QuantityClickListener {
        void EditTextOnclicker();
    }
}
