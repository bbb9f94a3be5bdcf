/*
 * Shows a pager of red-packet sessions with pull-to-refresh, a top-right menu for sharing, signing
 * in, messages and extra server-provided entries, and a double-press back exit. Session data goes
 * from a GET request into preferences storage, then through the UP_UI message into mData and
 * mTitles. Both adapters and the menu clicks read those two fields. UP_UI is posted on start, on
 * every resume and after each successful fetch, so the pager is always rebuilt from the last
 * cached copy rather than straight from a response. The share and sign-in actions each show a
 * progress dialog, which is closed in both the success and the failure callback.
 */
package cn.valnovex.strive.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.valnovex.strive.AppContext;
import cn.valnovex.strive.R;
import cn.valnovex.strive.adapter.ViewHolder;
import cn.valnovex.strive.base.BaseActivity;
import cn.valnovex.strive.base.BaseFragment;
import cn.valnovex.strive.fragment.RedFragment;
import cn.valnovex.strive.fragment.SysMsgNewFragment;
import cn.valnovex.strive.http.resp.HttpUtil;
import cn.valnovex.strive.http.resp.Response;
import cn.valnovex.strive.http.resp.data.MySignData;
import cn.valnovex.strive.http.resp.data.RedMainData;
import cn.valnovex.strive.http.resp.data.ShareData;
import cn.valnovex.strive.http.resp.handler.BaseResponseHandler;
import cn.valnovex.strive.util.ConfigSharedPreferences;
import cn.valnovex.strive.util.DrawableUtils;
import cn.valnovex.strive.util.IntentRule;
import cn.valnovex.strive.util.JsonUtil;
import cn.valnovex.strive.util.PopupUtil;
import cn.valnovex.strive.util.SessionUtil;
import cn.valnovex.strive.util.ToastUtil;
import cn.valnovex.strive.util.URLContainer;
import cn.valnovex.strive.util.Utils;
import cn.valnovex.strive.view.indicator.TabPageIndicator;
import cn.valnovex.strive.view.pulltorefreshview.BGARefreshLayout;
import cn.valnovex.strive.view.pulltorefreshview.HongbaoRefreshViewHolder;
import cn.valnovex.strive.widget.util.Env;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class QiangRedActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate, View.OnClickListener {

    /**
     * Message code for the handler; posting it rebuilds the pager from the cached session data.
     */
    private static final int UP_UI = 100;

    /**
     * Icons and labels for the three fixed menu rows, in matching order: index 0 is share, 1 is
     * sign-in and 2 is messages. Menu rows after these come from the server's luck menu.
     */
    private static int[] mRes = new int[]{R.drawable.yydb_icon_share, R.drawable.icon_sign, R.drawable.icon_msg};
    private static String[] mTitls = new String[]{"分享", "签到", "消息"};
    private TabPageIndicatorAdapter adapter;
    private List<String> mTitles;
    private TextView mTitle;
    private LinearLayout mBack;
    private BGARefreshLayout mRefresh;
    private ImageView mIcon;
    private ViewPager mViewPager;
    private TabPageIndicator mIndector;
    private PopupWindow mPopupWindow;
    private LinearLayout mRight;
    private ImageView mRightIv;
    private View mParents;
    /**
     * Latest session data, read by the pager fragments, the menu adapter and the menu item clicks.
     * It is reloaded from storage on each UP_UI and replaced by the response on a successful
     * fetch.
     */
    private RedMainData mData;
    private AlertDialog mPop;
    private AlertDialog adb;
    private AlertDialog popupRote;
    /**
     * Reward count from the latest sign-in result, set when the prize dialog is built.
     */
    private int redMoney;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setLayoutId(R.layout.activity_red, 0);
    }

    @Override
    protected void initData() {
        mParents = (View) getViewById(R.id.parents);
        mTitle = (TextView) getViewById(R.id.title_tv_bar_title);
        mBack = (LinearLayout) getViewById(R.id.ll_back);
        mRight = (LinearLayout) getViewById(R.id.title_ll_wealth_set);
        mRightIv = (ImageView) getViewById(R.id.iv_set);
        mIcon = (ImageView) getViewById(R.id.iv_icon);
        mViewPager = (ViewPager) getViewById(R.id.vp_viewpager);
        // 获取BGARefreshLayout对象
        mRefresh = (BGARefreshLayout) getViewById(R.id.bg_refresh);
        // The refresh header and delegate are set here, so a pull calls
        // onBGARefreshLayoutBeginRefreshing, which fetches the data again.
        mRefresh.setRefreshViewHolder(new HongbaoRefreshViewHolder(this, true));
        mRefresh.setDelegate(this);
        mIndector = (TabPageIndicator) getViewById(R.id.id_indector);

        // Builds the pager from whatever an earlier run cached, before the request started in
        // setListener has returned.
        handler.sendEmptyMessage(UP_UI);

        mRightIv.setBackgroundDrawable(DrawableUtils.getBitmap(R.drawable.icon_more));

        // The back arrow is hidden and the avatar is shown; leaving this screen goes through the
        // avatar or the double back press.
        mBack.setVisibility(View.GONE);
        mIcon.setVisibility(View.VISIBLE);
        mTitle.setText("抢红包");
    }

    /**
     * The handler is created while the activity is constructed on the main thread, so UP_UI work
     * runs on the UI thread even when a network callback posts it.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case UP_UI:
                    ImageLoader.getInstance().displayImage(SessionUtil.getUserHeadUrl(), mIcon, Utils.getCircleOptions(true));
                    mData = ConfigSharedPreferences.getQiangData();
                    // A new adapter is attached on every UP_UI, before mTitles is refreshed. The
                    // notifyDataSetChanged calls below then make it and the indicator pick up the
                    // new titles.
                    adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
                    // 设置viewPage的多界面
                    mViewPager.setAdapter(adapter);
                    mIndector.setViewPager(mViewPager);
                    // With no cached data or an empty list, mTitles keeps its previous value, so
                    // the pager shows that earlier count, which is zero on a first run.
                    if (mData != null && mData.getQhb_list() != null && mData.getQhb_list().size() > 0) {
                        mTitles = addTitle(mData.getQhb_list());

                        // The pager jumps to the session that is currently live, or to the first
                        // tab when none is live.
                        int position = getPosition(mData.getQhb_list());

                        adapter.notifyDataSetChanged();
                        mIndector.notifyDataSetChanged();
                        mViewPager.setCurrentItem(position);
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    protected void setListener() {
        // The fetch starts when the listeners are set, after initData has already shown the cached
        // data.
        getData();
        mRight.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_icon:
                // Stores page index 4 in preferences before opening MainActivity, so the avatar
                // tap lands on that page.
                ConfigSharedPreferences.setPageIndex(4);
                IntentRule.intentActivity(QiangRedActivity.this, "MainActivity", 0);
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.title_ll_wealth_set:
                showPop(mRight);
                break;
        }

    }

    public void getData() {
        String url = URLContainer.URL_GET_RED_MAIN;
        Map<String, String> params = new HashMap<>();
        // mobile_type is Env.CHANNEL plus one, sent as a string; getShareJson builds it the same
        // way.
        params.put("mobile_type", (Env.CHANNEL + 1) + "");

        HttpUtil.sendGet(AppContext.APPLICATION_CONTEXT, url, params, new BaseResponseHandler<RedMainData>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String s, Response<RedMainData> mRedMainDataResponse) {
                // Both callbacks stop the refresh animation and close the loading dialog, so
                // neither is left running after an error.
                mRefresh.endRefreshing();
                Utils.closeAlert(mLoadingDialog);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String s, Response<RedMainData> mRedMainDataResponse) {
                super.onSuccess(statusCode, headers, s, mRedMainDataResponse);
                mRefresh.endRefreshing();
                Utils.closeAlert(mLoadingDialog);
                // Only a status of 0 with non-null data replaces the cache. Any other response
                // leaves the previous sessions on screen.
                if (mRedMainDataResponse.getStatus() == 0) {
                    mData = mRedMainDataResponse.getData();
                    if (mData != null) {

                        // The cache is written before UP_UI is posted, because the handler reads
                        // mData back from storage.
                        ConfigSharedPreferences.setQiangData(mData);
                        handler.sendEmptyMessage(UP_UI);
                    }
                }
            }

        }.setTypeToken(new TypeToken<Response<RedMainData>>() {
        }));
    }

    /**
     * 添加tittle
     */
    public List<String> addTitle(List<RedMainData.QhbList> mQhblist) {
        List<String> mTitleList = new ArrayList<>();
        mTitleList.remove(mTitleList);
        if (mQhblist != null && mQhblist.size() > 0) {
            for (int i = 0; i < mQhblist.size(); i++) {
                RedMainData.QhbTime qhb_time = mQhblist.get(i).getQhb_time();
                // Each title joins the start time and the description with "||"; for example,
                // "10:00" and "正在抢" give "10:00||正在抢".
                mTitleList.add(qhb_time.getStart_time() + "||" + qhb_time.getTime_desc());

            }
            return mTitleList;
        }
        // A null or empty list gives an empty title list, never null.
        return mTitleList;
    }

    /**
     * 获取正在抢红包的位置
     */
    public int getPosition(List<RedMainData.QhbList> mQhblist) {
        int mPosition = 0;

        if (mQhblist != null && mQhblist.size() > 0) {
            for (int i = 0; i < mQhblist.size(); i++) {
                RedMainData.QhbTime qhb_time = mQhblist.get(i).getQhb_time();
                // Later matches overwrite earlier ones, so the last session whose description is
                // exactly "正在抢" wins. Descriptions [ended, 正在抢, upcoming] give 1, and no match
                // gives 0.
                if (qhb_time.getTime_desc().equals("正在抢")) {
                    mPosition = i;
                }

            }
            return mPosition;
        }
        return mPosition;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posting UP_UI on every resume rebuilds the pager, so data cached since the last visit
        // shows when the user returns.
        handler.sendEmptyMessage(UP_UI);
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A pull fetches the data again; both callbacks in getData end the refresh state.
        getData();

    }

    /**
     * 上拉加载更多
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false tells the layout that nothing is loading, so pulling up does nothing.
        return false;
    }

    public void showPop(View view) {
        View viewPop = View.inflate(AppContext.APPLICATION_CONTEXT, R.layout.item_pop_menu, null);

        //宽度为屏幕的1/3
        mPopupWindow = new PopupWindow(viewPop, (int) Utils.getScreenWidth() / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
        //焦点
        mPopupWindow.setFocusable(true);
        //点击空白影藏
        mPopupWindow.setOutsideTouchable(true);
        //设置背景
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        ListView mListView = (ListView) viewPop.findViewById(R.id.lv_listView);
        MyAdapter adapter = new MyAdapter();
        mListView.setAdapter(adapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows 0 to 2 are the fixed entries. Any later row indexes the luck menu at
                // position minus 3; for example, row 4 opens the ad URL of luck_menu[1].
                if (position == 0) {
                    getShareJson();
                } else if (position == 1) {
                    sign();
                } else if (position == 2) {
                    IntentRule.intentFragment(QiangRedActivity.this, SysMsgNewFragment.INDEX, null, null, 0);

                } else {

                    IntentRule.intentPage(QiangRedActivity.this, mData.getLuck_menu().get(position - mTitls.length).getAdurl());
                }

                // The menu closes after every choice, whichever row was tapped.
                Utils.closePop(mPopupWindow);
            }
        });

        // The menu is anchored under the right title button and shifted 300 px to the right.
        mPopupWindow.showAsDropDown(mRight, 300, 0);
    }

    /**
     * Row adapter for the drop-down menu: the three fixed entries, followed by any luck menu
     * entries from mData.
     */
    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            // Returns 0 while mTitles is null, that is before any sessions have loaded. It returns
            // 3 when there is no luck menu, otherwise 3 plus the luck menu size; two luck entries
            // give 5 rows.
            return mTitles != null && mTitls.length > 0 ? ((mData != null && mData.getLuck_menu() != null && mData.getLuck_menu().size() > 0) ? (mTitls.length + mData.getLuck_menu().size()) : mTitls.length) : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // ViewHolder reuses convertView for the item layout. The arrow image is hidden on
            // every row.
            ViewHolder viewHolder = ViewHolder.getViewHolder(AppContext.APPLICATION_CONTEXT, convertView, parent, R.layout.item_list_dir, position);
            ImageView mIcon = (ImageView) viewHolder.getView(R.id.iv_icon);
            ImageView mDir = (ImageView) viewHolder.getView(R.id.iv_dir);
            TextView mTittle = (TextView) viewHolder.getView(R.id.tv_title);
            mDir.setVisibility(View.GONE);
            // When there are extra rows, positions 3 and up use the server title and image. Lower
            // positions, and every row when there are no extra rows, use the fixed icon and label
            // at the same index.
            if (getCount() > mTitls.length) {
                if (position >= mTitls.length) {
                    mTittle.setText(mData.getLuck_menu().get(position - mTitls.length).getTitle());
                    ImageLoader.getInstance().displayImage(mData.getLuck_menu().get(position - mTitls.length).getImgurl(), mIcon, Utils.getRoundOptions(0, false));

                } else {
                    mIcon.setBackgroundDrawable(DrawableUtils.getBitmap(mRes[position]));
                    mTittle.setText(mTitls[position]);
                }
            } else {

                mIcon.setBackgroundDrawable(DrawableUtils.getBitmap(mRes[position]));
                mTittle.setText(mTitls[position]);
            }

            return viewHolder.getconvertView();
        }
    }

    /**
     * 请求接口，获取分享的url
     */
    private void getShareJson() {
        // The progress dialog is shown before the request. It is closed in both callbacks and
        // again in onDestroy.
        popupRote = PopupUtil.PopupRote(this, null);
        popupRote.show();
        String url = URLContainer.URL_GET_QIANG_SHARE;
        long userId = SessionUtil.getUserId();
        Map<String, String> params = new HashMap<>();
        params.put("mobile_type", (Env.CHANNEL + 1) + "");
        params.put("user_id", userId + "");

        HttpUtil.sendGet(this, url, params, new BaseResponseHandler<ShareData>() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String s, Response<ShareData> responseResponse) {
                super.onFailure(statusCode, headers, throwable, s, responseResponse);
                Utils.closeAlert(popupRote);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String s, Response<ShareData> mShareDataResponse) {
                super.onSuccess(statusCode, headers, s, mShareDataResponse);
                Utils.closeAlert(popupRote);
                if (mShareDataResponse.getStatus() == 0) {
                    ShareData mShareData = mShareDataResponse.getData();
                    if (mShareData != null) {
                        // 创建popwindow
                        PopupWindow mPopWindow = PopupUtil.share(QiangRedActivity.this, JsonUtil.toJson(mShareData));
                        mPopWindow.showAtLocation(mParents, Gravity.BOTTOM, 0, 0);

                    }
                }
            }

        }.setTypeToken(new TypeToken<Response<ShareData>>() {
        }));

    }

    private void sign() {
        // Two local checks come before any request. A logged-out user, or one already marked as
        // signed in, gets a toast and no request is sent.
        if (SessionUtil.nonLogin()) {
            ToastUtil.show("未登录，请登录后在签到");
        } else {
            if (SessionUtil.isSign()) {
                ToastUtil.show("已经签到了，请明天在签");
            } else {

                mPop = PopupUtil.PopupRote(this, "正在签到");
                mPop.show();
                String url = URLContainer.URL_GET_SIGN;
                long user_id = SessionUtil.getUserId();
                String token = SessionUtil.getToken();
                Map<String, String> params = new HashMap<>();
                params.put("user_id", user_id + "");
                // The token goes both to sendPost and into the request parameters.
                params.put("token", token);
                HttpUtil.sendPost(this, url, token, params, new BaseResponseHandler<MySignData>() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable e, String s, Response<MySignData> mMySignDataResponse) {
                        super.onFailure(statusCode, headers, e, s, mMySignDataResponse);
                        Log.i(TAG, "e--------->" + e);
                        Log.i(TAG, "json--------->" + s);
                        Log.i(TAG, "response--------->" + mMySignDataResponse);
                        if (mPop != null && mPop.isShowing()) {
                            mPop.dismiss();
                        }
                        ToastUtil.show("签到失败");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String s, Response<MySignData> mMySignDataResponse) {
                        super.onSuccess(statusCode, headers, s, mMySignDataResponse);

                        if (mPop != null && mPop.isShowing()) {
                            mPop.dismiss();
                        }

                        if (mMySignDataResponse.getStatus() == 0) {
                            Log.i(TAG, "status :" + mMySignDataResponse.getStatus());
                            // Marking the session as signed in on status 0 makes the next tap stop
                            // at the already-signed toast, without a request.
                            SessionUtil.setSign();
                            if (mMySignDataResponse != null) {
                                showPrize(mMySignDataResponse.getData());

                            }

                        } else {

                            // A non-zero status shows the server's message after the failure
                            // prefix.
                            ToastUtil.show("签到失败：" + mMySignDataResponse.getMsg());

                        }

                    }
                }.setTypeToken(new TypeToken<Response<MySignData>>() {
                }));
            }
        }
    }

    public void showPrize(MySignData json) {
        View view = View.inflate(this, R.layout.popup_window_sign_in, null);

        // The dialog is shown first, then its content is replaced with the inflated layout.
        // Touching outside does not close it; only the close and confirm buttons dismiss it.
        adb = new AlertDialog.Builder(this).show();
        adb.setContentView(view);
        adb.setCanceledOnTouchOutside(false);
        TextView redCoins = (TextView) view.findViewById(R.id.tv_red_coins);
        TextView redSplot = (TextView) view.findViewById(R.id.tv_red_splot);
        TextView lucklyWheel = (TextView) view.findViewById(R.id.tv_luckly_wheel);
        redCoins.setVisibility(View.VISIBLE);

        redMoney = json.getScore_value();
        // For example, a redMoney of 10 gives "奖励红币10个".
        String redCoinsSource = "奖励红币" + redMoney + "个";

        // Styling starts at index 4, right after the four-character prefix.
        redCoins.setText(setStringSizeAndColor(4, redCoinsSource));
        ImageButton mColase = (ImageButton) view.findViewById(R.id.ib_close);
        mColase.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (adb.isShowing() && adb != null) {
                    adb.dismiss();
                }
            }
        });

        Button btnConfirm = (Button) view.findViewById(R.id.sign_in_btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adb.isShowing() && adb != null) {
                    adb.dismiss();
                }
            }
        });
    }

    /**
     * 设置提示文本的范围和颜色
     */
    private SpannableString setStringSizeAndColor(int start, String showString) {
        SpannableString sp = new SpannableString(showString);
        // The spans run from start up to, but not including, the last character, so only the
        // number is styled. "奖励红币10个" has length 7, so the spans cover indexes 4 and 5 ("10") and
        // "个" stays plain.
        sp.setSpan(new ForegroundColorSpan(Color.RED),
                start, showString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // AbsoluteSizeSpan with no unit flag treats 50 as pixels.
        sp.setSpan(new AbsoluteSizeSpan(50),
                start, showString.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return sp;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Utils.closeAlert(popupRote);
        Utils.closePop(mPopupWindow);
        // Removes any pending UP_UI, so the handler never touches views after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Pager adapter that creates one RedFragment per title in mTitles.
     */
    class TabPageIndicatorAdapter extends FragmentStatePagerAdapter {

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside the list; with no titles, the page has no title.
            return mTitles != null && mTitles.size() > 0 ? mTitles.get(position % mTitles.size()) : null;
        }

        @Override
        public int getCount() {
            return mTitles != null && mTitles.size() > 0 ? mTitles.size() : 0;
        }

        // 动态更新指针
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged drop and recreate the fragments, so
            // each one gets the current mData instead of the data it was created with.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {

            BaseFragment fragment = new RedFragment();

            Bundle bundle = new Bundle();
            // Each fragment receives its tab position and the whole mData, stored under
            // "coupon_goods_id".
            bundle.putInt("activity_position", position);
            bundle.putSerializable("coupon_goods_id", mData);

            fragment.setArguments(bundle);
            return fragment;
        }

    }

    /**
     * Time of the last back press that showed the warning. Starting at 0 means the first press
     * always shows the toast.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses are handled here. A press at t=0 shows the toast and records the time. A
        // second press at 1500 ms exits, while one at 2500 ms shows the toast again and resets the
        // timer.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "别按啦,再按红包就跑了", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                // Moves the task to the background, clears the external cache and finishes.
                // Returning true below consumes the press in both branches.
                moveTaskToBack(false);
                cleanExternalCache(this);
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 清除外部缓存
     */
    private void cleanExternalCache(Context context) {
        // Files are deleted only when external storage is mounted. The image loader's memory cache
        // is cleared in the same step.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Utils.deleteFilesByDirectory(
                    context.getExternalCacheDir());
            ImageLoader.getInstance().clearMemoryCache();
        }
    }

}
