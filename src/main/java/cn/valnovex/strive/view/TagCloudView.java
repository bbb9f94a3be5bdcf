/*
 * Lays text tags out left to right and wraps to a new row when the next tag would pass the right
 * padding. setTags inflates one child per string. onMeasure and onLayout run the same wrapping
 * walk: the first works out the total height, the second places the children. The two walks must
 * stay identical or the tags will not fit the measured height. A tag click reports that tag's
 * index in the list.
 */
package cn.valnovex.strive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.valnovex.strive.R;

import java.util.List;

/**
 * 标签云：把一组文字标签从左到右排开，一行放不下就换行；点击标签回调它的位置
 */
public class TagCloudView extends ViewGroup {
    /**
     * Gap in pixels between tags in a row and between rows, 8dp.
     */
    private final int mSpacing;
    private OnTagClickListener mOnTagClickListener;

    public TagCloudView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpacing = (int) (8 * getResources().getDisplayMetrics().density);
    }

    public void setTags(List<String> tags) {
        // Replaces all earlier tags, so a second call does not append.
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < tags.size(); i++) {
            TextView tagView = (TextView) inflater.inflate(R.layout.item_tag, this, false);
            tagView.setText(tags.get(i));
            // Copied into a final local so each listener reports its own index.
            final int position = i;
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onTagClick(position);
                    }
                }
            });
            addView(tagView);
        }
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measured width is always the size given by the parent, whatever the tags need.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int maxRight = width - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A tag may be at most the full width; its height is unconstrained.
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // Wraps only when the row already holds a tag, so a tag wider than the space sits
            // alone on its row without an empty row before it.
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + mSpacing;
                lineHeight = 0;
            }
            // x carries a trailing spacing that is only compared when the next tag is placed.
            // Example: width 300, no padding, spacing 8, three tags 100 wide. After two tags x =
            // 216, and 216 + 100 > 300 wraps the third.
            x += child.getMeasuredWidth() + mSpacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // Height is the last row's top plus its tallest tag plus bottom padding, passed through
        // resolveSize against the parent's height spec.
        setMeasuredDimension(width, resolveSize(y + lineHeight + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the width given to layout with the same rule as onMeasure; when it equals the
        // measured width, the rows match the height measured earlier.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + mSpacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + mSpacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    public interface OnTagClickListener {
        void onTagClick(int position);
    }
}
