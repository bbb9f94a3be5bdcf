/*
 * Shows VIP offers: a banner carousel with indicator dots and a list of offer images, both read
 * from VIP data cached in ConfigSharedPreferences. Rendering always goes through an UP_UI message
 * to the handler field, which reads the cache. This lets setListener draw the cached copy at once
 * and redraw after getData stores a fresh server response. Pull-to-refresh runs getData again. The
 * confirm button opens AlertBuyVip at the bottom of the screen, and taps on list items or banners
 * open their ad URLs through IntentRule.
 */
package cn.valnovex.strive.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valnovex.strive.AppContext;
import cn.valnovex.strive.R;
import cn.valnovex.strive.adapter.MyVipAdapter;
import cn.valnovex.strive.base.BaseFragment;
import cn.valnovex.strive.http.resp.HttpUtil;
import cn.valnovex.strive.http.resp.Response;
import cn.valnovex.strive.http.resp.data.MyBannerold;
import cn.valnovex.strive.http.resp.data.MyVipData;
import cn.valnovex.strive.http.resp.handler.BaseResponseHandler;
import cn.valnovex.strive.util.ConfigSharedPreferences;
import cn.valnovex.strive.util.IntentRule;
import cn.valnovex.strive.util.URLContainer;
import cn.valnovex.strive.util.Utils;
import cn.valnovex.strive.view.MyListView;
import cn.valnovex.strive.view.RollViewPager;
import cn.valnovex.strive.view.pulltorefreshview.BGARefreshLayout;
import cn.valnovex.strive.view.pulltorefreshview.HongbaoRefreshViewHolder;
import cn.valnovex.strive.widget.AlertBuyVip;
import cn.valnovex.strive.widget.util.Env;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class OpenVIPNewFragment extends BaseFragment implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    private static final String TAG = OpenVIPNewFragment.class.getSimpleName();
    /**
     * Message code that redraws the screen from the cached VIP data.
     */
    private static final int UP_UI = 99;
    Intent intent = null;
    public static final int INDEX = 69;
    private AlertBuyVip mBuyVip;
    private Button mConfirm;
    private TextView mTitle;
    private BGARefreshLayout mRefresh;
    private MyListView mListView;
    private LinearLayout mBack;
    private LinearLayout mDot;
    private LinearLayout mViewPager;
    private List<MyBannerold> mBannerList;
    private ArrayList<View> dotLists;
    private ArrayList<String> imageLists;
    private View view;
    private MyVipData vipData;
    /**
     * Bound to the looper of the constructing thread. On UP_UI it reloads vipData from the cache,
     * not from the message, so any path that updates the cache and sends UP_UI redraws the screen.
     * A null cache leaves the screen unchanged, and a null banner list skips only the carousel.
     * The list adapter is replaced on every pass.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case UP_UI:
                    vipData = ConfigSharedPreferences.getVIPData();
                    if (vipData != null) {
                        mBannerList = vipData.getVip_banner();
                        if (mBannerList != null) {
                            initViewPager(mBannerList.size());
                        }
                        MyVipAdapter adapter = new MyVipAdapter(getActivity(), vipData.getVip_img());
                        mListView.setAdapter(adapter);
                    }
                    break;
            }

            return false;
        }
    });

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Only sets the layout; views are looked up in setListener.
        setContentView(R.layout.fragment_new_vip);
    }

    @Override
    protected void setListener() {
        mTitle = getViewById(R.id.title);
        mBack = getViewById(R.id.title_ll_back);
        mRefresh = getViewById(R.id.bg_refresh);
        mListView = getViewById(R.id.lv_listView);
        mDot = getViewById(R.id.ll_dots);
        mViewPager = getViewById(R.id.ll_viewpager);
        mConfirm = getViewById(R.id.btn_ok);
        mTitle.setText("VIP特惠");
        // This is queued rather than run here, so the cached data is drawn once the looper reaches
        // it, after the listeners below are set and usually before any network reply.
        handler.sendEmptyMessage(UP_UI);
        mRefresh.setRefreshViewHolder(new HongbaoRefreshViewHolder(getActivity(), true));
        mRefresh.setDelegate(this);
        mConfirm.setOnClickListener(this);
        mBack.setOnClickListener(this);
        // position indexes vipData's vip_img list, the same list the adapter was built from in the
        // handler. Empty or null ad URLs are ignored.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (vipData != null) {
                    String adurl = vipData.getVip_img().get(position).getAdurl();
                    if (!TextUtils.isEmpty(adurl)) {
                        IntentRule.intentPage(getActivity(), adurl);
                    }
                }
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // Fetches only on a fresh creation. After a state restore, the screen relies on the cached
        // data drawn via UP_UI and on pull-to-refresh.
        if (savedInstanceState == null) {
            getData();
        }
    }

    @Override
    protected void onUserVisible() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                mBuyVip = new AlertBuyVip(getActivity());
                // Moves the dialog window to the bottom-left with zero offset and applies the
                // change before show. Each tap creates a new dialog, and mBuyVip keeps only the
                // latest one for onDestroy.
                WindowManager.LayoutParams localLayoutParams = mBuyVip.getWindow().getAttributes();
                localLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                localLayoutParams.x = 0;
                localLayoutParams.y = 0;
                mBuyVip.onWindowAttributesChanged(localLayoutParams);
                mBuyVip.show();
                break;

            case R.id.title_ll_back:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    /**
     * Creates one dot per banner, with the first dot focused. On each loop pass the URL list and a
     * RollViewPager are rebuilt, and the pager replaces the previous one in mViewPager, so the
     * pager from the last pass stays with all dots and URLs. For example, 3 banners create 3
     * pagers and keep the third. A size of 0 only clears the dot row.
     */
    private void initViewPager(int size) {
        dotLists = new ArrayList<View>();
        mDot.removeAllViews();
        for (int i = 0; i < size; i++) {
            // Dots are 20 x 20 raw pixels, with a 20-pixel left margin and a 10-pixel right
            // margin.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
            params.setMargins(20, 0, 10, 0);
            // Dots and the pager are built with the application context, not the activity.
            View dot = new View(AppContext.APPLICATION_CONTEXT);
            dot.setLayoutParams(params);
            if (i == 0) {
                dot.setBackgroundResource(R.drawable.point_focused);
            } else {
                dot.setBackgroundResource(R.drawable.point_normal);
            }
            dotLists.add(dot);
            mDot.addView(dot);
            imageLists = new ArrayList<String>();
            for (MyBannerold banner : mBannerList) {
                imageLists.add(banner.getImgurl());
            }
            RollViewPager viewPager = new RollViewPager(AppContext.APPLICATION_CONTEXT, dotLists,
                    new RollViewPager.OnPagerClickListener() {
                        @Override
                        public void onPagerClickListener(int position) {
                            // position indexes mBannerList as it is at click time.
                            String url = mBannerList.get(position).getAdurl();
                            IntentRule.intentPage(getActivity(), url);
                        }
                    });
            viewPager.setImage(imageLists);
            viewPager.start();
            mViewPager.removeAllViews();
            mViewPager.addView(viewPager);
        }
    }

    public void getData() {
        String url = URLContainer.URL_GET_VIP_MIAN;
        Map<String, String> params = new HashMap<>();
        // The parentheses add before concatenating, so channel 1 sends "2". Without them the
        // result would be "11".
        params.put("mobile_type", (Env.CHANNEL + 1) + "");
        HttpUtil.sendGet(getActivity(), url, params,
                new BaseResponseHandler<MyVipData>() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable e, String json,
                                          Response<MyVipData> response) {
                        super.onFailure(statusCode, headers, e, json, response);
                        // Both callbacks end the refresh animation and close mLoadingDialog,
                        // whatever the outcome.
                        mRefresh.endRefreshing();
                        Utils.closeAlert(mLoadingDialog);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String json,
                                          Response<MyVipData> response) {
                        super.onSuccess(statusCode, headers, json, response);
                        mRefresh.endRefreshing();
                        Utils.closeAlert(mLoadingDialog);
                        // Only status 0 with non-null data updates the cache. The redraw then goes
                        // through UP_UI, which reads back the data just stored.
                        if (response.getStatus() == 0) {
                            if (response != null && response.getData() != null) {
                                ConfigSharedPreferences.setVIPData(response.getData());
                                handler.sendEmptyMessage(UP_UI);
                            }
                        }
                    }
                }

                        .

                                setTypeToken(new TypeToken<Response<MyVipData>>() {
                                })

        );
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        getData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false declines load-more, so the list is never paged.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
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
        // Passes the latest purchase dialog, which is null if the confirm button was never tapped.
        Utils.closeAlert(mBuyVip);
    }
}
