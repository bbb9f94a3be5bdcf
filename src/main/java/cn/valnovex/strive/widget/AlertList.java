/*
 * Dialog that lists the given strings in a ListView under a title, with a single OK button that
 * notifies an optional AlertListListener and closes the dialog. The list is bound in onCreate
 * through MyAdapter, which builds each row with buildTextView. The title and button text setters
 * work only once onCreate has bound the views.
 */
package cn.valnovex.strive.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.adapter.MyBaseAdapter;

import java.util.List;

public class AlertList extends AlertDialog implements
        View.OnClickListener {

    private List<String> lstStr;
    private Button confirmBtn;
    private TextView mTitle;
    private AlertListListener mDialogListener;
    private ListView mListView;
    private Context mContext;

    public AlertList(Context context, List<String> lstStr) {
        super(context);
        mContext = context;
        this.lstStr = lstStr;
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.item_alert_list,
                null);
        setContentView(view);
        mTitle = (TextView) view.findViewById(R.id.tv_title);
        confirmBtn = (Button) view.findViewById(R.id.btn_ok);
        mListView = (ListView) view.findViewById(R.id.lv_tv);
        confirmBtn.setOnClickListener(this);
        // The adapter is built from the list passed to the constructor and from mContext, the same
        // context the row views are created with.
        MyAdapter myAdapter = new MyAdapter(mContext, lstStr);
        mListView.setAdapter(myAdapter);
    }

    class MyAdapter extends MyBaseAdapter<String> {

        public MyAdapter(Context context, List<String> data) {
            super(context, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new TextView is built on each call, so convertView is not reused.
            TextView mtv = buildTextView();
            mtv.setText(getItem(position));
            return mtv;
        }
    }

    /**
     * Rows are full width and as tall as their text: 14 sp, opaque gray, with 30 px side padding
     * and 20 px top and bottom padding.
     */
    public TextView buildTextView() {
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        TextView textView = new TextView(mContext);
        textView.setLayoutParams(param);
        textView.setTextSize(14);
        textView.setPadding(30, 20, 30, 20);
        textView.setTextColor(0xff999999);
        return textView;
    }

    public void setAlertListListener(
            AlertListListener confirmDialogListener) {
        mDialogListener = confirmDialogListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                if (mDialogListener != null) {
                    mDialogListener.confirm();
                }
                break;
            default:
                break;
        }
        // Every click closes the dialog after the listener, if set, has been called.
        dismiss();
    }

    public interface AlertListListener {
        void confirm();
    }

    public void setTextTitle(String str) {
        mTitle.setText(str);
    }

    public void setBtnTitle(String confirm) {
        confirmBtn.setText(confirm);
    }
}
