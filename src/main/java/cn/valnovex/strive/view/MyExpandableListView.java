/*
 * An ExpandableListView that measures itself tall enough for all of its rows, so the enclosing
 * ScrollView does the scrolling.
 */
package cn.valnovex.strive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 不滚动、按内容撑满高度的 ExpandableListView，用在 ScrollView 里；每一行都会排版出来
 */
public class MyExpandableListView extends ExpandableListView {

    public MyExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The shift keeps the size within the bits a MeasureSpec allows for size. AT_MOST with
        // this bound makes the list add up every row's height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
