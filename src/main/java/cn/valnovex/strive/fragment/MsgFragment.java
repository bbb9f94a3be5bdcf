package cn.valnovex.strive.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.activity.FragmentFactoryActivity;
import cn.valnovex.strive.http.resp.HttpUtil;
import cn.valnovex.strive.http.resp.Response;
import cn.valnovex.strive.http.resp.data.MsgCount;
import cn.valnovex.strive.http.resp.data.QhbMsg;
import cn.valnovex.strive.http.resp.data.SysMsgNew;
import cn.valnovex.strive.http.resp.handler.BaseResponseHandler;
import cn.valnovex.strive.util.DateUtil;
import cn.valnovex.strive.util.SessionUtil;
import cn.valnovex.strive.util.ToastUtil;
import cn.valnovex.strive.util.URLContainer;
import cn.valnovex.strive.view.swipview.SwipeMenu;
import cn.valnovex.strive.view.swipview.SwipeMenuCreator;
import cn.valnovex.strive.view.swipview.SwipeMenuItem;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 信息
 */
public class MsgFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = MsgFragment.class.getSimpleName();
    private TextView titleBar;
    private TextView detailView;
    private LinearLayout myRight;
    private ImageView myRightIv;
    private View view;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RelativeLayout mQhbMsg;// 抢红包信息
    private RelativeLayout mSysMsg;// 系统信息
    private TextView mSysTime;// 系统信息时间
    private TextView mQhbTime;// 抢红包信息时间
    private TextView mSysContent;// 系统信息
    private TextView mQhbContent;// 抢红包信息
    private TextView mSysCount;// 信息数量
    private TextView mQhbCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root means the layout's root LayoutParams are ignored.
        view = inflater.inflate(R.layout.fragment_msg, null);
        initView();
        initData();

        return view;
    }

    private void initData() {
        titleBar.setText("消息");
        myRight.setOnClickListener(this);
    }

    private void initView() {
        titleBar = (TextView) view.findViewById(R.id.title_tv_bar_title);
        detailView = (TextView) view.findViewById(R.id.title_tv_detail);// 管理
        myRight = (LinearLayout) view.findViewById(R.id.ll_right);// 右边按钮
        myRightIv = (ImageView) view.findViewById(R.id.title_tv_find_add_friends);
        // Pull-to-refresh reloads the message counts. The spinner is stopped either in the HTTP
        // callbacks or in the logged-out branch.
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.red_swipe_layout);
        mQhbMsg = (RelativeLayout) view.findViewById(R.id.rl_qhb_msg);// 抢红包信息
        mSysMsg = (RelativeLayout) view.findViewById(R.id.rl_sys);
        mSysTime = (TextView) view.findViewById(R.id.tv_sys_time);
        mQhbTime = (TextView) view.findViewById(R.id.tv_qhb_time);
        mSysContent = (TextView) view.findViewById(R.id.tv_sys_con);
        mQhbContent = (TextView) view.findViewById(R.id.tv_qhb_con);
        mSysCount = (TextView) view.findViewById(R.id.tv_sys_msg);
        mQhbCount = (TextView) view.findViewById(R.id.tv_qhb_msg);

        myRightIv.setBackgroundResource(R.drawable.icon_linkman);
        detailView.setVisibility(View.GONE);
        myRight.setVisibility(View.VISIBLE);
        mQhbMsg.setOnClickListener(this);
        mSysMsg.setOnClickListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Each pull waits 2000 ms before checking login and starting the request. The
                // Handler is created on the main thread, so the runnable can touch views.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (SessionUtil.isLogin()) {
                            getMsgCount();
                        } else {
                            // When logged out no request is made, so the spinner has to be stopped
                            // here or it would keep spinning.
                            mSwipeRefreshLayout.setRefreshing(false);
                            ToastUtil.show("亲请登录");
                        }

                    }
                }, 2000);
            }
        });


    }

    private void initListView() {
        /** 创建侧滑菜单 */
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getActivity());
                openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
                openItem.setWidth(dp2px(90));
                openItem.setTitleSize(14);
                openItem.setIcon(R.drawable.ic_delete);
                openItem.setTitleColor(Color.WHITE);
                openItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));// 设置item颜色
                menu.addMenuItem(openItem);
            }
        };

    }

    /**
     * dp转px
     */
    private int dp2px(int dp) {
        // Converts using the current screen density and truncates. For example, 90 dp at density
        // 2.0 gives 180 px, and at 1.5 it gives 135 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }


    /**
     * 获取消息数量
     */
    public void getMsgCount() {
        String url = URLContainer.URL_GET_MSG_COUNT;
        long user_id = SessionUtil.getUserId();
        String token = SessionUtil.getToken();
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id + "");
        // The stored cursors are sent with each request, and the counts returned are whatever the
        // server reports for them.
        params.put("sys_cursor", SessionUtil.getSysCursor());
        params.put("qhb_cursor", SessionUtil.getQhbCursor());

        HttpUtil.sendGet(getActivity(), url, token, params, new BaseResponseHandler<MsgCount>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e,
                                  String json, Response<MsgCount> response) {
                super.onFailure(statusCode, headers, e, json, response);
                mSwipeRefreshLayout.setRefreshing(false);
                // On failure both badges are hidden (counts 0). The last message texts cached in
                // the session stay on screen.
                upDataMsg(null, null, 0l, 0l);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String json,
                                  Response<MsgCount> response) {
                super.onSuccess(statusCode, headers, json, response);
                mSwipeRefreshLayout.setRefreshing(false);
                SysMsgNew sys_msg = null;
                QhbMsg qhb_msg = null;
                // Counts and texts change only for status 0 with data. Any other reply leaves the
                // views as they were, apart from stopping the spinner.
                if (response.getStatus() == 0 && response.getData() != null && !response.getData().equals("")) {
                    MsgCount msgCount = response.getData();
                    sys_msg = msgCount.getSys_msg();
                    qhb_msg = msgCount.getQhb_msg();
                    if (sys_msg != null) {
                        // Each latest message is cached in the session, so a later failed or empty
                        // refresh can still show it.
                        SessionUtil.setSysMsgInfo(sys_msg);
                    }
                    if (qhb_msg != null) {
                        SessionUtil.setQhbMsgInfo(qhb_msg);
                    }
                    upDataMsg(sys_msg, qhb_msg, msgCount.getSys_msg_count(), msgCount.getQhb_msg_count());
                }

            }
        }.setTypeToken(new TypeToken<Response<MsgCount>>() {
        }));

    }

    /**
     * A null message falls back to the session copy. If that is also null, the row keeps its
     * current text.
     */
    public void upDataMsg(SysMsgNew sysMsg, QhbMsg qhbMsg, long sysCount, long qhbCount) {
        if (qhbMsg != null) {
            mQhbTime.setText(DateUtil.getMsgListDate(qhbMsg.getCreate_time()));
            mQhbContent.setText(qhbMsg.getContent());
        } else {
            QhbMsg qhbMsgInfo = SessionUtil.getQhbMsgInfo();
            if (qhbMsgInfo != null) {
                mQhbTime.setText(DateUtil.getMsgListDate(qhbMsgInfo.getCreate_time()));
                mQhbContent.setText(qhbMsgInfo.getContent());
            }
        }
        if (sysMsg != null) {
            mSysTime.setText(DateUtil.getMsgListDate(sysMsg.getCreate_time()));
            mSysContent.setText(sysMsg.getContent());
        } else {
            SysMsgNew sysMsgInfo = SessionUtil.getSysMsgInfo();
            if (sysMsgInfo != null) {
                mSysTime.setText(DateUtil.getMsgListDate(sysMsgInfo.getCreate_time()));
                mSysContent.setText(sysMsgInfo.getContent());
            }
        }
        // Badge rule: 0 hides the badge, 100 or more shows "99+" (150 → "99+"), and anything else
        // shows the plain number (42 → "42").
        if (sysCount == 0) {
            mSysCount.setVisibility(View.GONE);
        } else if (sysCount >= 100) {
            mSysCount.setVisibility(View.VISIBLE);
            mSysCount.setText("99+");
        } else {
            mSysCount.setVisibility(View.VISIBLE);
            mSysCount.setText(sysCount + "");
        }

        // Same badge rule as the system count, applied to the red-packet count.
        if (qhbCount == 0) {
            mQhbCount.setVisibility(View.GONE);
        } else if (qhbCount >= 100) {
            mQhbCount.setVisibility(View.VISIBLE);
            mQhbCount.setText("99+");
        } else {
            mQhbCount.setVisibility(View.VISIBLE);
            mQhbCount.setText(qhbCount + "");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counts are refreshed on every resume, but only while logged in. Otherwise the rows keep
        // their previous content.
        if (SessionUtil.isLogin()) {
            getMsgCount();
        }
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }


    @Override
    public void onClick(View v) {
        // Each row opens FragmentFactoryActivity with a different
        // "cn.valnovex.strive.fragment.INDEX" value.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.rl_qhb_msg:// 抢红包信息
                intent = new Intent(getActivity(), FragmentFactoryActivity.class);
                intent.putExtra("cn.valnovex.strive.fragment.INDEX", QhbMsgFragment.INDEX);
                startActivity(intent);
                break;
            case R.id.rl_sys:// 系统信息
                intent = new Intent(getActivity(), FragmentFactoryActivity.class);
                intent.putExtra("cn.valnovex.strive.fragment.INDEX", SysMsgNewFragment.INDEX);
                startActivity(intent);
                break;
            case R.id.ll_right:
                intent = new Intent(getActivity(), FragmentFactoryActivity.class);
                intent.putExtra("cn.valnovex.strive.fragment.INDEX", ContactsListFragment.INDEX);
                startActivity(intent);
                break;

            default:
                break;
        }
    }
}
