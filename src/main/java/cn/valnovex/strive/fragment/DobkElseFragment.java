/*
 * Shows a pull-to-refresh list of another user's draw history, where that user's id comes from the
 * host activity's "activity_position" extra. Every resume, pull-down refresh, or load-more on an
 * empty list fetches page 1 from URL_GET_DB_PERSON. That fetch replaces mData and rebuilds the
 * adapter, while load-more appends the next page to the same list and advances page. The
 * first-page response also hands the user's profile to the host through SetUserInfoListener. Row
 * and button clicks open the item detail, a winner's profile, or a dialog with the item's yydb
 * code, all looked up by position in mData.
 */
package cn.valnovex.strive.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.valnovex.strive.AppContext;
import cn.valnovex.strive.R;
import cn.valnovex.strive.activity.FragmentFactoryWhiteActivity;
import cn.valnovex.strive.activity.HappyRedPackageActivity;
import cn.valnovex.strive.activity.MyPersonActivity;
import cn.valnovex.strive.activity.PersonCenterActivity;
import cn.valnovex.strive.adapter.MyYydbAdapter;
import cn.valnovex.strive.base.BaseFragment;
import cn.valnovex.strive.http.resp.HttpUtil;
import cn.valnovex.strive.http.resp.Response;
import cn.valnovex.strive.http.resp.data.FriendsInfo;
import cn.valnovex.strive.http.resp.data.MyDbUserData;
import cn.valnovex.strive.http.resp.data.MyYydbData;
import cn.valnovex.strive.http.resp.data.MypersonData;
import cn.valnovex.strive.http.resp.data.Winner;
import cn.valnovex.strive.http.resp.handler.BaseResponseHandler;
import cn.valnovex.strive.interfacefile.ListItemClickHelp;
import cn.valnovex.strive.util.IntentRule;
import cn.valnovex.strive.util.SessionUtil;
import cn.valnovex.strive.util.ToastUtil;
import cn.valnovex.strive.util.URLContainer;
import cn.valnovex.strive.util.Utils;
import cn.valnovex.strive.view.pulltorefreshview.BGARefreshLayout;
import cn.valnovex.strive.view.pulltorefreshview.HongbaoRefreshViewHolder;
import cn.valnovex.strive.widget.AlertDialogQuality;
import cn.valnovex.strive.widget.AlertYydbCodeOne;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 他人得宝列表
 */
public class DobkElseFragment extends BaseFragment implements ListItemClickHelp, BGARefreshLayout.BGARefreshLayoutDelegate {
    /**
     * Used as the log tag and as the Umeng page name, so onPageStart and onPageEnd report the same
     * page.
     */
    private static String TAG = DobkElseFragment.class.getSimpleName();
    private ListView mListView;
    private MyYydbAdapter adapter;
    /**
     * Next page that load-more requests. It starts at 2 because getData always fetches page 1, and
     * getData sets it back to 2 after each successful reload.
     */
    private int page = 2;
    /**
     * Page size sent with every request, for both the first page and load-more pages.
     */
    private int len = 15;
    /**
     * The list the adapter shows: getData replaces it with the first page, getLoadMore adds later
     * pages to the same instance, and click handlers index it by position.
     */
    protected List<MyYydbData> mData;
    private String user_id;//目标用户ID
    /**
     * Optional host callback that receives user info after a successful first-page load; nothing
     * is sent while it is null.
     */
    private SetUserInfoListener mSetUserInfoListener;
    private Intent intent = null;
    private BGARefreshLayout mRefresh;
    private View mEmpty;
    private TextView mTextDesc;
    /**
     * Kept as a field so each dialog's confirm callback dismisses the dialog most recently opened.
     */
    private AlertYydbCodeOne dialog;
    private Button mDraw;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_list_normal);
    }

    @Override
    protected void setListener() {
        // A missing extra leaves user_id null, and user_id + "" then sends the text "null" as the
        // user_id parameter.
        user_id = getActivity().getIntent().getStringExtra("activity_position");
        mRefresh = getViewById(R.id.bg_refresh);
        mEmpty = getViewById(R.id.empty_coupon);
        mTextDesc = getViewById(R.id.tv_empty_desc);
        mDraw = getViewById(R.id.btn_ok);
        mListView = getViewById(R.id.lv_listView);
        // Hidden until a successful response arrives, so a failed first load shows only the empty
        // view.
        mListView.setVisibility(View.GONE);
        mRefresh.setRefreshViewHolder(new HongbaoRefreshViewHolder(getActivity(), true));
        // Routes pull-down and pull-up gestures to the BGA delegate methods below, which call
        // getData or getLoadMore.
        mRefresh.setDelegate(this);
        initData();
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // Only dismisses the loading dialog; the data is requested from onResume and the refresh
        // callbacks instead.
        Utils.closeAlert(mLoadingDialog);
    }


    @Override
    protected void onUserVisible() {
    }

    private void initData() {
        mTextDesc.setText("还没有任何记录哟赶紧夺宝吧");
        mDraw.setText("马上夺宝");
        mDraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                // The empty-state button opens the draw shop through an IntentRule route string
                // rather than a direct Intent.
                IntentRule.intentPage(getActivity(), "qiangJs:||activity:YydbMailActivity");
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position maps straight to mData; the list becomes visible only after getData has
                // assigned mData.
                MyYydbData myYydbData = mData.get(position);
                long yydb_id = myYydbData.getYydb_id();
                intent(yydb_id + "");
            }
        });
    }

    /**
     * 跳转到详情页面
     */
    private void intent(String goods_id) {
        // FragmentFactoryWhiteActivity picks the fragment to host from the INDEX extra; here that
        // is the item detail, given the id as a string.
        intent = new Intent(getActivity(), FragmentFactoryWhiteActivity.class);
        intent.putExtra("cn.valnovex.strive.fragment.INDEX", YydbMailDetail.INDEX);
        intent.putExtra("coupon_goods_id", goods_id);
        startActivity(intent);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        getData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // With nothing loaded yet, a pull-up does a full reload instead, so getLoadMore never
        // appends to a null list. It returns true either way, and the response callbacks end the
        // loading-more state.
        if (mData != null && mData.size() > 0) {
            getLoadMore();
        } else {
            getData();
        }
        return true;
    }

    /**
     * Always requests page 1 and rebuilds the list from scratch, discarding any pages added by
     * load-more.
     */
    public void getData() {
        String url = URLContainer.URL_GET_DB_PERSON;
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id + "");
        params.put("page", "1");
        params.put("len", len + "");
        HttpUtil.sendGet(AppContext.APPLICATION_CONTEXT, url, params, new BaseResponseHandler<MypersonData>() {
            private MypersonData mypersonData;

            @Override
            public void onSuccess(int statusCode, Header[] headers, String json, Response<MypersonData> response) {
                super.onSuccess(statusCode, headers, json, response);
                // Both states are ended because this request can start from either a pull-down
                // refresh or a pull-up on an empty list.
                mRefresh.endRefreshing();
                mRefresh.endLoadingMore();
                // Status 0 is the success code; any other status takes the else branch.
                if (response.getStatus() == 0) {
                    mListView.setVisibility(View.VISIBLE);
                    mypersonData = response.getData();
                    if (mypersonData != null) {
                        mData = mypersonData.getYydb_history();
                        // The empty view appears over a visible but empty list when the history is
                        // null or has no items.
                        mEmpty.setVisibility(mData == null || mData.isEmpty() ? View.VISIBLE : View.GONE);
                        // 第一页已重新加载，下一次加载更多从第二页开始
                        page = 2;
                        if (mypersonData.getUser_info() != null && mSetUserInfoListener != null) {
                            mSetUserInfoListener.setCartCount(mypersonData.getUser_info());
                        }

                        // A new adapter is built on each reload, with this fragment as the click
                        // helper, so row button clicks arrive in onClick below.
                        adapter = new MyYydbAdapter(getActivity(), mData,DobkElseFragment.this,"跟买");
                        mListView.setAdapter(adapter);
                    }
                } else {
                    // On a server error the list is hidden, the raw JSON is logged, and the
                    // server's message is shown as a toast.
                    mEmpty.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    Log.i(TAG,"json:"+json);
                    ToastUtil.show(response.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, String json, Response<MypersonData> response) {
                super.onFailure(statusCode, headers, e, json, response);
                mRefresh.endRefreshing();
                mRefresh.endLoadingMore();
                mEmpty.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }
        }.setTypeToken(new TypeToken<Response<MypersonData>>() {}));
        // Runs as soon as the request has been issued, not inside the response callbacks.
        Utils.closeAlert(mLoadingDialog);
    }

    /**
     * Requests the page stored in page and appends its items to mData, then refreshes the existing
     * adapter.
     */
    public void getLoadMore() {
        String url = URLContainer.URL_GET_DB_PERSON;
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id + "");
        params.put("page", page + "");
        params.put("len", len + "");
        HttpUtil.sendGet(AppContext.APPLICATION_CONTEXT, url, params, new BaseResponseHandler<MypersonData>() {
            private MypersonData mypersonData;

            @Override
            public void onSuccess(int statusCode, Header[] headers, String json, Response<MypersonData> response) {
                super.onSuccess(statusCode, headers, json, response);
                // Only the loading-more state is ended, since this request starts only from a
                // pull-up.
                mRefresh.endLoadingMore();
                if (response.getStatus() == 0) {
                    mypersonData = response.getData();
                    if (mypersonData != null) {
                        List<MyYydbData> yydb_history = mypersonData.getYydb_history();
                        // page advances only when items were appended. For example, page 2 returns
                        // 15 items and page becomes 3; if page 3 then returns none, a toast
                        // appears and page stays 3, so the next pull-up asks for page 3 again.
                        if (yydb_history != null && yydb_history.size() > 0) {
                            mData.addAll(yydb_history);
                            adapter.notifyDataSetChanged();
                            page++;
                        } else {
                            ToastUtil.show("到底咯哦");
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, String json, Response<MypersonData> response) {
                super.onFailure(statusCode, headers, e, json, response);
                mRefresh.endLoadingMore();
            }
        }.setTypeToken(new TypeToken<Response<MypersonData>>() {}));
    }

    @Override
    public void onClick(View convertView, View parents, int position, int which, String order, FriendsInfo friendsInfo) {
        switch (which) {
            case R.id.iv_icon_prize: {//中奖者头像点击事件
                if (mData != null && mData.get(position) != null && mData.get(position).getWinner() != null) {
                    Winner winner = mData.get(position).getWinner();
                    // The signed-in user's own winner avatar opens their personal center. Any
                    // other winner opens MyPersonActivity with the winner's id in the same
                    // "activity_position" extra this fragment reads its user_id from.
                    if (winner.getUser_id() == SessionUtil.getUserId()) {
                        intent = new Intent(getActivity(), PersonCenterActivity.class);
                        startActivity(intent);
                    } else {
                        intent = new Intent(getActivity(), MyPersonActivity.class);
                        intent.putExtra("activity_position", winner.getUser_id() + "");
                        getActivity().startActivity(intent);
                    }
                }
                break;
            }
            // "跟买" (follow-buy) goes to the same detail page as tapping the row.
            case R.id.tv_add: {//跟买
                MyYydbData myYydbData = mData.get(position);
                long yydb_id = myYydbData.getYydb_id();
                intent(yydb_id + "");
                break;
            }
            case R.id.tv_look: {
                // Opens a dialog showing the row's yydb code; confirming dismisses whichever
                // dialog the field holds.
                dialog = new AlertYydbCodeOne(getActivity(), mData.get(position).getYydb_code());
                dialog.show();
                dialog.setAlertYydbCodeOneListenerOne(new AlertYydbCodeOne.AlertYydbCodeOneListenerOne() {
                    @Override
                    public void confirm() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
                break;
            }
            case R.id.tv_look2: {
                // Behaves the same as tv_look, for the second code button in the row.
                dialog = new AlertYydbCodeOne(getActivity(), mData.get(position).getYydb_code());
                dialog.show();
                dialog.setAlertYydbCodeOneListenerOne(new AlertYydbCodeOne.AlertYydbCodeOneListenerOne() {
                    @Override
                    public void confirm() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
                break;
            }
            default:
                break;
        }
    }

    /**
     * Opens a quantity dialog for a purchase and, once a quantity is confirmed, starts the payment
     * screen.
     */
    public void popPay(final int position, MyYydbData yydb) {
        final AlertDialogQuality alertDialogQuality = new AlertDialogQuality(getActivity(), yydb);
        // Clearing FLAG_ALT_FOCUSABLE_IM and setting an EditText view lets the soft keyboard
        // appear for input inside the dialog.
        alertDialogQuality.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialogQuality.setView(new EditText(getActivity()));
        alertDialogQuality.show();
        alertDialogQuality.setDialogListenerBuy(new AlertDialogQuality.BuyDialogListenerOne() {
            @Override
            public void confirm(int num) {
                // A quantity of 0 is ignored and the dialog stays open.
                if (num != 0 && alertDialogQuality != null && alertDialogQuality.isShowing()) {
                    intent = new Intent(getActivity(), FragmentFactoryWhiteActivity.class);
                    // The payment screen receives the quantity as a string and the item taken from
                    // mData at position, not the yydb argument.
                    intent.putExtra("cn.valnovex.strive.fragment.INDEX", PayYydbFragement.INDEX);
                    intent.putExtra("yydb_num", num + "");
                    intent.putExtra("yydb", mData.get(position));
                    getActivity().startActivity(intent);
                    alertDialogQuality.dismiss();
                }
            }

            @Override
            public void close() {
                if (alertDialogQuality != null && alertDialogQuality.isShowing()) {
                    alertDialogQuality.dismiss();
                }
            }
        });
    }

    /**
     * 跳转到跳转页面，加载H5
     *
     * @param url
     * @param title
     */
    public void goToWebview(String url, String title) {
        // Opens the in-app web page with the given title and URL; the separate webview_title extra
        // is always "服务协议" (service agreement).
        Intent intent = new Intent(getActivity(), HappyRedPackageActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("webview_url", url);
        intent.putExtra("webview_title", "服务协议");
        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟页面统计
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 each time the fragment resumes, which resets any pages loaded by
        // scrolling.
        getData();

        //友盟页面统计
        MobclickAgent.onPageStart(TAG);
    }

    /**
     * The listener needs to be set before a response arrives, or that response's user info is not
     * passed on.
     */
    public void setSetUserInfoListener(SetUserInfoListener mSetUserInfoListener) {
        this.mSetUserInfoListener = mSetUserInfoListener;
    }

    /**
     * Lets the host screen receive the target user's MyDbUserData from each successful first-page
     * load.
     */
    public interface SetUserInfoListener {
        void setCartCount(MyDbUserData UserInfo);
    }
}
