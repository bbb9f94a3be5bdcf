/*
 * Shows a user's profile header above three swipeable record pages. initData builds three
 * fragments into mListsFrag and finds the header views and three visible tabs. setListener wires
 * the header clicks and the pager, and registers a callback on the first fragment. When that
 * fragment delivers user data, the callback stores it and fills in the name, ID, avatar and VIP
 * badge. Header clicks then open FragmentFactoryWhiteActivity, either with the stored avatar URL
 * or with the VIP fragment index.
 */
package cn.valnovex.strive.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.base.BaseActivity;
import cn.valnovex.strive.base.BaseFragment;
import cn.valnovex.strive.fragment.DobkElseFragment;
import cn.valnovex.strive.fragment.OpenVIPNewFragment;
import cn.valnovex.strive.fragment.PrizeElseFragent;
import cn.valnovex.strive.fragment.ShowFragment;
import cn.valnovex.strive.fragment.TheSunFragment;
import cn.valnovex.strive.http.resp.data.MyDbUserData;
import cn.valnovex.strive.util.CircleBitmapDisplayer;
import cn.valnovex.strive.util.SessionUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 我的个人中心,个人主页
 * 
 */
public class MyPersonActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout mBack;
    private TextView mTitle;
    private TextView mAppid;
    private TextView mName;


    /**
     * 其它的片段
     */
    private DobkElseFragment oneFragment;
    private PrizeElseFragent twoFragment;
    private TheSunFragment threeFragment;
    private ViewPager mViewPager;
    private LinearLayout[] linearLayouts;
    private int currentPosition;
    /**
     * Message code that the handler below recognises.
     */
    private static final int UPDATA_TAB = 88;
    private List<BaseFragment> mListsFrag = new ArrayList<BaseFragment>();
    /**
     * Filled only by the first fragment's callback; until then it is null and avatar clicks do
     * nothing.
     */
    private MyDbUserData mUserInfo;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setLayoutId(R.layout.activity_person_other, R.color.black);
    }

    @Override
    protected void initData() {
        oneFragment = new DobkElseFragment();
        twoFragment = new PrizeElseFragent();
        threeFragment = new TheSunFragment();
        mListsFrag.add(oneFragment);
        mListsFrag.add(twoFragment);
        mListsFrag.add(threeFragment);
        mViewPager = (ViewPager) getViewById(R.id.vp_viewpager);
        mBack = (LinearLayout) getViewById(R.id.title_ll_back);
        mTitle = (TextView) getViewById(R.id.title);
        mTitle.setText("夺宝记录");
        mBack.setVisibility(View.VISIBLE);
        
        // Unlike the two-tab screens, all three tabs stay visible and each maps to a page.
        linearLayouts = new LinearLayout[3];
        mName = (TextView) getViewById(R.id.tv_name);
        mAppid = (TextView) getViewById(R.id.tv_app_id);
        
        // These fields are declared at the end of the class but must be found here, because
        // setListener attaches click handlers to them.
        mMenuIcon = (ImageView) getViewById(R.id.menu_iv_icon);
        mMenuVipBg = (ImageView) getViewById(R.id.menu_iv_vip_bg);
        mMenuVip = (ImageView) getViewById(R.id.menu_iv_vip_font);
        
        linearLayouts[0] = (LinearLayout) findViewById(R.id.ll_coupon);
        linearLayouts[1] = (LinearLayout) findViewById(R.id.ll_present);
        linearLayouts[2] = (LinearLayout) findViewById(R.id.ll_the_sun);
        linearLayouts[0].setSelected(true);
    }

    @Override
    protected void setListener() {
        mMenuIcon.setOnClickListener(this);
        mMenuVipBg.setOnClickListener(this);
        mMenuVip.setOnClickListener(this);
        
        linearLayouts[0].setSelected(true);
        FragmentManager fm = getSupportFragmentManager();
        MyViewPager frgmentAdapter = new MyViewPager(fm);
        mViewPager.setAdapter(frgmentAdapter);
        
        
        // oneFragment is created in initData, so the check passes whenever initData has run first.
        if (oneFragment != null) {
            oneFragment.setSetUserInfoListener(new DobkElseFragment.SetUserInfoListener() {
                @Override
                public void setCartCount(MyDbUserData userInfo) {
                    // The data is kept as well as shown, because onClick later needs its head URL.
                    mUserInfo = userInfo;
                    upUserInfo(userInfo);
                }
            });
        }
        
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
                // currentPosition tracks the lit tab: selecting page 2 from page 0 clears
                // linearLayouts[0] and lights linearLayouts[2].
                linearLayouts[currentPosition].setSelected(false);
                linearLayouts[position].setSelected(true);
                currentPosition = position;
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
    
    public class MyViewPager  extends FragmentStatePagerAdapter{
        
        public MyViewPager(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            return mListsFrag.get(position);
        }
        @Override
        public int getCount() {
            // All three tab slots are pages, matching the three fragments in mListsFrag.
            return linearLayouts.length;
        }
        
        @Override
        public void destroyItem(View container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    
    }

    private int index = 0;

    /**
     * Maps the three tab ids to pages 0, 1 and 2; any other id keeps the previous index.
     */
    public void onTabClicked(View v) {
        switch (v.getId()) {
        case R.id.ll_coupon:
            index = 0;
            break;
        case R.id.ll_present:
            index = 1;
            break;
        case R.id.ll_the_sun:
            index = 2;
            break;
        }
        mViewPager.setCurrentItem(index, false);
    }

    /**
     * UPDATA_TAB is matched but triggers no work; returning false lets the Handler's own
     * handleMessage run afterwards.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
            public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATA_TAB:
                    break;
            }
            return false;
        }
    });

    private void upUserInfo(MyDbUserData mUserData){
        // A null argument changes nothing, so the header keeps whatever it showed before.
        if(null != mUserData){
            // The default user icon covers loading, an empty URI and a failed load; images are
            // cached in memory and on disk, and CircleBitmapDisplayer draws them round.
            DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
                    // 加载图片时显示的图片
                    .showImageOnLoading(R.drawable.user_default_icon)
                            // 无法加载图片时显示的图片
                    .showImageForEmptyUri(R.drawable.user_default_icon)
                            // 加载错误时显示的图片
                    .showImageOnFail(R.drawable.user_default_icon).cacheInMemory(true)
                    .cacheOnDisk(true).considerExifParams(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .displayer(new CircleBitmapDisplayer(0))// 图片进行圆形处理
                    .build();
            // A missing nickname falls back to the 匿名 label; the ID is shown with an "ID:" prefix,
            // so a user id of 1024 shows as ID:1024.
            mName.setText(mUserData.getNick_name() == null ? "匿名" : mUserData.getNick_name());
            mAppid.setText("ID:"+mUserData.getUser_id());
            ImageLoader.getInstance().displayImage(mUserData.getHead_url(), mMenuIcon,mOptions);
            // Only levels 0, 1 and 2 change the badge; any other level leaves the previous
            // backgrounds in place.
            switch (mUserData.getLevel()) {
            case 0:
                mMenuVipBg.setBackgroundResource(R.drawable.icon_no_vip_bg);
                mMenuVip.setBackgroundResource(R.drawable.icon_no_vip_gray);
                break;
            case 1:
                mMenuVipBg.setBackgroundResource(R.drawable.icon_vip_bg);
                mMenuVip.setBackgroundResource(R.drawable.icon_vip_front_light);
                break;
            case 2:
                // At level 2, a true SessionUtil.getMode() picks the _day pair of drawables and
                // false picks the _neight pair.
                if(SessionUtil.getMode()){
                    mMenuVipBg.setBackgroundResource(R.drawable.menu_vip_bg_day);
                    mMenuVip.setBackgroundResource(R.drawable.menu_vip_day);
                }else{
                    mMenuVipBg.setBackgroundResource(R.drawable.menu_vip_bg_neight);
                    mMenuVip.setBackgroundResource(R.drawable.menu_vip_neight);
                }
                break;
            }
        }
    }
    
    public void back(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending message and callback, so none reaches the handler
        // after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.menu_iv_icon:
            // The avatar opens only after the fragment callback has supplied user data.
            if (mUserInfo != null) {
                //头像
                Intent intent = new Intent(MyPersonActivity.this, FragmentFactoryWhiteActivity.class);
                intent.putExtra("uri", mUserInfo.getHead_url());
                // Uses the same extra key as intentVip, but carries ShowFragment.INDEX instead of
                // OpenVIPNewFragment.INDEX, plus the avatar URL under "uri".
                intent.putExtra("cn.valnovex.strive.fragment.INDEX", ShowFragment.INDEX);
                startActivity(intent);
            }
            break;
        case R.id.menu_iv_vip_bg:
        // The VIP background and VIP text fall through to the same action.
        case R.id.menu_iv_vip_font:
            intentVip();
            break;
        }
    }
    private void intentVip() {
        Intent intent = new Intent(MyPersonActivity.this, FragmentFactoryWhiteActivity.class);
        intent.putExtra("cn.valnovex.strive.fragment.INDEX", OpenVIPNewFragment.INDEX);
        startActivity(intent);
    }

    private ImageView mMenuIcon;
    private ImageView mMenuVipBg;
    private ImageView mMenuVip;
}
