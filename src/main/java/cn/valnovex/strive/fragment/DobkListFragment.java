/*
 * Shows a paged list from URL_GET_DB_HOT under a title bar with a back button, inside a
 * pull-to-refresh layout. setListener binds the views, sets the title and calls getData for the
 * first page, and processLogic shows the loading dialog and wires the back button. getData
 * requests page 1 and replaces mData with a fresh adapter, resetting page to 2; getLoadMore
 * requests page `page` and appends to mData. Row taps and the tv_add child callback both open the
 * detail screen for the row's id.
 */
package cn.valnovex.strive.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valnovex.strive.AppContext;
import cn.valnovex.strive.R;
import cn.valnovex.strive.activity.FragmentFactoryWhiteActivity;
import cn.valnovex.strive.activity.HappyRedPackageActivity;
import cn.valnovex.strive.adapter.YydbListAdapter;
import cn.valnovex.strive.base.BaseFragment;
import cn.valnovex.strive.http.resp.HttpUtil;
import cn.valnovex.strive.http.resp.Response;
import cn.valnovex.strive.http.resp.data.FriendsInfo;
import cn.valnovex.strive.http.resp.data.MyYydbData;
import cn.valnovex.strive.http.resp.data.YydbListData;
import cn.valnovex.strive.http.resp.handler.BaseResponseHandler;
import cn.valnovex.strive.interfacefile.ListItemClickHelp;
import cn.valnovex.strive.util.ToastUtil;
import cn.valnovex.strive.util.URLContainer;
import cn.valnovex.strive.util.Utils;
import cn.valnovex.strive.view.MyListView;
import cn.valnovex.strive.view.pulltorefreshview.BGARefreshLayout;
import cn.valnovex.strive.view.pulltorefreshview.HongbaoRefreshViewHolder;
import cn.valnovex.strive.widget.AlertDialogQuality;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class DobkListFragment extends BaseFragment implements
        BGARefreshLayout.BGARefreshLayoutDelegate,
        ListItemClickHelp,View.OnClickListener {

    /**
     * Public index constant in the same style as YydbMailDetail.INDEX and PayYydbFragement.INDEX,
     * which are passed under the cn.valnovex.strive.fragment.INDEX extra.
     */
    public static final int INDEX = 20;

    private static String TAG = DobkListFragment.class.getSimpleName();

    private LinearLayout mBack,mSet;  // 返回和设置按钮
    private TextView mTitle; //页面title
    private MyListView mListView;
    private BGARefreshLayout mRefresh;

    private YydbListAdapter adapter;
    private List<YydbListData> mData;
    private View mTitleLv;

    /**
     * Next page for getLoadMore. getData resets it to 2 after a non-empty reload, and it advances
     * only when a page brings rows.
     */
    private int page = 2;
    /**
     * Page size sent by both getData and getLoadMore.
     */
    private int len = 15;

    private Intent intent = null;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_list);

    }

    @Override
    protected void setListener() {

        // The shared title bar is made visible below, with back shown and the settings entry
        // hidden.
        mTitleLv = getViewById(R.id.il_title);
        mBack = (LinearLayout) getViewById(R.id.ll_back);
        mTitle = (TextView) getViewById(R.id.title_tv_bar_title);
        mSet = (LinearLayout) getViewById(R.id.title_ll_wealth_set);
        mRefresh = (BGARefreshLayout) getViewById(R.id.bg_refresh);
        mListView = (MyListView) getViewById(R.id.lv_listView);
        mRefresh.setRefreshViewHolder(new HongbaoRefreshViewHolder(
                getActivity(), true));
        mRefresh.setDelegate(this);
        mTitle.setText("最热夺宝");
        mSet.setVisibility(View.GONE);
        mBack.setVisibility(View.VISIBLE);
        mTitleLv.setVisibility(View.VISIBLE);

        // An empty list makes load-more fall back to getData until rows arrive.
        mData = new ArrayList<YydbListData>();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                YydbListData myYydbData = mData.get(position);
                long yydb_id = myYydbData.getYydb_id();
                intent(yydb_id + "");

            }
        });
        // The first page is requested here, without waiting for a pull.
        getData();
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        mLoadingDialog.show();

        // Back taps go to onClick(View), which finishes the host activity.
        mBack.setOnClickListener(this);
    }

    @Override
    protected void onUserVisible() {
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; other views fall through.
        switch (v.getId()) {

            case R.id.ll_back:

                getActivity().finish();

                break;
            default:
                break;
        }
    }

    private void intent(String goods_id) {

        intent = new Intent(getActivity(), FragmentFactoryWhiteActivity.class);
        intent.putExtra("cn.valnovex.strive.fragment.INDEX", YydbMailDetail.INDEX);
        intent.putExtra("coupon_goods_id", goods_id);
        startActivity(intent);

    }

    /**
     * Sends page 1 and len without a token. A non-empty success replaces mData and the adapter; an
     * empty success changes nothing.
     */
    public void getData() {

        String url = URLContainer.URL_GET_DB_HOT;

        Map<String, String> params = new HashMap<String, String>();
        params.put("page", 1 + "");
        params.put("len", len + "");

        HttpUtil.sendGet(AppContext.APPLICATION_CONTEXT, url,
                params, new BaseResponseHandler<List<YydbListData>>() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable e, String json,
                                          Response<List<YydbListData>> response) {
                        // Failure ends both indicators and closes the dialog but leaves the list
                        // as it was.
                        mRefresh.endRefreshing();
                        mRefresh.endLoadingMore();

                        // The dialog is checked directly here, while getLoadMore uses
                        // Utils.closeAlert for the same step.
                        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String json,
                                          Response<List<YydbListData>> response) {
                        super.onSuccess(statusCode, headers, json, response);
                        mRefresh.endRefreshing();
                        mRefresh.endLoadingMore();
                        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }
                        if (response.getStatus() == 0) {

                            // An empty list with status 0 leaves the current rows and visibility
                            // untouched.
                            if (response.getData() != null && response.getData().size() > 0) {

                                mListView.setVisibility(View.VISIBLE);
                                mData = response.getData();
                                // 列表已重置为第一页，加载更多从第二页开始
                                page = 2;
                                // A fresh adapter drops any rows getLoadMore had appended,
                                // matching the page reset above.
                                adapter = new YydbListAdapter(getActivity(), mData,
                                        DobkListFragment.this);
                                mListView.setAdapter(adapter);
                            }

                        } else {
                            // A non-zero status hides the whole list and shows the server message.
                            mListView.setVisibility(View.GONE);
                            Log.i(TAG, "json:" + json);
                            ToastUtil.show(response.getMsg());
                        }

                    }
                }.setTypeToken(new TypeToken<Response<List<YydbListData>>>() {
                }));
    }

    /**
     * Requests page `page` with len 15. Right after a reload that is page=2 and len=15; rows in
     * the reply are appended and page becomes 3, while an empty reply keeps page at 2 and shows an
     * end-of-list toast.
     */
    public void getLoadMore() {

        String url = URLContainer.URL_GET_DB_HOT;

        Map<String, String> params = new HashMap<String, String>();
        params.put("page", page + "");
        params.put("len", len + "");

        HttpUtil.sendGet(AppContext.APPLICATION_CONTEXT, url,
                params, new BaseResponseHandler<List<YydbListData>>() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable e, String json,
                                          Response<List<YydbListData>> response) {
                        // Every state getData could have started is closed here as well, since
                        // load-more can follow a reload that is still showing the dialog.
                        mRefresh.endLoadingMore();
                        mRefresh.endRefreshing();
                        Utils.closeAlert(mLoadingDialog);

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String json,
                                          Response<List<YydbListData>> response) {
                        super.onSuccess(statusCode, headers, json, response);
                        mRefresh.endRefreshing();
                        mRefresh.endLoadingMore();
                        Utils.closeAlert(mLoadingDialog);

                        if (response.getStatus() == 0) {

                            // A successful reply makes the list visible again, even if an earlier
                            // error status had hidden it.
                            mListView.setVisibility(View.VISIBLE);

                            List<YydbListData> mDataMore = response.getData();

                            if (mDataMore != null && mDataMore.size() > 0) {

                                mData.addAll(mDataMore);
                                // adapter exists here because mData is non-empty only after
                                // getData has built it.
                                adapter.notifyDataSetChanged();
                                page++;

                            } else {
                                ToastUtil.show("到底了哦");

                            }
                        } else {

                            // A non-zero status hides the list, including rows that are already
                            // loaded.
                            mListView.setVisibility(View.GONE);
                            Log.i(TAG, "json:" + json);
                            ToastUtil.show(response.getMsg());
                        }

                    }
                }.setTypeToken(new TypeToken<Response<List<YydbListData>>>() {
                }));
    }

    /**
     * ListItemClickHelp callback from the adapter. Only tv_add is handled, and it opens the detail
     * screen for mData at position.
     */
    @Override
    public void onClick(View convertView, View parents, int position,
                        int which, String order, FriendsInfo friendsInfo) {

        switch (which) {

            case R.id.tv_add:

                YydbListData myYydbData = mData.get(position);
                long yydb_id = myYydbData.getYydb_id();
                intent(yydb_id + "");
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

        // Quantity dialog for yydb. On confirm it sends the YydbListData at position in mData as
        // the yydb extra, not the argument.
        final AlertDialogQuality alertDialogQuality = new AlertDialogQuality(getActivity(),yydb);
        // Clearing FLAG_ALT_FOCUSABLE_IM with the EditText view lets the soft keyboard show for
        // the dialog's input.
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
        // Resuming does not reload; the list refreshes only from setListener or a pull.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {

        getData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Load-more appends only when rows exist; otherwise it reloads page 1. Returning true
        // keeps the indicator running until a callback ends it.
        if (mData != null && mData.size() > 0) {

            getLoadMore();
        } else {
            getData();

        }
        return true;

    }

}
