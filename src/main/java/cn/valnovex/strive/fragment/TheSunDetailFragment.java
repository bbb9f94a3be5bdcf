/*
 * Shows one winner's post for a draw identified by the "coupon_goods_id" extra: the poster, the
 * draw title and period, the text, an image grid and a like counter. processLogic shows the
 * loading dialog, and each onUserVisible calls getData, whose callbacks close it. A successful
 * response is kept in mData and drawn by upData. Because mData stays null until the first success,
 * every click handler checks it first. Liking posts the post id and copies only the returned like
 * flag and count into mData before redrawing the like row.
 */
package cn.valnovex.strive.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.activity.FragmentFactoryWhiteActivity;
import cn.valnovex.strive.activity.LoginNewActivity;
import cn.valnovex.strive.activity.MyDobkActivity;
import cn.valnovex.strive.activity.MyPersonActivity;
import cn.valnovex.strive.adapter.SquareGridView;
import cn.valnovex.strive.base.BaseFragment;
import cn.valnovex.strive.http.resp.HttpUtil;
import cn.valnovex.strive.http.resp.Response;
import cn.valnovex.strive.http.resp.data.TheSunListData;
import cn.valnovex.strive.http.resp.handler.BaseResponseHandler;
import cn.valnovex.strive.util.DateUtil;
import cn.valnovex.strive.util.IntentRule;
import cn.valnovex.strive.util.SessionUtil;
import cn.valnovex.strive.util.ToastUtil;
import cn.valnovex.strive.util.URLContainer;
import cn.valnovex.strive.util.Utils;
import cn.valnovex.strive.view.MyGridView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 晒单详情：一期夺宝的晒单，extra coupon_goods_id 为夺宝id。
 * 点头像看晒单人，点商品看夺宝详情，点图片看大图，可点赞。
 */
public class TheSunDetailFragment extends BaseFragment implements View.OnClickListener {
	public static final int INDEX = 21;
	private static final String TAG = TheSunDetailFragment.class.getSimpleName();

	private TextView mTitle;
	private LinearLayout mBack;
	private ImageView mIcon;
	private ImageView mVip;
	private TextView mName;
	private TextView mTime;
	private LinearLayout mGoods;
	private TextView mYydbTitle;
	private TextView mPeriod;
	private TextView mPublishTime;
	private TextView mSunTitle;
	private TextView mContent;
	private MyGridView mGridView;
	private LinearLayout mAssint;
	private ImageView mIvAssint;
	private TextView mTvAssint;
	/**
	 * Sent as yydb_id, exactly as taken from the extra.
	 */
	private String yydb_id;
	/**
	 * The last loaded post; null until getData succeeds.
	 */
	private TheSunListData mData;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_thesun_detail);
	}

	@Override
	protected void setListener() {
		yydb_id = getActivity().getIntent().getStringExtra("coupon_goods_id");
		mTitle = (TextView) getViewById(R.id.title);
		mBack = (LinearLayout) getViewById(R.id.title_ll_back);
		mIcon = (ImageView) getViewById(R.id.iv_icon);
		mVip = (ImageView) getViewById(R.id.iv_vip);
		mName = (TextView) getViewById(R.id.tv_user_name);
		mTime = (TextView) getViewById(R.id.tv_time);
		mGoods = (LinearLayout) getViewById(R.id.ll);
		mYydbTitle = (TextView) getViewById(R.id.tv_yydb_title);
		mPeriod = (TextView) getViewById(R.id.tv_period);
		mPublishTime = (TextView) getViewById(R.id.tv_prize_time);
		mSunTitle = (TextView) getViewById(R.id.tv_sun_title);
		mContent = (TextView) getViewById(R.id.tv_content);
		mGridView = (MyGridView) getViewById(R.id.gv_item);
		mAssint = (LinearLayout) getViewById(R.id.ll_assint);
		mIvAssint = (ImageView) getViewById(R.id.iv_assint);
		mTvAssint = (TextView) getViewById(R.id.tv_assint);
		mTitle.setText("晒单详情");
		mBack.setOnClickListener(this);
		mIcon.setOnClickListener(this);
		mGoods.setOnClickListener(this);
		mAssint.setOnClickListener(this);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), FragmentFactoryWhiteActivity.class);
				intent.putExtra("cn.valnovex.strive.fragment.INDEX", PhotoFragment.INDEX);
				// position picks the image PhotoFragment shows first.
				intent.putExtra("position", position);
				// Grid items exist only after upData, so mData is set by now. The list is copied
				// into an ArrayList because putStringArrayListExtra requires one.
				intent.putStringArrayListExtra("PhotoUrl", new ArrayList<String>(mData.getImages()));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
		mLoadingDialog.show();
	}

	/** 每次显示都重新加载（登录回来后点赞状态是这个用户的） */
	@Override
	protected void onUserVisible() {
		getData();
	}

	private void getData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("yydb_id", yydb_id);
		params.put("user_id", SessionUtil.getUserId() + "");
		HttpUtil.sendPost(getActivity(), URLContainer.URL_POST_THE_SUN_DETAIL, params,
				new BaseResponseHandler<TheSunListData>() {
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable e, String json,
							Response<TheSunListData> response) {
						super.onFailure(statusCode, headers, e, json, response);
						Utils.closeAlert(mLoadingDialog);
						ToastUtil.show("网络异常");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String json,
							Response<TheSunListData> response) {
						super.onSuccess(statusCode, headers, json, response);
						Utils.closeAlert(mLoadingDialog);
						if (response.getStatus() == 0 && response.getData() != null) {
							mData = response.getData();
							upData();
						} else {
							ToastUtil.show(response.getMsg());
						}
					}
				}.setTypeToken(new TypeToken<Response<TheSunListData>>() {
				}));
	}

	private void upData() {
		ImageLoader.getInstance().displayImage(mData.getHead_url(), mIcon, Utils.getCircleOptions(true));
		// An is_vip of 1 shows the badge, and any other value hides it.
		mVip.setVisibility(mData.getIs_vip() == 1 ? View.VISIBLE : View.GONE);
		mName.setText(mData.getNick_name());
		mTime.setText(DateUtil.getCurrentTime(mData.getCreate_time(), "yyyy-MM-dd HH:mm"));
		mYydbTitle.setText(mData.getYydb_title());
		mPeriod.setText("商品期号:" + mData.getPeriod_no());
		// Without a publish time, the label keeps its layout text.
		if (!TextUtils.isEmpty(mData.getPublish_time())) {
			mPublishTime.setText("揭晓时间:" + DateUtil.getCurrentTime(mData.getPublish_time(), "yyyy-MM-dd HH:mm:ss"));
		}
		mSunTitle.setText(mData.getTitle());
		mContent.setText(mData.getComment());
		mGridView.setAdapter(new SquareGridView(getActivity(),
				mData.getImages() == null ? new ArrayList<String>() : mData.getImages()));
		upAssint();
	}

	/** 点赞状态和数量 */
	private void upAssint() {
		// An is_up of 1 means the post is liked and shows the filled heart; anything else shows
		// the outline.
		mIvAssint.setBackgroundResource(mData.getIs_up() == 1 ? R.drawable.icon_heart_pre : R.drawable.icon_heart);
		mTvAssint.setText("攒人品(" + mData.getUp_count() + ")");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_ll_back:
			getActivity().finish();
			break;
		case R.id.iv_icon:
			// A user_id of 0 is treated as having no poster, so the tap does nothing.
			if (mData != null && mData.getUser_id() != 0) {
				Intent intent;
				// Tapping your own post opens your own page; anyone else's opens their profile,
				// with the id passed as a string in "activity_position".
				if (mData.getUser_id() == SessionUtil.getUserId()) {
					intent = new Intent(getActivity(), MyDobkActivity.class);
				} else {
					intent = new Intent(getActivity(), MyPersonActivity.class);
					intent.putExtra("activity_position", mData.getUser_id() + "");
				}
				startActivity(intent);
			}
			break;
		case R.id.ll:
			if (mData != null) {
				// Opens the draw using the post's yydb_id.
				IntentRule.intentFragment(getActivity(), YydbMailDetail.INDEX, mData.getYydb_id() + "", null, 0);
			}
			break;
		case R.id.ll_assint:
			if (mData != null) {
				if (SessionUtil.isLogin()) {
					assint();
				} else {
					// When not logged in, opens the login screen instead of posting the like.
					startActivity(new Intent(getActivity(), LoginNewActivity.class));
				}
			}
			break;
		}
	}

	/**
	 * 点赞或取消点赞，成功后按回答的状态和数量显示
	 */
	private void assint() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", SessionUtil.getUserId() + "");
		// Identifies the post by its own id, not by the draw id.
		map.put("show_id", mData.getId() + "");
		HttpUtil.sendPost(getActivity(), URLContainer.URL_POST_YYDB_THESUN_ASSINT, SessionUtil.getToken(), map,
				new BaseResponseHandler<TheSunListData>() {
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable e, String json,
							Response<TheSunListData> response) {
						ToastUtil.show("点赞失败");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String json,
							Response<TheSunListData> response) {
						super.onSuccess(statusCode, headers, json, response);
						if (response.getStatus() == 0 && response.getData() != null) {
							// Only the like flag and count are taken from the response; the other
							// fields of mData keep their loaded values.
							mData.setIs_up(response.getData().getIs_up());
							mData.setUp_count(response.getData().getUp_count());
							upAssint();
						} else {
							ToastUtil.show("点赞失败");
						}
					}
				}.setTypeToken(new TypeToken<Response<TheSunListData>>() {
				}));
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
}
