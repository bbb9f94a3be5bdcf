/*
 * Shows the user's account page: avatar and name, VIP state with remaining days, cash balance,
 * coin count, and a five-row menu of sub-screens. initView sets the layout, setListener looks up
 * views and builds the avatar image options, and processLogic wires the click handling. onResume
 * redraws from the session copy and requests fresh wealth data; on success that data is stored in
 * SessionUtil and the balance part is redrawn. Most taps check login state first and send
 * signed-out users to the login screen, some through startActivityForResult on the host activity.
 */
package cn.valnovex.strive.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valnovex.strive.AppContext;
import cn.valnovex.strive.R;
import cn.valnovex.strive.activity.FragmentFactoryActivity;
import cn.valnovex.strive.activity.FragmentFactoryWhiteActivity;
import cn.valnovex.strive.activity.LoginNewActivity;
import cn.valnovex.strive.activity.MyDobkActivity;
import cn.valnovex.strive.activity.MyGiftActivity;
import cn.valnovex.strive.activity.MyIndentActivity;
import cn.valnovex.strive.activity.PersonCenterActivity;
import cn.valnovex.strive.activity.WealthSetActivity;
import cn.valnovex.strive.adapter.ViewHolder;
import cn.valnovex.strive.base.BaseFragment;
import cn.valnovex.strive.http.resp.HttpUtil;
import cn.valnovex.strive.http.resp.Response;
import cn.valnovex.strive.http.resp.data.UserWealthInfo;
import cn.valnovex.strive.http.resp.handler.BaseResponseHandler;
import cn.valnovex.strive.util.CircleBitmapDisplayer;
import cn.valnovex.strive.util.DateUtil;
import cn.valnovex.strive.util.IntentRule;
import cn.valnovex.strive.util.SessionUtil;
import cn.valnovex.strive.util.URLContainer;
import cn.valnovex.strive.util.Utils;
import cn.valnovex.strive.view.MyListView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class WealthFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * The only message code the handler acts on; messages with any other what value are ignored.
	 */
	public static final int UPDATA = 0x64 ;
	private static final String TAG = WealthFragment.class.getSimpleName();
	private LinearLayout mBack;
	/** 列表 */
	private MyListView mList;
	/**
	 * Menu row titles. Index i pairs with mRes[i] and with case i of the item click switch, so
	 * reordering one means reordering all three.
	 */
	private static String[] mStr = { "我的礼品", "我的夺宝","我的商品","我的VIP","联系地址"};
	private static int[] mRes = { R.drawable.icon_w_gift, R.drawable.btn_zhuanpan,R.drawable.icon_goods,R.drawable.icon_vip,R.drawable.icon_address };
	
	/**VIP等级*/
	private ImageView mVIP;
	/** 底部边框*/
	private RelativeLayout wealthRlBg ;
	/** vip等级的时间*/
	private TextView mVIPTime;
	/** 右上角设置按钮*/
	private LinearLayout wealthSet ;
	/**个人头像*/
	private ImageView wealthUserIcon;
	/** 个人昵称*/
	private TextView userName ;
	// INDEX 进入内部fragment需要携带的参数
	public static final int INDEX = 28;
		
	/** 选择图标 */
	private ImageView mVipBg, mVipLight;
	
	/** 账户余额布局*/
	private RelativeLayout rlBalance ;
	/** 红包布局*/
	private RelativeLayout rlRedCoins ;
	/** USER账户余额*/
	private TextView banlance ;		
	/** USER云豆数量显示TextD*/
	private TextView redCoins ;	

	
	/**
	 * Assigned in processLogic and read by changeUserInfo and changeBalanceData for the no-VIP
	 * label, so those two rely on processLogic having run first.
	 */
	private String vipDesc;
	/** 用于跳转页面*/
	private Intent intent;
	/**
	 * Built from a callback and bound to the looper of the thread that constructs the fragment. A
	 * posted UPDATA redraws user info and balances on a later pass of that looper.
	 */
	@SuppressLint("NewApi")
	Handler handle = new Handler(new Handler.Callback(){

		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what){
				case UPDATA:
					changeUserInfo();
					changeBalanceData();
					break;
			}
			// Returning false lets the Handler also run its own handleMessage, which does nothing
			// on a plain Handler.
			return false;
		}
		
	});
	
	
	/**
	 * Built in setListener and used by changeUserInfo, so avatars can only be displayed once
	 * setListener has run.
	 */
	private DisplayImageOptions options;

	@Override
	protected void initView(Bundle savedInstanceState) {
		// Only the content view is set here; all view lookups happen in setListener.
		setContentView(R.layout.fragment_wealth);
	}

	@Override
	protected void setListener() {
		mBack = getViewById(R.id.ll_back);		
		mVIP=getViewById(R.id.iv_vip);
		mVIPTime=getViewById(R.id.viptime);
		//个人信息布局
		this.wealthSet = (LinearLayout)this.getViewById(R.id.title_ll_wealth_set);					
		this.wealthUserIcon = (ImageView)this.getViewById(R.id.wealth_iv_icon);	
		this.userName = (TextView)this.getViewById(R.id.wealth_tv_username);
		//VIP标识
		this.mVipBg = (ImageView)this.getViewById(R.id.iv_vip_bg);	
		this.mVipLight = (ImageView)this.getViewById(R.id.iv_vip_font);	
		//账户余额和云彩
		this.rlBalance = (RelativeLayout)this.getViewById(R.id.wealth_rl_banlance);		
		this.rlRedCoins = (RelativeLayout)this.getViewById(R.id.wealth_rl_red_coins);
		//底部边框
		this.wealthRlBg = (RelativeLayout)this.getViewById(R.id.wealth_rl_bg);
		mList = getViewById(R.id.lv_listView);
		
		banlance = (TextView)this.getViewById(R.id.wealth_tv_red_package_coin_account);
		redCoins=(TextView)this.getViewById(R.id.wealth_red_coin_account);
		// Failed avatar loads show the default icon. Images are cached in memory and on disk, EXIF
		// orientation is honoured, scaling is exact, and CircleBitmapDisplayer draws the result.
		options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.user_default_icon)
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.displayer(new CircleBitmapDisplayer(0))
			.build(); 
	}
		

	@Override
	protected void processLogic(Bundle savedInstanceState) {
		Utils.closeAlert(mLoadingDialog);
		// R.string.vip_time is formatted with "VIP" as its argument. The result is treated as HTML
		// wherever it is shown.
		vipDesc = AppContext.APPLICATION_CONTEXT.getResources().getString(
				R.string.vip_time, "VIP");
		mVIPTime.setOnClickListener(this);
		this.wealthUserIcon.setOnClickListener(this);
		this.wealthRlBg.setOnClickListener(this);
		this.rlRedCoins.setOnClickListener(this);
		this.wealthSet.setOnClickListener(this);
		this.rlBalance.setOnClickListener(this);
		this.mVIP.setOnClickListener(this);
		this.mVipLight.setOnClickListener(this);
		this.mVipBg.setOnClickListener(this);
		this.mBack.setOnClickListener(this);
		// Rows come from the static arrays, so the adapter content never changes after it is set.
		MyAdapter adapter=new MyAdapter();
		mList.setAdapter(adapter);		
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0 to 2 go through the login check in intentPage. Position 3 opens the
				// VIP fragment with no login check. Position 4 checks login inline, with the same
				// outcome as intentPage.
				switch (position) {
				case 0: // 我的礼品
					intentPage(MyGiftActivity.class);
					break;
				case 1: // 我的夺宝
					intentPage(MyDobkActivity.class);
					break;
				case 2: // 我购买的商品
					intentPage(MyIndentActivity.class);
					break;
				case 3: //我的VIP
					intent = new Intent(getActivity(),
							FragmentFactoryWhiteActivity.class);
					intent.putExtra("cn.valnovex.strive.fragment.INDEX",
							OpenVIPNewFragment.INDEX);
					startActivity(intent);
					break;
				case 4: //  联系地址
					if (SessionUtil.isLogin()) {
						intent = new Intent(getActivity(),
								FragmentFactoryWhiteActivity.class);
						intent.putExtra("cn.valnovex.strive.fragment.INDEX",
								MyLocationFragment.INDEX);
						startActivity(intent);
					} else {
						intent = new Intent(getActivity(),
								LoginNewActivity.class);
						startActivity(intent);
					}
					break;
				}
				
			}
		});
		}
		/**
		 * 判断是否登录
		 *   -跳转到具体的界面
		 */
		public void intentPage(Class mActivity){
			// Signed-out users reach LoginNewActivity through plain startActivity, so no result
			// comes back here; onResume still redraws the page when the user returns.
			if (SessionUtil.isLogin()) {
				intent = new Intent(getActivity(),
						mActivity);
				startActivity(intent);
			} else {
				intent = new Intent(getActivity(),
						LoginNewActivity.class);
				startActivity(intent);
			}
		}

	@Override
	protected void onUserVisible() {
		
	}
	/**
	 * With no wealth info in the session, only the two VIP icons are hidden, and the balance texts
	 * keep whatever they showed before. Otherwise a positive day count picks the VIP look by
	 * level, and zero or fewer days shows the no-VIP state.
	 */
	private void changeBalanceData(){
		//如果用户财富信息为null,vip不可用
		if( SessionUtil.getUserWealthInfo() == null ){
			this.mVipBg.setVisibility(View.GONE);
			this.mVipLight.setVisibility(View.GONE);
		}else{
			// vip_expire is divided by 1000 before it is passed to DateUtil.getDays.
			long time=SessionUtil.getUserWealthInfo().getVip_expire()/1000;
			long day=DateUtil.getDays(time);				
			
			int level = SessionUtil.getUserWealthInfo().getLevel();
			
			// vip剩余天数大于0时
			if (day > 0) {
				String unReceive = AppContext.APPLICATION_CONTEXT.getResources()
						.getString(R.string.time, day);
				this.mVipBg.setVisibility(View.VISIBLE);
				this.mVipLight.setVisibility(View.VISIBLE);
				mVIP.setBackgroundResource(R.drawable.icon_vip_yes);				
				mVIPTime.setText(Html.fromHtml(unReceive));
				// Only levels 0, 1 and 2 set icon backgrounds. Any other level keeps the
				// backgrounds already on the views but still shows the remaining-days text.
				switch(level){
				case 0:
					mVIPTime.setVisibility(View.VISIBLE);
					mVipBg.setBackgroundResource(R.drawable.icon_no_vip_bg);
					mVipLight.setBackgroundResource(R.drawable.icon_no_vip_gray);
					break;
				case 1:
					mVIPTime.setVisibility(View.VISIBLE);
					mVipBg.setBackgroundResource(R.drawable.icon_vip_bg);
					mVipLight.setBackgroundResource(R.drawable.icon_vip_front_light);
					break;
				case 2:
					mVIPTime.setVisibility(View.VISIBLE);
					mVipBg.setVisibility(View.VISIBLE);
					mVipBg.setBackgroundResource(R.drawable.menu_vip_bg_day);
					mVipLight.setBackgroundResource(R.drawable.menu_vip_day);
					break;
				}
				
			} else {
				//无vip
				this.mVipLight.setVisibility(View.VISIBLE);
				this.mVipBg.setVisibility(View.VISIBLE);
				
				mVipLight.setBackgroundResource(R.drawable.icon_no_vip_gray);
				mVipBg.setBackgroundResource(R.drawable.icon_no_vip_bg);
				mVIPTime.setText(Html.fromHtml(vipDesc));
				mVipLight.setBackgroundResource(R.drawable.icon_no_vip_gray);
				mVIP.setBackgroundResource(R.drawable.icon_vip_no);
			}
			//显示余额
			List<UserWealthInfo.ScoreItem> score = SessionUtil.getUserWealthInfo()
					.getScore();
			// Each score item sets one field according to its type. Types other than 0 and 1 are
			// ignored, and if a type appears twice, the later item wins.
			for (int i = 0; i < score.size(); i++) {
				UserWealthInfo.ScoreItem scoreItem = score.get(i);
				switch (scoreItem.getScore_type()) {
				case 0:
					// Type 0 is stored in hundredths and divided as a float. A score of 1234 shows
					// as "￥12.34", and 500 shows as "￥5.0".
					float money = scoreItem.getScore() / 100f;
					banlance.setText("￥" + money);
					break;
				case 1:
					// Type 1 is shown as the raw integer score, with no scaling.
					redCoins.setText(scoreItem.getScore() + "");
					break;
				}
			}
		}
		
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){		
		// The avatar tap decides by getUserInfo() == null, while the background tap below uses
		// isLogin(). Both send signed-out users to login with request code 1 through the host
		// activity, so that result goes to the activity, not this fragment.
		case R.id.wealth_iv_icon:
			
			this.intent = new Intent(this.getActivity(), LoginNewActivity.class);
			if (SessionUtil.getUserInfo() == null) {
				this.getActivity().startActivityForResult(intent, 1);
				
			} else {
				//去个人信息
				this.intent = new Intent(this.getActivity(), PersonCenterActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.wealth_rl_bg:
			
			this.intent = new Intent(this.getActivity(), LoginNewActivity.class);
				
			if (!SessionUtil.isLogin()) {
				this.getActivity().startActivityForResult(intent, 1);	
			} else {
				//去个人信息
				this.intent = new Intent(this.getActivity(), PersonCenterActivity.class);
				startActivity(intent);
			}
			break;
		// All four VIP views, the font icon, background, badge and time text, open the same VIP
		// fragment through IntentRule with identical arguments.
		case R.id.iv_vip_font:
			// 替换化vip等级界面
			IntentRule.intentFragment(getActivity(),
					OpenVIPNewFragment.INDEX,null, null, 0);
			break;
		case R.id.iv_vip_bg:
			// 替换化vip等级界面
			IntentRule.intentFragment(getActivity(),
					OpenVIPNewFragment.INDEX, null, null, 0);
			break;
		case R.id.iv_vip:
			// 替换化vip等级界面
			IntentRule.intentFragment(getActivity(),
					OpenVIPNewFragment.INDEX, null, null, 0);
			break;
		case R.id.viptime:
			// 替换化vip等级界面
			IntentRule.intentFragment(getActivity(),
					OpenVIPNewFragment.INDEX, null, null, 0);
			break;
		case R.id.ll_back:
			this.getActivity().finish();	
			break;
		// The balance tap opens the bills fragment only once a user record exists. The coin tap
		// below checks isLogin() instead, and otherwise follows the same steps for the coin
		// fragment.
		case R.id.wealth_rl_banlance:
			
			this.intent = new Intent(this.getActivity(), LoginNewActivity.class);
				
			if (SessionUtil.getUserInfo() == null) {
				this.getActivity().startActivityForResult(intent, 1);
			} else {
				intent = new Intent(getActivity(),FragmentFactoryActivity.class);
				intent.putExtra("cn.valnovex.strive.fragment.INDEX",
						AllBillsFragment.INDEX);
				getActivity().startActivity(intent);	
			}
			break;
		case R.id.wealth_rl_red_coins:		
			this.intent = new Intent(this.getActivity(), LoginNewActivity.class);
			if (!SessionUtil.isLogin()) {
				getActivity().startActivityForResult(intent, 1);
			} else {
				intent = new Intent(getActivity(),FragmentFactoryActivity.class);
				intent.putExtra("cn.valnovex.strive.fragment.INDEX",
						RedCoinsFragment.INDEX);
				getActivity().startActivity(intent);
			}
			break;
		case R.id.title_ll_wealth_set: //点击了布局后的进行页面的跳转
			this.intent = new Intent(this.getActivity(),WealthSetActivity.class);
			startActivity(intent);
			break;
		}
		
		
	}

	/**
	 * 未登录时去登录，否则打开我的夺宝
	 */
	public void startYydb(){
		// Unlike intentPage, signed-out users get plain startActivity, and signed-in users open
		// MyDobkActivity through the host activity with request code 3.
		intent = new Intent(getActivity(), LoginNewActivity.class);
		if (!SessionUtil.isLogin()) {
			getActivity().startActivity(intent);
		} else {
			intent = new Intent(getActivity(), MyDobkActivity.class);
			getActivity().startActivityForResult(intent, 3);
		}
	}
	/**
	 * 更新用户信息显示
	 */
	public void changeUserInfo(){
		// Signed out, every field is reset to placeholders, with "0.00" for both balances. Signed
		// in, an empty stored name shows the account phone number instead.
		if(SessionUtil.getUserInfo() == null){
			userName.setText("登录/注册");
			wealthUserIcon.setImageResource(R.drawable.user_default_icon);
			mVIPTime.setText(Html.fromHtml(vipDesc));
			mVIP.setBackgroundResource(R.drawable.icon_vip_no);
			banlance.setText("0.00");
			redCoins.setText("0.00");
		}else{
			// An empty name falls back to the phone number. The image load runs in every
			// logged-in case.
			userName.setText( TextUtils.isEmpty(SessionUtil.getUserName())?
					SessionUtil.getUserInfo().getPhone():SessionUtil.getUserName() );
			// ImageLoader fills the view asynchronously using the circular options built in
			// setListener.
			ImageLoader.getInstance().displayImage( SessionUtil.getUserHeadUrl() , wealthUserIcon , options);
		}
	}
	
	/**
	 * 获取用户财富信息
	 */
	private void getUserWealth(){
		// A failure leaves the session and screen unchanged. On status 0, the data replaces the
		// session copy and changeBalanceData redraws from it, so a signed-in resume draws balances
		// twice: first from the old copy, then from the fresh one.
		String url = URLContainer.URL_USER_WEALTH ;
		long user_id = SessionUtil.getUserId() ;
		String token = SessionUtil.getToken() ;
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", String.valueOf(user_id));
		HttpUtil.sendGet(this.getActivity() , url , token, params, new BaseResponseHandler<UserWealthInfo>(){
			@Override
			public void onFailure(int statusCode,
					Header[] headers, Throwable e, String json,
					Response<UserWealthInfo> response) {
				super.onFailure(statusCode, headers, e, json, response);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String json, Response<UserWealthInfo> response) {
				super.onSuccess(statusCode, headers, json, response);
				if( response.getStatus() == 0 ){
					UserWealthInfo userWealthInfo = response.getData();
					SessionUtil.setUserWealthInfo(userWealthInfo);
					changeBalanceData();
				}
			}
		}.setTypeToken(new TypeToken<Response<UserWealthInfo>>(){}));
	}
	
	
	public void loadIntnet(){
		HandlerThread handlerThread = new HandlerThread(TAG);
		handlerThread.start();
	}
	/**
	 * 获取用户头像
	 */
	public Bitmap getUserIcon(){
		// loadImageSync blocks the calling thread until the image loads or fails, and returns null
		// on failure; this method returns that bitmap or null as is.
		String path = SessionUtil.getUserHeadUrl();
		Bitmap imageSync = ImageLoader.getInstance().loadImageSync(path);
		if( imageSync == null ){
			Log.i(TAG, "imageSync:"+imageSync);
		}else{
			Log.i(TAG, "imageSync:"+imageSync);
		}
		return imageSync;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.i(TAG, "onAttach");
	}
	@Override
	public void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
	}
	@Override
	public void onResume() {
		super.onResume();
		// When signed in, the redraw is posted through handle and so runs after onResume returns.
		// When signed out, the placeholders are drawn immediately.
		if(SessionUtil.isLogin()){
			Message msg = handle.obtainMessage();
			msg.what = UPDATA ;
			handle.sendMessage(msg);
		}else{
			changeUserInfo();
			changeBalanceData();
			
		}
		// Runs whether or not the user is signed in, using whatever SessionUtil.getUserId and
		// getToken return at that moment.
		getUserWealth();
		//用于友盟统计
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
		// Clears pending UPDATA messages so the callback cannot redraw views after the fragment is
		// destroyed.
		handle.removeCallbacksAndMessages(null);
	}
	
	class MyAdapter extends BaseAdapter {

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			
			return 0;
		}

		@Override
		public int getCount() {
			// Always the length of mStr, which is five rows.
			return mStr.length == 0 ? 0 : mStr.length;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new ViewHolder is built on every call, with convertView ignored. Position indexes
			// mRes and mStr directly, so both arrays must keep the same length.
			ViewHolder viewHolder = new ViewHolder(AppContext.APPLICATION_CONTEXT, parent, R.layout.item_list_wealth, position);
			ImageView mIcon= viewHolder.getView(R.id.iv_icon);
			TextView mTitle=viewHolder.getView(R.id.tv_title);
			TextView view=viewHolder.getView(R.id.tv_vip);
			
				mIcon.setBackgroundResource(mRes[position]);
				mTitle.setText(mStr[position]);

			return viewHolder.getconvertView();
		}

	}
}
