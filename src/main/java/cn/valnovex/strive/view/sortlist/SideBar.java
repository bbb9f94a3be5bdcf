/*
 * Draws the 27 index letters in equal vertical cells and turns touches into a cell index. While a
 * finger moves, it highlights that cell, tells the listener and shows the letter in the optional
 * dialog. It clears all of that on up or cancel. mChoose is shared between drawing and touch
 * handling.
 */
package cn.valnovex.strive.view.sortlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.valnovex.strive.R;

/**
 * 通讯录右侧的字母条 A-Z、#。手指按住滑动时回调所在的字母，并在中间的提示框里显示它
 */
public class SideBar extends View {
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index into LETTERS of the highlighted cell; -1 means none.
     */
    private int mChoose = -1;
    private TextView mTextDialog;
    private OnTouchingLetterChangedListener mListener;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 中间显示当前字母的提示框
     */
    public void setTextView(TextView textDialog) {
        mTextDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellHeight = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mChoose ? Color.parseColor("#2F9FFF") : Color.parseColor("#666666"));
            // Baseline that centres the glyph in cell i: at height 540 each cell is 20 px and cell
            // 0's centre is 10; subtracting half of (descent + ascent), which is negative, moves
            // the baseline down.
            float y = cellHeight * i + cellHeight / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
            canvas.drawText(LETTERS[i], getWidth() / 2f, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Proportional cell index, e.g. y 300 of 540 gives 15, "P"; y -10 truncates toward zero to
        // 0, while larger misses fall outside 0..26 and are ignored below.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundDrawable(null);
                mChoose = -1;
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                }
                invalidate();
                break;
            default:
                setBackgroundResource(R.drawable.sidebar_background);
                // Only a change of cell notifies and redraws, so moving inside one cell fires
                // once.
                if (index != mChoose && index >= 0 && index < LETTERS.length) {
                    mChoose = index;
                    if (mListener != null) {
                        mListener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    if (mTextDialog != null) {
                        mTextDialog.setText(LETTERS[index]);
                        mTextDialog.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                break;
        }
        // Always consumes, so the view keeps receiving the rest of the gesture.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
