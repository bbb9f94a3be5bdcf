/*
 * About screen hosted by FragmentFactoryActivity. BaseFragment builds the view once, setListener
 * wires the back, guide and rate rows to onClick, and processLogic fills in the title and version.
 * The rate action opens the app's store page only when some installed app can handle the market
 * link. Umeng page tracking starts in onResume and ends in onPause under the class name.
 */
package cn.valnovex.strive.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.activity.UserGuideActivity;
import cn.valnovex.strive.base.BaseFragment;
import cn.valnovex.strive.util.ToastUtil;

import com.umeng.analytics.MobclickAgent;

/**
 * 关于红包（FragmentFactoryActivity 10）：版本号，再看一遍引导页，去应用市场给个好评
 */
public class AboutFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * The value FragmentFactoryActivity receives in its INDEX extra to host this page.
	 */
	public static final int INDEX = 10;
	private LinearLayout mBack;
	private TextView mTitle;
	private TextView mVersion;
	private FrameLayout mWelcome, mEncourage;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_about);
	}

	@Override
	protected void setListener() {
		mBack = getViewById(R.id.ll_back);
		mTitle = getViewById(R.id.title_tv_bar_title);
		mVersion = getViewById(R.id.version_title);
		mWelcome = getViewById(R.id.about_fl_welcome_layout);
		mEncourage = getViewById(R.id.about_fl_encourage);
		mBack.setOnClickListener(this);
		mWelcome.setOnClickListener(this);
		mEncourage.setOnClickListener(this);
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
		mTitle.setText(R.string.wealth_set_about_red_package);
		try {
			// Reads this app's own versionName, then shows the app name followed by " V" and that
			// version.
			String versionName = getActivity().getPackageManager()
					.getPackageInfo(getActivity().getPackageName(), 0).versionName;
			mVersion.setText(getString(R.string.app_name) + " V" + versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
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
		case R.id.about_fl_welcome_layout:
			startActivity(new Intent(getActivity(), UserGuideActivity.class));
			break;
		case R.id.about_fl_encourage:
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + getActivity().getPackageName()));
			// Checked first because startActivity throws ActivityNotFoundException when no app
			// matches the intent.
			if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
				startActivity(intent);
			} else {
				ToastUtil.show("没有找到应用市场");
			}
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same TAG, so each visit is counted once.
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}
}
