/*
 * Base for the list adapters here: it holds the caller's list and answers count, item and id from
 * it, and each subclass builds its rows in getView.
 */
package cn.valnovex.strive.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：持有调用方的数据列表（不复制），子类只需实现 getView
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> data;

    public MyBaseAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list never asks getItem for a row.
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just the row positions.
        return position;
    }
}
