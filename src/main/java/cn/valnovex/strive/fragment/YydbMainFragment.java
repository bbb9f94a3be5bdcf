/*
 * Builds the main screen of a prize-draw mall. It shows a top banner carousel, a fixed icon grid,
 * a rolling winner notice, two promotion blocks with their own carousels, a short row of new items
 * and a tabbed product grid that loads more items in pages. Several GET requests fill these parts.
 * Their callbacks either set adapters directly or post a message to the one Handler, which updates
 * the views from that handler's queue. processLogic starts every load once, and pull-to-refresh
 * clears the queue and repeats them. onResume restarts the notice loop, and onPause, onStop and
 * onDestroy clear the queue again. Adding a product plays a fly-away animation on an overlay
 * attached to the window, then stores the item on the server or locally depending on login.
 */
package cn.valnovex.strive.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valnovex.strive.AppContext;
import cn.valnovex.strive.R;
import cn.valnovex.strive.activity.FragmentFactoryWhiteActivity;
import cn.valnovex.strive.activity.HappyRedPackageActivity;
import cn.valnovex.strive.adapter.ViewHolder;
import cn.valnovex.strive.adapter.YydbMainListAdapter;
import cn.valnovex.strive.adapter.YydbMainNewAdapter;
import cn.valnovex.strive.base.BaseFragment;
import cn.valnovex.strive.database.MyCartDao;
import cn.valnovex.strive.http.resp.HttpUtil;
import cn.valnovex.strive.http.resp.Response;
import cn.valnovex.strive.http.resp.data.MailBannerData;
import cn.valnovex.strive.http.resp.data.MailIconData;
import cn.valnovex.strive.http.resp.data.NoticeData;
import cn.valnovex.strive.http.resp.data.SpreadData;
import cn.valnovex.strive.http.resp.data.SurpModelData;
import cn.valnovex.strive.http.resp.data.YydbListData;
import cn.valnovex.strive.http.resp.data.YydbMainBannerData;
import cn.valnovex.strive.http.resp.handler.BaseResponseHandler;
import cn.valnovex.strive.interfacefile.ListItemArrayClickHelp;
import cn.valnovex.strive.util.ConfigSharedPreferences;
import cn.valnovex.strive.util.DrawableUtils;
import cn.valnovex.strive.util.IntentRule;
import cn.valnovex.strive.util.MyLogUtil;
import cn.valnovex.strive.util.PopupUtil;
import cn.valnovex.strive.util.SessionUtil;
import cn.valnovex.strive.util.ToastUtil;
import cn.valnovex.strive.util.URLContainer;
import cn.valnovex.strive.util.Utils;
import cn.valnovex.strive.view.AutoTextView;
import cn.valnovex.strive.view.ColorPhrase;
import cn.valnovex.strive.view.MyScrollView;
import cn.valnovex.strive.view.RollViewPager;
import cn.valnovex.strive.view.pulltorefreshview.BGARefreshLayout;
import cn.valnovex.strive.view.pulltorefreshview.BGARefreshLayout.BGARefreshLayoutDelegate;
import cn.valnovex.strive.view.pulltorefreshview.HongbaoRefreshViewHolder;
import cn.valnovex.strive.widget.AlertMainAward;
import cn.valnovex.strive.widget.util.Env;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class YydbMainFragment extends BaseFragment implements OnClickListener, ListItemArrayClickHelp,
		BGARefreshLayoutDelegate{
	private View mViewLine;
	private AlertDialog mPop;
	private ImageView[] mFirstPos;
	private ImageView mNeedSort;
	private TextView mOneTitle;
	private LinearLayout mSet;
	private AlertMainAward mAward;
	private List<NoticeData> mNotice;
	private cn.valnovex.strive.view.MyGridView mNewPro;
	private RollViewPager viewPager;
	/**
	 * Message codes handled in handleMessage. They are consecutive values starting at 0x60, so
	 * each one is distinct.
	 */
	private static final int UP_ACTIVITY = 0x60;
	private final static int UP_NEXT = UP_ACTIVITY+1;
	private final static int UP_NOTICE = UP_NEXT+1;
	private final static int CLEAN_ANIMA = UP_NOTICE+1;
	private final static int UPDATA_BANNER = CLEAN_ANIMA+1;
	private MyCartDao myCartDao;
	/**
	 * Length in milliseconds shared by the rotate, scale and translate parts of the add-to-cart
	 * animation, so the three parts finish together.
	 */
	private int AnimationDuration = 1500;
	private List<YydbListData> mData;
	private List<YydbListData> mNewData;
	/**
	 * Next page number for getLoadMore. getData always asks for page 1, so paging resumes at 2,
	 * and getLoadMore resets it to 2 whenever mData holds no more than len items.
	 */
	private int page = 2;
	private ScaleAnimation mScaleAnimation;
	private AnimationSet mAnimationSet;
	private RotateAnimation mRotateAnimation;
	private FrameLayout animation_viewGroup;
	private MyGridAdapter adapterOne;
	/**
	 * Page size sent by both getData and getLoadMore. getLoadMore compares the loaded count
	 * against it to decide whether paging restarts.
	 */
	private int len = 16;
	/**
	 * Tab containers in the same 0..3 order as index, which picks the list endpoint in getData and
	 * getLoadMore.
	 */
	LinearLayout[] mTablineas = new LinearLayout[4];
	private SetCartCountListener mSetCartCountListener;
	private GridView mGridViewOne;
	/**
	 * Labels of the fixed icon grid. mRes holds the matching icons, and MyGridAdapter indexes both
	 * arrays by the same position, so they must keep the same length and order.
	 */
	private String[] mStrings = { "分类", "10元专区", "晒单", "规则说明"};
	private int[] mRes = { R.drawable.icon_hot,R.drawable.icon_yydb_two,R.drawable.icon_the_sun, R.drawable.icon_question };
	/**
	 * Read from the session once, when the class is first loaded, and shared by every instance.
	 * UPDATA_BANNER later replaces mBannerLists with the current session copy.
	 */
	private static YydbMainBannerData mMallData = SessionUtil.getYydbBannerData();
	private static List<MailBannerData> mBannerLists = mMallData==null? new ArrayList<MailBannerData>() : mMallData.getBanner();
	private cn.valnovex.strive.view.MyGridView mGridThree;
	/**
	 * Tab chosen for loading, read by getData and getLoadMore. currentIndex is the tab now
	 * highlighted, so setSelect knows which one to clear.
	 */
	private int index = 0;
	private int currentIndex = 0;
	private ImageView mRightIv;
	private Intent intent;
	private BGARefreshLayout mRefresh;
	private RelativeLayout mSprizeStreet;
	private LinearLayout mSpreizeOne,mLlTwo;
	private List<MailBannerData> mTwoData;
	private TextView   mMoreOne;
	private LinearLayout mVpOne,mVpTwo;
	private LinearLayout mDot;
	private ArrayList<String> imageLists;
	private ArrayList<String> mUrlOne;
	private ArrayList<String> mUrlTwo;
	private ArrayList<View> dotLists;
	private SurpModelData mOne;
	private SurpModelData mTwo;
	private ImageView[] mTwoPos;
	private TextView    mMoreTwo;
	private LinearLayout mSprizeTwo;
	private RelativeLayout mLareStreet;
	private TextView mTwoTitle;
	/**
	 * Opens HappyRedPackageActivity with the given address and title, using request code 5. A null
	 * or empty address opens nothing.
	 */
	public void goToWebview(String url, String title) {
		if (!TextUtils.isEmpty(url)) {
			Intent intent = new Intent(getActivity(), HappyRedPackageActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("webview_url", url);
			intent.putExtra("isContainsUserinfo", "isContainsUserinfo");
			intent.putExtra("webview_title", "服务协议");
			startActivityForResult(intent, 5);
		}
	}
	/**
	 * Sort direction for tab 3 only. When true the list is requested with order_by 0, and when
	 * false with order_by 1.
	 */
	private boolean is_select = false;
	/**
	 * Moves the highlight to the tapped tab, updates the sort icon and reloads page 1 with the
	 * loading popup. Tapping tab 3 twice first sets is_select true (icon_sort_one, order_by 0) and
	 * then false (icon_sort_two, order_by 1). Picking any other tab resets the flag, so the next
	 * visit to tab 3 starts again at order_by 0.
	 */
	public void setSelect(int index) {
		// Uses currentIndex before it is overwritten below, so the previously highlighted tab is
		// cleared.
		mTablineas[this.currentIndex].setSelected(false);
		mTablineas[index].setSelected(true);
		if (index ==3) {
			if (is_select) {
				mNeedSort.setBackgroundDrawable(DrawableUtils.getBitmap(R.drawable.icon_sort_two));
				is_select = false;
			}else {
				mNeedSort.setBackgroundDrawable(DrawableUtils.getBitmap(R.drawable.icon_sort_one));
				is_select = true;
			}
		}else {
			mNeedSort.setBackgroundDrawable(DrawableUtils.getBitmap(R.drawable.icon_point_gray));
			is_select = false;
		}
		currentIndex = index;
		// getData reads the field index, not this parameter. onClick assigns the field before
		// calling here, so the two match.
		getData(true);
	}
	private List<MailBannerData> top_banner;
	private String url;
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_yydb_mail);
	}
	private LinearLayout mViewPager;
	private MyScrollView mScrollView;
	private AutoTextView mAutoTv;
	private ImageView mTop;
	@Override
	protected void setListener() {
		mDot = (LinearLayout) getViewById(R.id.ll_dots);
		mViewPager = (LinearLayout) getViewById(R.id.ll_viewpager);
		mAutoTv = (AutoTextView) getViewById(R.id.tv_view);
		mScrollView = (MyScrollView) getViewById(R.id.scroll_view);
		mTop = (ImageView) getViewById(R.id.iv_top);
		mNewPro = (cn.valnovex.strive.view.MyGridView) getViewById(R.id.gv_new);
		mNewPro.setNumColumns(3);
		mBack = (LinearLayout) getViewById(R.id.ll_back);
		mSearch = (ImageView) getViewById(R.id.iv_search);
		mBackIv = (ImageView) getViewById(R.id.title_iv_back);
		mTitle = (TextView) getViewById(R.id.title_tv_bar_title);
		mSet = (LinearLayout) getViewById(R.id.title_ll_wealth_set);
		mRightIv = (ImageView) getViewById(R.id.iv_set);
		mRefresh = (BGARefreshLayout) getViewById(R.id.bg_refresh);
		mGridViewOne = (GridView) getViewById(R.id.gv_item);
		mGridThree = (cn.valnovex.strive.view.MyGridView) getViewById(R.id.gv_three);
		mNeedSort = (ImageView) getViewById(R.id.iv_sort);
		mTablineas[0]= (LinearLayout)getViewById(R.id.ll_tab_one);
		mTablineas[1]= (LinearLayout)getViewById(R.id.ll_tab_two);
		mTablineas[2]= (LinearLayout)getViewById(R.id.ll_tab_three);
		mTablineas[3]= (LinearLayout)getViewById(R.id.ll_tab_four);
		mVpOne = (LinearLayout) getViewById(R.id.ll_viewpager_one);
		mVpTwo = (LinearLayout) getViewById(R.id.ll_viewpager_two);
		mSprizeStreet = (RelativeLayout) getViewById(R.id.rl_spread_one);
		mOneTitle = (TextView) getViewById(R.id.tv_title);
		mSpreizeOne = (LinearLayout) getViewById(R.id.ll_one);
		mMoreOne = (TextView) getViewById(R.id.tv_one_more);
		// Five image slots for the first promotion block. setOne places entries by their pos field
		// and ignores pos values of 5 or more.
		mFirstPos = new ImageView[5];
		mFirstPos[0] = (ImageView) getViewById(R.id.iv_one);
		mFirstPos[1] = (ImageView) getViewById(R.id.iv_two);
		mFirstPos[2] = (ImageView) getViewById(R.id.iv_three);
		mFirstPos[3] = (ImageView) getViewById(R.id.iv_four);
		mFirstPos[4] = (ImageView) getViewById(R.id.iv_five);
		mViewLine = (View) getViewById(R.id.view);
		mLareStreet = (RelativeLayout) getViewById(R.id.rl_spread_two);
		mTwoTitle =(TextView) getViewById(R.id.tv_title_one);
		mMoreTwo = (TextView) getViewById(R.id.tv_more_two);
		mSprizeTwo = (LinearLayout) getViewById(R.id.ll_one);
		// Three image slots for the second promotion block, filled by setTwo.
		mTwoPos = new ImageView[3];
		mTwoPos[0] = (ImageView) getViewById(R.id.iv_six);
		mTwoPos[1] = (ImageView) getViewById(R.id.iv_serven);
		mTwoPos[2] = (ImageView) getViewById(R.id.iv_eight);
		mTablineas[0].setOnClickListener(this);
		mTablineas[1].setOnClickListener(this);
		mTablineas[2].setOnClickListener(this);
		mTablineas[3].setOnClickListener(this);

		// Needs the fragment attached to its activity, because the overlay is added to that
		// activity window's decor view.
		animation_viewGroup = createAnimLayout();
		mRefresh.setRefreshViewHolder(new HongbaoRefreshViewHolder(getActivity(),true));
		mRefresh.setDelegate(this);
		mLlTwo = (LinearLayout) getViewById(R.id.ll_two);
		// Gives the second promotion area a height of half the screen width. On a 1080 px wide
		// screen it is 540 px tall.
		mLlTwo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (Utils.getScreenWidth()/2F)));
		scrollViewPosition();
	}

	/**
	 * Sets the initial title bar and grid state. Tab 0 is highlighted here to match the default
	 * index of 0.
	 */
	private void scrollViewPosition() {
		mTitle.setText("红包夺宝");
		mTablineas[0].setSelected(true);
		mBackIv.setVisibility(View.GONE);
		mSet.setVisibility(View.VISIBLE);
		mBack.setVisibility(View.VISIBLE);
		mSearch.setBackgroundDrawable(DrawableUtils.getBitmap(R.drawable.icon_yydb_search));
		mNeedSort.setBackgroundDrawable(DrawableUtils.getBitmap(R.drawable.icon_point_gray));
		mRightIv.setBackgroundDrawable(DrawableUtils.getBitmap(R.drawable.icon_main_hongbao));
		// Sizes are in dp scaled by Env.DENSITY. At density 3, the 23 dp search icon becomes 69
		// px.
		mSearch.setLayoutParams(new LinearLayout.LayoutParams((int) (23 * Env.DENSITY), (int) (23 * Env.DENSITY)));
		mSearch.setPadding((int) (10 * Env.DENSITY), 0, 0, 0);
		mRightIv.setLayoutParams(new LinearLayout.LayoutParams((int) (20 * Env.DENSITY), (int) (23 * Env.DENSITY)));
		mTop.setOnClickListener(this);
		adapterOne = new MyGridAdapter(AppContext.APPLICATION_CONTEXT);
		mGridViewOne.setAdapter(adapterOne);
		mGridViewOne.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mGridViewOne.setNumColumns(4);
		mGridThree.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mGridThree.setNumColumns(2);
		// The tapped position indexes mData, the list loaded for the current tab, and the item
		// opens its detail page by yydb id.
		mGridThree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mData!=null&&!mData.equals("")) {
					YydbListData dataOne = mData.get(position);
					if (dataOne!=null) {
						intent(dataOne.getYydb_id()+"");
					}
				}
			}
		});
		mGridViewOne.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private List<MailIconData> icon;
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// With icon config loaded for the tapped cell, its position indexes the server icon
            	// list. Without it, the four fixed targets below match the four built-in labels.
            	if (SessionUtil.getYydbBannerData() != null && !SessionUtil.getYydbBannerData().equals("")
						&& SessionUtil.getYydbBannerData().getIcon() != null && SessionUtil.getYydbBannerData().getIcon().size() > position) {
					icon = SessionUtil.getYydbBannerData().getIcon();
					if (icon != null && icon.size() > 0) {
						IntentRule.intentPage(getActivity(), icon.get(position).getAd_url());
					}
				} else {
					// Fallback targets when no icon config has been loaded
					switch (position) {
						case 0:
							IntentRule.intentPage(getActivity(), "qiangJs:||fragment:24");
							break;
						case 1:
							IntentRule.intentPage(getActivity(), "qiangJs:||fragment:67:2");
							break;
						case 2:
							IntentRule.intentPage(getActivity(), "qiangJs:||fragment:18");
							break;
						case 3:
							IntentRule.intentPage(getActivity(), "http://static.app.example/pages/teachbook.html");
							break;
						default:
							break;
					}
				}
            }
        });
		// Shows the back-to-top button once the scroll offset passes 10 px and hides it near the
		// top.
		mScrollView.setScrollViewListener(new MyScrollView.ScrollViewListener() {
			@Override
			public void onScrollChanged(int y) {
				if (y > 10) {
					mTop.setVisibility(View.VISIBLE);
				}else {
					mTop.setVisibility(View.GONE);
				}
			}
		});
		// The new-items row uses mNewData, a separate list from the main grid, so a click here
		// indexes only the three newest items.
		mNewPro.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mNewData!=null) {
					YydbListData dataTwo = mNewData.get(position);
					if (dataTwo!=null) {
						intent(dataTwo.getYydb_id()+"");
					}
				}
			}
		});
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
		Utils.closeAlert(mLoadingDialog);
		mSearch.setOnClickListener(this);
		mAutoTv.setOnClickListener(this);
		mSet.setOnClickListener(this);
		mBack.setOnClickListener(this);
		handler.sendEmptyMessage(UP_NOTICE);
		handler.sendEmptyMessage(UPDATA_BANNER);
		getBanner();
		getData(true);
		getNotice();
		getPread();
		getNew();
	}

	@Override
	protected void onUserVisible() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_top:
				// Posts the scroll to the handler so it runs from the message queue instead of
				// inside the click callback.
				handler.post(new Runnable() {
					@Override
					public void run() {
						mScrollView.fullScroll(View.FOCUS_UP);
					}
				});
				break;
			case R.id.ll_back:
				IntentRule.intentFragment(getActivity(),SearchFragment.INDEX,null,null,0);
				break;
			case R.id.iv_search:
				IntentRule.intentFragment(getActivity(),SearchFragment.INDEX,null,null,0);
				break;
			case R.id.tv_view:
				// sCount modulo the list size is the same expression upNotice uses, so the notice
				// that is showing is the one opened. With 3 notices and sCount 7, it opens notice
				// 1.
				if (mNotice!=null && mNotice.size()>0) {
                    IntentRule.intentFragment(getActivity(), YydbMailDetail.INDEX
                            , mNotice.get(sCount % mNotice.size()).getYydb_id() + "", null, 0);
				}
				break;
			case R.id.ll_tab_one:
				index = 0;
				setSelect(index);
				break;
			case R.id.ll_tab_two:
				index = 1;
				setSelect(index);
				break;
			case R.id.ll_tab_three:
				index = 2;
				setSelect(index);
				break;
			case R.id.ll_tab_four:
				index = 3;
				setSelect(index);
				break;
			case R.id.title_ll_wealth_set:
				IntentRule.intentActivity(getActivity(), "QiangRedActivity",0);
				break;
		}

	}

	private List<YydbListData>    mDataMore;
	/**
	 * Fills the promotion blocks and their carousels from SpreadData. A block becomes visible only
	 * when its part of the data is present, and an absent part leaves that block's views as they
	 * were. The click listeners read mOne, mTwo, top_banner and mTwoData when tapped, so a later
	 * response also changes where earlier listeners lead.
	 */
	private void upActivity(SpreadData mSpreadData) {
		if (mSpreadData!=null) {
			mOne = mSpreadData.getSurp_model();
			if (mOne!=null) {
				mSprizeStreet.setVisibility(View.VISIBLE);
				mOneTitle.setText(mOne.getTitle());
				mMoreOne.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!TextUtils.isEmpty(mOne.getMore_url())) {
							IntentRule.intentPage(getActivity(), mOne.getMore_url());
						}
					}
				});
				if (mOne.getModel_list()!=null && mOne.getModel_list().size()>0) {
					mSprizeTwo.setVisibility(View.VISIBLE);
					// Each entry is placed by its own pos value rather than its place in the list,
					// so two entries with the same pos end up in the same slot, and the later one
					// wins.
					for (int i = 0; i < mOne.getModel_list().size(); i++) {
						SurpModelData.ModeList model = mOne.getModel_list().get(i);
						setOne(model.getPos(), model.getIcon(),model.getAd_url());
					}
				}
			}
			mTwo = mSpreadData.getBrand_model();
			if (mTwo!=null) {
				mLareStreet.setVisibility(View.VISIBLE);
				mViewLine.setVisibility(View.VISIBLE);
				mLlTwo.setVisibility(View.VISIBLE);
				mTwoTitle.setText(mTwo.getTitle());
				mMoreTwo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!TextUtils.isEmpty(mTwo.getMore_url())) {
							IntentRule.intentPage(getActivity(), mTwo.getMore_url());
						}
					}
				});
				if (mTwo.getModel_list()!=null && mTwo.getModel_list().size()>0) {
					mSprizeTwo.setVisibility(View.VISIBLE);
					for (int i = 0; i < mTwo.getModel_list().size(); i++) {
						SurpModelData.ModeList model = mTwo.getModel_list().get(i);
						setTwo(model.getPos(), model.getIcon(), model.getAd_url());
					}
				}
			}
			///banner图
			top_banner = mSpreadData.getTop_banner();
			if (top_banner!=null &&top_banner.size()>0) {
				mVpOne.setVisibility(View.VISIBLE);
				mUrlOne = new ArrayList<>();
				for (MailBannerData banner : top_banner) {
					mUrlOne.add(banner.getImg_url());
				}
				// Passes the dotLists field built by initViewPager for the main carousel, so this
				// pager gets whatever dot views exist at that moment.
				RollViewPager  viewPager = new RollViewPager(AppContext.APPLICATION_CONTEXT,
						dotLists, new RollViewPager.OnPagerClickListener() {
					@Override
					public void onPagerClickListener(int position) {
						String url = top_banner.get(position).getAd_url();
						IntentRule.intentPage(getActivity(), url);
					}
				});
				viewPager.setImage(mUrlOne);
				viewPager.start();
				viewPager.stop();
				// Clears the container before adding, so a repeat response after a refresh
				// replaces the carousel instead of stacking a second one.
				mVpOne.removeAllViews();
				mVpOne.addView(viewPager);
			}
			mTwoData = mSpreadData.getMiddle_banner();
			if (mTwoData!=null && mTwoData.size()>0) {
				mVpTwo.setVisibility(View.VISIBLE);
				mUrlTwo = new ArrayList<>();
				for (MailBannerData banner : mTwoData) {
					mUrlTwo.add(banner.getImg_url());
				}
				RollViewPager  viewPager = new RollViewPager(AppContext.APPLICATION_CONTEXT,
						dotLists, new RollViewPager.OnPagerClickListener() {
					@Override
					public void onPagerClickListener(int position) {
					    String url = mTwoData.get(position).getAd_url();
						IntentRule.intentPage(getActivity(), url);
					}
				});
				viewPager.setImage(mUrlTwo);
				viewPager.start();
				viewPager.stop();
				mVpTwo.removeAllViews();
				mVpTwo.addView(viewPager);
			}
		}
	}
	/**
	 * Loads the image into slot pos of the first block, shows the slot and makes a tap open adUrl.
	 * For pos 2 the image goes into iv_three.
	 */
	private void setOne (int pos,String url,final String adUrl) {
		if (pos <mFirstPos.length) {
			ImageLoader.getInstance().displayImage(url, mFirstPos[pos], Utils.getRoundOptions(0, false));
			mFirstPos[pos].setVisibility(View.VISIBLE);
			
			mFirstPos[pos].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentRule.intentPage(getActivity(), adUrl);
				}
			});
		}
	}
	/**
	 * Same as setOne for the second block's three slots. Any pos of 3 or more is ignored.
	 */
	private void setTwo (int pos,String url,final String adUrl) {
		if (pos <mTwoPos.length) {
			ImageLoader.getInstance().displayImage(url, mTwoPos[pos], Utils.getRoundOptions(0, false));
			mTwoPos[pos].setVisibility(View.VISIBLE);
			mTwoPos[pos].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentRule.intentPage(getActivity(), adUrl);
				}
			}); 
		}
	}
	/**
	 * Counts notice steps. It is used modulo the notice count to pick the entry shown, so it can
	 * grow past the list size.
	 */
	private int sCount = 0;
	private String pattern;
	private CharSequence outerColor;
	/**
	 * Shows the next notice and schedules itself again in 3000 ms through UP_NEXT, replacing any
	 * step already pending, so one loop runs however often it is started. This loop runs until
	 * the handler's queue is cleared, and does nothing when there are no notices.
	 */
	public void upNotice() {
		if (mNotice!=null && mNotice.size()>0) {
			mAutoTv.next();
			sCount++;
			// ColorPhrase colors the text inside the braces with the inner gray and the rest, the
			// nickname and prize, with the outer blue.
			pattern = "{恭喜}" + mNotice.get(sCount % mNotice.size()).getNick_name()
					+ "{获得}" + mNotice.get(sCount % mNotice.size()).getContent();
			outerColor = ColorPhrase.from(pattern).withSeparator
					("{}").innerColor(0xff666666).outerColor(0xff2f9fff).format();
	        mAutoTv.setText(outerColor);
			handler.removeMessages(UP_NEXT);
			handler.sendEmptyMessageDelayed(UP_NEXT, 3000);
		}
	}
	/**
	 * A Handler created without a Looper binds to the thread that builds the fragment, so every
	 * message below updates views on that thread. Returning true marks each message as consumed.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			MyLogUtil.e(TAG, "===========>>>>>>>>"+msg.what);
			switch (msg.what) {
				case UP_ACTIVITY:
					// Keeps the promotion data in a field before drawing it.
					mSpreadData = (SpreadData) msg.obj;
					upActivity(mSpreadData);
					break;
				case UP_NEXT:
					upNotice();
					break;
				case UP_NOTICE:
					// Notices come back from preferences as JSON and are parsed with Gson. A null
					// or empty stored string gives a null list, and then the loop is not started.
					String notice = ConfigSharedPreferences.getNotice();
					Type listType = new TypeToken<List<NoticeData>>() {
					}.getType();
					Gson gson = new Gson();
					mNotice = gson.fromJson(notice, listType);
					if (mNotice != null && mNotice.size() > 0) {
						upNotice();
					}

					break;
				case UPDATA_BANNER:
					// Besides the carousel, this message refreshes the host's cart count and
					// redraws the fixed icon grid.
					if (mSetCartCountListener!=null ) {
						mSetCartCountListener.setCartCount();
					}
					adapterOne.setNotifyData();
					// The carousel is rebuilt from the session copy, which getBanner stores only
					// when its banner list is non-empty.
					if (SessionUtil.getYydbBannerData() != null && !SessionUtil.getYydbBannerData().equals("")) {
						mBannerLists = SessionUtil.getYydbBannerData().getBanner();
						initViewPager(mBannerLists.size());
					}
					break;
				case CLEAN_ANIMA:
					// Clears the fly-away images once all animations have ended. isClean is reset
					// so the next doAnim adds to the overlay without clearing it first.
					try {
						animation_viewGroup.removeAllViews();
					} catch (Exception e) {
					}
					isClean = false;
					break;
				default:
					break;
			}
			return true;
		}
	});

	private LinearLayout mBack;

	private ImageView mSearch,mBackIv;

	private TextView mTitle;

	private SpreadData   mSpreadData;
	/**
	 * Builds one dot per banner, focusing the first. Each pass also rebuilds the image list and
	 * the pager and replaces the previous pager, so after the loop mViewPager holds the pager made
	 * with the full dot list. With size 0 the dots are removed but the old pager stays in place.
	 */
	private void initViewPager(int size) {
		
//		轮播图
		dotLists = new ArrayList<View>();
		mDot.removeAllViews();
		for (int i = 0; i < size; i++) {
			// The dot size and margins are raw pixels, not dp, so the dots look smaller on denser
			// screens.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
			params.setMargins(15, 0, 10, 0);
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
			for (MailBannerData banner : mBannerLists) {
				imageLists.add(banner.getImg_url());
			}
			viewPager = new RollViewPager(AppContext.APPLICATION_CONTEXT, dotLists,
					new RollViewPager.OnPagerClickListener() {
				// 轮播图点击事件
				@Override
				public void onPagerClickListener(int position) {
					String url = mBannerLists.get(position).getAd_url();
					IntentRule.intentPage(getActivity(), url);
				}
			});
			viewPager.setImage(imageLists);
			viewPager.start();
			mViewPager.removeAllViews();
			mViewPager.addView(viewPager);
		}
	}

	/**
	 * Asks the server whether the current user has a prize to announce. On status 0 with data it
	 * shows the award dialog, whose confirm button opens the won item's detail page. Failures are
	 * ignored.
	 */
	public void getAward() {
		String url = URLContainer.URL_GET_AWARD;
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", SessionUtil.getUserId() + "");
		// The expression is evaluated left to right, so when CHANNEL is numeric it is incremented
		// before being turned into a string.
		params.put("mobile_type", Env.CHANNEL + 1 + "");
		HttpUtil.sendGet(AppContext.APPLICATION_CONTEXT,url, params, new BaseResponseHandler<NoticeData>(){
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Response<NoticeData> response) {
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Response<NoticeData> response) {
				super.onSuccess(statusCode, headers, rawJsonResponse, response);
				if (response.getStatus() == 0) {
					if (response.getData()!=null) {
						final NoticeData data = response.getData();
						String text = "恭喜||" + data.getNick_name() + "||获得" + data.getContent();
						mAward = new AlertMainAward(getActivity(), text);
						mAward.show();
						mAward.setYYDBListenerOne(new AlertMainAward.YYDBListener() {
							@Override
							public void confirm() {
								IntentRule.intentFragment(getActivity(), YydbMailDetail.INDEX, data.getYydb_id() + "", null, 0);
							}
							@Override
							public void close() {
								Utils.closeAlert(mPop);
							}
						});
					}
				}
			}
		}.setTypeToken(new TypeToken<Response<NoticeData>>(){}));
	}
	/**
	 * Reloads page 1 of the current tab's list. isShow decides whether the loading popup appears.
	 * Both callbacks end refresh and load-more and close the popup. On status 0 the result
	 * replaces mData and a new adapter is set on the grid.
	 */
	public void getData(boolean isShow) {
		if (isShow) {
			mPop = PopupUtil.PopupRote(getActivity(), "加载中...");
			mPop.show();
		}
		String url = null;
		if (index == 0) {
			url = URLContainer.URL_GET_YYDB_ZUIRE;
		}else if (index == 1) {
			url = URLContainer.URL_GET_YYDB_ZUIXIN;
		}else if (index == 2) {
			url = URLContainer.URL_GET_DB_HOT;
		}else if (index == 3) {
			url = URLContainer.URL_GET_YYDB_NEED;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", "1");
		params.put("len", len + "");
		params.put("mobile_type", Env.CHANNEL + 1 + "");
		// order_by is sent only for tab 3, and its value follows is_select as toggled in
		// setSelect.
		if (index ==3) {
			if (is_select) {
				params.put("order_by", 0+"");
			}else {
				params.put("order_by", 1+"");
			}
		}
		HttpUtil.sendGet(AppContext.APPLICATION_CONTEXT,url, params, new BaseResponseHandler<List<YydbListData>>(){
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Response<List<YydbListData>> response) {
				mRefresh.endLoadingMore();
				mRefresh.endRefreshing();
				Utils.closeAlert(mPop);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Response<List<YydbListData>> response) {
				super.onSuccess(statusCode, headers, rawJsonResponse, response);
				mRefresh.endLoadingMore();
				mRefresh.endRefreshing();
				Utils.closeAlert(mPop);
				if (response.getStatus() == 0) {
					mData = response.getData();
					mGridViewAdapter = new YydbMainListAdapter(AppContext.APPLICATION_CONTEXT,mData,YydbMainFragment.this);
					if (mGridThree != null && mGridViewAdapter != null) {
						mGridThree.setAdapter(mGridViewAdapter);
					}
				}
			}
		}.setTypeToken(new TypeToken<Response<List<YydbListData>>>(){}));
	}
	/**
	 * Loads the three newest items into the new-items row. On failure or a non-zero status, the
	 * row keeps what it had.
	 */
	public void getNew() {
		String url = URLContainer.URL_GET_YYDB_ZUIXIN;
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", "1");
		params.put("len", "3");
		params.put("mobile_type", Env.CHANNEL + 1 + "");
		HttpUtil.sendGet(AppContext.APPLICATION_CONTEXT,url, params, new BaseResponseHandler<List<YydbListData>>(){
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Response<List<YydbListData>> response) {
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Response<List<YydbListData>> response) {
				super.onSuccess(statusCode, headers, rawJsonResponse, response);
				if (response.getStatus() == 0) {
					mNewData = response.getData();
					YydbMainNewAdapter mNewProAdapter = new YydbMainNewAdapter(AppContext.APPLICATION_CONTEXT, mNewData);
					if (mNewPro != null && mNewProAdapter != null) {
						mNewPro.setAdapter(mNewProAdapter);
					}
				}
			}
		}.setTypeToken(new TypeToken<Response<List<YydbListData>>>(){}));
	}
	/**
	 * Requests the next page of the current tab and appends it to mData. page advances only when
	 * items come back. An empty page shows the end-of-list toast and leaves page unchanged, so the
	 * same page is asked for next time.
	 */
	public void getLoadMore() {
		String url = null;
		if (index == 0) {
			url = URLContainer.URL_GET_YYDB_ZUIRE;
		}else if (index == 1) {
			url = URLContainer.URL_GET_YYDB_ZUIXIN;
		}else if (index == 2) {
			url = URLContainer.URL_GET_DB_HOT;
		}else if (index == 3) {
			url = URLContainer.URL_GET_YYDB_NEED;
		}
		Map<String, String> params = new HashMap<String, String>();
		// After getData loads 16 items, this sets page to 2. A full page then brings mData to 32
		// and page to 3, and because 32 is more than len, the next call keeps page 3.
		if (mData != null && mData.size() <= len) {
			page = 2;
		}
		params.put("page", page + "");
		params.put("len", len + "");
		params.put("mobile_type", Env.CHANNEL + 1 + "");
		if (index ==3) {
			if (is_select) {
				params.put("order_by", 0+"");
			}else {
				params.put("order_by", 1+"");
			}
		}
		HttpUtil.sendGet(AppContext.APPLICATION_CONTEXT,url, params, new BaseResponseHandler<List<YydbListData>>(){
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Response<List<YydbListData>> response) {
				mRefresh.endLoadingMore();
				if (mLoadingDialog!=null&&mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Response<List<YydbListData>> response) {
				super.onSuccess(statusCode, headers, rawJsonResponse, response);
				mRefresh.endLoadingMore();
				if (mLoadingDialog!=null&&mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				if (response.getStatus() == 0) {
					mDataMore = response.getData();
					if (mDataMore!=null && mDataMore.size()>0) {
						// mGridViewAdapter is the adapter set by the last getData, so the grid is
						// redrawn through it after the append.
						mData.addAll(mDataMore);
						mGridViewAdapter.notifyDataSetChanged();
						page++;
					}else {
						ToastUtil.show("到底了哦");
					}
				}
			}
		}.setTypeToken(new TypeToken<Response<List<YydbListData>>>(){}));
	}
	
	/**
	 * Fetches the carousel banners and icon configuration. The data is stored in the session and
	 * UPDATA_BANNER is sent only when the banner list is non-empty. Otherwise the earlier session
	 * copy stays in use.
	 */
	public void getBanner() {
		String url = URLContainer.URL_GET_YYDB_MAIN_ICON;
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile_type", Env.CHANNEL + 1 + "");
		HttpUtil.sendGet(AppContext.APPLICATION_CONTEXT,url, params, new BaseResponseHandler<YydbMainBannerData>(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Response<YydbMainBannerData> response) {
				super.onSuccess(statusCode, headers, rawJsonResponse, response);
				mRefresh.endRefreshing();
				if (response.getStatus() == 0) {
					YydbMainBannerData mDataBanner = response.getData();
                    if (mDataBanner!= null && mDataBanner.getBanner() != null && mDataBanner.getBanner().size() > 0) {
						SessionUtil.setYydbBannerData(mDataBanner);
						Message msg = handler.obtainMessage();
						msg.what = UPDATA_BANNER;
						handler.sendMessage(msg);
					}
                }
			}
				
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Response<YydbMainBannerData> response) {
				mRefresh.endRefreshing();
				mRefresh.endLoadingMore();
			}
		}.setTypeToken(new TypeToken<Response<YydbMainBannerData>>(){}));
	}

//	推广数据
	public void getPread() {
		// Promotion data is handed to the handler as UP_ACTIVITY, so upActivity always runs from
		// the handler's queue.
		String url = URLContainer.URL_MAIN_TUIGUANG;
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile_type", Env.CHANNEL + 1 + "");
		HttpUtil.sendGet(AppContext.APPLICATION_CONTEXT,url, params, new BaseResponseHandler<SpreadData>(){
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Response<SpreadData> response) {
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Response<SpreadData> response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                if (response.getStatus() == 0) {
                	if (response != null && response.getData()!=null) {
                		Message msg = handler.obtainMessage();
        				msg.obj = response.getData();
        				msg.what = UP_ACTIVITY;
        				handler.sendMessage(msg);
					}
                }
            }
        }.setTypeToken(new TypeToken<Response<SpreadData>>(){}));
	}
	
	/**
	 * Fresh notices are saved to preferences, and UP_NOTICE then re-reads them from there, so
	 * fresh and cached notices take the same path.
	 */
	public void getNotice() {
		String url = URLContainer.URL_GET_YYDB_NOTICE;
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile_type", Env.CHANNEL + 1 + "");
		HttpUtil.sendGet(AppContext.APPLICATION_CONTEXT,url, params, new BaseResponseHandler<List<NoticeData>>(){
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Response<List<NoticeData>> response) {
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Response<List<NoticeData>> response) {
				super.onSuccess(statusCode, headers, rawJsonResponse, response);
				if (response.getStatus() == 0) {
					if (response != null && response.getData() != null && response.getData().size()>0) {
						List<NoticeData> mNoticeData = response.getData();
						ConfigSharedPreferences.setNotice(mNoticeData);
						handler.sendEmptyMessage(UP_NOTICE);
					}
				}
			}
			}.setTypeToken(new TypeToken<Response<List<NoticeData>>>(){}));
	}
	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		handler.removeCallbacksAndMessages(null);
		getData(false);
		getBanner();
		getNotice();
		getPread();
		getNew();
	}
	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		if (mData != null && mData.size() > 0) {
			getLoadMore();
		} else {
			getData(false);
		}
		return true;
	}
	@Override
	public void onResume() {
		super.onResume();
		handler.sendEmptyMessage(UP_NEXT);
		if (SessionUtil.isLogin()) {
			getAward();
		}
		MobclickAgent.onPageStart(TAG);
	}
	@Override
	public void onPause() {
		super.onPause();
		handler.removeCallbacksAndMessages(null);
		ImageLoader.getInstance().clearMemoryCache();
		MobclickAgent.onPageEnd(TAG);
	}

	private YydbMainListAdapter mGridViewAdapter;

	@Override
	public void onClick(View convertView, View parents, int position, final int which, String order, int[] mLocation) {
		switch (which) {
		case R.id.tv_add:
			myCartDao = new MyCartDao(AppContext.APPLICATION_CONTEXT);
			int[] start_location = new int[2];
			if (position%2==0) {
				start_location[0] = 150;
			}else {
				start_location[0] = (int) (Utils.getScreenWidth()/2F);
			}
			start_location[1] = (int) (Utils.getScreenHeigh()/2F);// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
			doAnim(mData.get(position).getIcon_url(),start_location);
			if (SessionUtil.isLogin()) {
				String product_id = mData.get(position).getProduct_id();
				if (mData!=null && mData.size()>0) {
					if (mData.get(position).getIs_ten()==1) {
						addCart(product_id, "10",position);
					}else {
						addCart(product_id, "5",position);
					}
					
				}
			}else {
				myCartDao.insertMsgUserInfo(mData.get(position));
				if (mSetCartCountListener!=null) {
					mSetCartCountListener.setCartCount();
				}
			}
		}
	}
	/**
	 * Posts the add request with the session token. On status 0 it records the item locally and
	 * refreshes the host's cart count. Otherwise it shows the server message. A transport failure
	 * shows a failure toast and stores nothing.
	 */
	private void addCart(String product_id, String num, final int position) {
		String url = URLContainer.URL_POST_YYDB_ADD_CART;
		String token = SessionUtil.getToken();
		long userId = SessionUtil.getUserId();
		Map<String, String> params = new HashMap<>();
		params.put("product_id", product_id);
		params.put("num", num);
		params.put("user_id", userId + "");
		HttpUtil.sendPost(AppContext.APPLICATION_CONTEXT,url, token, params, new BaseResponseHandler<Object>() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Response<Object> response) {
				ToastUtil.show("加入清单失败");
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Response<Object> response) {
				super.onSuccess(statusCode, headers, rawJsonResponse, response);
				mRefresh.endRefreshing();
				if (response.getStatus() == 0) {
					myCartDao.insertMsgUserInfo(mData.get(position));
					if (mSetCartCountListener != null) {
						mSetCartCountListener.setCartCount();
					}
				}else {
					ToastUtil.show(response==null?"已加入购物车":response.getMsg());
				}
			}
		}.setTypeToken(new TypeToken<Response<Object>>() {
		}));
	}

	/**
	 * Opens the detail fragment through FragmentFactoryWhiteActivity, which selects it by the
	 * fragment index extra, using request code 3.
	 */
	private void intent(String goods_id) {
		intent = new Intent(getActivity(), FragmentFactoryWhiteActivity.class);
		intent.putExtra("cn.valnovex.strive.fragment.INDEX", YydbMailDetail.INDEX);
		intent.putExtra("coupon_goods_id", goods_id);
		startActivityForResult(intent, 3);
	}
	/* 自定义BaseAdapter */
	class MyGridAdapter extends BaseAdapter {
		private List<MailIconData> icon;

		public MyGridAdapter(Context context) {
			super();
			this.mContext = context;
		}

		@Override
		public int getCount() {
			return mStrings != null ? mStrings.length : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		public void setNotifyData() {
			notifyDataSetChanged();
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = ViewHolder
					.getViewHolder(mContext, convertView, parent,
							R.layout.item_gridview_hongbao_mail, position);
			ImageView itemIcon = (ImageView) viewHolder.getView(R.id.item_gv_iv);
			TextView itemName = (TextView) viewHolder.getView(R.id.item_gv_tv);
			itemIcon.setBackgroundResource(mRes[position]);
			itemName.setText(mStrings[position]);
			return viewHolder.getconvertView();
		}

		private Context mContext;
	}

	@Override
	public void onStop() {
		super.onStop();
		handler.removeCallbacksAndMessages(null);
		Utils.closeRefresh(mRefresh);
	}

	/**
	 * isClean marks that the overlay should be emptied before the next animation. number counts
	 * animations still running.
	 */
	private boolean isClean = false;
	private int number = 0;
	
	/**
	 * The host registers a callback that runs after each cart change and on UPDATA_BANNER. Passing
	 * null is allowed, because each call checks for null.
	 */
	public void  setCartCountListener(SetCartCountListener setCartCountListener){
		this.mSetCartCountListener = setCartCountListener;
	}

	public interface SetCartCountListener{
		public void setCartCount();
	}
	/**
	 * Starts the fly-away animation. When isClean is set, the overlay is emptied first. The
	 * finally block leaves isClean true whether or not setAnim throws.
	 */
	private void doAnim(String url,int[] start_location) {
		if (!isClean) {
			setAnim(url, start_location);
		} else {
			try {
				animation_viewGroup.removeAllViews();
				isClean = false;
				setAnim(url,start_location);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				isClean = true;
			}
		}
	}
	/**
	 * 创建动画层
	 */
	private FrameLayout createAnimLayout() {
		ViewGroup rootView = (ViewGroup) getActivity().getWindow().getDecorView();
		FrameLayout animLayout = new FrameLayout(AppContext.APPLICATION_CONTEXT);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}
	/**
	 * 将View添加到动画层上
	 */
	private View addViewToAnimLayout(ViewGroup vg, View view,int[] location) {
		int x = location[0];
		int y = location[1];
		vg.addView(view);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dip2px(
				AppContext.APPLICATION_CONTEXT, 70), dip2px(
				AppContext.APPLICATION_CONTEXT, 70));
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setPadding(5, 5, 5, 5);
		view.setLayoutParams(lp);
		return view;
	}
	/**
	 * dip转为PX
	 */
	private int dip2px(Context context, float dipValue) {
		float fontScale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * fontScale + 0.5f);
	}
	@SuppressLint("NewApi")
	private void setAnim(String url,int [] start_location) {
		ImageView iview = new ImageView(getActivity());
		ImageLoader.getInstance().displayImage(url, iview);
		final View view = addViewToAnimLayout(animation_viewGroup,iview, start_location);
		view.setAlpha(0.6F);
		MyLogUtil.i(TAG,"屏幕宽度===>>>>"+ Utils.getScreenWidth());
		MyLogUtil.i(TAG,"屏幕度===>>>>"+ Utils.getScreenHeigh());
		int endX;
		// The start x tells the columns apart. Right-column items, which start at half the width,
		// get endX at 2/5 of the width, and left-column items get 4.5/5. On a 1080 px screen those
		// are 432 and 972.
		if (start_location[0]==(int) (Utils.getScreenWidth()/2F)) {
			 endX = (int) (2*(Utils.getScreenWidth()/5F));
		}else {
			 endX = (int) (4.5 * (Utils.getScreenWidth()/5F));
		}
		int endY = (int) (Utils.getScreenHeigh()-dip2px(AppContext.APPLICATION_CONTEXT,50));
		MyLogUtil.i(TAG,"endX===>>>>"+endX);
		MyLogUtil.i(TAG, "endY===>>>>" + endY);
		// This TranslateAnimation constructor takes pixel offsets from the view's laid-out
		// position: from 1 to endX horizontally and from 1 to endY vertically.
		Animation mTranslateAnimation = new TranslateAnimation(1,endX, 1,endY);
		mRotateAnimation = new RotateAnimation(0, 1800,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,0.5f);
		mScaleAnimation = new ScaleAnimation(1, 0, 1, 0,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mScaleAnimation.setDuration(AnimationDuration);
		mRotateAnimation.setDuration(AnimationDuration);
		mTranslateAnimation.setDuration(AnimationDuration);
		mAnimationSet = new AnimationSet(true);
		mAnimationSet.setFillAfter(true);
		mAnimationSet.addAnimation(mRotateAnimation);
		mAnimationSet.addAnimation(mScaleAnimation);
		mAnimationSet.addAnimation(mTranslateAnimation);
		// Counts animations in flight. Only when the last one ends is CLEAN_ANIMA sent, so quick
		// repeat taps do not clear images that are still moving.
		mAnimationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				number++;
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				number--;
				if (number == 0) {
					isClean = true;
					handler.sendEmptyMessage(CLEAN_ANIMA);
				}
			}
		});
		view.startAnimation(mAnimationSet);
	}
	
	@Override
	public void onLowMemory() {
		isClean=true;
		ImageLoader.getInstance().clearMemoryCache();
		try {
			animation_viewGroup.removeAllViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
		isClean=false;
		super.onLowMemory();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		ImageLoader.getInstance().clearMemoryCache();
		mGridThree = null;
		mGridViewAdapter = null;
		Utils.closeAlert(mPop);
		Utils.closeAlert(mAward);
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Runs the same step as upNotice, formatting the text through Utils.getText, and reschedules
	 * UP_NEXT. It indexes mNotice without a check, so the list must be non-null and non-empty when
	 * it runs.
	 */
	private class Task implements Runnable {
		@Override
		public void run() {
			mAutoTv.next();
			sCount++;
			mAutoTv.setText(Utils.getText("恭喜", 0,
					(mNotice.get(sCount % mNotice.size()).getNick_name()), 0xff2f9fff,
					"获得" + mNotice.get(sCount % mNotice.size()).getContent(), 0));
			handler.removeMessages(UP_NEXT);
			handler.sendEmptyMessageDelayed(UP_NEXT, 3000);
		}
	}

}
