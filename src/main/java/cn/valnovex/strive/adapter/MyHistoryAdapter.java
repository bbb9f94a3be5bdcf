/*
 * Lists search history keywords, one per row, and reuses recycled rows through ViewHolder.
 */
package cn.valnovex.strive.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.valnovex.strive.R;

import java.util.List;

/**
 * 搜索历史，一行一个关键词
 */
public class MyHistoryAdapter extends MyBaseAdapter<String> {

    public MyHistoryAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.getViewHolder(context, convertView, parent, R.layout.item_search_dialog, position);
        TextView mTitle = viewHolder.getView(R.id.tv_title);
        // The item is the keyword text itself. It is set on every call, so a recycled row never
        // shows the previous keyword.
        mTitle.setText(getItem(position));
        return viewHolder.getconvertView();
    }
}
