/*
 * Inflates a list row once, stores itself in the row's tag, and caches child lookups so a recycled
 * row skips findViewById.
 */
package cn.valnovex.strive.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 通用的列表行 ViewHolder：填充一行布局并缓存其中查找过的控件
 */
public class ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;

    public ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        // Inflated against the parent so it gets the right layout params, but not attached; the
        // list attaches it.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // getViewHolder reads this tag back when the row is recycled.
        mConvertView.setTag(this);
    }

    /**
     * convertView 为空时新建一行，否则取回它上面的 ViewHolder
     */
    public static ViewHolder getViewHolder(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        // Assumes the recycled view was built by this class from the same layout. Each adapter
        // here uses a single layout, so that holds.
        return (ViewHolder) convertView.getTag();
    }

    /**
     * 按 id 取这一行里的控件，没有时返回 null
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            // Misses are not cached, so a missing id is searched for again on every call.
            if (view != null) {
                mViews.put(viewId, view);
            }
        }
        return (T) view;
    }

    public View getconvertView() {
        return mConvertView;
    }
}
