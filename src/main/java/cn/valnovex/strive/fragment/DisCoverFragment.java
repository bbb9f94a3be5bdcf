/*
 * Shows the discover page: a fixed message row at the top and a list of four entries, each opening
 * another screen through IntentRule. setListener finds the views and wires the message row.
 * processLogic closes the loading dialog, sets the title texts, and attaches MyAdapter and the row
 * click handler. mStr and mRes are parallel arrays: the row at position n shows mStr[n] with icon
 * mRes[n], and the click handler maps the same positions to their targets.
 */
package cn.valnovex.strive.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.valnovex.strive.AppContext;
import cn.valnovex.strive.R;
import cn.valnovex.strive.adapter.ViewHolder;
import cn.valnovex.strive.base.BaseFragment;
import cn.valnovex.strive.util.DrawableUtils;
import cn.valnovex.strive.util.IntentRule;
import cn.valnovex.strive.util.Utils;

/**
 * 发现
 */

public class DisCoverFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Row titles in display order. Their positions are the values the click switch tests.
     */
    private static String[] mStr = {"红包商城", "游戏", "分享有礼", "通讯录"};

    /**
     * Row icons, indexed by the same position as mStr. This array must be at least as long as
     * mStr, or getView fails with an index error.
     */
    private static int[] mRes = {R.drawable.icon_dis_two, R.drawable.icon_dis_three, R.drawable.icon_dis_four, R.drawable.icon_dis_five};
    private LinearLayout mBack;
    private TextView mTitle;
    private LinearLayout mSet;
    /**
     * Included layout used as the message entry, kept apart from the list rows.
     */
    private View mMsg;
    private ImageView mSysIcon;
    private TextView mSysTitle;
    private ListView mList;


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_disconver);
    }

    private Handler handler = new Handler();

    @Override
    protected void setListener() {
        mBack = (LinearLayout) getViewById(R.id.ll_back);
        mTitle = (TextView) getViewById(R.id.title_tv_bar_title);
        mSet = (LinearLayout) getViewById(R.id.title_ll_wealth_set);
        mMsg = getViewById(R.id.il_one);
        mSysIcon = (ImageView) getViewById(R.id.iv_dis_icon);
        mSysTitle = (TextView) getViewById(R.id.tv_title);
        mList = (ListView) getViewById(R.id.lv_listView);
        mMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page number 29 (MsgFragment, the message centre) is opened for the row titled 消息 in processLogic.
                IntentRule.intentFragment(getActivity(), 29, null, null, 0);
            }
        });
        mSysIcon.setBackgroundResource(R.drawable.icon_dis_one);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // Closes the base loading dialog, since this page makes no request before it is shown.
        Utils.closeAlert(mLoadingDialog);
        mTitle.setText("发现");
        // The settings area of the title bar is hidden, and the back area finishes the activity
        // through onClick.
        mSet.setVisibility(View.GONE);
        mBack.setOnClickListener(this);
        mSysTitle.setText("消息");
        MyAdapter adapter = new MyAdapter();
        mList.setAdapter(adapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cases follow mStr order. Reordering mStr means reordering these cases too.
                switch (position) {
                    case 0:
                        // Activities are started by a name string. Pages are started by a fragment
                        // INDEX, such as ShareFragment.INDEX or ContactsListFragment.INDEX.
                        IntentRule.intentActivity(getActivity(), "HongbaoMailActivity", 0);
                        break;
                    case 1:
                        IntentRule.intentActivity(getActivity(), "MyGameActivity", 0);
                        break;
                    case 2:
                        IntentRule.intentFragment(getActivity(), ShareFragment.INDEX, null, null, 0);
                        break;
                    case 3:
                        IntentRule.intentFragment(getActivity(), ContactsListFragment.INDEX, null, null, 0);
                        break;
                    default:
                        break;
                }
            }
        });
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

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Both branches give mStr.length, so the list has exactly one row per title.
            return mStr.length == 0 ? 0 : mStr.length;
        }

        @Override
        public Object getItem(int position) {
            // No item objects are kept. The click handler works from the position alone.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not passed in. The ViewHolder is built from the application context,
            // the parent and the row layout on every call.
            ViewHolder viewHolder = new ViewHolder(AppContext.APPLICATION_CONTEXT, parent, R.layout.item_list_wealth, position);
            View mLine = viewHolder.getView(R.id.view);
            View mLineLeft = viewHolder.getView(R.id.v_view);
            ImageView mIcon = (ImageView) viewHolder.getView(R.id.iv_icon);
            TextView mTitle = (TextView) viewHolder.getView(R.id.tv_title);
            TextView view = (TextView) viewHolder.getView(R.id.tv_vip);
            mLine.setVisibility(View.GONE);
            mLineLeft.setVisibility(View.VISIBLE);
            // The icon is drawn from mRes[position] through DrawableUtils.getBitmap and set as the
            // background. The title comes from mStr[position].
            mIcon.setBackgroundDrawable(DrawableUtils.getBitmap(mRes[position]));
            mTitle.setText(mStr[position]);
            return viewHolder.getconvertView();
        }
    }
}
