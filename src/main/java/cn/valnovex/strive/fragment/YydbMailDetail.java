/*
 * Shows the detail page of one "yydb" period: it loads the period's details and a paged list of
 * participants over HTTP, then renders status, progress or winner, the user's codes, the image
 * gallery and the buy, free-claim and cart buttons. setListener binds the views and listeners,
 * prepares the load-more footer and starts getData, getAllPeople and upCartCount. Every HTTP
 * success posts a message to the handler, which is the only place mData is assigned and the only
 * place the participant adapter is built. goods_id, read from the host activity's intent, is the
 * yydb_id sent by most requests. user_list and isLoad carry the paging state between load-more
 * calls.
 */
package cn.valnovex.strive.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.valnovex.strive.AppContext;
import cn.valnovex.strive.R;
import cn.valnovex.strive.activity.FragmentFactoryWhiteActivity;
import cn.valnovex.strive.activity.HappyRedPackageActivity;
import cn.valnovex.strive.activity.LoginNewActivity;
import cn.valnovex.strive.activity.MainActivity;
import cn.valnovex.strive.activity.MyDobkActivity;
import cn.valnovex.strive.activity.MyPersonActivity;
import cn.valnovex.strive.adapter.HongbaoMailAdapter;
import cn.valnovex.strive.adapter.MyHbDetailBannerAdapter;
import cn.valnovex.strive.adapter.ViewHolder;
import cn.valnovex.strive.adapter.YydbAllAttendpeoAdapter;
import cn.valnovex.strive.base.BaseFragment;
import cn.valnovex.strive.database.MyCartDao;
import cn.valnovex.strive.http.resp.HttpUtil;
import cn.valnovex.strive.http.resp.Response;
import cn.valnovex.strive.http.resp.data.Winner;
import cn.valnovex.strive.http.resp.data.YydbDetailAllPeopleData;
import cn.valnovex.strive.http.resp.data.Yydbarticle;
import cn.valnovex.strive.http.resp.data.YyydbDetailData;
import cn.valnovex.strive.http.resp.handler.BaseResponseHandler;
import cn.valnovex.strive.util.CircleBitmapDisplayer;
import cn.valnovex.strive.util.ConfigSharedPreferences;
import cn.valnovex.strive.util.DateUtil;
import cn.valnovex.strive.util.DrawableUtils;
import cn.valnovex.strive.util.IntentRule;
import cn.valnovex.strive.util.MyLogUtil;
import cn.valnovex.strive.util.PopupUtil;
import cn.valnovex.strive.util.SessionUtil;
import cn.valnovex.strive.util.ToastUtil;
import cn.valnovex.strive.util.URLContainer;
import cn.valnovex.strive.util.Utils;
import cn.valnovex.strive.view.MyListView;
import cn.valnovex.strive.view.MyScrollView;
import cn.valnovex.strive.view.pulltorefreshview.BGARefreshLayout;
import cn.valnovex.strive.view.pulltorefreshview.HongbaoRefreshViewHolder;
import cn.valnovex.strive.widget.AlertBuyVip;
import cn.valnovex.strive.widget.AlertDialogHongbaoQuality;
import cn.valnovex.strive.widget.AlertYydbCodeOne;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Acts as the click listener for every tappable view and as the refresh delegate: pulling down
 * reloads the detail and the first participant page, and loading more fetches the next page.
 */
public class YydbMailDetail extends BaseFragment implements View.OnClickListener,
		BGARefreshLayout.BGARefreshLayoutDelegate {
	private TextView mTitle;
	private LinearLayout mBack;
	private ImageView mBackMain;
	private Button mConfirm;
	private Gallery mGallery;
	/**
	 * Also passed to IntentRule.intentFragment when opening the next period.
	 */
	public static final int INDEX = 66;
	private static final String TAG=YydbMailDetail.class.getSimpleName();
	/**
	 * Filled in by upData from the detail response, except mStartTime, which the handler sets from
	 * the participant response.
	 */
	private TextView mGalleryTv, mPeroid, mStatus, mGoodsTitle, mAllPeople,
			mSurplus, mWinner, mWinnerLocation, mWinNum, mAttend, mWinPublisTime,
			mNoAttend, mAttendNum, mLookDbNum, mLuckNum, mLookCount,
			mStartTime, mPeroidWinner, mCartCount,mFreeGet;
	private RelativeLayout mRlWinner, mRlProgress, mRlCount, mRlAttend,mRight,
			mNext;
	private BGARefreshLayout mRefresh;
	private MyListView mList;
	private MyScrollView mScrollView;
	private ExpandableListView mListDetail;
	/**
	 * Labels for the three menu rows. MyListAdapter indexes strs and res with the same position,
	 * so both arrays must stay the same length and order, and processLogic's switch relies on the
	 * same order (0 share, 1 past results, 2 past showcases).
	 */
	private static String strs[] = { "邀请好友一起抢", "往期揭晓", "往期晒单" };

	private static int res[] = { R.drawable.yydb_icon_share,
			R.drawable.yydb_icon_past, R.drawable.yydb_icon_the_sun };
	private DisplayImageOptions options;
	private ProgressBar mProgressBar;
	private ImageView mIcon, mTenSpecial,mIvBtnCart;
	private Intent intent;
	private ImageView mTop;
	private HongbaoMailAdapter hongbaoMailAdapter;
	private AlertDialog mAdd;
	private EditText editText;
	private YydbAllAttendpeoAdapter mAttendAdapter;
	private List<YydbDetailAllPeopleData.UserList> user_list;
	/**
	 * Set only in the handler's UP_DATA case and null until the first successful detail response
	 * arrives. The click cases, the gallery listener and addCart all read it.
	 */
	private YyydbDetailData mData;
	private AnimationDrawable mFooterChrysanthemumAd;
	private FrameLayout mRefreshFoot;
	/**
	 * Written only by the tv_look_at click case, which builds the web page address from them.
	 */
	private long id;
	private String url;
	private LinearLayout mAddCart, mShopCart;
	private Button mBtnNext;
	private AlertYydbCodeOne dialog;
	private AlertBuyVip mBuyVip;
	private AlertDialog popupRote;
	/**
	 * Holds the last successful detail payload; the same object is also sent to the handler as the
	 * message object.
	 */
	private YyydbDetailData mMyYydbDetailData;
	private String goods_id;
	private View parents;
	/**
	 * Request parameters for getMorePeople. The map is created before the cursor lookup, so if
	 * that lookup throws, the request still goes out with yydb_id and len but without a cursor.
	 */
	private Map<String, String> params;
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_detail_yydb_mail);
	}
	@Override
	protected void setListener() {
		// The extra "coupon_goods_id" from the host activity becomes the yydb_id parameter for the
		// detail, participant, share and free-claim requests.
		goods_id=getActivity().getIntent().getStringExtra("coupon_goods_id");
		mTenSpecial=(ImageView) getViewById(R.id.iv_ten_special);
		parents=getViewById(R.id.rl_parents);
		mShopCart=(LinearLayout) getViewById(R.id.ll_buy);
		mBtnNext=(Button) getViewById(R.id.btn_ok_next);
		mNext=(RelativeLayout) getViewById(R.id.rl_next);
		mAddCart=(LinearLayout) getViewById(R.id.ll_cart);
		mScrollView = (MyScrollView) getViewById(R.id.scroll_view);
		mTop = (ImageView) getViewById(R.id.iv_top);
		mBack = (LinearLayout) getViewById(R.id.title_ll_back);
		mTitle = (TextView) getViewById(R.id.title);
		mConfirm = (Button) getViewById(R.id.btn_ok);
		mRefresh = (BGARefreshLayout) getViewById(R.id.bg_refresh);
		mIvBtnCart=(ImageView) getViewById(R.id.iv_btn_cart);
		mFreeGet=(TextView) getViewById(R.id.tv_free_get);
		mRight=(RelativeLayout) getViewById(R.id.rl_right);
		mRlCount=(RelativeLayout) getViewById(R.id.rl_cart);
		mBackMain=(ImageView) getViewById(R.id.iv_main);
		mCartCount=(TextView) getViewById(R.id.tv_msg);
		mGallery = (Gallery) getViewById(R.id.galllery);
		mGalleryTv = (TextView) getViewById(R.id.ll_point_container);
		mPeroid = (TextView) getViewById(R.id.tv_peroid);
		mPeroidWinner = (TextView) getViewById(R.id.tv_peroid_winner);
		mStatus = (TextView) getViewById(R.id.tv_status);
		mGoodsTitle = (TextView) getViewById(R.id.tv_title);
		mAllPeople = (TextView) getViewById(R.id.tv_all_people);
		mSurplus = (TextView) getViewById(R.id.tv_surplus_num);
		mWinner = (TextView) getViewById(R.id.tv_prize);
		mWinnerLocation = (TextView) getViewById(R.id.tv_winner_location);
		mWinNum = (TextView) getViewById(R.id.tv_red_id);
		mAttend = (TextView) getViewById(R.id.tv_all_numm);
		mWinPublisTime = (TextView) getViewById(R.id.tv_time);
		mNoAttend = (TextView) getViewById(R.id.tv_is_attent);
		mAttendNum = (TextView) getViewById(R.id.tv_have_buy);
		mLookDbNum = (TextView) getViewById(R.id.tv_look_yydb);
		mLuckNum = (TextView) getViewById(R.id.tv_luck_num);
		mLookCount = (TextView) getViewById(R.id.tv_look_at);
		mStartTime = (TextView) getViewById(R.id.tv_start_time);
		mList = (MyListView) getViewById(R.id.ml_list);
		mRlProgress = (RelativeLayout) getViewById(R.id.rl_progress);
		mRlWinner = (RelativeLayout) getViewById(R.id.rl_winner);
		mRlAttend = (RelativeLayout) getViewById(R.id.rl_attend);
		mIcon = (ImageView) getViewById(R.id.iv_icon_prize);
		mProgressBar = (ProgressBar) getViewById(R.id.progressBar);
		mListDetail = (ExpandableListView) getViewById(R.id.lv_goods_detail);
		
		
		// Removes the default expand arrow; the handler expands every group itself after each
		// page.
		mListDetail.setGroupIndicator(null);
		mTitle.setText("商品详情");
		mBtnNext.setText("立即前往");
		mRight.setVisibility(View.VISIBLE);
		mBackMain.setOnClickListener(this);
		mRlCount.setOnClickListener(this);
		mAddCart.setOnClickListener(this);
		mBtnNext.setOnClickListener(this);
		mIcon.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mConfirm.setOnClickListener(this);
		mLuckNum.setOnClickListener(this);
		mLookDbNum.setOnClickListener(this);
		mLookCount.setOnClickListener(this);
		mRlWinner.setOnClickListener(this);
		mTop.setOnClickListener(this);
		// The second argument enables load-more on the refresh layout, which leads to
		// onBGARefreshLayoutBeginLoadingMore.
		mRefresh.setRefreshViewHolder(new HongbaoRefreshViewHolder(
				getActivity(), true));
		mRefresh.setDelegate(this);
		mGallery
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Position is zero-based, so the label adds one: with four images, the
						// first one shows "1/4". The total comes from the image list of the
						// current mData.
						mGalleryTv.setText((position + 1) + "/"
								+ mData.getYydb_article().getImage_url().size());
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens the photo viewer with the full image URL list and the tapped position, so
				// the viewer can start on the same picture.
				Intent	intent = new Intent(getActivity(),
						FragmentFactoryWhiteActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("position", position);
				bundle.putInt("cn.valnovex.strive.fragment.INDEX", PhotoFragment.INDEX);
				List<String> imgUrls = new ArrayList<String>();
				bundle.putParcelableArrayList("PhotoUrl",
						(ArrayList) (mData.getYydb_article().getImage_url()));
				bundle.putInt("position", position);
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
			}
		});
		mListDetail
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPostion, int childPosition,
							long id) {
						// Group and child positions index into user_list and then into that
						// group's inner list. Tapping your own entry opens MyDobkActivity; tapping
						// anyone else opens MyPersonActivity with their user id passed as a
						// string.
						if (null != user_list && user_list.size() > 0) {
							YydbDetailAllPeopleData.ListData childData = user_list
									.get(groupPostion).getList()
									.get(childPosition);
							if (null != childData) {
								if (childData.getUser_id() == SessionUtil
										.getUserId()) {
									intent = new Intent(getActivity(),
											MyDobkActivity.class);
									startActivity(intent);
								} else {
									intent = new Intent(getActivity(),
											MyPersonActivity.class);
									intent.putExtra("activity_position",
											String.valueOf(childData.getUser_id()));
									getActivity().startActivity(intent);
								}
							}
						}
						// Returning false means the child click is not reported as consumed.
						return false;
					}
				});
		mScrollView
				.setScrollViewListener(new MyScrollView.ScrollViewListener() {
					@Override
					public void onScrollChanged(int y) {
						// Shows the back-to-top button as soon as the content has scrolled away
						// from the top at all, and hides it again at y 0.
						if (y > 0) {
							mTop.setVisibility(View.VISIBLE);
						} else {
							mTop.setVisibility(View.GONE);
						}
					}
				});
		// Must run before the participant requests below, because their callbacks call stopMore,
		// which uses the footer view and animation that getFoot caches.
		getFoot("正在加载中");
		getData(goods_id);
		getAllPeople();
		upCartCount();
		mRlCount.setVisibility(View.VISIBLE);
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
		// The getData callbacks dismiss this dialog on success and on failure.
		mLoadingDialog.show();
		MyListAdapter myListAdapter = new MyListAdapter();
		mList.setAdapter(myListAdapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions match the strs order. Both navigation rows do nothing until the detail
				// has loaded.
				switch (position) {
				case 0:
					// The getShareJson callbacks dismiss this progress dialog.
					popupRote = PopupUtil.PopupRote(getActivity(),
							"分享进行中...");
					popupRote.show();
					getShareJson();
					break;
				case 1:
					if (mData!=null&&mData.getYydb_article() != null) {
						// Past results and past showcases are keyed by the article's own yydb_id,
						// not by goods_id from the intent.
						long yydb_id = mData.getYydb_article().getYydb_id();
						IntentRule.intentFragment(getActivity(), YydbPastFragment.INDEX,
								String.valueOf(yydb_id), null, 0);
					}
					break;
				case 2:
					if (mData!=null&&mData.getYydb_article() != null) {
						long yydb_id = mData.getYydb_article().getYydb_id();
						IntentRule.intentFragment(getActivity(), TheSunPastFragment.INDEX,
								String.valueOf(yydb_id), null, 0);
					}
					break;
				}
			}
		});
	}

	/**
	 * Asks the server for share content for this period and user. On status 0 the payload is a
	 * JSON string that PopupUtil.share turns into a popup, which is then anchored to the bottom of
	 * the root layout. Both callbacks also end any pull-down refresh and close the progress
	 * dialog.
	 */
	private void getShareJson() {
		String url = URLContainer.URL_GET_YYDB_SHARE;
		long userId = SessionUtil.getUserId();
		Map<String, String> params = new HashMap<>();
		params.put("yydb_id", goods_id);
		params.put("user_id", String.valueOf(userId));
		HttpUtil.sendGet(getActivity(), url, params,
				new BaseResponseHandler<String>() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable e, String json, Response<String> response) {
						super.onFailure(statusCode, headers, e, json, response);
						mRefresh.endRefreshing();
						if (null != popupRote && popupRote.isShowing()) {
							popupRote.dismiss();
						}
					}

					@SuppressWarnings("deprecation")
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String json, Response<String> response) {
						super.onSuccess(statusCode, headers, json, response);
						mRefresh.endRefreshing();
						if (null != popupRote && popupRote.isShowing()) {
							popupRote.dismiss();
						}
						if (response.getStatus() == 0) {
							String jsonShare = response.getData();
							PopupWindow share = PopupUtil.share(getActivity(), jsonShare);
							share.showAtLocation(parents, Gravity.BOTTOM, 0, 0);
						}
					}
				}.setTypeToken(new TypeToken<Response<String>>() {
				}));
	}

	@Override
	protected void onUserVisible() {
		
	}
	
	/**
	 * Caches the footer container and its spinner animation for startMore and stopMore. The cast
	 * requires the footer image's drawable to be an AnimationDrawable; any other drawable throws a
	 * ClassCastException here.
	 */
	private void getFoot(String mLodingMoreText) {
		mRefreshFoot = (FrameLayout) getViewById(R.id.fl_refresh);
		final TextView mFooterStatusTv = (TextView) getViewById(R.id.tv_normal_refresh_footer_status);
		final ImageView mFooterChrysanthemumIv = (ImageView) getViewById(R.id.iv_normal_refresh_footer_chrysanthemum);
		mFooterChrysanthemumAd = (AnimationDrawable) mFooterChrysanthemumIv
				.getDrawable();
		mFooterStatusTv.setText(mLodingMoreText);
	}

	/**
	 * Shows the footer and starts its spinner. The participant callbacks undo this through
	 * stopMore.
	 */
	private void startMore() {
		mRefreshFoot.setVisibility(View.VISIBLE);
		mFooterChrysanthemumAd.start();
	}

	private void stopMore() {
		mRefreshFoot.setVisibility(View.GONE);
		mFooterChrysanthemumAd.stop();
	}
	
	@Override
	public void onClick(View v) {
		// The login checks come first in the buy and cart cases, so a logged-out user is sent to
		// the login screen before mData is read.
		switch (v.getId()) {
		case R.id.iv_top:
			mScrollView.fullScroll(ScrollView.FOCUS_UP);
			break;
		case R.id.btn_ok:
			if(SessionUtil.isLogin()){
				// A type above 0 marks a free or VIP item, so the main button opens the VIP
				// dialog. Otherwise it opens the quantity dialog through popPay.
				if(mData!=null&&mData.getYydb_article()!=null&&mData.getYydb_article().getType()>0){
					mBuyVip=new AlertBuyVip(getActivity());
					WindowManager.LayoutParams localLayoutParams =mBuyVip.getWindow().getAttributes();
		    		// Anchors the dialog to the bottom-left corner with no offset, so it slides in
		    		// as a bottom sheet.
		    		localLayoutParams.gravity = Gravity.LEFT|Gravity.BOTTOM;
		    		localLayoutParams.x = 0;// 设置x坐标
		    		localLayoutParams.y = 0;// 设置y坐标
		    		mBuyVip.onWindowAttributesChanged(localLayoutParams);
		    		mBuyVip.show();
				}else{
					popPay(mData);
				}
			}else{
				intent=new Intent(getActivity(),LoginNewActivity.class);
				startActivity(intent);   
			}
			break;
		case R.id.tv_look_at:
			id = mData.getYydb_article().getYydb_id();
			// Adds the article id as a query parameter, e.g. id 123 gives "...?yydb_id=123".
			url = URLContainer.URL_WEBVIEW_YYDB_LUCK_COUNT + "?yydb_id=" + id;
			goToWebview(url, "夺宝详情");
			break;
		case R.id.iv_icon_prize:
			// The winner's avatar leads to your own page if the winner is the logged-in user,
			// otherwise to that user's profile.
			if(mData!=null&&mData.getYydb_article()!=null&&mData.getYydb_article().getWinner()!=null){
				Winner winner = mData.getYydb_article().getWinner();
				if (!TextUtils.isEmpty(String.valueOf(winner.getUser_id()))) {
					if (winner.getUser_id() == SessionUtil.getUserId()) {
						intent = new Intent(getActivity(), MyDobkActivity.class);

						startActivity(intent);
					} else {
						intent = new Intent(getActivity(),
								MyPersonActivity.class);
						intent.putExtra("activity_position",
								String.valueOf(winner.getUser_id()));
						getActivity().startActivity(intent);
					}
				}
			}
			break;
		case R.id.tv_look_yydb:
			// Lists the current user's codes for this period from mData; the dialog's confirm
			// button only closes it.
			dialog = new AlertYydbCodeOne(getActivity(),
					mData.getCode());
			dialog.show();
			dialog.setAlertYydbCodeOneListenerOne(new AlertYydbCodeOne.AlertYydbCodeOneListenerOne() {
				@Override
				public void confirm() {
					if (null != dialog && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			});

			break;
		case R.id.btn_ok_next:
			// Opens this same fragment (INDEX 66) for the next period.
			if(mData!=null && mData.getYydb_article()!=null){
				// The next period's id is passed as a string.
				IntentRule.intentFragment(getActivity(), INDEX, mData.getYydb_article().getNext_yydb_id(), null, 0);	
			}
			
			break;
		case R.id.ll_cart:
			if(SessionUtil.isLogin()){
				// Shown before branching. The getFree and addCart callbacks close it; the branches
				// that send no request close it themselves.
				mAdd=PopupUtil.PopupRote(getActivity(), "使劲加载中...");
				mAdd.show();
				if(mData!=null&&mData.getYydb_article()!=null){
					// Free items (type above 0) are claimed through getFree, and type 2
					// additionally requires VIP. Paid items are added to the cart with a quantity
					// of 10 when is_ten is 1, otherwise 5.
					if(mData!=null&&mData.getYydb_article()!=null&&mData.getYydb_article().getType()>0){
						if(mData.getYydb_article().getType()==2){
							if(SessionUtil.isVip()){
								getFree();
							}else{
								Utils.closeAlert(mAdd);
								ToastUtil.show("只有VIP才可以抢哦，赶快成为VIP吧");
							}
						}else{
							getFree();
						}
					}else{
						long product_id=mData.getYydb_article().getProduct_id();
						if(mData.getYydb_article().getIs_ten()==1){
							addCart(String.valueOf(product_id),"10");
						}else{
							addCart(String.valueOf(product_id),"5");
						}
					}
				}else{
					Utils.closeAlert(mAdd);
				}
			}else{
				// Not logged in: opens the login screen by class name through IntentRule.
				IntentRule.intentActivity(getActivity(), "LoginNewActivity", 0);
			}
			break;
		case R.id.title_ll_back:
			getActivity().finish();
			break;
		case R.id.rl_cart:
			sendMsg();
			break;
		case R.id.iv_main:
			// Returns to the main screen with page index 1 stored in preferences, then closes this
			// screen.
			intent=new Intent(getActivity(),MainActivity.class);
			intent.putExtra("main_dobk", "0");
			ConfigSharedPreferences.setPageIndex(1);
			startActivity(intent);
			getActivity().finish();
			break;
		
		}
	}
	/**
	 * Opens the main screen on page index 3 and finishes the current activity.
	 */
	public void sendMsg(){
    	intent=new Intent(AppContext.APPLICATION_CONTEXT,MainActivity.class);
    	ConfigSharedPreferences.setPageIndex(3);
    	startActivity(intent);
    	getActivity().finish();
    }
	
	/**
	 * Opens the web view screen with a title and URL, plus fixed extras for user info and the page
	 * title. onActivityResult only acts on request code 2, so the result of this request code 5 is
	 * ignored.
	 */
	public void goToWebview(String url, String title) {

		Intent intent = new Intent(getActivity(), HappyRedPackageActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("webview_url", url);
		intent.putExtra("isContainsUserinfo", "isContainsUserinfo");
		intent.putExtra("webview_title", "服务协议");
		startActivityForResult(intent, 5);

	}

	/**
	 * Reads the row count from the local cart database. The badge is hidden at 0 and shows the
	 * number otherwise; addCart calls this again after each insert.
	 */
	public void upCartCount() {
		MyCartDao dao=new MyCartDao(AppContext.APPLICATION_CONTEXT);
		int cartCount=dao.queryLength();
		if(cartCount==0){
			mCartCount.setVisibility(View.GONE);
		}else{
			mCartCount.setVisibility(View.VISIBLE);
			mCartCount.setText(String.valueOf(cartCount));
		}
	}

	/**
	 * The parameter shadows the field, so every read in this method uses the argument. The image
	 * options built here apply only to the winner avatar and draw it as a circle.
	 */
	public void upData(YyydbDetailData mData) {
		options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.user_default_icon)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new CircleBitmapDisplayer(0)).build();
		if(mData!=null&&!mData.equals("")&&mData.getYydb_article()!=null){
			Yydbarticle yydb_article = mData.getYydb_article();
			// For free or VIP items (type above 0) the cart icon is hidden and the main button
			// becomes the VIP entry.
			if(mData!=null&&mData.getYydb_article()!=null&&mData.getYydb_article().getType()>0){
				mIvBtnCart.setVisibility(View.GONE);
				mConfirm.setText("开通VIP");
			}else{
				mIvBtnCart.setVisibility(View.VISIBLE);
				mConfirm.setText("立即购买");
			}
			if (yydb_article.getIs_ten()==1) {
				mTenSpecial.setVisibility(View.VISIBLE);
				mTenSpecial.setBackgroundDrawable(DrawableUtils.getBitmap(R.drawable.icon_ten_special));
			}else {
				mTenSpecial.setVisibility(View.GONE);
			}
			if(yydb_article!=null){
				if(mData!=null&&mData.getYydb_article()!=null&&mData.getYydb_article().getType()>0){
					mFreeGet.setText("可免费领取"+mData.getCode_num()+"个");
					// With no free claims left (code_num 0), the claim button is disabled and
					// greyed out.
					if(mData.getCode_num()==0){
						mAddCart.setEnabled(false);
						mAddCart.setBackgroundResource(R.drawable.selecter_color_btn_grad);
						mFreeGet.setTextColor(ToastUtil.getColor(R.color.gray2));
					}else{
						mAddCart.setBackgroundResource(R.drawable.selector_shape_red);
						mAddCart.setEnabled(true);
						mFreeGet.setTextColor(ToastUtil.getColor(R.color.red5));
					}
				}else{
					mAddCart.setBackgroundResource(R.drawable.selector_shape_red);
					mAddCart.setEnabled(true);
				}
				mPeroid.setText("商品期号:" + yydb_article.getPeriod_no());
				mPeroidWinner.setText("商品期号:" + yydb_article.getPeriod_no());
				// A next_yydb_id that is non-empty and not "0" means a newer period exists, so the
				// buy bar is swapped for the "go now" bar that leads to btn_ok_next.
				if(!TextUtils.isEmpty(yydb_article.getNext_yydb_id()) && !yydb_article.getNext_yydb_id().equals("0")){
					mShopCart.setVisibility(View.GONE);
					mNext.setVisibility(View.VISIBLE);
				}else{
					mShopCart.setVisibility(View.VISIBLE);
					mNext.setVisibility(View.GONE);
				}
			}	
			int status = yydb_article.getStatus();
			mGoodsTitle.setText(Utils.getText(yydb_article.getTitle(),
					0xff333333, yydb_article.getDesc(),
					ToastUtil.getColor(R.color.red5)));
			// Status 2 is in progress, 3 is revealed and 4 is drawing. Any other value leaves the
			// button and status label as they were. In states 3 and 4 the buy button is disabled
			// for paid items but stays enabled for VIP items, because there it opens the VIP
			// dialog.
			switch (status) {
			case 2:
				mConfirm.setBackgroundResource(R.drawable.selecter_color_btn_red);
				mConfirm.setTextColor(AppContext.APPLICATION_CONTEXT
						.getResources().getColor(R.color.white));
				mConfirm.setEnabled(true);
				mStatus.setText("进行中");
				mStatus.setTextColor(AppContext.APPLICATION_CONTEXT
						.getResources().getColor(R.color.red));
				mStatus.setBackgroundResource(R.drawable.selector_shape_red);
				break;
			case 3:
				if(mData!=null&&mData.getYydb_article()!=null&&mData.getYydb_article().getType()>0){
					mConfirm.setBackgroundResource(R.drawable.selecter_color_btn_red);
					mConfirm.setEnabled(true); 
				}else{
					mConfirm.setBackgroundResource(R.color.all_bbb);
					mConfirm.setEnabled(false);
				}
				mStatus.setText("已揭晓");
				mStatus.setTextColor(AppContext.APPLICATION_CONTEXT
						.getResources().getColor(R.color.green));
				mStatus.setBackgroundResource(R.drawable.shape_color_btn_green);

				break;
			case 4:
				if(mData!=null&&mData.getYydb_article()!=null&&mData.getYydb_article().getType()>0){
					mConfirm.setBackgroundResource(R.drawable.selecter_color_btn_red);
					mConfirm.setEnabled(true); 
				}else{
					mConfirm.setBackgroundResource(R.color.all_bbb);
					mConfirm.setEnabled(false);
				}
				mStatus.setText("开奖中");
				mStatus.setTextColor(AppContext.APPLICATION_CONTEXT
						.getResources().getColor(R.color.grad));
				mStatus.setBackgroundResource(R.drawable.shape_color_btn_grad);
				break;
			}
			Winner winner = yydb_article.getWinner();
			List<String> code = mData.getCode();
			// No winner yet, so the progress bar and remaining count are shown instead.
			if (winner == null || winner.equals("")) {
				mRlWinner.setVisibility(View.GONE);
				mRlProgress.setVisibility(View.VISIBLE);
				int now_part = (int) yydb_article.getNow_part();
				int total_Part = (int) yydb_article.getTotal_part();
				int progress = 0;
				if (total_Part != 0) {
					// The +1 makes any participation show at least 1%, e.g. 37 of 200 gives
					// 37*100/200 + 1 = 19.
					progress = (now_part * 100 / total_Part) + 1;
				}
				// These overrides keep the ends exact: 0 parts shows 0; a full period shows 100
				// even though 200 of 200 would compute 101; and anything at or above 100 is
				// capped.
				if (now_part == 0) {
					progress = 0;
				}
				if (progress >= 100) {
					progress = 100;
				}
				if (now_part == total_Part) {
					progress = 100;
				}
				mProgressBar.setProgress(progress);
				// Remaining parts, e.g. 200 total and 37 taken shows 163.
				mSurplus.setText(String.valueOf(total_Part - now_part));
				mAllPeople.setText("总需" + total_Part);
			} else {
				// The location line is shown only when both the area and the IP are non-empty.
				if (winner != null && winner.getArea() != null
						&& !TextUtils.isEmpty(winner.getArea())
						&& winner.getIp() != null && !TextUtils.isEmpty(winner.getIp())) {
					mWinnerLocation.setVisibility(View.VISIBLE);
					mWinnerLocation.setText(winner.getArea() + "IP:" + winner.getIp());
				}else {
					mWinnerLocation.setVisibility(View.GONE);
				}
				mRlWinner.setVisibility(View.VISIBLE);
				mRlProgress.setVisibility(View.GONE);
				// A missing nickname is shown as "匿名" (anonymous).
				String nickName=winner.getNick_name() == null ? "匿名":winner.getNick_name();
				mWinner.setText(Utils.getText("中奖者",
						0xff999999, nickName,
						ToastUtil.getColor(R.color.red5)));
				mWinNum.setText("APP ID号:" + winner.getUser_id());
				mWinPublisTime.setText("揭晓时间:"
						+ DateUtil.showTime(yydb_article.getPublish_time(), null));
				mLuckNum.setText("中奖夺宝号:" + winner.getYydb_code());
				mAttend.setText("本期参与:" + winner.getParts() + "人次");
				ImageLoader.getInstance().displayImage(winner.getHead_url(),
						mIcon, options);
			}
			// The user's own codes for this period: a non-empty list shows the purchase count,
			// otherwise the not-joined hint is shown.
			if (code != null && code.size() > 0) {
				mNoAttend.setVisibility(View.GONE);
				mRlAttend.setVisibility(View.VISIBLE);
				mAttendNum.setText("已购买" + code.size() + "次");
			} else {
				mNoAttend.setVisibility(View.VISIBLE);
				mRlAttend.setVisibility(View.GONE);
			}
			// A fresh banner adapter is built on each update, and the gallery's selection listener
			// then relabels the counter.
			MyHbDetailBannerAdapter myHbDetailBannerAdapter = new MyHbDetailBannerAdapter(
					AppContext.APPLICATION_CONTEXT, yydb_article.getImage_url());
			mGallery.setAdapter(myHbDetailBannerAdapter);
		}
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		// Reloads both the detail and the first participant page. Their callbacks end the refresh.
		getData(goods_id);
		getAllPeople();
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(
			BGARefreshLayout refreshLayout) {
		// The footer is shown before branching; it is hidden when a participant callback runs
		// stopMore.
		startMore();
		// An empty list (loaded but not null) refetches the first page. Otherwise the next page is
		// fetched only if no page request is in flight. When user_list is still null, the second
		// branch runs and getMorePeople's cursor lookup throws inside its try.
		if (null != user_list && user_list.size() <= 0) {
			getAllPeople();
		} else if (isLoad) {
			isLoad = false;
			getMorePeople();
		}
		// Returning true keeps the layout in loading-more state until a callback calls
		// endLoadingMore.
		return true;
	}

	/**
	 * True while no getMorePeople request is in flight; cleared before sending and set again in
	 * both of its callbacks.
	 */
	private boolean isLoad = true;
	/**
	 * Page size sent as "len" for the first page and for every later page.
	 */
	private int len = 20;
	/**
	 * Created without a Looper argument, so it uses the looper of the thread that constructs the
	 * fragment. The HTTP callbacks post here instead of touching views directly.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case UP_DATA:
				// The only assignment of the mData field. A null payload is stored too, and upData
				// then skips rendering.
				mData = (YyydbDetailData) msg.obj;
				upData(mData);
				break;
			case UP_DATA_ATTEND:
				YydbDetailAllPeopleData mAttendData = (YydbDetailAllPeopleData) msg.obj;
				// A first page replaces user_list and builds a new adapter over that list.
				// getMorePeople later appends to the same list object, so the adapter sees the
				// added groups.
				if (mAttendData.getUser_list() != null) {
					user_list = mAttendData.getUser_list();
					mAttendAdapter = new YydbAllAttendpeoAdapter(
							AppContext.APPLICATION_CONTEXT, user_list);
					mListDetail.setAdapter(mAttendAdapter);
					mStartTime.setText("(自 "
							+ DateUtil.getCurrentTime(
									mAttendData.getStart_time(),
									"yyyy-MM-dd HH:mm:ss.SSS") + " 开始)");
					// Groups start collapsed, so every group is expanded to show all participants.
					for (int i = 0; i < mAttendAdapter.getGroupCount(); i++) {
						mListDetail.expandGroup(i);
					}

				}
				break;
			}
			// Returning false means the message is not reported as handled, so
			// Handler.handleMessage is also called.
			return false;
		}
	});

	/**
	 * Fetches the period detail for this user. Both callbacks end the refresh and dismiss the
	 * loading dialog. Only status 0 posts UP_DATA; any other status keeps the previous mData.
	 */
	public void getData(String goods_id) {
		String url = URLContainer.URL_GET_YYDB_MAIL_DETAIL;
		long userId=SessionUtil.getUserId();
		Map<String, String> params = new HashMap<>();
		params.put("yydb_id", goods_id);
		params.put("user_id", String.valueOf(userId));
		HttpUtil.sendGet(getActivity(), url, params,
				new BaseResponseHandler<YyydbDetailData>() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable e, String json,
							Response<YyydbDetailData> response) {
						super.onFailure(statusCode, headers, e, json, response);
						mRefresh.endRefreshing();
						if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
							mLoadingDialog.dismiss();
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String json, Response<YyydbDetailData> response) {
						super.onSuccess(statusCode, headers, json, response);
						mRefresh.endRefreshing();
						if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
							mLoadingDialog.dismiss();
						}
						if (response.getStatus() == 0) {
							mMyYydbDetailData = response.getData();
							Message msg = handler.obtainMessage();
							msg.what = UP_DATA;
							msg.obj = mMyYydbDetailData;
							handler.sendMessage(msg);
						}

					}

				}.setTypeToken(new TypeToken<Response<YyydbDetailData>>() {
				}));
	}

	/**
	 * Message codes shared by the request callbacks and the handler.
	 */
	private static final int UP_DATA = 88;
	private static final int UP_DATA_ATTEND = 89;

	/**
	 * Requests the first participant page, using Long.MAX_VALUE as the cursor, whereas
	 * getMorePeople sends the id of the last loaded entry. Either outcome ends both refresh and
	 * load-more and hides the footer, because this call also serves the empty-list load-more case.
	 */
	public void getAllPeople() {
		String url = URLContainer.URL_GET_YYDB_DETAIL_ALL_PEOPLE;
		Map<String, String> params = new HashMap<>();
		params.put("yydb_id", goods_id);
		params.put("len", String.valueOf(len));
		params.put("cursor", Long.MAX_VALUE+"");
		HttpUtil.sendGet(getActivity(), url, params,
				new BaseResponseHandler<YydbDetailAllPeopleData>() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable e, String json,
							Response<YydbDetailAllPeopleData> response) {
						super.onFailure(statusCode, headers, e, json, response);
						mRefresh.endRefreshing();
						mRefresh.endLoadingMore();
						stopMore();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String json,
							Response<YydbDetailAllPeopleData> response) {
						super.onSuccess(statusCode, headers, json, response);
						mRefresh.endRefreshing();
						mRefresh.endLoadingMore();
						stopMore();
						if (response.getStatus() == 0) {
							YydbDetailAllPeopleData mAttData = response.getData();
							Message msg = handler.obtainMessage();
							msg.what = UP_DATA_ATTEND;
							msg.obj = mAttData;
							handler.sendMessage(msg);
						}

					}

				}.setTypeToken(new TypeToken<Response<YydbDetailAllPeopleData>>() {
				}));
	}

	/**
	 * Requests the page after the last loaded participant. Both callbacks reset isLoad so the next
	 * load-more can run.
	 */
	public void getMorePeople(){
		String url = URLContainer.URL_GET_YYDB_DETAIL_ALL_PEOPLE;
		try {
			params = new HashMap<>();
			params.put("yydb_id", goods_id);
			params.put("len", String.valueOf(len));
			// The cursor is the id of the last child in the last group, e.g. groups A (3 entries)
			// and B (2 entries) give B's second entry's id.
			YydbDetailAllPeopleData.ListData listData = user_list.get(
					user_list.size() - 1).getList()
					.get(user_list.get(user_list.size() - 1).getList().size() - 1);
			params.put("cursor", String.valueOf(listData.getId()));
		} catch (Exception e) {
		}
		HttpUtil.sendGet(getActivity(), url, params,
				new BaseResponseHandler<YydbDetailAllPeopleData>() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable e, String json,
							Response<YydbDetailAllPeopleData> response) {
						super.onFailure(statusCode, headers, e, json, response);
						mRefresh.endLoadingMore();
						stopMore();
						isLoad = true;
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String json,
							Response<YydbDetailAllPeopleData> response) {
						super.onSuccess(statusCode, headers, json, response);
						mRefresh.endLoadingMore();
						isLoad = true;
						stopMore();
						try {
							if (response.getStatus() == 0) {
								YydbDetailAllPeopleData mAttData = response
										.getData();
								List<YydbDetailAllPeopleData.UserList> mUserlist = mAttData.getUser_list();
								// Appends only when the new page is non-empty and the first entry
								// of its last group differs from the current last entry, so a
								// reply that starts where the list already ends is dropped. Index
								// errors, such as an empty inner list, land in the catch and are
								// logged.
								if (null != mUserlist && mUserlist.size() > 0
										&& mUserlist.size() != 0
										&& mUserlist
												.get(mUserlist.size() - 1)
												.getList().get(0).getId() != user_list
												.get(user_list.size() - 1).getList()
												.get(user_list.get(user_list.size() - 1).getList().size() - 1)
										.getId()) {
									user_list.addAll(mUserlist);
									// New groups start collapsed, so after notifying the adapter
									// every group is expanded again.
									mAttendAdapter.notifyDataSetChanged();
									for (int i = 0; i < mAttendAdapter
											.getGroupCount(); i++) {
										mListDetail.expandGroup(i);
									}
								}
							}
						} catch (Exception e) {
							MyLogUtil.e(TAG,
									"Exception", e);
						}
					}
				}.setTypeToken(new TypeToken<Response<YydbDetailAllPeopleData>>() {
				}));

	}

	/**
	 * Shows the quantity dialog at the bottom-left corner. Clearing FLAG_ALT_FOCUSABLE_IM lets the
	 * dialog's window work with the input method, so its number field can bring up the keyboard.
	 * setTen tells the dialog whether the item sells in tens.
	 */
	public void popPay(YyydbDetailData mData) {
	
		final AlertDialogHongbaoQuality alertDialogQuality=new AlertDialogHongbaoQuality(getActivity());
		
		WindowManager.LayoutParams localLayoutParams =alertDialogQuality.getWindow().getAttributes();
		localLayoutParams.gravity = Gravity.LEFT|Gravity.BOTTOM;
		localLayoutParams.x = 0;// 设置x坐标
		localLayoutParams.y = 0;// 设置y坐标
		alertDialogQuality.onWindowAttributesChanged(localLayoutParams);
		alertDialogQuality.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		alertDialogQuality.setView(new EditText(getActivity()));
		alertDialogQuality.show();
		alertDialogQuality.setBuyText("参与人次");
		editText=alertDialogQuality.getEditText();
		int is_ten=0;
		if(mData!=null&&mData.getYydb_article()!=null){
			is_ten=mData.getYydb_article().getIs_ten();
		}
		alertDialogQuality.setTen(is_ten);
		
		alertDialogQuality
				.setDialogListenerNoQuityBuy(new AlertDialogHongbaoQuality.BuyDialogNoQuityListenerOne() {
					private Yydbarticle yydb_article;
					
					// mData here is popPay's parameter, captured when the dialog was built, not
					// the field. The entered text is normalised before ordering: for is_ten 0, "0"
					// becomes 1; for is_ten 1, "0" becomes 10 and other values round up to a
					// multiple of ten through getQuilty.
					@Override
					public void confirm(int num) {
						if(mData!=null&&mData.getYydb_article()!=null){
							yydb_article = mData.getYydb_article();
						}
						if(mData!=null&&mData.getYydb_article()!=null){
							int is_ten=mData.getYydb_article().getIs_ten();
							if (is_ten==0) {
								if (editText.getText().toString().equals("0")) {
									editText.setText("1");
								}
							} else if (is_ten==1) {
								if (editText.getText().toString().equals("0")) {
									editText.setText("10");
								} else {
									int parseInt = Integer.parseInt(editText.getText().toString().trim());
									parseInt=getQuilty(parseInt,1);
									editText.setText(String.valueOf(parseInt));
									
								}
							}

						}
						int parseInt=Integer.parseInt(editText.getText().toString().trim());
						// Caps the quantity at the remaining parts, e.g. is_ten 1 with input 23
						// rounds to 30, and with 25 parts left it drops to 25.
						if (parseInt > yydb_article.getTotal_part()-yydb_article.getNow_part()) {
							
							parseInt = (int) (yydb_article.getTotal_part()-yydb_article.getNow_part());
							editText.setText(String.valueOf(parseInt));

						}
						
						int quantity = Integer.parseInt(editText.getText().toString());
						Intent	intent = new Intent(getActivity(),
								FragmentFactoryWhiteActivity.class);
						// Opens the order confirmation with the quantity and the whole detail
						// object. Request code 2 matches PAY_CODE, so a RESULT_OK reply reloads
						// this page.
						intent.putExtra("cn.valnovex.strive.fragment.INDEX", ConfirmOrderFragment.INDEX);
						intent.putExtra("goods_type_origin", 1);
						intent.putExtra("yydb_num",
								String.valueOf(quantity));
						intent.putExtra("activity_position", mData);
						startActivityForResult(intent, 2);
						if (null != alertDialogQuality && alertDialogQuality.isShowing()) {
							alertDialogQuality.dismiss();
						}
					
					}

					@Override
					public void close() {
						if (null != alertDialogQuality && alertDialogQuality.isShowing()) {
							alertDialogQuality.dismiss();
						}
					}
				});

	}
	/**
	 * For isten 1, rounds up to the next multiple of ten: 23 gives 23/10*10 + 10 = 30, while 30
	 * and 0 stay as they are. For isten 0 the value passes through unchanged; any other isten
	 * returns 0.
	 */
	public int getQuilty(int quilty,int isten){
		int quantity = 0;
		if (isten==1) {//刚开始进页面传递的值为默认0，1为十特价
			if (quilty % 10 == 0) {
				quantity = quilty;
			} else {
				quantity = quilty / 10*10 + 10;
			}
		}else if (isten==0) {
			quantity = quilty;
		}
		return quantity;
	}
	/**
	 * Posts the product and quantity to the server cart with the session token. On status 0 the
	 * current article is also stored in the local cart database and the badge is recounted. A
	 * non-zero status shows the server's message, and a failure shows a network-error toast. Both
	 * paths close the loading dialog opened in the ll_cart case.
	 */
	private void addCart(String product_id,String num){
		String url=URLContainer.URL_POST_YYDB_ADD_CART;
		String token=SessionUtil.getToken();
		long userId=SessionUtil.getUserId();
		Map<String, String> params = new HashMap<>();
		params.put("product_id", product_id);
		params.put("num", num);
		params.put("user_id", String.valueOf(userId));
		HttpUtil.sendPost(AppContext.APPLICATION_CONTEXT, url, token, params, new BaseResponseHandler<Object>(){

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable e, String json, Response<Object> response) {
				ToastUtil.show("网络异常");
				Utils.closeAlert(mAdd);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, String json,
					Response<Object> response) {
				super.onSuccess(statusCode, headers, json, response);
				Utils.closeAlert(mAdd);
				if(response.getStatus()==0){
					ToastUtil.show("成功加入清单");
					Yydbarticle yydb_article = mData.getYydb_article();
					MyCartDao dao=new MyCartDao(AppContext.APPLICATION_CONTEXT);
					dao.insertMsgUserInfo(yydb_article);
					upCartCount();
				}else{
					ToastUtil.show(response==null?"该商品已加入购物车":response.getMsg());
				}
			}
		}.setTypeToken(new TypeToken<Response<Object>>(){}));
	}
	/**
	 * Claims a free entry for this period with the session token. On status 0 it reloads the
	 * detail, so code_num and the claim button's enabled state are refreshed. Both callbacks close
	 * the loading dialog opened in the ll_cart case.
	 */
	private void getFree(){
		String url=URLContainer.URL_GET_FREE_QIANG;
		String token=SessionUtil.getToken();
		long userId=SessionUtil.getUserId();
		Map<String, String> params = new HashMap<>();
		params.put("yydb_id", goods_id);
		params.put("user_id", String.valueOf(userId));
		HttpUtil.sendGet(AppContext.APPLICATION_CONTEXT,url,token,params,new BaseResponseHandler<Object>(){

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable e, String json, Response<Object> response) {
				Utils.closeAlert(mAdd);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, String json,
					Response<Object> response) {
				super.onSuccess(statusCode, headers, json, response);
				Utils.closeAlert(mAdd);
				if(response.getStatus()==0){
					ToastUtil.show("成功领取");
					getData(goods_id);
				}else{
					ToastUtil.show("领取失败");
				}
			}
		}.setTypeToken(new TypeToken<Response<Object>>(){}));
		
		
	}
	
	/**
	 * Request code used by popPay when it starts the order confirmation.
	 */
	private static final int PAY_CODE = 2;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A completed order changes the user's codes and the progress, so both the detail and the
		// first participant page are reloaded.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case PAY_CODE:
				getData(goods_id);
				getAllPeople();
				break;
			}
		}
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Ends this page's analytics record, keyed by the class's simple name.
		MobclickAgent.onPageEnd(TAG);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the dialogs kept in fields, so none of them is left open after the fragment is
		// destroyed.
		Utils.closeAlert(mAdd);
		Utils.closeAlert(mLoadingDialog);
		Utils.closeAlert(mBuyVip);
		Utils.closeAlert(popupRote);
	}
	
	/**
	 * Fixed three-row menu built from strs and res. getItem returns null and every id is 0, so the
	 * click handler relies only on position.
	 */
	class MyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return strs != null && strs.length > 0 ? strs.length : 0;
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
			ViewHolder viewHolder = new ViewHolder(getActivity(), parent,
					R.layout.item_list_dir, position);
			ImageView mIcon = (ImageView) viewHolder.getView(R.id.iv_icon);
			TextView mTitle = (TextView) viewHolder.getView(R.id.tv_title);
			// The first row, the share entry, is highlighted in red; the others use the normal
			// text colour.
			if (position == 0) {
				mTitle.setTextColor(ToastUtil.getColor(R.color.red5));
			} else {
				mTitle.setTextColor(ToastUtil.getColor(R.color.six_all));
			}
			mIcon.setBackgroundResource(res[position]);
			mTitle.setText(strs[position]);
			return viewHolder.getconvertView();
		}

	}

}
