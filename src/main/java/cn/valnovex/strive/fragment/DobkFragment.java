/*
 * Shows the signed-in user's records from URL_GET_DOBK_LIST in a pull-to-refresh list, and swaps
 * to an empty-state panel on failure, on a non-zero status or when the reply has no rows.
 * setListener binds the views and calls initData, and onResume calls getData, which replaces mData
 * and builds a fresh adapter. getLoadMore appends later pages to that list using the page counter.
 * The refresh layout's delegate callbacks send pulls to getData and load-more to getLoadMore,
 * falling back to getData while mData is empty. Row taps and the adapter's onClick callback use
 * the position in mData to open the detail screen, a code dialog or a profile screen.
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
import cn.valnovex.strive.http.resp.data.MyYydbData;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class DobkFragment extends BaseFragment implements
        ListItemClickHelp,BGARefreshLayout.BGARefreshLayoutDelegate{

    private static String TAG = DobkFragment.class.getSimpleName();

    /**
     * Empty-state panel. getData shows it and hides mListView on failure, on a non-zero status or
     * on an empty result, and does the reverse when rows arrive.
     */
    private View mEmpty;

    private BGARefreshLayout mRefresh;
    private ListView mListView;
    private TextView mTextDesc;
    /**
     * Button on the empty panel. initData sets its label and makes it open a page through
     * IntentRule.
     */
    private Button mDraw;

    /**
     * Holds the most recently opened code dialog so its confirm callback can dismiss it; opening
     * another one replaces this reference.
     */
    private AlertYydbCodeOne dialog;
    /**
     * Next page number requested by getLoadMore. It starts at 2, goes back to 2 when getData
     * replaces the list, and only advances after a non-empty page has been appended.
     */
    private int page = 2;
    /**
     * Page size sent only by getLoadMore. getData sends neither page nor len.
     */
    private int len = 10;

    private MyYydbAdapter adapter;
    /**
     * Rows behind the adapter. getData assigns the response list here, and getLoadMore appends to
     * it before notifying the adapter built in getData.
     */
    private List<MyYydbData> mData;

    /**
     * Shared field that intent(), onClick and popPay each overwrite before starting an activity.
     */
    private Intent intent = null;

    /**
     * Same value as Activity.RESULT_OK.
     */
    public static final int RESULT_OK = -1;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_list_normal);
    }

    @Override
    protected void setListener() {

        mRefresh = (BGARefreshLayout) getViewById(R.id.bg_refresh);
        mEmpty = getViewById(R.id.empty_coupon);
        mTextDesc = (TextView) getViewById(R.id.tv_empty_desc);
        mDraw = (Button) getViewById(R.id.btn_ok);
        mListView = (ListView) getViewById(R.id.lv_listView);

        // The list stays hidden until getData receives rows, so nothing list-shaped shows before
        // the first response.
        mListView.setVisibility(View.GONE);
        // Installs the refresh header and registers this fragment as delegate, so pulls and
        // load-more reach the two BGARefreshLayout callbacks below.
        mRefresh.setRefreshViewHolder(new HongbaoRefreshViewHolder(
                getActivity(), true));
        mRefresh.setDelegate(this);
        // Starting with an empty list makes onBGARefreshLayoutBeginLoadingMore call getData
        // instead of getLoadMore until the first rows have loaded.
        mData = new ArrayList<MyYydbData>();

        // initData uses mTextDesc, mDraw and mListView, so it must run after the lookups above.
        initData();

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        mLoadingDialog.show();
    }

    @Override
    protected void onUserVisible() {
    }

    private void initData() {

        mTextDesc.setText("还没有任何记录哟赶紧夺宝吧");
        mDraw.setText("马上夺宝");
        mDraw.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The route string is handed to IntentRule, which chooses the destination.
                IntentRule.intentPage(getActivity(), "qiangJs:||activity:YydbMailActivity");
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // position is used directly as an index into mData, so list rows and mData entries
                // must stay in the same order.
                MyYydbData myYydbData = mData.get(position);
                long yydb_id = myYydbData.getYydb_id();
                // The numeric id is passed on as a decimal string; for example, 1024 becomes
                // "1024".
                intent(yydb_id+"");

            }
        });
    }

    /**
     * Opens FragmentFactoryWhiteActivity with YydbMailDetail.INDEX under the INDEX key and the
     * given id as coupon_goods_id.
     */
    private void intent(String goods_id) {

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

        // With rows present, the next page is appended. With none, load-more falls back to a full
        // reload, so pulling up can still fill an empty screen.
        if (mData != null && mData.size() > 0) {

            getLoadMore();
        } else {

            getData();
        }

        // Returning true keeps the load-more indicator running until a request callback calls
        // endLoadingMore.
        return true;

    }

    /**
     * Fetches the list with only the session token and user_id. On a non-empty success it replaces
     * mData and the adapter, so the rows on screen become the first page again.
     */
    public void getData() {

        String url = URLContainer.URL_GET_DOBK_LIST;
        String token = SessionUtil.getToken();
        long userId = SessionUtil.getUserId();

        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId + "");

        HttpUtil.sendGet(AppContext.APPLICATION_CONTEXT, url, token,
                params, new BaseResponseHandler<List<MyYydbData>>() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable e, String json,
                                          Response<List<MyYydbData>> response) {
                        super.onFailure(statusCode, headers, e, json, response);
                        // Both indicators are ended because getData can be reached from a pull or
                        // from the load-more fallback.
                        mRefresh.endRefreshing();
                        mRefresh.endLoadingMore();
                        Utils.closeAlert(mLoadingDialog);
                        // A failure shows the empty panel even if rows were displayed before.
                        mEmpty.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String json,
                                          Response<List<MyYydbData>> response) {
                        super.onSuccess(statusCode, headers, json, response);
                        // The dialog and both indicators close for any status, before the result
                        // is inspected.
                        Utils.closeAlert(mLoadingDialog);
                        mRefresh.endRefreshing();
                        mRefresh.endLoadingMore();

                        // Status 0 is treated as success; any other status shows the server
                        // message.
                        if (response.getStatus() == 0) {

                            if (response.getData() != null && response.getData().size() > 0) {

                                mEmpty.setVisibility(View.GONE);
                                mListView.setVisibility(View.VISIBLE);
                                mData = response.getData();
                                page = 2;
                                // A new adapter is built on every reload rather than notifying the
                                // old one, which also drops any rows that getLoadMore had
                                // appended.
                                adapter = new MyYydbAdapter(getActivity(),
                                        mData, DobkFragment.this, null);
                                mListView.setAdapter(adapter);
                            } else {

                                // mData is not cleared here, so after an empty reply a later
                                // load-more still sees the old rows and calls getLoadMore.
                                mEmpty.setVisibility(View.VISIBLE);
                                mListView.setVisibility(View.GONE);
                            }

                        } else {

                            mEmpty.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                            // The raw reply is logged to help diagnose non-zero statuses.
                            Log.i(TAG, "json:" + json);
                            ToastUtil.show(response.getMsg());
                        }

                    }
                }.setTypeToken(new TypeToken<Response<List<MyYydbData>>>() {
                }));
    }

    /**
     * Requests page `page` with `len` rows. Right after a reload, page is 2, so it sends page=2
     * and len=10. Rows in the reply are appended and page becomes 3; an empty reply leaves page at
     * 2, so the next pull-up repeats the same request.
     */
    public void getLoadMore() {

        String url = URLContainer.URL_GET_DOBK_LIST;

        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", SessionUtil.getUserId()+"");
        params.put("page", page + "");
        params.put("len", len + "");

        HttpUtil.sendGet(AppContext.APPLICATION_CONTEXT, url,
                SessionUtil.getToken(), params,
                new BaseResponseHandler<List<MyYydbData>>() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable e, String json,
                                          Response<List<MyYydbData>> response) {
                        super.onFailure(statusCode, headers, e, json, response);
                        // On failure only the indicator is stopped; mData and page are left
                        // unchanged.
                        mRefresh.endLoadingMore();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String json,
                                          Response<List<MyYydbData>> response) {
                        super.onSuccess(statusCode, headers, json, response);
                        mRefresh.endLoadingMore();
                        // A non-zero status leaves the list and page unchanged.
                        if (response.getStatus() == 0) {

                            List<MyYydbData> data = response.getData();

                            if (data != null && data.size() > 0) {

                                mData.addAll(data);
                                // adapter is non-null here: getLoadMore runs only when mData is
                                // non-empty, and only getData fills mData, building the adapter in
                                // the same step.
                                adapter.notifyDataSetChanged();
                                page++;

                            } else {

                                ToastUtil.show("到底咯哦");

                            }
                        }

                    }
                }.setTypeToken(new TypeToken<Response<List<MyYydbData>>>() {
                }));
    }

    /**
     * ListItemClickHelp callback. which is the id of the tapped child view and position indexes
     * mData; order and friendsInfo are not read here.
     */
    @Override
    public void onClick(View convertView, View parents, int position,
                        int which, String order, FriendsInfo friendsInfo) {

        switch (which)
        {

            // tv_look2 and tv_look open the same dialog, showing the row's yydb code.
            case R.id.tv_look2:

                dialog = new AlertYydbCodeOne(getActivity(), mData.get(position).getYydb_code());
                dialog.show();
                dialog.setAlertYydbCodeOneListenerOne(new AlertYydbCodeOne.AlertYydbCodeOneListenerOne() {

                    @Override
                    public void confirm() {

                        // The confirm callback dismisses whichever dialog the field currently
                        // holds.
                        if (dialog != null
                                && dialog.isShowing()) {

                            dialog.dismiss();

                        }
                    }

                });

                break;
            case R.id.tv_look:

                dialog = new AlertYydbCodeOne(getActivity(), mData.get(position).getYydb_code());
                dialog.show();
                dialog.setAlertYydbCodeOneListenerOne(new AlertYydbCodeOne.AlertYydbCodeOneListenerOne() {

                    @Override
                    public void confirm() {

                        if (dialog != null
                                && dialog.isShowing()) {

                            dialog.dismiss();

                        }
                    }

                });

                break;
            case R.id.tv_add:

                // The tv_add child opens the same detail screen as tapping the row.
                MyYydbData myYydbData = mData.get(position);
                long yydb_id = myYydbData.getYydb_id();
                intent(yydb_id+"");
                break;

            case R.id.iv_icon_prize:
                // Rows without a winner ignore taps on the prize icon.
                if (mData !=null && mData.get(position)!=null && mData.get(position).getWinner()!=null){
                    Winner winner = mData.get(position).getWinner();
                    // If the winner is the signed-in user, the own profile screen opens; otherwise
                    // MyPersonActivity gets the winner's id as a string.
                    if (winner.getUser_id() ==(SessionUtil.getUserId())){
                        intent = new Intent(getActivity(), PersonCenterActivity.class);
                        startActivity(intent);
                    }else{
                        intent = new Intent(getActivity(), MyPersonActivity.class);
                        intent.putExtra("activity_position",winner.getUser_id()+"");
                        getActivity().startActivity(intent);
                    }
                     }

                break;
            default:
                break;
        }

    }

    /**
     * 弹出购买窗口
     *
     * @param position
     */
    public void popPay(final int position, MyYydbData yydb) {

        // Quantity dialog for yydb. On confirm it starts payment with the row at position in
        // mData, not with the yydb argument.
        final AlertDialogQuality alertDialogQuality = new AlertDialogQuality(getActivity(),yydb);
        // Clearing FLAG_ALT_FOCUSABLE_IM, together with the EditText set as the dialog view below,
        // lets the soft keyboard appear for the dialog's input.
        alertDialogQuality.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        EditText edit = new EditText(getActivity());
        alertDialogQuality.setView(edit);

        alertDialogQuality.show();
        alertDialogQuality
                .setDialogListenerBuy(new AlertDialogQuality.BuyDialogListenerOne() {

                    @Override
                    public void confirm(int num) {

                        // A quantity of 0 is ignored and the dialog stays open.
                        if (num != 0) {

                            if (alertDialogQuality != null
                                    && alertDialogQuality.isShowing()) {

                                intent = new Intent(getActivity(),
                                        FragmentFactoryWhiteActivity.class);
                                intent.putExtra("cn.valnovex.strive.fragment.INDEX", PayYydbFragement.INDEX);
                                intent.putExtra("yydb_num", num + "");
                                intent.putExtra("yydb", mData.get(position));
                                getActivity().startActivity(intent);

                                // The dialog is dismissed only after the payment screen has been
                                // started.
                                alertDialogQuality.dismiss();

                            }

                        }

                    }

                    @Override
                    public void close() {

                        if (alertDialogQuality != null
                                && alertDialogQuality.isShowing()) {

                            alertDialogQuality.dismiss();

                        }
                    }
                });
    }

    /**
     * The caller's title goes under "title", while webview_title always gets the same fixed
     * string.
     */
    public void goToWebview(String url, String title) {
        Intent intent = new Intent(getActivity(),
                HappyRedPackageActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("webview_url", url);
        intent.putExtra("webview_title", "服务协议");
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list reloads on every resume, so returning from the detail or payment screen shows
        // fresh data.
        getData();
        // Paired with onPageEnd in onPause under the same TAG so the analytics page time is
        // recorded.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

}
