/*
 * Settings screen whose rows toggle a stored sound flag, show and clear the cache size, check for
 * a newer version, open the help and about pages, and log out. initData reads the installed
 * versionName and the "remind" preferences and draws the starting values, and onClick routes each
 * row to its handler. The cache size comes from walking three directories recursively, and
 * clearing the cache redraws it. The version check and the logout each make one POST, and logout
 * finishes this screen locally whatever the server replies.
 */
package cn.valnovex.strive.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.base.BaseActivity;
import cn.valnovex.strive.fragment.AboutFragment;
import cn.valnovex.strive.http.resp.HttpUtil;
import cn.valnovex.strive.http.resp.Response;
import cn.valnovex.strive.http.resp.data.AppVersion;
import cn.valnovex.strive.http.resp.handler.BaseResponseHandler;
import cn.valnovex.strive.util.IntentRule;
import cn.valnovex.strive.util.SessionUtil;
import cn.valnovex.strive.util.ToastUtil;
import cn.valnovex.strive.util.URLContainer;
import cn.valnovex.strive.util.Utils;
import cn.valnovex.strive.widget.UpgradeDialog;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 设置：消息提醒声音开关、清除缓存、检查更新、帮助中心、关于红包、退出登录
 */
public class WealthSetActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout mBack;
	private TextView mTitle;
	private RelativeLayout mReminder, mCleanCache, mUpdate, mHelp, mAbout;
	private TextView mReminderTv, mCacheTv, mUpdateTv;
	private View mBackLogin;
	/** 抢红包提示音的开关，RedFragment 按 "remind" 里的 "sound" 决定是否播放 */
	private SharedPreferences mRemindSp;
	/**
	 * Stays empty if the package lookup fails. checkUpgrade compares the server's version against
	 * this value.
	 */
	private String versionName = "";

	@Override
	protected void initView(Bundle savedInstanceState) {
		setLayoutId(R.layout.activity_wealth_set, 0);
	}

	@Override
	protected void initData() {
		mBack = getViewById(R.id.title_ll_back);
		mTitle = getViewById(R.id.title);
		mReminder = getViewById(R.id.wealth_set_rl_message_reminder);
		mReminderTv = getViewById(R.id.wealth_set_tv_message_reminder);
		mCleanCache = getViewById(R.id.wealth_set_rl_clean_cache);
		mCacheTv = getViewById(R.id.wealth_set_tv_clean_cache);
		mUpdate = getViewById(R.id.wealth_set_rl_update);
		mUpdateTv = getViewById(R.id.wealth_set_tv_update);
		mHelp = getViewById(R.id.wealth_set_rl_help_center);
		mAbout = getViewById(R.id.wealth_set_rl_about_red_package);
		mBackLogin = getViewById(R.id.wealth_set_rl_back_login);
		mTitle.setText("设置");
		// Private preferences file "remind". Only its "sound" key is used here.
		mRemindSp = getSharedPreferences("remind", MODE_PRIVATE);
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		mUpdateTv.setText("当前版本 " + versionName);
		showReminder();
		showCacheSize();
	}

	@Override
	protected void setListener() {
		mBack.setOnClickListener(this);
		mReminder.setOnClickListener(this);
		mCleanCache.setOnClickListener(this);
		mUpdate.setOnClickListener(this);
		mHelp.setOnClickListener(this);
		mAbout.setOnClickListener(this);
		mBackLogin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_ll_back:
			finish();
			break;
		case R.id.wealth_set_rl_message_reminder:
			// The flag defaults to true, so the first tap on a fresh install stores false. commit
			// writes synchronously before the label is redrawn.
			mRemindSp.edit().putBoolean("sound", !mRemindSp.getBoolean("sound", true)).commit();
			showReminder();
			break;
		case R.id.wealth_set_rl_clean_cache:
			cleanCache();
			break;
		case R.id.wealth_set_rl_update:
			checkUpgrade();
			break;
		case R.id.wealth_set_rl_help_center:
			startActivity(new Intent(this, HelpActivity.class));
			break;
		case R.id.wealth_set_rl_about_red_package:
			IntentRule.intentFragment(this, AboutFragment.INDEX, null, null, 0);
			break;
		case R.id.wealth_set_rl_back_login:
			logout();
			break;
		}
	}

	private void showReminder() {
		mReminderTv.setText(mRemindSp.getBoolean("sound", true) ? "开" : "关");
	}

	/**
	 * 缓存：图片磁盘缓存和应用的缓存目录
	 */
	private File[] cacheDirs() {
		// getExternalCacheDir can return null when external storage is unavailable, so both sizeOf
		// and cleanCache skip null entries.
		return new File[] { ImageLoader.getInstance().getDiskCache().getDirectory(), getCacheDir(),
				getExternalCacheDir() };
	}

	private void showCacheSize() {
		long size = 0;
		for (File dir : cacheDirs()) {
			size += sizeOf(dir);
		}
		// Bytes become megabytes with two decimals. For example, 3,145,728 bytes shows as 3.00M.
		mCacheTv.setText(String.format("%.2fM", size / 1024f / 1024f));
	}

	/**
	 * Recursive size: a null or missing entry counts 0, a file counts its length, and a directory
	 * counts the sum of its children. A directory whose listFiles returns null also counts 0.
	 */
	private long sizeOf(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += sizeOf(child);
			}
		}
		return size;
	}

	private void cleanCache() {
		// The image loader's own caches are cleared first, then the files left in each directory
		// are deleted. The size is recomputed afterwards so the label shows what remains.
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		for (File dir : cacheDirs()) {
			if (dir != null && dir.exists()) {
				Utils.deleteFilesByDirectory(dir);
			}
		}
		showCacheSize();
		ToastUtil.show("缓存已清除");
	}

	/**
	 * 手动检查更新：有新版本时弹出升级对话框
	 */
	private void checkUpgrade() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile_type", "1");
		HttpUtil.sendPost(this, URLContainer.URL_APP_UPDATE_V2, params, new BaseResponseHandler<AppVersion>() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable e, String json,
					Response<AppVersion> response) {
				super.onFailure(statusCode, headers, e, json, response);
				ToastUtil.show("网络异常");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String json,
					Response<AppVersion> response) {
				super.onSuccess(statusCode, headers, json, response);
				final AppVersion info = response.getData();
				// A non-zero status or missing data ends here with the server's message.
				if (response.getStatus() != 0 || info == null) {
					ToastUtil.show("检查更新失败：" + response.getMsg());
				} else if (versionName.equals(info.getVersion())) {
					// Only an exact string match with the installed versionName counts as up to
					// date. Any other server version opens the dialog.
					ToastUtil.show("已是最新版本");
				} else {
					// 与主界面的升级提示共用 "upload" 里的忽略记录
					final SharedPreferences.Editor uploadEd = getSharedPreferences("upload", MODE_PRIVATE).edit();
					UpgradeDialog dialog = new UpgradeDialog(WealthSetActivity.this, info,
							new UpgradeDialog.OnUpgradeListener() {
								@Override
								public void onUpgrade() {
									// Choosing to upgrade resets the shared ignore record.
									uploadEd.putString("lasterVersion", "0");
									uploadEd.putBoolean("isUpload", false);
									uploadEd.commit();
								}

								@Override
								public void nonUpgrade() {
									// Declining records this version as the one passed over.
									uploadEd.putString("lasterVersion", info.getVersion());
									uploadEd.putBoolean("isUpload", true);
									uploadEd.commit();
								}
							});
					// A tap outside the dialog won't dismiss it.
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
				}
			}
		}.setTypeToken(new TypeToken<Response<AppVersion>>() {
		}));
	}

	/**
	 * 退出登录：通知服务器后清掉本地的会话
	 */
	private void logout() {
		Map<String, String> params = new HashMap<String, String>();
		// The user ID and token are read here, before SessionUtil.logout clears the session.
		params.put("user_id", SessionUtil.getUserId() + "");
		HttpUtil.sendPost(this, URLContainer.URL_LOGIN_OUT, SessionUtil.getToken(), params,
				new BaseResponseHandler<Object>() {
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable e, String json,
							Response<Object> response) {
						super.onFailure(statusCode, headers, e, json, response);
						logoutLocal();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String json,
							Response<Object> response) {
						super.onSuccess(statusCode, headers, json, response);
						logoutLocal();
					}
				}.setTypeToken(new TypeToken<Response<Object>>() {
				}));
	}

	/**
	 * 服务器那边通知到与否，本地都退出
	 */
	private void logoutLocal() {
		SessionUtil.logout();
		ToastUtil.show("已退出登录");
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rechecked on every resume, because the login state can change while another screen is
		// open.
		mBackLogin.setVisibility(SessionUtil.isLogin() ? View.VISIBLE : View.GONE);
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
}
