/*
 * Shows one red-envelope grab activity, picked by position from a RedMainData passed in the
 * fragment arguments, and lets a logged-in user join its draw. setListener binds the views,
 * creates the sound player and posts upDataUi, which fills the balance, banners, prize grid and
 * the two free-draw tiles from mData at mPosition. The grab button plays the sound, shows a
 * spinner and calls getData. Every server reply, success or failure, becomes an UP_UI message that
 * the handler shows in an AlertRobAward. onPause rewinds the sound, and onDestroy closes dialogs
 * and releases the player.
 */
package cn.valnovex.strive.fragment;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valnovex.strive.AppContext;
import cn.valnovex.strive.R;
import cn.valnovex.strive.adapter.RedPrizeAdapter;
import cn.valnovex.strive.adapter.RedPrizeAdapter2;
import cn.valnovex.strive.base.BaseFragment;
import cn.valnovex.strive.http.resp.HttpUtil;
import cn.valnovex.strive.http.resp.Response;
import cn.valnovex.strive.http.resp.data.MyBannerold;
import cn.valnovex.strive.http.resp.data.MyRedPrize;
import cn.valnovex.strive.http.resp.data.MyRobData;
import cn.valnovex.strive.http.resp.data.Prize;
import cn.valnovex.strive.http.resp.data.RedMainData;
import cn.valnovex.strive.http.resp.handler.BaseResponseHandler;
import cn.valnovex.strive.util.DrawableUtils;
import cn.valnovex.strive.util.IntentRule;
import cn.valnovex.strive.util.MyLogUtil;
import cn.valnovex.strive.util.PopupUtil;
import cn.valnovex.strive.util.SessionUtil;
import cn.valnovex.strive.util.URLContainer;
import cn.valnovex.strive.util.Utils;
import cn.valnovex.strive.widget.AlertAwardIntro;
import cn.valnovex.strive.widget.AlertAwardIntro.ConfirmDialogListenerOne;
import cn.valnovex.strive.widget.AlertRobAward;
import cn.valnovex.strive.widget.util.Env;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class RedFragment extends BaseFragment implements OnClickListener {

	/**
	 * Activity data read from the "coupon_goods_id" argument; while it is null upDataUi fills
	 * nothing and several click cases do nothing.
	 */
	private RedMainData mData;
	private RelativeLayout mParent;
	private TextView mLookRecord, mAdardExplain, mSplusMoney, mAddPeop;
	private GridView mAwardGv;
	private Button mQiang;
	private TextView mProid1, mProid2;
	/**
	 * Five banner slots, filled by setImgageYuny from luck_box entries.
	 */
	private ImageView mDbIv[];
	/**
	 * Two free-draw tiles; each label in mTextViews belongs to the tile at the same index.
	 */
	private ImageView[] mImageDb;
	private TextView[] mTextViews;
	private AlertDialog popupRote;
	private AlertAwardIntro mAlertAwardIntro;
	private AlertRobAward mAlertRobAward;
	/**
	 * Index into mData's qhb_list taken from the "activity_position" argument; balance, time,
	 * luck_id and prizes are all read at this index.
	 */
	private int mPosition;
	private List<Prize> mPrize;
	private static AlarmManager am;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_red);
	}

	@Override
	protected void setListener() {
		Bundle bundle = getArguments();
		// The fragment must have arguments; a null bundle would throw here.
		mData = (RedMainData) bundle
				.getSerializable("coupon_goods_id");
		mPosition = bundle.getInt("activity_position");
		mParent = (RelativeLayout) getViewById(R.id.rl_one);
		// The header block is 56% of the screen height: a 1920 px screen gives 1075.2, cast to
		// 1075 px.
		mParent.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				(int) (Utils.getScreenHeigh() * 56f / 100f)));
		mAdardExplain = (TextView) getViewById(R.id.tv_award);
		mAwardGv = (GridView) getViewById(R.id.gv_award);
		mSplusMoney = (TextView) getViewById(R.id.tv_splus_money);
		mAddPeop = (TextView) getViewById(R.id.tv_jion_num);
		mTextViews = new TextView[2];
		mImageDb = new ImageView[2];
		mTextViews[0] = (TextView) getViewById(R.id.tv_db);
		mTextViews[1] = (TextView) getViewById(R.id.tv_db_vip);
		mImageDb[0] = (ImageView) getViewById(R.id.iv_bg1);
		mImageDb[1] = (ImageView) getViewById(R.id.iv_bg2);
		mProid1 = (TextView) getViewById(R.id.tv_three);
		mProid2 = (TextView) getViewById(R.id.tv_four);
		mDbIv = new ImageView[5];
		mDbIv[0] = (ImageView) getViewById(R.id.iv_db_one);
		mDbIv[1] = (ImageView) getViewById(R.id.iv_db_two);
		mDbIv[2] = (ImageView) getViewById(R.id.iv_db_three);
		mDbIv[3] = (ImageView) getViewById(R.id.iv_db_four);
		mDbIv[4] = (ImageView) getViewById(R.id.iv_db_five);
		am = (AlarmManager) AppContext.APPLICATION_CONTEXT
				.getSystemService(getActivity().ALARM_SERVICE);
		// Each page has its own player; onDestroy releases it.
		mp = MediaPlayer.create(getActivity(), R.raw.money_down);
		mp.setOnCompletionListener(mOnCompletionListener);
		mp.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
		mp.setOnPreparedListener(mOnPreparedListener);
		mQiang = (Button) getViewById(R.id.btn_qiang);
		mLookRecord = (TextView) getViewById(R.id.tv_look_award);
		mAddPeop.setVisibility(View.GONE);
		mParent.setBackgroundDrawable(DrawableUtils
				.getBitmap(R.drawable.icon_red_bg));
		// Posted instead of called directly, so the fill runs on a later turn of the handler's
		// looper, after setListener has returned.
		handler.post(new Runnable() {
			@Override
			public void run() {
				upDataUi();
			}
		});
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
		// Closes the loading dialog and routes the five clickable views to onClick.
		Utils.closeAlert(mLoadingDialog);
		mAdardExplain.setOnClickListener(this);
		mQiang.setOnClickListener(this);
		mLookRecord.setOnClickListener(this);
		mImageDb[0].setOnClickListener(this);
		mImageDb[1].setOnClickListener(this);
	}

	@Override
	protected void onUserVisible() // Fragment对用户可见的回调方法.
	{

	}

	// 监听播放是否完成
	OnCompletionListener mOnCompletionListener = new OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
		}
	};
	MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {

		}
	};
	// 定义OnVideoSizeChangedListener监听
	OnVideoSizeChangedListener mOnVideoSizeChangedListener = new OnVideoSizeChangedListener() {

		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

		}
	};

	private void upDataUi() {
		// With no data, the views keep their layout defaults.
		if (mData == null) {

		} else {
			// The balance is divided by 100f for display: 12345 shows as ￥123.45.
			mSplusMoney.setText(Utils.getText("剩余", 0xFFFFF72D,
					"￥" + mData.getQhb_list().get(mPosition).getBalance() / 100f,
					Color.WHITE));
			mAddPeop.setText(Utils.getText(mData.getQhb_list()
					.get(mPosition).getParticipate_num()
					+ "人", Color.WHITE, "参与", 0xFFFFF72D));
			// Banner pos values are 1-based, so pos 1 to 5 map to mDbIv slots 0 to 4.
			if (mData.getLuck_box() != null && mData.getLuck_box().size() > 0) {
				for (int i = 0; i < mData.getLuck_box().size(); i++) {
					MyBannerold myBanner = mData.getLuck_box().get(i);
					setImgageYuny(myBanner.getPos() - 1, myBanner.getImgurl(),
							myBanner.getAdurl());
				}
			}
			// When the time description equals "已经结束", the button is greyed and made unclickable;
			// otherwise it gets the red selector and is clickable.
			if (mData.getQhb_list().get(mPosition).getQhb_time().getTime_desc()
					.equals("已经结束")) {
				mQiang.setClickable(false);
				mQiang.setBackgroundResource(R.drawable.btn_gray);
			} else {
				mQiang.setClickable(true);
				mQiang.setBackgroundResource(R.drawable.select_red_btn);
			}
			RedMainData.QhbList qhbList = mData.getQhb_list().get(mPosition);

			mPrize = new ArrayList<Prize>();
			mPrize.clear();
			// With fewer than three luck_prize entries, the activity's own three prizes are shown
			// unchanged. Otherwise the first three luck_prize entries overwrite the image URL and
			// VIP flag of prizes 1 to 3. The change is made in place on the Prize objects held
			// inside mData.
			if (mData.getLuck_prize() == null || mData.getLuck_prize().size()<3) {
				mPrize.add(qhbList.getPrize_1());
				mPrize.add(qhbList.getPrize_2());
				mPrize.add(qhbList.getPrize_3());
			} else {
				Prize prize1 = qhbList.getPrize_1();
				Prize prize2 = qhbList.getPrize_2();
				Prize prize3 = qhbList.getPrize_3();
				prize1.setImgurl(mData.getLuck_prize().get(0).getImgurl());
				prize2.setImgurl(mData.getLuck_prize().get(1).getImgurl());
				prize3.setImgurl(mData.getLuck_prize().get(2).getImgurl());
				prize1.setIs_vip(mData.getLuck_prize().get(0).getIs_vip());
				prize2.setIs_vip(mData.getLuck_prize().get(1).getIs_vip());
				prize3.setIs_vip(mData.getLuck_prize().get(2).getIs_vip());
				mPrize.add(prize1);
				mPrize.add(prize2);
				mPrize.add(prize3);
			}
			// A new adapter is built on each fill; three columns fit the three prizes in one row.
			redPrizeAdapter = new RedPrizeAdapter(getActivity(), mPrize);
			mAwardGv.setAdapter(redPrizeAdapter);
			mAwardGv.setNumColumns(3);

			MyLogUtil.i(TAG, "更新免费夺宝号");
			// Period labels need at least two entries; with only one entry, just the tile loop
			// below runs.
			if (mData.getLuck_yydb() != null && mData.getLuck_yydb().size() >= 2) {
				mProid1.setText("第" + mData.getLuck_yydb().get(0).getPeriod_no()
						+ "期");
				mProid2.setText("第" + mData.getLuck_yydb().get(1).getPeriod_no()
						+ "期");
			}

			// Index i addresses both mImageDb and mTextViews, each of which has two slots. A tile
			// with an icon is made visible and loaded. An empty icon leaves the visibility as laid
			// out and only sets the select_red_db background.
			for (int i = 0; mData.getLuck_yydb() != null && i < mData.getLuck_yydb().size(); i++) {
				if (!TextUtils.isEmpty(mData.getLuck_yydb().get(i).getIcon())) {
					mImageDb[i].setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(
							mData.getLuck_yydb().get(i).getIcon(),
							mImageDb[i], Utils.getRoundOptions(0, 0));
				} else {
					mImageDb[i]
							.setBackgroundDrawable(DrawableUtils
									.getBitmap(R.drawable.select_red_db));
				}
				// Index 1 is labelled as the VIP free tile; index 0 is labelled as the plain free
				// tile.
				if (i == 1) {
					mTextViews[i].setVisibility(View.VISIBLE);
					// Three spans: "￥" at 12 units, the statement at 20 units and the suffix at 12
					// units, each scaled by density. At density 3.0 these are 36, 60 and 36.
					mTextViews[i].setText(Utils.getTextSize(
							"￥",
							(int) (12F * Env.DENSITY),
							String.valueOf(mData.getLuck_yydb().get(i)
									.getStatement()),
							(int) (20F * Env.DENSITY), "VIP免费",
							(int) (12F * Env.DENSITY)));
				} else {
					mTextViews[i].setVisibility(View.VISIBLE);
					mTextViews[i].setText(Utils.getTextSize(
							"￥",
							(int) (12F * Env.DENSITY),
							String.valueOf(mData.getLuck_yydb().get(i)
									.getStatement()),
							(int) (20F * Env.DENSITY), "  免费",
							(int) (12F * Env.DENSITY)));
				}
			}
		}

	}

	/**
	 * Loads the image into slot pos, shows the slot and opens adUrl through IntentRule on click.
	 * mDbIv has five slots, so pos must lie in 0 to 4.
	 */
	private void setImgageYuny(final int pos, String imgurl,
			final String adUrl) {
		ImageLoader.getInstance().displayImage(imgurl, mDbIv[pos],
				Utils.getRoundOptions(0, 0));
		mDbIv[pos].setVisibility(View.VISIBLE);
		mDbIv[pos].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentRule.intentPage(getActivity(), adUrl);
			}
		});
	}

	
	private RedPrizeAdapter redPrizeAdapter;
	private RedPrizeAdapter2 redPrizeAdapter2;
	private MediaPlayer mp;


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_award:
			// The intro dialog opens only when luck_prize has entries; its close callback
			// dismisses it, and item clicks do nothing.
			if (mData == null || mData.getLuck_prize() == null
					|| mData.getLuck_prize().size() <= 0) {
			} else {
				mAlertAwardIntro = new AlertAwardIntro(getActivity(), mData.getLuck_prize());
				mAlertAwardIntro.show();
				mAlertAwardIntro.setALertListener(new ConfirmDialogListenerOne() {
					@Override
					public void close() {
						Utils.closeAlert(mAlertAwardIntro);
					}

					@Override
					public void OnItemClickListener(AdapterView<?> parent,
							View view, int position, long id) {
					}
				});

			}
			break;
		case R.id.iv_bg1:
			// The left tile opens the detail page for the first luck_yydb entry and the right tile
			// for the second, each only when that entry exists.
			if (mData == null || mData.getLuck_yydb() == null
					|| mData.getLuck_yydb().size() <= 0) {
			} else {
				IntentRule.intentFragment(getActivity(),
						YydbMailDetail.INDEX, mData.getLuck_yydb().get(0)
								.getYydb_id() + "", "qiang", 0);
			}
			break;
		case R.id.iv_bg2:
			if (mData != null && mData.getLuck_yydb() != null
					&& mData.getLuck_yydb().size() >= 2) {
				IntentRule.intentFragment(getActivity(),
						YydbMailDetail.INDEX, mData.getLuck_yydb().get(1)
								.getYydb_id() + "", "qiang", 0);
			}
			break;
		case R.id.btn_qiang:
			// Clicks are blocked while this case runs and allowed again at its end, whether a
			// request was sent, an ended activity was reported or the login page was opened.
			mQiang.setClickable(false);
			if (SessionUtil.isLogin()) {
				// An ended activity sends no request. An UP_UI message carrying only a fail text
				// is sent, so the dialog is built with a null MyRobData.
				if (mData.getQhb_list().get(mPosition).getQhb_time()
						.getTime_desc().equals("已经结束")) {
					Message msg = handler.obtainMessage();
					Bundle dataBundle = new Bundle();
					dataBundle.putString("activity_position",
							"已经结束了");
					msg.what = UP_UI;
					msg.setData(dataBundle);
					handler.sendMessage(msg);
				} else {
					playsSound();
					popupRote = PopupUtil.PopupRote(getActivity(), null);
					popupRote.show();
					getData();
				}
			} else {
				// A user who is not logged in is sent to the login activity instead.
				IntentRule.intentActivity(getActivity(),
						"LoginNewActivity", 0);
			}
			mQiang.setClickable(true);
			break;
		case R.id.tv_look_award:
			if (mData == null) {
			} else {
				// The award record page is opened in a webview with the activity's luck_id as a
				// query parameter.
				String url = URLContainer.URL_WEBVIEW_AWARD + "?luck_id="
						+ mData.getQhb_list().get(mPosition).getQhb_time()
								.getLuck_id();
				IntentRule.intentWebview(getActivity(), url);
			}
			break;
		}
	}

	/**
	 * The sound plays unless the "sound" flag in the "remind" preferences is false; a missing key
	 * counts as on.
	 */
	public void playsSound() {
		SharedPreferences sp = AppContext.APPLICATION_CONTEXT
				.getSharedPreferences("remind",
						Context.MODE_PRIVATE);
		if (sp.getBoolean("sound", true)) {
			mp.start();
		}
	}

	private static final int UP_UI = 0x63;
	/**
	 * The Handler is built without a Looper, so it is bound to the thread that constructs the
	 * fragment. Success and failure both arrive as UP_UI. On success, obj carries the MyRobData;
	 * on failure, the bundle carries a fail text.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case UP_UI:
				MyRobData mRobData = (MyRobData) msg.obj;
				// Message.getData creates an empty Bundle when none was set, so msgData is null on
				// the success path.
				String msgData = msg.getData().getString(
						"activity_position");
				// A reply that arrives after the fragment has been detached is dropped, because no
				// activity is left to host the dialog.
				if (getActivity() == null) {
					break;
				}
				mAlertRobAward = new AlertRobAward(getActivity(),
						mRobData);
				mAlertRobAward.show();
				mAlertRobAward.setFailDesc(msgData);
				break;
			default:
				break;
			}
			// Returning false lets Handler.handleMessage run as well after this callback.
			return false;
		}
	});

	public void getData() {
		String url = URLContainer.URL_POST_ROB;
		String token = SessionUtil.getToken();
		long userId = SessionUtil.getUserId();
		// The request carries user_id, token and the luck_id of the activity at mPosition; the
		// token is also passed to sendPost separately.
		Map<String, String> postParams = new HashMap<String, String>();
		postParams.put("user_id", userId + "");
		postParams.put("token", token);
		postParams.put("luck_id", mData.getQhb_list().get(mPosition)
				.getQhb_time().getLuck_id()
				+ "");
		HttpUtil.sendPost(
				getActivity(),
				url,
				token,
				postParams,
				new BaseResponseHandler<MyRobData>() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String errorResponse,
							Response<MyRobData> response) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse, response);
						// On failure the spinner closes. The dialog text is the response message,
						// or "抱歉参与失败" when no response was parsed.
						Utils.closeAlert(popupRote);
						Message msg = handler.obtainMessage();
						Bundle dataBundle = new Bundle();
						// 返回来的数据的错误信息
						dataBundle.putString(
								"activity_position",
								response == null ? "抱歉参与失败" : response
										.getMsg());
						msg.what = UP_UI;
						msg.setData(dataBundle);
						handler.sendMessage(msg);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseStr, Response<MyRobData> response) {
						super.onSuccess(statusCode, headers, responseStr,
								response);
						Utils.closeAlert(popupRote);
						if (response != null) {
							// Status 0 counts as success: the data goes out as obj and the method
							// returns. Any other status, or a null response, falls through to the
							// fail text below.
							if (response.getStatus() == 0) {
								// 参与成功
								Message msg = handler.obtainMessage();

								msg.obj = response.getData();
								msg.what = UP_UI;
								handler.sendMessage(msg);
								return;
							}
						}

						Message msg = handler.obtainMessage();
						Bundle dataBundle = new Bundle();
						// 返回来的数据的错误信息
						dataBundle.putString(
								"activity_position",
								response == null ? "抱歉参与失败" : response
										.getMsg());
						msg.what = UP_UI;
						msg.setData(dataBundle);
						handler.sendMessage(msg);
					}
				}.setTypeToken(new TypeToken<Response<MyRobData>>() {
				}));
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// ImageLoader.getInstance returns a shared instance, so this also clears images cached by
		// other screens.
		ImageLoader.getInstance().clearMemoryCache();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both dialogs are closed before the player is released, so no dialog outlives the
		// fragment.
		Utils.closeAlert(mAlertAwardIntro);
		Utils.closeAlert(popupRote);
		if (mp != null) {
			mp.release();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The shared image memory cache is also cleared every time the fragment pauses.
		ImageLoader.getInstance().clearMemoryCache();
		if (mp != null && mp.isPlaying()) {
			// A playing sound stops and rewinds when the fragment leaves the screen; the player
			// stays prepared for the next draw.
			mp.pause();
			mp.seekTo(0);
		}
	}

}
