/*
 * Shows a paged list of 晒单 posts, either the signed-in user's own or those of the user whose id
 * arrives in the hosting activity's "activity_position" extra, with an empty-state view when
 * nothing loads. BGARefreshLayout drives it: pull-down calls getData, which fetches page 1 and
 * replaces mData and the adapter, and pull-up calls getLoadMore, which appends page `page` and
 * advances it. mData, adapter and page are shared between these paths. getLoadMore relies on
 * getData having built both mData and the adapter first. Row taps open a detail screen, avatar
 * taps open a user page, and like taps post a toggle whose result is mirrored into the local item.
 */
package cn.valnovex.strive.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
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
import cn.valnovex.strive.util.ConfigSharedPreferences;
import cn.valnovex.strive.util.IntentRule;
import cn.valnovex.strive.util.SessionUtil;
import cn.valnovex.strive.util.ToastUtil;
import cn.valnovex.strive.util.URLContainer;
import cn.valnovex.strive.util.Utils;
import cn.valnovex.strive.view.pulltorefreshview.BGARefreshLayout;
import cn.valnovex.strive.view.pulltorefreshview.HongbaoRefreshViewHolder;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * @Description: 晒单
 *
 */
public class TheSunFragment extends BaseFragment implements ListItemAssintClickHelp,
        BGARefreshLayout.BGARefreshLayoutDelegate {
    /**
     * Used as the log tag and as the page name for the paired MobclickAgent onPageStart and
     * onPageEnd calls.
     */
    private static String TAG = TheSunFragment.class.getSimpleName();
    private ListView mListView;
    /**
     * Same value as Activity.RESULT_OK.
     */
    public static final int RESULT_OK = -1;
    private BGARefreshLayout mRefresh;
    /**
     * Null until the first successful getData. The adapter is built over this same list, so
     * appending in place shows up after notifyDataSetChanged.
     */
    private List<TheSunListData> mData;
    private YydbTheSunListAdapter adapter;

    /**
     * Next page number for load-more. getData always fetches page 1 and resets this to 2. For
     * example, after a refresh, load-more requests page 2 and then sets page to 3.
     */
    private int page = 2;

    /**
     * Page size sent with every list request.
     */
    private int len = 20;

    /**
     * Empty or null means list the signed-in user's own posts; otherwise the posts of this user
     * id.
     */
    private String user_id;

    private View mEmpty;
    private TextView mTextDesc;
    private Button mDraw;
    private Intent intent;




    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_list_normal);
    }

    @Override
    protected void setListener() {

        // The extra named activity_position carries a user id; onClick puts a user id under this
        // same key when opening MyPersonActivity.
        user_id = getActivity().getIntent().getStringExtra("activity_position");

        mRefresh = (BGARefreshLayout) getViewById(R.id.bg_refresh);
        mEmpty = getViewById(R.id.empty_coupon);
        mTextDesc = (TextView) getViewById(R.id.tv_empty_desc);
        mDraw = (Button) getViewById(R.id.btn_ok);
        mListView = (ListView) getViewById(R.id.lv_listView);

        // 为BGARefreshLayout 设置代理
        mRefresh.setRefreshViewHolder(new HongbaoRefreshViewHolder(getActivity(), true));
        mRefresh.setDelegate(this);
        mTextDesc.setText("晒单纪录空空如也~");
        mDraw.setText("马上夺宝");
        mDraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores page index 1 before routing to MainActivity through an IntentRule route
                // string.
                ConfigSharedPreferences.setPageIndex(1);
                IntentRule.intentPage(getActivity(), "qiangJs:||activity:MainActivity");
            }
        });
       // 详情跳转
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mData directly because the adapter is built over that list
                // and no header view is added here.
                TheSunListData mySelfYydbData = mData.get(position);
                long yydb_id = mySelfYydbData.getYydb_id();
                long userId = SessionUtil.getUserId();

                // Passes the post's yydb_id and the current session user's id, both as strings.
                intent(yydb_id + "", userId + "");


            }
        });


        // onResume repeats this request whenever mData is still null or empty.
        getData();

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // Dismisses the base class's loading dialog.
        Utils.closeAlert(mLoadingDialog);

    }

    @Override
    protected void onUserVisible() {

    }

    /**
     * Posts a like toggle for one show id. On status 0 it flips is_up and adjusts up_count locally
     * instead of refetching the list, so the row changes without a reload.
     */
    public void assint(final String showId,final ImageView imageView, final TextView assintNum, final int position) {
        String url = URLContainer.URL_POST_YYDB_THESUN_ASSINT;
        String token = SessionUtil.getToken();

        long userId = SessionUtil.getUserId();
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId+"");
        params.put("show_id", showId);
        HttpUtil.sendPost(AppContext.APPLICATION_CONTEXT, url, token, params, new BaseResponseHandler<Object>() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, String json, Response<Object> response) {
                ToastUtil.show("点赞失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String json, Response<Object> response) {
                super.onSuccess(statusCode, headers, json, response);
                // Example: is_up 1 with up_count 5 becomes is_up 0 with up_count 4; is_up 0 with
                // up_count 5 becomes is_up 1 with up_count 6.
                if (response.getStatus() == 0) {
                    if (mData.get(position).getIs_up() == 1) {
                        mData.get(position).setIs_up(0);
                        mData.get(position).setUp_count(mData.get(position).getUp_count()-1);
                    }else {
                        mData.get(position).setIs_up(1);
                        mData.get(position).setUp_count(mData.get(position).getUp_count()+1);
                    }
                } else {
                    ToastUtil.show("点赞失败");
                }

                // Runs for both success and non-zero status, redrawing the rows from mData.
                adapter.notifyDataSetChanged();
            }
        }.setTypeToken(new TypeToken<Response<Object>>() {
        }));
    }


    // 获取当前最新前20条数据
    public void getData() {
        String url = "";
        long userId = SessionUtil.getUserId();
        Map<String, String> params = new HashMap<String, String>();

        // Own list when no user id was passed; me_id always carries the session user so the server
        // can report that user's like state.
        if (TextUtils.isEmpty(user_id)) {
            url = URLContainer.URL_GET_YYDB_THESUN_LIST_USER;
            params.put("user_id", userId+"");
            params.put("me_id", userId+"");

        }else {
            url = URLContainer.URL_GET_YYDB_THESUN_LIST_ELSE_USER;
            params.put("user_id", user_id+"");
            params.put("me_id", userId+"");
        }

        // Always page 1, so a refresh drops any pages loaded earlier.
        params.put("page", "1");
        params.put("len", len+"");
        HttpUtil.sendGet(AppContext.APPLICATION_CONTEXT, url, params, new BaseResponseHandler<List<TheSunListData>>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, String json, Response<List<TheSunListData>> response) {
                // A network failure hides the list and shows the empty state, even if rows were
                // already loaded.
                mEmpty.setVisibility(View.VISIBLE);
                mRefresh.setVisibility(View.GONE);
                // Called on both outcomes so neither the header nor the footer stays spinning.
                mRefresh.endRefreshing();
                mRefresh.endLoadingMore();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String json, Response<List<TheSunListData>> response) {
                super.onSuccess(statusCode, headers, json, response);
                mRefresh.endRefreshing();
                mRefresh.endLoadingMore();
                if (response.getStatus() == 0) {

                    if (response.getData() != null && response.getData().size() > 0) {
                        mEmpty.setVisibility(View.GONE);
                        mRefresh.setVisibility(View.VISIBLE);
                        // The list is replaced and a new adapter is set, and page is reset so the
                        // next load-more continues from page 2.
                        mData = response.getData();
                        page = 2;
                        adapter = new YydbTheSunListAdapter(getActivity(), mData, TheSunFragment.this);
                        mListView.setAdapter(adapter);
                    }else {
                        mEmpty.setVisibility(View.VISIBLE);
                        mRefresh.setVisibility(View.GONE);
                    }
                } else {
                    // A non-zero status shows the empty state and toasts the server's message.
                    mRefresh.setVisibility(View.GONE);
                    mEmpty.setVisibility(View.VISIBLE);
                    Log.i(TAG, "json:" + json);
                    ToastUtil.show(response.getMsg());
                }
            }
        }.setTypeToken(new TypeToken<Response<List<TheSunListData>>>() {
        }));
    }

    /**
     * Builds the same user_id and me_id parameters as getData but requests the current page. It
     * appends to mData and notifies the adapter, so it must run only after getData has filled
     * both.
     */
    public void getLoadMore() {

        String url = "";
        long userId = SessionUtil.getUserId();
        Map<String, String> params = new HashMap<String, String>();

        if (TextUtils.isEmpty(user_id)) {
            url = URLContainer.URL_GET_YYDB_THESUN_LIST_USER;
            params.put("user_id", userId+"");
            params.put("me_id", userId+"");

        }else {
            url = URLContainer.URL_GET_YYDB_THESUN_LIST_ELSE_USER;
            params.put("user_id", user_id+"");
            params.put("me_id", userId+"");
        }
        params.put("page", page+"");
        params.put("len", len+"");

        HttpUtil.sendGet(AppContext.APPLICATION_CONTEXT, url, params, new BaseResponseHandler<List<TheSunListData>>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, String json, Response<List<TheSunListData>> response) {

                // Only the footer is stopped; page is unchanged, so the next pull-up retries the
                // same page.
                mRefresh.endLoadingMore();
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String json, Response<List<TheSunListData>> response) {
                super.onSuccess(statusCode, headers, json, response);
                mRefresh.endLoadingMore();
                if (response.getStatus() == 0) {
                    // An empty or null page appends nothing and leaves page unchanged.
                    if (response.getData() != null && response.getData().size() > 0) {
                        List<TheSunListData> mDataMore = response.getData();
                        if (mDataMore != null && mDataMore.size() > 0) {
                            mData.addAll(mDataMore);
                            adapter.notifyDataSetChanged();
                            // Advanced only after rows were appended, so page always points at the
                            // first page not yet loaded.
                            page++;
                        } else {
                            ToastUtil.show("到底了哦");
                        }
                    }
                }
            }
        }.setTypeToken(new TypeToken<Response<List<TheSunListData>>>() {
        }));

    }

    @Override
    public void onClick(View convertView, View parents, int position, int which, String id, ImageView view, TextView assintNum) {
        // `which` is the id of the tapped child view in the row, and `id` is the show id used for
        // likes.
        switch (which) {

            case R.id.iv_icon:
                if (mData != null) {
                    if (mData.get(position) != null) {
                        // A user id of 0 is treated as no user, so no profile is opened.
                        if (mData.get(position).getUser_id() != 0) {
                            intent = new Intent(getActivity(), MyPersonActivity.class);
                            intent.putExtra("activity_position", mData.get(position).getUser_id() + "");
                            getActivity().startActivity(intent);
                        }
                    }
                }

                break;
            case R.id.ll_assint:

                // Logged-out users are sent to the login screen, and the like is not sent.
                if (SessionUtil.isLogin()) {
                    assint(id,view,assintNum, position);
                }else {
                    // Built with the application context but started through the fragment's own
                    // startActivity.
                    Intent intent = new Intent(AppContext.APPLICATION_CONTEXT, LoginNewActivity.class);
                    startActivity(intent);
                }

                break;

            default:
                break;
        }

    }

    /**
     * @param goods_id     商品ID
     * @param user_id     用户id
     */
    private void intent(String goods_id, String user_id) {
        // FragmentFactoryActivity is told which fragment to host through the INDEX extra.
        Intent intent = new Intent(getActivity(), FragmentFactoryActivity.class);
        intent.putExtra("cn.valnovex.strive.fragment.INDEX", TheSunDetailFragment.INDEX);
        intent.putExtra("coupon_goods_id", goods_id);
        intent.putExtra("goods_type_origin", goods_id);
        startActivity(intent);
    }


    /**
     * Opens HappyRedPackageActivity on the given url, passing the caller's title under "title" and
     * a fixed 服务协议 string under "webview_title".
     */
    public void goToWebview(String url, String title) {
        Intent intent = new Intent(getActivity(), HappyRedPackageActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("webview_url", url);
        intent.putExtra("webview_title", "服务协议");//标题
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when nothing is shown, so returning from a detail or profile screen keeps
        // the already loaded pages.
        if (mData == null || mData.size() <= 0) {
            getData();
        }
        //友盟统计
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPageEnd(TAG);
    }



    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Pull-down refresh always reloads from page 1 through getData.
        getData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Falls back to a full getData when nothing is loaded yet, because getLoadMore needs a
        // non-empty mData and an existing adapter.
        if (mData != null) {
            if (mData.size() > 0) {
                getLoadMore();
            }else {
                getData();
            }
        }else {
            getData();
        }

        // Always true, telling BGARefreshLayout a load is running; each request path ends it with
        // endLoadingMore.
        return true;
    }
}
