/*
 * Shows the signed-in user's profile from SessionUtil and sends each row tap to a viewing or
 * editing screen. The activity runs in two modes, chosen in initView by EXTRA_UPDATA_NICK. The
 * profile mode sets the layout and binds its views and listeners. The nickname mode only hosts
 * UpdataNickFragment, so initData and setListener return early because none of the profile views
 * exist. Tapping the nickname row starts a second copy of this activity in nickname mode, and when
 * that copy closes, onResume here redraws the profile so the new nickname appears.
 */
package cn.valnovex.strive.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.base.BaseActivity;
import cn.valnovex.strive.fragment.AlipayPagerFragment;
import cn.valnovex.strive.fragment.MyQcCodeFragment;
import cn.valnovex.strive.fragment.SetPsdFragment;
import cn.valnovex.strive.fragment.ShowFragment;
import cn.valnovex.strive.fragment.UpdataNickFragment;
import cn.valnovex.strive.util.IntentRule;
import cn.valnovex.strive.util.SessionUtil;
import cn.valnovex.strive.util.Utils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

/**
 * 个人中心：自己的头像、昵称、ID、手机号、二维码、支付宝账号，以及修改昵称、绑定手机和微信、修改密码的入口。
 * 带 EXTRA_UPDATA_NICK 启动时，这一页只放修改昵称（UpdataNickFragment），它的返回键关掉的就是这一页。
 */
public class PersonCenterActivity extends BaseActivity implements View.OnClickListener {
	/** 为 true 时打开修改昵称页 */
	public static final String EXTRA_UPDATA_NICK = "updata_nick";

	/**
	 * Read once in initView and checked by every later lifecycle method to skip the profile views.
	 */
	private boolean isNickPage;
	private LinearLayout mBack;
	private TextView mTitle;
	private RelativeLayout mIconRl, mNickRl, mPhoneRl, mQrCodeRl, mAlipayRl, mPsdRl;
	private ImageView mIcon;
	private TextView mNick, mAppNum, mPhone, mAlipay;

	@Override
	protected void initView(Bundle savedInstanceState) {
		isNickPage = getIntent().getBooleanExtra(EXTRA_UPDATA_NICK, false);
		if (isNickPage) {
			// On recreation the fragment manager restores the fragment itself, so adding it again
			// would stack a second copy.
			if (savedInstanceState == null) {
				getSupportFragmentManager().beginTransaction()
						.replace(android.R.id.content, new UpdataNickFragment()).commit();
			}
			// No layout is set in this mode, because the fragment fills the whole content view.
			return;
		}
		setLayoutId(R.layout.activity_wealth_person_center, 0);
	}

	@Override
	protected void initData() {
		if (isNickPage) {
			return;
		}
		mBack = getViewById(R.id.title_ll_back);
		mTitle = getViewById(R.id.title);
		mIconRl = getViewById(R.id.person_rl_icon);
		mNickRl = getViewById(R.id.person_rl_nidk_name);
		mPhoneRl = getViewById(R.id.person_rl_phone);
		mQrCodeRl = getViewById(R.id.person_rl_qc_code);
		mAlipayRl = getViewById(R.id.person_rl_alipay);
		mPsdRl = getViewById(R.id.rl_psd);
		mIcon = getViewById(R.id.person_iv_wealth_icon);
		mNick = getViewById(R.id.person_tv_nick_name);
		mAppNum = getViewById(R.id.person_tv_app_num);
		mPhone = getViewById(R.id.person_tv_bind_phone);
		mAlipay = getViewById(R.id.person_tv_bind_alipay);
		mTitle.setText("个人中心");
	}

	@Override
	protected void setListener() {
		if (isNickPage) {
			return;
		}
		mBack.setOnClickListener(this);
		mIconRl.setOnClickListener(this);
		mNickRl.setOnClickListener(this);
		mPhoneRl.setOnClickListener(this);
		mQrCodeRl.setOnClickListener(this);
		mAlipayRl.setOnClickListener(this);
		mPsdRl.setOnClickListener(this);
	}

	/**
	 * 按会话里的用户信息显示；修改昵称、绑定回来后 onResume 再显示一遍
	 */
	private void showUserInfo() {
		ImageLoader.getInstance().displayImage(SessionUtil.getUserHeadUrl(), mIcon,
				Utils.getCircleOptions(true));
		mNick.setText(SessionUtil.getUserName());
		// The + "" turns the ID into text. An int passed straight to setText would be looked up as
		// a string resource instead.
		mAppNum.setText(SessionUtil.getUserId() + "");
		// A bound phone is shown masked through Utils.hidePhone. An unbound phone or Alipay
		// account shows the literal 未绑定.
		mPhone.setText(SessionUtil.isBindPhone() ? Utils.hidePhone(SessionUtil.getUserPhone()) : "未绑定");
		mAlipay.setText(SessionUtil.isBindAlipay() ? SessionUtil.getEmail() : "未绑定");
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.title_ll_back:
			finish();
			break;
		case R.id.person_rl_icon:
			// 看大头像
			if (!TextUtils.isEmpty(SessionUtil.getUserHeadUrl())) {
				// The large view opens only when a head URL is stored. That URL is passed under
				// "uri", with ShowFragment's index selecting the page.
				intent = new Intent(this, FragmentFactoryWhiteActivity.class);
				intent.putExtra("cn.valnovex.strive.fragment.INDEX", ShowFragment.INDEX);
				intent.putExtra("uri", SessionUtil.getUserHeadUrl());
				startActivity(intent);
			}
			break;
		case R.id.person_rl_nidk_name:
			intent = new Intent(this, PersonCenterActivity.class);
			intent.putExtra(EXTRA_UPDATA_NICK, true);
			startActivity(intent);
			break;
		case R.id.person_rl_phone:
			startActivity(new Intent(this, AccountBindActivity.class));
			break;
		case R.id.person_rl_qc_code:
			IntentRule.intentFragment(this, MyQcCodeFragment.INDEX, null, null, 0);
			break;
		case R.id.person_rl_alipay:
			IntentRule.intentFragment(this, AlipayPagerFragment.INDEX, null, null, 0);
			break;
		case R.id.rl_psd:
			IntentRule.intentFragment(this, SetPsdFragment.INDEX, null, null, 0);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		// The nickname mode has no profile views, so both the login check and the redraw are
		// skipped there.
		if (!isNickPage) {
			// 退出登录后没有个人信息可看
			if (SessionUtil.nonLogin()) {
				finish();
				return;
			}
			showUserInfo();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
}
