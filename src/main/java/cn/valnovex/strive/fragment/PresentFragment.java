/*
 * Shows the signed-in user's present codes from the server, with pull-to-refresh and an
 * empty-state view. getData is the only loading path. It runs on every onResume and on each
 * pull-down refresh, and sends the session user id and token. A successful non-empty reply
 * replaces data and gets a new MyPresentAdapter. A failure, a non-zero status or an empty list
 * hides the list and shows the empty view; row taps come back through onClick.
 */
package cn.valnovex.strive.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.adapter.MyPresentAdapter;
import cn.valnovex.strive.base.BaseFragment;
import cn.valnovex.strive.http.resp.HttpUtil;
import cn.valnovex.strive.http.resp.Response;
import cn.valnovex.strive.http.resp.data.FriendsInfo;
import cn.valnovex.strive.http.resp.data.MyPresent;
import cn.valnovex.strive.http.resp.handler.BaseResponseHandler;
import cn.valnovex.strive.interfacefile.ListItemClickHelp;
import cn.valnovex.strive.util.SessionUtil;
import cn.valnovex.strive.util.ToastUtil;
import cn.valnovex.strive.util.URLContainer;
import cn.valnovex.strive.view.pulltorefreshview.BGARefreshLayout;
import cn.valnovex.strive.view.pulltorefreshview.HongbaoRefreshViewHolder;
import cn.valnovex.strive.widget.AlertDialogOne;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class PresentFragment extends BaseFragment implements ListItemClickHelp,BGARefreshLayout.BGARefreshLayoutDelegate{
    private static String TAG = PresentFragment.class.getSimpleName();

    private BGARefreshLayout mRefresh;
    private View mEmpty;
    private ListView mListView;
    private TextView mTextDesc;
    private Button mDraw;
    /**
     * Replaced as a whole by each successful load, not appended to, so it always holds the latest
     * server reply.
     */
    private List<MyPresent> data;
    private MyPresentAdapter adapter;
    /**
     * Kept in a field so the listener callbacks can dismiss the same dialog that was shown.
     */
    private AlertDialogOne alertDialogOne;


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_list_normal);
    }

    @Override
    protected void setListener() {
        // Looks up views in the layout set by initView, so that content view must already be in
        // place; the delegate sends pull-down gestures to getData.
        mRefresh = (BGARefreshLayout) getViewById(R.id.bg_refresh);
        mRefresh.setRefreshViewHolder(new HongbaoRefreshViewHolder(getActivity(),true));
        mRefresh.setDelegate(this);

        mEmpty = getViewById(R.id.empty_coupon);
        mListView = (ListView)getViewById(R.id.lv_listView);
        mTextDesc = (TextView) getViewById(R.id.tv_empty_desc);
        mDraw = (Button) getViewById(R.id.btn_ok);
        // The action button of the shared empty layout has no role on this screen, so it stays
        // hidden.
        mDraw.setVisibility(View.GONE);
        data = new ArrayList<MyPresent>();
        mTextDesc.setText("空空如也");
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // Only closes a base-class loading dialog if one is still showing; no request starts here,
        // since loading runs from onResume.
        if (mLoadingDialog!=null && mLoadingDialog.isShowing()){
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
        // Returning false turns down load-more: the whole list comes back in one request with no
        // paging.
        return false;
    }


    public void getData() {//获取我的赠送码
        String  url = URLContainer.URL_GET_PRESENT;
        long user_id = SessionUtil.getUserId();
        String token = SessionUtil.getToken();
        Map<String, String> params = new HashMap<String, String>();
        // The id is sent as a decimal string, and the token goes to sendGet as its own argument.
        params.put("user_id", user_id + "");
        // The TypeToken attached to the handler makes it parse the body as a Response wrapping a
        // list of MyPresent.
        HttpUtil.sendGet(getActivity(),url,token,params, new BaseResponseHandler<List<MyPresent>>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Response<List<MyPresent>> errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                // The refresh animation is stopped on both outcomes so the pull-down indicator
                // cannot stay stuck.
                mRefresh.endRefreshing();
                mEmpty.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Response<List<MyPresent>> response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                mRefresh.endRefreshing();
                // Status 0 means success; any other value logs the raw JSON and shows the server
                // message as a toast.
                if (response.getStatus() == 0) {

                    // size() is called without a null check, so a status-0 reply must include a
                    // list.
                    if (response.getData().size() > 0) {

                        mEmpty.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        data = response.getData();

                        // A new adapter is built on each load, with this fragment as its row-click
                        // callback.
                        adapter = new MyPresentAdapter(getActivity(), data,PresentFragment.this);
                        mListView.setAdapter(adapter);

                    } else {
                        mEmpty.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }

                } else {
                    mEmpty.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    Log.i(TAG, "json:" + rawJsonResponse);
                    ToastUtil.show(response.getMsg());
                }

            }
        }.setTypeToken(new TypeToken<Response<List<MyPresent>>>() {}));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume keeps the list current after returning from other screens.
        getData();
        MobclickAgent.onPageStart(TAG); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onClick(View convertView, View parents, int position, int which, String order_in_page, FriendsInfo friendInfo) {

        // Only taps on the receive-type view react; any other which value is ignored.
        switch (which)
        {
            case R.id.tv_reciver_type: {
                // Tells the user to give the shop their ID and claim code to collect it free; the
                // button text is set after show.
                alertDialogOne = new AlertDialogOne(getActivity(),"告诉店小二你的ID和领取码，免费领取吧。");
                alertDialogOne.show();
                alertDialogOne.setButton("立刻前往领取");

                alertDialogOne.setDialogListenerOne(new AlertDialogOne.ConfirmDialogListenerOne() {
                    @Override
                    public void confirm() {
                        // Confirm and close both just dismiss, guarded in case the dialog is
                        // already gone.
                        if(alertDialogOne != null && alertDialogOne.isShowing())
                        {
                            alertDialogOne.dismiss();
                        }
                    }

                    @Override
                    public void close() {
                        if(alertDialogOne != null && alertDialogOne.isShowing())
                        {
                            alertDialogOne.dismiss();
                        }
                    }
                });
            }
            break;



        }

    }
}
