/*
 * Shows a pull-to-refresh list of TheSunListData rows fetched page by page from the URL that
 * listUrl() returns, with an empty-state panel when nothing comes back. getData() always loads
 * page 1 and replaces the list and adapter, and getLoadMore() appends the page held in the page
 * field. Both requests share mData, which the adapter, the like toggle and the row click handlers
 * all index by position. A successful like POST flips the row's is_up flag and its count in place,
 * without reloading. Row clicks open a detail screen or a user's profile in another activity.
 */
package cn.valnovex.strive.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.valnovex.strive.AppContext;
import cn.valnovex.strive.R;
import cn.valnovex.strive.activity.FragmentFactoryActivity;
import cn.valnovex.strive.activity.HappyRedPackageActivity;
import cn.valnovex.strive.activity.LoginNewActivity;
import cn.valnovex.strive.activity.MyPersonActivity;
import cn.valnovex.strive.adapter.YydbTheSunListAdapter;
import cn.valnovex.strive.base.BaseFragment;
import cn.valnovex.strive.http.resp.HttpUtil;
import cn.valnovex.strive.http.resp.Response;
import cn.valnovex.strive.http.resp.data.TheSunListData;
import cn.valnovex.strive.http.resp.handler.BaseResponseHandler;
import cn.valnovex.strive.interfacefile.ListItemAssintClickHelp;
import cn.valnovex.strive.util.SessionUtil;
import cn.valnovex.strive.util.ToastUtil;
import cn.valnovex.strive.util.URLContainer;
import cn.valnovex.strive.util.Utils;
import cn.valnovex.strive.view.pulltorefreshview.BGARefreshLayout;
import cn.valnovex.strive.view.pulltorefreshview.HongbaoRefreshViewHolder;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class TheSunListFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate, ListItemAssintClickHelp, View.OnClickListener {
    public static final int INDEX = 18;
    private LinearLayout mBack;
    private LinearLayout mSet;
    private TextView mTitle;
    private BGARefreshLayout mRefresh;
    private View mTitleLv;
    private ListView mListView;
    private YydbTheSunListAdapter adapter;
    private List<TheSunListData> mData;
    private View mEmpty;
    private TextView mTextDesc;
    private Button mDraw;
    private String yydb_id;
    /**
     * Next page for load-more: getData always asks for page 1, so this starts at 2 and goes back
     * to 2 after each successful reload.
     */
    private int page = 2;
    /**
     * Page size sent with both list requests.
     */
    private int len = 20;


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_list_normal);


    }


    @Override
    protected void setListener() {

        // Id taken from the hosting activity's intent under the same key that intent() later uses
        // to open the detail screen. It is null if the extra is absent.
        yydb_id = getActivity().getIntent().getStringExtra("coupon_goods_id");


        mTitleLv = getViewById(R.id.il_title);
        mBack = (LinearLayout) getViewById(R.id.ll_back);
        mTitle = (TextView) getViewById(R.id.title_tv_bar_title);
        mSet = (LinearLayout) getViewById(R.id.title_ll_wealth_set);
        mRefresh = (BGARefreshLayout) getViewById(R.id.bg_refresh);
        mListView = (ListView) getViewById(R.id.lv_listView);
        mEmpty = getViewById(R.id.empty_coupon);
        mTextDesc = (TextView) getViewById(R.id.tv_empty_desc);
        mDraw = (Button) getViewById(R.id.btn_ok);

        mTitleLv.setVisibility(View.VISIBLE);
        // The delegate sends pull-down and load-more gestures to the onBGARefreshLayout callbacks
        // below.
        mRefresh.setRefreshViewHolder(new HongbaoRefreshViewHolder(getActivity(), true));
        mRefresh.setDelegate(this);
        mTitle.setText("晒单");
        mSet.setVisibility(View.GONE);
        mBack.setVisibility(View.VISIBLE);
        // Stays empty until getData succeeds, so load-more falls back to getData rather than
        // getLoadMore.
        mData = new ArrayList<>();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                long yydb_id = mData.get(position).getYydb_id();
                intent(yydb_id + "");
            }
        });
        // The first page request is sent once the views are bound.
        getData();


    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        mDraw.setText("马上夺宝");
        mTextDesc.setText("赶紧夺宝晒单吧");
        mDraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty-state button closes the screen.
                getActivity().finish();
            }
        });
        // Either getData callback closes this dialog through Utils.closeAlert.
        mLoadingDialog.show();
        // Replaces the listener set in setListener; both open the detail screen with the row's
        // yydb_id.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TheSunListData mySelfYydbData = mData.get(position);
                long yydb_id = mySelfYydbData.getYydb_id();
                intent(yydb_id + "");

            }
        });


        mBack.setOnClickListener(this);

    }

    @Override
    protected void onUserVisible() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                getActivity().finish();
                break;
        }
    }


    public void assint(final String show_id, final ImageView imageView, final TextView assintNum, final int position) {
        // The like request is a POST that carries the session token, with user_id and show_id in
        // the body.
        String url = URLContainer.URL_POST_YYDB_THESUN_ASSINT;
        String token = SessionUtil.getToken();
        long userId = SessionUtil.getUserId();

        Map<String, String> map = new HashMap<>();
        map.put("user_id", userId + "");
        map.put("show_id", show_id);

        HttpUtil.sendPost(AppContext.APPLICATION_CONTEXT, url, token, map, new BaseResponseHandler<Object>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String s, Response<Object> objectResponse) {
                ToastUtil.show("点赞失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String s, Response<Object> response) {
                super.onSuccess(statusCode, headers, s, response);
                // Status 0 is success, and the row is updated locally. For example, is_up 1 with
                // up_count 5 becomes is_up 0 with up_count 4.
                if (response.getStatus() == 0) {
                    // toggle the like state and adjust the like count
                    if (mData.get(position).getIs_up() == 1) {
                        mData.get(position).setIs_up(0);
                        mData.get(position).setUp_count(mData.get(position).getUp_count() - 1);
                    } else {
                        mData.get(position).setIs_up(1);
                        mData.get(position).setUp_count(mData.get(position).getUp_count() + 1);
                    }

                } else {
                    ToastUtil.show("点赞失败");
                }
                // Runs after both branches, so the list redraws even when the server refused the
                // like.
                adapter.notifyDataSetChanged();
            }
        }
                .setTypeToken(new TypeToken<Response<Object>>() {
                }));
    }


    /**
     * 列表地址；往期晒单（TheSunPastFragment）换成同一商品各期的晒单
     */
    protected String listUrl() {
        return URLContainer.URL_GET_YYDB_THESUN_LIST;
    }

    /**
     * 列表请求另外要带的参数
     */
    protected void putListParams(Map<String, String> map) {
    }

    /**
     * Always requests page 1 with len rows. putListParams adds its entries last, so a subclass can
     * overwrite user_id, page or len because HashMap.put replaces earlier values.
     */
    public void getData() {
        String url = listUrl();
        long userId = SessionUtil.getUserId();

        Map<String, String> map = new HashMap<>();
        map.put("user_id", userId + "");
        map.put("page", "1");
        map.put("len", len + "");
        putListParams(map);

        HttpUtil.sendGet(AppContext.APPLICATION_CONTEXT, url, map, new BaseResponseHandler<List<TheSunListData>>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String s, Response<List<TheSunListData>> listResponse) {
                // Stops both the refresh and the load-more indicators, since either gesture can
                // lead here, and hides the list even if rows were already shown.
                mRefresh.endRefreshing();
                mRefresh.endLoadingMore();
                Utils.closeAlert(mLoadingDialog);
                mListView.setVisibility(View.GONE);
                mEmpty.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String s, Response<List<TheSunListData>> response) {
                super.onSuccess(statusCode, headers, s, response);
                Utils.closeAlert(mLoadingDialog);
                mRefresh.endRefreshing();
                mRefresh.endLoadingMore();
                if (response.getStatus() == 0) {
                    if (response.getData() != null && response.getData().size() > 0) {
                        mListView.setVisibility(View.VISIBLE);
                        mEmpty.setVisibility(View.GONE);
                        // The server's list becomes mData and backs a new adapter. From here on,
                        // likes and load-more change this same list object.
                        mData = response.getData();
                        // first page reloaded, so loading more starts again at page 2
                        page = 2;
                        adapter = new YydbTheSunListAdapter(getActivity(), mData, TheSunListFragment.this);
                        mListView.setAdapter(adapter);
                    } else {
                        // A successful reply with a null or empty list shows the empty panel
                        // instead of the list.
                        mListView.setVisibility(View.GONE);
                        mEmpty.setVisibility(View.VISIBLE);
                    }
                } else {
                    mListView.setVisibility(View.GONE);
                    mEmpty.setVisibility(View.VISIBLE);
                    // Any non-zero status logs the raw JSON and shows the server's message.
                    Log.i(TAG, "json:" + s);
                    ToastUtil.show(response.getMsg());
                }
            }
        }.setTypeToken(new TypeToken<Response<List<TheSunListData>>>() {
        }));
    }


    /**
     * Requests the page field's value with the same parameters and hook as getData.
     */
    public void getLoadMore() {
        String url = listUrl();
        long userId = SessionUtil.getUserId();

        Map<String, String> map = new HashMap<>();
        map.put("user_id", userId + "");
        map.put("page", page + "");
        map.put("len", len + "");
        putListParams(map);

        HttpUtil.sendGet(AppContext.APPLICATION_CONTEXT, url, map, new BaseResponseHandler<List<TheSunListData>>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String s, Response<List<TheSunListData>> listResponse) {
                // Only the load-more indicator stops, and rows already shown stay.
                mRefresh.endLoadingMore();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String s, Response<List<TheSunListData>> response) {
                super.onSuccess(statusCode, headers, s, response);
                mRefresh.endLoadingMore();
                if (response.getStatus() == 0) {
                    List<TheSunListData> mDataMore = response.getData();
                    if (mDataMore != null && mDataMore.size() > 0) {
                        // Adds rows to the list the adapter already holds, so notifyDataSetChanged
                        // is enough. The adapter exists here because mData only becomes non-empty
                        // when getData builds it.
                        mData.addAll(mDataMore);
                        adapter.notifyDataSetChanged();
                        // The page number advances only after a non-empty page. For example, after
                        // a reload page is 2; loading rows 21–40 moves it to 3.
                        page ++;
                    } else {
                        // An empty page leaves page unchanged, so the next load-more asks for the
                        // same page again.
                        ToastUtil.show("到底了哦");
                    }
                }
            }
        }.setTypeToken(new TypeToken<Response<List<TheSunListData>>>() {
        }));
    }


    @Override
    public void onClick(View v, View widget, int postion, int which, String show_id, ImageView imageView, TextView assintNum) {
        // which is the id of the view tapped inside the row, and postion indexes mData.
        switch (which) {
            case R.id.ll_assint:
                // Without a login the like is not sent, and the login screen opens instead.
                if (SessionUtil.isLogin()) {
                    assint(show_id, imageView, assintNum, postion);
                } else {
                    Intent intent = new Intent(AppContext.APPLICATION_CONTEXT, LoginNewActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.iv_icon:
                if (mData != null && mData.get(postion) != null) {
                    // A user_id of 0 is treated as no user, so no profile opens.
                    if (mData.get(postion).getUser_id() != 0) {
                        Intent intent = new Intent(getActivity(), MyPersonActivity.class);
                        // The profile activity receives the user id as a string under
                        // activity_position.
                        intent.putExtra("activity_position", mData.get(postion).getUser_id() + "");
                        getActivity().startActivity(intent);
                    }
                }
                break;
        }
    }

    /**
     * Opens the host activity with TheSunDetailFragment.INDEX under the fragment-index key and the
     * id under coupon_goods_id.
     */
    private void intent(String goods_id) {
        Intent intent = new Intent(getActivity(), FragmentFactoryActivity.class);
        intent.putExtra("cn.valnovex.strive.fragment.INDEX", TheSunDetailFragment.INDEX);
        intent.putExtra("coupon_goods_id", goods_id);
        startActivity(intent);
    }

    /**
     * Opens the web view activity with the given url and title, and a fixed webview_title.
     */
    public void goToWebview(String url, String title) {
        Intent intent = new Intent(getActivity(), HappyRedPackageActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("webview_url", url);
        intent.putExtra("webview_title", "服务协议");
        startActivity(intent);
    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Pulling down reloads from page 1, which resets page and rebuilds the adapter.
        getData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // With no rows yet there is nothing to append to, so the first page is fetched instead.
        if (mData != null && mData.size() > 0) {
            getLoadMore();
        } else {
            getData();
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page timing starts under TAG here and ends in onPause.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }
}
