/*
 * Shows a VIP purchase dialog with four fixed plans and, once one is picked, asks the server to
 * confirm an order before opening the payment screen. The three static arrays run in parallel:
 * index i of mMonths, mMoneys and mDescs makes up row i, and the adapter is built from mMoneys, so
 * that array sets the row count. A row tap calls confirmOrder with the row position and a pay
 * type, then dismisses the dialog at once. The POST callback uses only mContext and the time
 * field, so it can still start FragmentFactoryWhiteActivity with PayVipFragement.INDEX after the
 * dialog is gone.
 */
package cn.valnovex.strive.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.valnovex.strive.AppContext;
import cn.valnovex.strive.R;
import cn.valnovex.strive.activity.FragmentFactoryWhiteActivity;
import cn.valnovex.strive.adapter.MyBaseAdapter;
import cn.valnovex.strive.adapter.ViewHolder;
import cn.valnovex.strive.fragment.PayVipFragement;
import cn.valnovex.strive.http.resp.HttpUtil;
import cn.valnovex.strive.http.resp.Response;
import cn.valnovex.strive.http.resp.data.MyYyydbIndentData;
import cn.valnovex.strive.http.resp.handler.BaseResponseHandler;
import cn.valnovex.strive.util.SessionUtil;
import cn.valnovex.strive.util.URLContainer;

import com.google.gson.reflect.TypeToken;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class AlertBuyVip extends AlertDialog implements View.OnClickListener {

    /**
     * Reused by intentPay and by the success callback, and each of them overwrites it before
     * starting an activity.
     */
    private Intent intent;
    /**
     * Months sent to the server, set by confirmOrder. The success callback reads it when it runs,
     * so a second pick before the first reply changes the value the first callback passes on.
     */
    private int time;
    private ListView mList;
    /**
     * Must stay the same length as mMoneys and mDescs, because getView indexes all three with the
     * same position.
     */
    private static String[] mMonths=new String[]{"12个月","6个月","1个月","15天"};
    private static String[] mMoneys=new String[]{"￥45","￥25","￥5","1000红币"};
    private static String[] mDescs=new String[]{"特定皇冠,已优惠12%","已优惠12%","",""};
    private Button mClose;

    private Context mContext;

    public AlertBuyVip(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        // Unlike the other dialogs, this one is cancelled by a tap outside it.
        this.setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = View.inflate(getContext(), R.layout.alert_buy_vip, null);
        setContentView(contentView);
        // Set after setContentView so the window spans the full screen width and wraps its height.
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mList=(ListView) contentView.findViewById(R.id.lv_listview);
        mClose=(Button) contentView.findViewById(R.id.btn_cancle);
        MyAdapter adapter=new MyAdapter(mContext, Arrays.asList(mMoneys));
        mList.setAdapter(adapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the last option is paid with red coins
                if (position==mMoneys.length-1){
                    // With four rows, position 3 gives payType 0 and positions 0 to 2 give payType
                    // 1.
                    confirmOrder(position, 0);
                }else{
                    confirmOrder(position, 1);
                }
                // Dismissed right after the request starts, because the reply does not touch the
                // dialog's views.
                dismiss();
            }
        });
        mClose.setOnClickListener(this);
    }

    public class MyAdapter extends MyBaseAdapter<String>{

        public MyAdapter(Context context, List<String> data) {
            super(context, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = ViewHolder.getViewHolder(AppContext.APPLICATION_CONTEXT, convertView, parent, R.layout.item_vip_select, position);
            TextView mTitle=(TextView) viewHolder.getView(R.id.tv_title);
            TextView mDesc=(TextView) viewHolder.getView(R.id.tv_desc);
            TextView mMoney=(TextView) viewHolder.getView(R.id.tv_money);
            // The price text comes from getItem, which is backed by mMoneys, while the title and
            // description are read straight from the static arrays.
            mMoney.setText(getItem(position));
            mTitle.setText(mMonths[position]);
            mDesc.setText(mDescs[position]);
            return viewHolder.getconvertView();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancle:
                dismiss();
                break;
        }
        // Runs after the switch, so any click here dismisses the dialog.
        dismiss();
    }
    /**
     * Starts the pay screen directly with the given time and type, without a server order and
     * without a coupon_goods_id extra.
     */
    public void intentPay(int time,int type){
        intent=new Intent(mContext, FragmentFactoryWhiteActivity.class);
        intent.putExtra("cn.valnovex.strive.fragment.INDEX", PayVipFragement.INDEX);
        intent.putExtra("time", time);
        intent.putExtra("type",type);
        mContext.startActivity(intent);
    }
    /**
     * position is the picked row, not a number of months.
     */
    void confirmOrder(final int position,final int payType) {
        // Row 0 gives 12, row 1 gives 6, row 2 gives 1 and row 3, the 15-day plan, gives 0. Any
        // other position leaves time as the last call set it.
        if (position==0){
            time=12;
        }else if (position==1){
            time=6;
        }else if(position==2){
            time=1;
        }else if(position==3){
            time=0;
        }
        String url = URLContainer.URL_POST_CONFIRM_ORDER;
        Map<String, String> params = new HashMap<String, String>();
        // The "" + turns the values into strings, because params is a String-to-String map.
        params.put("user_id", "" + SessionUtil.getUserId()); // 用户ID
        params.put("month", ""+time); // 时间
        // The session token goes with the params, and setTypeToken tells the handler to parse the
        // body into Response<MyYyydbIndentData>.
        HttpUtil.sendPost(AppContext.APPLICATION_CONTEXT, url,SessionUtil.getToken(), params, new BaseResponseHandler<MyYyydbIndentData>() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, String json, Response<MyYyydbIndentData> response) {
                // A failure only runs the base handler, so no pay screen opens.
                super.onFailure(statusCode, headers, e, json, response);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String json, Response<MyYyydbIndentData> response) {
                super.onSuccess(statusCode, headers, json, response);
                // Same extras as intentPay plus coupon_goods_id, taken from the response data. The
                // time value is read at this point, not when the request was sent.
                intent=new Intent(mContext, FragmentFactoryWhiteActivity.class);
                intent.putExtra("cn.valnovex.strive.fragment.INDEX", PayVipFragement.INDEX);
                intent.putExtra("time", time);
                intent.putExtra("type",payType);
                intent.putExtra("coupon_goods_id",response.getData());
                mContext.startActivity(intent);
            }
        }.setTypeToken(new TypeToken<Response<MyYyydbIndentData>>() {}));
    }
}
