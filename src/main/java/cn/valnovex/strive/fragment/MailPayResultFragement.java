package cn.valnovex.strive.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.valnovex.strive.AppContext;
import cn.valnovex.strive.R;
import cn.valnovex.strive.activity.FragmentFactoryWhiteActivity;
import cn.valnovex.strive.activity.MainActivity;
import cn.valnovex.strive.adapter.YydbPayOrderAdapter;
import cn.valnovex.strive.base.BaseFragment;
import cn.valnovex.strive.http.resp.HttpUtil;
import cn.valnovex.strive.http.resp.Response;
import cn.valnovex.strive.http.resp.data.YydbPayData;
import cn.valnovex.strive.http.resp.handler.BaseResponseHandler;
import cn.valnovex.strive.util.ConfigSharedPreferences;
import cn.valnovex.strive.util.IntentRule;
import cn.valnovex.strive.util.SessionUtil;
import cn.valnovex.strive.util.ToastUtil;
import cn.valnovex.strive.util.URLContainer;
import cn.valnovex.strive.util.Utils;
import cn.valnovex.strive.view.ColorPhrase;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 支付结果
 */
public class MailPayResultFragement extends BaseFragment implements android.view.View.OnClickListener {
    /**
     * Screen index constant for this fragment; it is not read anywhere in this class.
     */
    public static final int INDEX = 61;
    private static final String TAG = MailPayResultFragement.class.getSimpleName();
    /**
     * UP_DATA re-runs the order fetch, and UP_UI renders whatever order result is in msg.obj.
     */
    private static final int UP_DATA = 88;
    private static final int UP_UI = 89;
    private TextView mTitle;// 标题栏
    private LinearLayout mBack;// 返回键
    private TextView mOrderTitle;// 标题
    private TextView mHint;// 小提示
    private TextView mBindPhone;// 绑定手机号
    private TextView mAddInfo;// 参与的信息
    private ListView mListView;// 列表
    private YydbPayOrderAdapter adapter;// 适配器
    private Intent intent;
    private String order_no;// 订单
    private TextView mLookRecord;// 查看记录
    private TextView mDb;// 继续选夺宝
    private CharSequence outerColor;
    private String pattern;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_order);
    }

    @Override
    protected void setListener() {
        // The order number comes from the session payment data when it is set, and otherwise from
        // the hosting activity's "activity_position" extra.
        if (SessionUtil.getYydbData() != null && !SessionUtil.getYydbData().equals("")) {
            order_no = SessionUtil.getYydbData().getOrder_no();
        } else {
            order_no = getActivity().getIntent().getStringExtra("activity_position");
        }
        // Read the session data first, then clear it, so a later opening of this screen falls back
        // to the intent extra instead of reusing an old order.
        SessionUtil.setYydbData(null);
        mTitle = (TextView) getViewById(R.id.title);
        mBack = (LinearLayout) getViewById(R.id.title_ll_back);
        mOrderTitle = (TextView) getViewById(R.id.tv_result);
        mHint = (TextView) getViewById(R.id.tv_hint);
        mBindPhone = (TextView) getViewById(R.id.tv_bind_phone);
        mAddInfo = (TextView) getViewById(R.id.tv_attend);
        mLookRecord = (TextView) getViewById(R.id.tv_recoard);
        mDb = (TextView) getViewById(R.id.tv_db);
        mListView = (ListView) getViewById(R.id.lv_listView);
        mTitle.setText("支付结果");
        // The fetch starts here, once order_no is known and the views are bound, because upData
        // writes into these views.
        getData();

    }

    private YydbPayData mData;

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        mBack.setOnClickListener(this);
        mLookRecord.setOnClickListener(this);
        mDb.setOnClickListener(this);
        mBindPhone.setOnClickListener(this);
        mLoadingDialog.show();
    }

    @Override
    protected void onUserVisible() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_bind_phone:// 绑定手机号
                IntentRule.intentActivity(getActivity(), "AccountBindActivity", 0);
                break;
            case R.id.tv_recoard:// 查看记录
                // sendMsg sets RESULT_OK on the host activity and finishes it before the next
                // screen is opened.
                sendMsg();
                IntentRule.intentActivity(getActivity(), "MyDobkActivity", 0);
                getActivity().finish();
                break;
            case R.id.tv_db:// 继续夺宝
                sendMsg();
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("main_dobk", 0);
                ConfigSharedPreferences.setPageIndex(1);
                startActivity(intent);
                getActivity().finish();
                break;
            case R.id.title_ll_back:// 返回
                sendMsg();
                getActivity().finish();
                break;

            default:
                break;
        }

    }

    /**
     * 获取夺宝订单信息
     */
    public void getData() {
        // Sends user_id and order_no; an order_no of null is put into the map as it is.
        String url = URLContainer.URL_GET_YYDB_ORDER;
        String token = SessionUtil.getToken();
        long userId = SessionUtil.getUserId();
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId + "");
        params.put("order_no", order_no);
        HttpUtil.sendGet(AppContext.APPLICATION_CONTEXT, url, token, params,
                new BaseResponseHandler<YydbPayData>() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable e, String json,
                                          Response<YydbPayData> response) {
                        super.onFailure(statusCode, headers, e, json, response);
                        Utils.closeAlert(mLoadingDialog);
                        // An empty UP_UI message has a null obj, and the handler renders that as
                        // status 0, the failure layout.
                        handler.sendEmptyMessage(UP_UI);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String json,
                                          Response<YydbPayData> response) {
                        super.onSuccess(statusCode, headers, json, response);
                        Utils.closeAlert(mLoadingDialog);
                        // A null response or any non-zero status is treated the same as a network
                        // failure.
                        if (response == null || response.getStatus() != 0) {
                            handler.sendEmptyMessage(UP_UI);
                        } else {
                            mData = response.getData();
                            // obtainMessage reuses a pooled Message; the order data travels in obj
                            // and is read back on the handler's thread.
                            Message msg = handler.obtainMessage();
                            msg.obj = mData;
                            msg.what = UP_UI;
                            handler.sendMessage(msg);
                        }
                    }

                }.setTypeToken(new TypeToken<Response<YydbPayData>>() {
                }));
        Utils.closeAlert(mLoadingDialog);
    }

    /**
     * 更新UI界面
     *
     * @param order_staus 订单状态
     * @param mData       订单详情——待开奖次数
     */
    public void upData(int order_staus, final YydbPayData mData) {
        // Only statuses 0 and 1 change the screen; any other status leaves the layout as inflated.
        if (order_staus == 0) {// 未付款或付款失败
            mOrderTitle.setText("很抱歉,参与失败");
            mHint.setText("参与失败的金额会在一个工作日内退回您的零钱中，可用于下次夺宝.");
            mAddInfo.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
        } else if (order_staus == 1) {// 付款成功
            int addNum;// 参加商品种类
            // A null detail list counts as 0 goods, so the summary line still renders.
            if (mData.getOrder_detail() == null) {
                addNum = 0;
            } else {
                addNum = mData.getOrder_detail().size();// 参加商品数目
            }
            mOrderTitle.setText("恭喜参与成功!");
            mHint.setText("请耐心等待系统开奖.");
            // The bind-phone hint shows only when no phone is bound yet.
            if (SessionUtil.isBindPhone()) {
                mBindPhone.setVisibility(View.GONE);
            } else {
                mBindPhone.setVisibility(View.VISIBLE);
                mBindPhone.setText(Utils.getText("现在你可以", 0, "绑定手机号", 0xFF309EFF, ",以方便中奖后接收短信哦",
                        0));
            }
            mAddInfo.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.VISIBLE);
            // 用ColorPhrase
            pattern = "您成功参与了{" + addNum + "}件商品{" + mData.getTotal_num() + "}人次夺宝，信息如下";
            outerColor = ColorPhrase.from(pattern).withSeparator("{}").innerColor(ToastUtil.getColor(R.color.red5))
                    .outerColor(0xFF2F9FFF).format();
            mAddInfo.setText(outerColor);
            // The adapter and the click listener index the same detail list, so a row position
            // maps straight to its yydb_id.
            final List<YydbPayData.YydbPayDetail> order_detail = mData.getOrder_detail();
            adapter = new YydbPayOrderAdapter(getActivity(), order_detail);
            mListView.setAdapter(adapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    sendMsg();
                    if (mData != null) {
                        // yydb_id is passed on as a string argument to the next fragment.
                        long yydb_id = mData.getOrder_detail().get(position).getYydb_id();
                        IntentRule.intentFragment(getActivity(), YydbMailDetail.INDEX,
                                yydb_id + "", null, 0);
                        getActivity().finish();
                    }
                }
            });
        }
    }

    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case UP_UI:
                    // A missing or failed result leaves mData null, and that is shown as the
                    // failure state.
                    mData = (YydbPayData) msg.obj;
                    if (mData != null) {
                        int order_staus = mData.getOrder_status();
                        upData(order_staus, mData);
                    } else {
                        upData(0, mData);
                    }
                    break;
                case UP_DATA:
                    getData();
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });


    public void sendMsg() {
        // The result intent carries no extras; the caller only sees RESULT_OK.
        intent = new Intent(getActivity(), FragmentFactoryWhiteActivity.class);
        getActivity().setResult(getActivity().RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart and onPageEnd use the same TAG, so the analytics page pairs up.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued UP_UI and UP_DATA messages so no late network reply touches views after
        // destroy.
        handler.removeCallbacksAndMessages(null);
    }

}
