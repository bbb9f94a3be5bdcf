/*
 * Shows the current user's coupons in a list that reloads on every resume and on pull-down, and
 * switches to an empty-state view when there are none. setListener finds the views and registers
 * this class as the refresh layout's delegate. getData sends a GET with the session token and user
 * id, and its callbacks choose between the list and the empty view and stop the refresh animation.
 * Each successful response with at least one coupon replaces data and sets a new MyCouponAdapter
 * on the list.
 */
package cn.valnovex.strive.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.adapter.MyCouponAdapter;
import cn.valnovex.strive.base.BaseFragment;
import cn.valnovex.strive.http.resp.HttpUtil;
import cn.valnovex.strive.http.resp.Response;
import cn.valnovex.strive.http.resp.data.MyCoupon;
import cn.valnovex.strive.http.resp.handler.BaseResponseHandler;
import cn.valnovex.strive.util.SessionUtil;
import cn.valnovex.strive.util.ToastUtil;
import cn.valnovex.strive.util.URLContainer;
import cn.valnovex.strive.view.pulltorefreshview.BGARefreshLayout;
import cn.valnovex.strive.view.pulltorefreshview.HongbaoRefreshViewHolder;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 我的優惠劵
 */

public class CupponFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private View mEmpty;
    private ListView mListView;
    private TextView mTextDesc;

    /**
     * Button from the shared empty-state layout. It is hidden here, although its text is still
     * set.
     */
    private Button mDraw;
    protected MyCouponAdapter adapter;
    private List<MyCoupon> data;

    private BGARefreshLayout mRefresh;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_list_normal);
    }

    private static String TAG = CupponFragment.class.getSimpleName();

    @Override
    protected void setListener() {
        // The empty-state text is set once here. getData only toggles visibility between mEmpty
        // and mListView.
        data = new ArrayList<>();
        mEmpty = getViewById(R.id.empty_coupon);
        mListView = (ListView) getViewById(R.id.lv_listView);
        mTextDesc = (TextView) getViewById(R.id.tv_empty_desc);
        mDraw = (Button) getViewById(R.id.btn_ok);
        mDraw.setVisibility(View.GONE);

        mTextDesc.setText("还没有优惠劵哦~");
        mDraw.setText("马上领劵");
        mRefresh = (BGARefreshLayout) getViewById(R.id.bg_refresh);
        mRefresh.setRefreshViewHolder(new HongbaoRefreshViewHolder(getActivity(), true));
        // With this class as delegate, a pull-down reaches onBGARefreshLayoutBeginRefreshing,
        // which calls getData.
        mRefresh.setDelegate(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // Only dismisses the base class's loading dialog when it is showing. The coupon request
        // itself comes from onResume and from pull-down.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onUserVisible() {
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        getData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false leaves load-more off, so no further page is ever requested.
        return false;
    }

    public void getData() {
        String url = URLContainer.URL_GET_COUPON;
        String token = SessionUtil.getToken();
        long userId = SessionUtil.getUserId();
        Map<String, String> params = new HashMap<>();
        params.put("user_id", String.valueOf(userId));
        HttpUtil.sendGet(getActivity(), url, token, params,
                new BaseResponseHandler<List<MyCoupon>>() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable e, String json, Response<List<MyCoupon>> response) {
                        // Any failure shows the empty view and ends the refresh, so the header
                        // does not keep spinning.
                        super.onFailure(statusCode, headers, e, json, response);
                        mEmpty.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                        mRefresh.endRefreshing();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String json, Response<List<MyCoupon>> response) {
                        super.onSuccess(statusCode, headers, json, response);
                        // Refreshing ends before the status check, so it stops on every success
                        // path.
                        mRefresh.endRefreshing();
                        if (response.getStatus() == 0) {
                            // Status 0 with at least one coupon shows the list, and status 0 with
                            // zero coupons shows the empty view. Any other status shows the empty
                            // view, logs the raw json and toasts the server message.
                            if(response.getData().size()>0){
                                mEmpty.setVisibility(View.GONE);
                                mListView.setVisibility(View.VISIBLE);
                                data = response.getData();
                                adapter = new MyCouponAdapter(getActivity(), data);
                                mListView.setAdapter(adapter);
                            }else {
                                mEmpty.setVisibility(View.VISIBLE);
                                mListView.setVisibility(View.GONE);
                            }

                        } else {
                            mEmpty.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                            Log.i(TAG, "json:" + json);
                            ToastUtil.show(response.getMsg());
                        }
                    }
                }.setTypeToken(new TypeToken<Response<List<MyCoupon>>>() {
                }));

    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches on every resume, so coming back from another screen reloads the coupons.
        // Analytics page tracking begins here and ends in onPause.
        getData();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }
}
