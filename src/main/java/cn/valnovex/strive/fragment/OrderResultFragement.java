/*
 * Shows the result of a VIP payment by comparing VIP expiry times. On each resume it requests the
 * user's wealth info, shows a loading dialog and posts the returned vip_expire to the handler
 * field. The handler compares this value with the expiry held in the session and switches the
 * icon, text and button group. Equal means waiting, later means success and earlier means failure.
 * Every button finishes the activity; the back-to-VIP button first opens
 * FragmentFactoryWhiteActivity with OpenVIPNewFragment.INDEX.
 */
package cn.valnovex.strive.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.activity.FragmentFactoryWhiteActivity;
import cn.valnovex.strive.http.resp.HttpUtil;
import cn.valnovex.strive.http.resp.Response;
import cn.valnovex.strive.http.resp.data.UserWealthInfo;
import cn.valnovex.strive.http.resp.handler.BaseResponseHandler;
import cn.valnovex.strive.util.PopupUtil;
import cn.valnovex.strive.util.SessionUtil;
import cn.valnovex.strive.util.ToastUtil;
import cn.valnovex.strive.util.URLContainer;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class OrderResultFragement extends Fragment implements View.OnClickListener {
    private static final String TAG = OrderResultFragement.class.getSimpleName();
    public static final int INDEX = 53;
    private View view;
    private TextView mTitle;
    private LinearLayout mBack;
    private Button mConmit;
    private Button mLookDetail;
    private Button mVipLook;
    private LinearLayout mVipType;
    private View mVipSucces;
    private Button mBackVip;
    private ImageView mIvResult;
    private TextView mTvResult;
    /**
     * Message code for a fetched expiry; msg.obj then carries a Long.
     */
    private static final int SUCCESS = 0;
    private AlertDialog alertDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates the layout. The views are bound in initView, which runs on every resume.
        view = inflater.inflate(R.layout.fragment_result, null);
        return view;
    }

    private void initView() {
        // The dialog is created once and reused across resumes, but shown on each call.
        if (alertDialog == null)
            alertDialog = PopupUtil.PopupRote(getActivity(), "正在加载,请稍后");
        alertDialog.show();
        mVipSucces = view.findViewById(R.id.vip_ic_success);
        mVipType = (LinearLayout) view.findViewById(R.id.ll_type);
        mVipLook = (Button) view.findViewById(R.id.btn_look_tequan);
        mTitle = (TextView) view.findViewById(R.id.title);
        mBack = (LinearLayout) view.findViewById(R.id.title_ll_back);
        mConmit = (Button) view.findViewById(R.id.commit);
        mLookDetail = (Button) view.findViewById(R.id.btn_look);
        mBackVip = (Button) view.findViewById(R.id.btn_back);
        mIvResult = (ImageView) view.findViewById(R.id.iv_result);
        mTvResult = (TextView) view.findViewById(R.id.tv_result);
        mTitle.setText("兑换结果");
        mConmit.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mVipLook.setOnClickListener(this);
        mLookDetail.setOnClickListener(this);
        mBackVip.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit:
                getActivity().finish();
                break;

            case R.id.btn_look:
                getActivity().finish();
                break;

            case R.id.title_ll_back:
                getActivity().finish();
                break;

            case R.id.btn_look_tequan:
                getActivity().finish();
                break;

            case R.id.btn_back: {
                Intent intent = new Intent(getActivity(), FragmentFactoryWhiteActivity.class);
                // Passes OpenVIPNewFragment.INDEX (69) under this key to
                // FragmentFactoryWhiteActivity, then finishes, so back does not return to this
                // result screen.
                intent.putExtra("cn.valnovex.strive.fragment.INDEX", OpenVIPNewFragment.INDEX);
                startActivity(intent);
                getActivity().finish();
                break;
            }

        }
    }
    /**
     * Bound to the looper of the thread that constructs the fragment, so the views are touched
     * there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    // Unboxes the Long that onSuccess placed in msg.obj.
                    long vip_expire = (Long) msg.obj;
                    // The server value is compared with the session value. With a session expiry
                    // of 1000, a server value of 1000 shows waiting, 2000 shows success and 500
                    // shows failure. This fragment never writes the new expiry to the session, so
                    // each resume compares against the same session value.
                    long oldVip_expire = SessionUtil.getUserWealthInfo().getVip_expire();
                    if (oldVip_expire == vip_expire) {
                        mVipSucces.setVisibility(View.GONE);
                        mVipType.setVisibility(View.VISIBLE);
                        mIvResult.setBackgroundResource(R.drawable.icon_wait);
                        mTvResult.setText("已支付,请耐心等待结果");
                    } else if (vip_expire > oldVip_expire) {
                        mVipType.setVisibility(View.GONE);
                        mVipSucces.setVisibility(View.VISIBLE);
                        mIvResult.setBackgroundResource(R.drawable.icon_success);
                        mTvResult.setText("恭喜,支付成功");
                    } else {
                        mVipSucces.setVisibility(View.GONE);
                        mVipType.setVisibility(View.VISIBLE);
                        mIvResult.setBackgroundResource(R.drawable.icon_fail);
                        mTvResult.setText("支付失败,请重新支付");
                    }
                    break;
            }
        }
    };

    private void getUserWealth() {
        String url = URLContainer.URL_USER_WEALTH;
        // The token goes to sendGet separately, while the user id is sent as the user_id
        // parameter.
        final long user_id = SessionUtil.getUserId();
        final String token = SessionUtil.getToken();
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id + "");
        HttpUtil.sendGet(getActivity(), url, token, params,
                new BaseResponseHandler<UserWealthInfo>() {
                    @Override
                    public void onFailure(final int statusCode, final Header[] headers, final Throwable e, final String json,
                                          final Response<UserWealthInfo> response) {
                        super.onFailure(statusCode, headers, e, json, response);
                        // The loading dialog is closed on both outcomes before the result is
                        // handled.
                        if (alertDialog.isShowing() && alertDialog != null) {
                            alertDialog.dismiss();
                        }
                        ToastUtil.show("网络异常");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String json,
                                          Response<UserWealthInfo> response) {
                        super.onSuccess(statusCode, headers, json, response);
                        if (alertDialog.isShowing() && alertDialog != null) {
                            alertDialog.dismiss();
                        }
                        // Status 0 posts the expiry to the handler. Any other status shows a toast
                        // with the server's message.
                        if (response.getStatus() == 0) {
                            Message msg = handler.obtainMessage();
                            UserWealthInfo userWealthInfo = response.getData();
                            // The long expiry is autoboxed to Long so it can travel in msg.obj.
                            msg.obj = userWealthInfo.getVip_expire();
                            msg.what = SUCCESS;
                            handler.sendMessage(msg);
                        } else {
                            ToastUtil.show("获取账户信息失败：" + response.getMsg());
                        }
                    }
                }

                        .

                                setTypeToken(new TypeToken<Response<UserWealthInfo>>() {
                                })

        );
    }


    @Override
    public void onResume() {
        super.onResume();
        // The request is sent before initView creates alertDialog and binds the views, and the
        // callbacks use both. This depends on the response arriving later on the main thread. Each
        // resume also re-binds the views and shows the loading dialog again.
        getUserWealth();
        initView();
        // Page timing is keyed by the class simple name, and onPause ends the same page.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }
}
