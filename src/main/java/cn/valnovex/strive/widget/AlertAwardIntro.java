/*
 * Shows a dialog that lists the prize entries passed to the constructor, one row per MyBannerold
 * with a title, a description and a VIP button. onCreate inflates the layout, binds MyAdapter to
 * the list and forwards row taps to the listener given through setALertListener. The row's VIP
 * button opens the buy-VIP fragment through IntentRule. Any click handled by onClick ends with the
 * dialog dismissed.
 */
package cn.valnovex.strive.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.valnovex.strive.AppContext;
import cn.valnovex.strive.R;
import cn.valnovex.strive.adapter.MyBaseAdapter;
import cn.valnovex.strive.adapter.ViewHolder;
import cn.valnovex.strive.fragment.OpenVIPNewFragment;
import cn.valnovex.strive.http.resp.data.MyBannerold;
import cn.valnovex.strive.util.IntentRule;

import java.util.List;

public class AlertAwardIntro extends AlertDialog implements View.OnClickListener {

    /**
     * Stored by reference and handed to MyAdapter in onCreate.
     */
    private List<MyBannerold> mPrizeList;
    /**
     * Optional, because every call on it is null-checked first.
     */
    private ConfirmDialogListenerOne mDialogListener;
    private TextView mKnow; //知道了
    private ListView mList; // 列表
    private ImageButton mClose;
    private Context context;
    public AlertAwardIntro(Context mcontext, List<MyBannerold> list) {
        super(mcontext);
        this.mPrizeList = list;
        this.context = mcontext;
        // Taps outside the window do not cancel it, so the user closes it from inside the dialog
        // or with back.
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = View.inflate(getContext(), R.layout.alert_award_intro, null);
        setContentView(contentView);
        mList = (ListView) contentView.findViewById(R.id.lv_listView);
        mKnow = (TextView) contentView.findViewById(R.id.tv_know);
        mClose =(ImageButton) contentView.findViewById(R.id.iv_close);
        MyAdapter adapter=new MyAdapter(context,mPrizeList);
        mList.setAdapter(adapter);
        // The listener is checked at tap time, so setALertListener may be called before or after
        // show.
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(mDialogListener!=null){
                    mDialogListener.OnItemClickListener(parent,view,position,id);
                }
            }
        });

        mClose.setOnClickListener(this);
        mKnow.setOnClickListener(this);
    }

    /**
     * Rows come from ViewHolder.getViewHolder, which takes the convertView, so a row view can be
     * reused and every field below must be set again on each call.
     */
    public class MyAdapter extends MyBaseAdapter<MyBannerold>{

        public MyAdapter(Context context, List<MyBannerold> data) {
            super(context, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = ViewHolder.getViewHolder(AppContext.APPLICATION_CONTEXT, convertView, parent, R.layout.item_list_award, position);
            TextView mTitle=(TextView) viewHolder.getView(R.id.tv_title);
            TextView mDesc=(TextView) viewHolder.getView(R.id.tv_desc);
            Button mBtnVip=(Button) viewHolder.getView(R.id.btn_vip);
            MyBannerold mPrize= getItem(position);
            // A fresh listener is attached on each bind, replacing the one left from the row's
            // previous use.
            mBtnVip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 69: buy-VIP fragment
                    IntentRule.intentFragment(MyAdapter.this.context, OpenVIPNewFragment.INDEX,null,null,0);
                }
            });
            mTitle.setText(mPrize.getTitle());
            mDesc.setText(mPrize.getDesc());
            // A value of 0 hides the button and 1 shows it; any other value leaves whatever
            // visibility the reused row last had.
            int is_vip=mPrize.getIs_vip();
            switch(is_vip){
                case 0:
                    mBtnVip.setVisibility(View.GONE);
                    break;
                case 1:
                    mBtnVip.setVisibility(View.VISIBLE);
                    break;
            }
            return viewHolder.getconvertView();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Know first calls close on the listener, then reaches the dismiss after the switch.
            case R.id.tv_know:
                if(mDialogListener!=null){
                    mDialogListener.close();
                }
                break;
            case R.id.ib_close:
                dismiss();
                break;
        }
        // Runs after every case, so any click routed here closes the dialog whether or not a
        // listener is set.
        dismiss();
    }

    public interface ConfirmDialogListenerOne{
        void OnItemClickListener(AdapterView<?> parent, View view, int position, long id);
        void close();
    }

    public void setALertListener(ConfirmDialogListenerOne mDialogListener){
        this.mDialogListener=mDialogListener;
    }
}
