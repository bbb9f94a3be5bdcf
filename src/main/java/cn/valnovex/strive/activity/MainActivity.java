/*
 * Hosts the five-tab home screen: a ViewPager of five fragments kept in step with a row of tab
 * layouts whose icons and titles come from banner data or built-in defaults. initData builds the
 * fragments and tab view arrays, reads the installed version name and starts the upgrade check;
 * setListener then wires the adapter, the page listener and the cart-count callbacks. The cart
 * badge is refreshed on start, on every resume and whenever the home or cart fragment reports a
 * change. The upgrade check and the dialog share the "upload" preferences, where the
 * skipped-version choice is kept between launches.
 */
package cn.valnovex.strive.activity;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valnovex.strive.AppContext;
import cn.valnovex.strive.R;
import cn.valnovex.strive.base.BaseActivity;
import cn.valnovex.strive.base.BaseFragment;
import cn.valnovex.strive.database.MyCartDao;
import cn.valnovex.strive.fragment.DisCoverFragment;
import cn.valnovex.strive.fragment.PrizeListFragment;
import cn.valnovex.strive.fragment.TheCartFragment;
import cn.valnovex.strive.fragment.WealthFragment;
import cn.valnovex.strive.fragment.YydbMainFragment;
import cn.valnovex.strive.http.resp.HttpUtil;
import cn.valnovex.strive.http.resp.Response;
import cn.valnovex.strive.http.resp.data.AppVersion;
import cn.valnovex.strive.http.resp.data.Banner;
import cn.valnovex.strive.http.resp.data.MailIconData;
import cn.valnovex.strive.http.resp.handler.BaseResponseHandler;
import cn.valnovex.strive.util.ConfigSharedPreferences;
import cn.valnovex.strive.util.SessionUtil;
import cn.valnovex.strive.util.URLContainer;
import cn.valnovex.strive.util.Utils;
import cn.valnovex.strive.widget.UpgradeDialog;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**主界面*/

public class MainActivity extends BaseActivity {
	private static String TAG = MainActivity.class.getSimpleName();
	/**
	 * Static, so the last tapped tab index outlives the activity instance and is reused when
	 * onTabClicked gets an unmatched view id.
	 */
	private static int index;
	private List<BaseFragment> mListsFrag = new ArrayList<BaseFragment>();
	private LinearLayout[] linearLayouts;
	private ImageView[] mImages;
	private TextView[] mTextViews;
	private ViewPager mViewPager;
	/**
	 * Page currently marked selected, so onPageSelected knows which tab to clear.
	 */
	private int currentPosition;
	private YydbMainFragment oneFragment;
	private PrizeListFragment twoFragment;
	private DisCoverFragment threeFragment;
	private TheCartFragment fourFragment;
	private WealthFragment fiveFragment;
	private TextView mCartCount;
	private ImageView mDisIv;

	private UpgradeDialog dialog;
	private SharedPreferences upLoadSp;
	private SharedPreferences.Editor uploadEd;
	private AppVersion info;
	private String versionName;
	/**
	 * Page index read from ConfigSharedPreferences in onResume; also the tab marked selected in
	 * setListener.
	 */
	private int mPosition;

	// 悬浮框icon
	private FrameLayout mFloatTab;
	/**
	 * Default tab icons and, below, titles, indexed by tab position 0 to 4, used when no banner
	 * tab data supplies a replacement.
	 */
	private static int[] mImagesRes = {R.drawable.select_tab_one,
			R.drawable.select_tab_two, R.drawable.select_tab_three,
			R.drawable.select_tab_four, R.drawable.select_tab_five };
	private static String[] mTextRes = {"夺宝" ,"最新揭晓" ,"发现" ,"清单" , "我的"};

	@Override
	protected void initView(Bundle savedInstanceState) {
		setLayoutId(R.layout.activity_new_main, 0);
	}

	@Override
	protected void initData() {
		// This file holds the skipped-version record read by isShielding.
		upLoadSp = getSharedPreferences("upload", MODE_PRIVATE);
		mCartCount = getViewById(R.id.tv_msg);
		mViewPager = getViewById(R.id.vp_viewpager);
		mFloatTab = getViewById(R.id.fl_tab);
		mDisIv = getViewById(R.id.iv_tab);

		oneFragment = new YydbMainFragment();
		twoFragment = new PrizeListFragment();
		threeFragment = new DisCoverFragment();
		fourFragment = new TheCartFragment();
		fiveFragment = new WealthFragment();

		mListsFrag.add(oneFragment);
		mListsFrag.add(twoFragment);
		mListsFrag.add(threeFragment);
		mListsFrag.add(fourFragment);
		mListsFrag.add(fiveFragment);

		// All three arrays hold five slots in tab order, which must match the order of mListsFrag
		// since the adapter count comes from linearLayouts.length.
		linearLayouts = new LinearLayout[5];
		mImages = new ImageView[5];
		mTextViews = new TextView[5];
		linearLayouts[0] = (LinearLayout) getViewById(R.id.ll_one);
		linearLayouts[1] = (LinearLayout) getViewById(R.id.ll_two);
		linearLayouts[2] = (LinearLayout) getViewById(R.id.ll_three);
		linearLayouts[3] = (LinearLayout) getViewById(R.id.ll_four);
		linearLayouts[4] = (LinearLayout) getViewById(R.id.ll_five);

		mImages[0] = (ImageView) getViewById(R.id.iv_one);
		mImages[1] = (ImageView) getViewById(R.id.iv_two);
		mImages[2] = (ImageView) getViewById(R.id.iv_three);

		mImages[3] = (ImageView) getViewById(R.id.iv_four);
		mImages[4] = (ImageView) getViewById(R.id.iv_five);
		mTextViews[0] = (TextView) getViewById(R.id.tv_one);
		mTextViews[1] = (TextView) getViewById(R.id.tv_two);
		mTextViews[2] = (TextView) getViewById(R.id.tv_three);

		mTextViews[3] = (TextView) getViewById(R.id.tv_four);
		mTextViews[4] = (TextView) getViewById(R.id.tv_five);

		// The editor is kept as a field so the dialog callbacks in showUpgradeDialog can write the
		// skip record.
		uploadEd = upLoadSp.edit();
		PackageManager pm = getPackageManager();
		try {
			PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
			// If the package lookup fails, versionName stays null and is still compared in
			// isShielding.
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		checkUpgrade();
		setMainCartCount();
	}

	@Override
	protected void setListener() {
		linearLayouts[mPosition].setSelected(true);
		FragmentManager fm = getSupportFragmentManager();
		MyViewPager frgmentAdapter = new MyViewPager(fm);

		if (oneFragment != null) {
			// Both the home fragment and the cart fragment call back here so the badge recount
			// happens after their cart changes.
			oneFragment
					.setCartCountListener(new YydbMainFragment.SetCartCountListener() {
						@Override
						public void setCartCount() {
							setMainCartCount();
						}
					});
		}
		if (fourFragment != null) {
			fourFragment
					.setCartCountListener(new TheCartFragment.SetCartCountListener() {
						@Override
						public void setCartCount() {
							setMainCartCount();
						}

						@Override
						public void dobkMain() {
							// Cart fragment asks to jump back to the first tab.
							mViewPager.setCurrentItem(0);

						}
					});
		}
		mViewPager.setAdapter(frgmentAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Clears the previous tab before marking the new one, so exactly one tab layout
				// shows as selected.
				linearLayouts[currentPosition].setSelected(false);
				linearLayouts[position].setSelected(true);
				currentPosition = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	/**
	 * Keeps every page's fragment alive: getItem serves the prebuilt fragments, and the empty
	 * destroyItem override means pages leaving the window are never removed.
	 */
	public class MyViewPager extends FragmentPagerAdapter {
		public MyViewPager(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return mListsFrag.get(position);
		}

		@Override
		public int getCount() {
			return linearLayouts.length;
		}

		// 不销毁页面
		@Override
		public void destroyItem(View container, int position, Object object) {
		}
	}

	/**
	 * Maps the tapped tab layout to its page and switches without a scroll animation.
	 */
	public void onTabClicked(View v) {
		switch (v.getId()) {
		case R.id.ll_one:
			index = 0;
			break;
		case R.id.ll_two:
			index = 1;
			break;
		case R.id.ll_three:
			index = 2;
			break;
		case R.id.ll_four:
			index = 3;
			break;
		case R.id.ll_five:
			index = 4;
			break;
		default:
			break;
		}
		mViewPager.setCurrentItem(index, false);
	}

	/*
	 * =====================================购物车数量===========================
	 * ==================
	 */
	private void setMainCartCount() {
		// The badge count is read from the local cart database each time rather than cached, so
		// every caller sees the current number.
		MyCartDao dao = new MyCartDao(AppContext.APPLICATION_CONTEXT);
		int cartCout = dao.queryLength();
		if (cartCout == 0) {
			mCartCount.setVisibility(View.GONE);
		} else {
			mCartCount.setVisibility(View.VISIBLE);
			mCartCount.setText(cartCout + "");
		}
		// Banner tab data, when present and non-empty, replaces the tab icons and titles;
		// otherwise the code after the return puts back the built-in ones.
		if (SessionUtil.getYydbBannerData() != null
				&& !SessionUtil.getYydbBannerData().equals("")
				&& SessionUtil.getYydbBannerData().getTab() != null
				&& !SessionUtil.getYydbBannerData().getTab().equals("")
				&& SessionUtil.getYydbBannerData().getTab().size() > 0) {

			List<MailIconData> mTab = SessionUtil.getYydbBannerData().getTab();
			// The floating tab is hidden on both paths.
			mFloatTab.setVisibility(View.GONE);

			for (int i = 0; i < mTab.size(); i++) {

				// A tab gets the remote image only when its image URL is non-empty, for example an
				// empty URL for item 2 keeps select_tab_three and the title "发现".
				if (!TextUtils.isEmpty(mTab.get(i).getImg_url())) {// 判断是否外链，外链为空时为默认值！
					ImageLoader.getInstance().displayImage(mTab.get(i).getImg_url(),
							mImages[i],
							Utils.getRoundOptions(0, false));
					}else{
						mImages[i].setBackgroundResource(mImagesRes[i]);
					}
				if (!TextUtils.isEmpty(mTab.get(i).getImg_url())) {// 判断是否外链，外链为空时为默认值！
					mTextViews[i].setText(mTab.get(i).getTitle());
				}else{
					mTextViews[i].setText(mTextRes[i]);
				}
			}
			// Returning here skips the default loop below so the banner icons and titles are not
			// overwritten.
			return;
		}
		mFloatTab.setVisibility(View.GONE);
		for (int i = 0; i < mImages.length; i++) {
			mImages[i].setBackgroundResource(mImagesRes[i]);
			mTextViews[i].setText(mTextRes[i]);
		}
	}

	/** 应用更新 **/

	private void checkUpgrade() {
		String url = URLContainer.URL_APP_UPDATE_V2;
		Map<String, String> params = new HashMap<String, String>();
		// mobile_type "1" is the same platform code getGD sends.
		params.put("mobile_type", "1");
		HttpUtil.sendPost(this, url, params,
				new BaseResponseHandler<AppVersion>() {
					@Override
					public void onSuccess(int statusCode,
							Header[] headers, String responseString,
							Response<AppVersion> resp) {
						super.onSuccess(statusCode, headers,
								responseString, resp);
						// The dialog is considered only for status 0 with data; any other
						// response, or a failure, shows nothing.
						if (resp.getStatus() == 0) {
							if (resp.getData() != null) {
								info = resp.getData();
								Log.i(TAG, "json:" + responseString);
								Log.i(TAG,
										"response.getData():"
												+ resp.getData());
								Log.i(TAG, "info：" + info);
								// isShielding reads info, so info must be set first.
								boolean isShielding = isShielding();
								if (isShielding) {
									showUpgradeDialog();
								}
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String json,
							Response<AppVersion> response) {
						super.onFailure(statusCode, headers, throwable, json,
								response);
					}
				}.setTypeToken(new TypeToken<Response<AppVersion>>() {
				}));
	}

	private void showUpgradeDialog() {
		dialog = new UpgradeDialog(this, info,
				new UpgradeDialog.OnUpgradeListener() {
					@Override
					public void onUpgrade() {
						// Choosing to upgrade resets the record to "0", so the next check only
						// depends on whether the installed version equals the latest.
						uploadEd.putString("lasterVersion", "0");
						uploadEd.putBoolean("isUpload", false);
						uploadEd.commit();
					}

					@Override
					public void nonUpgrade() {
						String lasterVersion = info.getVersion();
						// Skipping stores the skipped version with isUpload true, which
						// isShielding later uses to suppress the dialog for that same version.
						uploadEd.putString("lasterVersion", lasterVersion);
						uploadEd.putBoolean("isUpload", true);
						uploadEd.commit();
					}

				});
		// The dialog is not closed by a tap outside; it ends only through its own controls.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * 判断是否要弹出升级对话框 boolean isUpload 是否已忽略该版本 String lasterVersion 上次忽略的版本号 String
	 * nowVersion 最新版本号 String versionName 当前版本号
	 **/
	private boolean isShielding() {
		// Returns true when the upgrade dialog should be shown, starting from true and clearing it
		// only in the cases below.
		boolean isShielding = true;
		// A forced update that differs from the installed version always shows the dialog,
		// ignoring any skip record.
		if (info.getForce() == 1 && !versionName.equals(info.getVersion())) {
			// 强制升级
		} else {
			String lasterVersion = upLoadSp.getString("lasterVersion", "0");
			// No skip record: show unless already on the latest version, e.g. installed 1.0,
			// latest 1.2 gives true.
			if ("0".equals(lasterVersion)) {
				if (versionName.equals(info.getVersion())) {
					isShielding = false;
				}
			} else {
				String nowVersion = info.getVersion();
				boolean isUpload = upLoadSp.getBoolean("isUpload", false);
				boolean isforce = nowVersion.equals(lasterVersion);
				boolean isCurrentPage = nowVersion.equals(versionName);
				// A skip record exists. If the latest version is neither the skipped one nor the
				// installed one, it is newer than what was skipped, so info is marked forced, e.g.
				// skipped 1.2 and latest 1.3 shows the dialog with force 1.
				if (isforce || isCurrentPage) {
					isforce = false;
				} else {
					isforce = true;
				}
				if (isforce) {
					info.setForce(1);
				} else {
					// Latest equals the skipped or installed version: suppressed only if the user
					// actually chose to skip, e.g. skipped 1.2 and latest 1.2 returns false.
					if (isUpload) {
						isShielding = false;
					}
				}
			}
		}
		return isShielding;
	}

	/**
	 * 
	 * ====================================广告# ===========================
	 */
	private void getGD() {
		String url = URLContainer.URL_ADS;
		int mobile_type = 1;
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile_type", mobile_type + "");
		HttpUtil.sendGet(MainActivity.this, url, params,
				new BaseResponseHandler<List<Banner>>() {
					@Override
					public void onSuccess(int statusCode,
							Header[] headers, String responseString,
							Response<List<Banner>> resp) {
						super.onSuccess(statusCode, headers,
								responseString, resp);

						if (resp.getStatus() == 0
								&& resp.getData() != null) {
							List<Banner> bannerList = resp.getData();
							SharedPreferences gdsp = getSharedPreferences("gd",
									MODE_PRIVATE);
							SharedPreferences.Editor edit = gdsp.edit();
							if (bannerList != null && bannerList.size() > 0) {
								// 随机出广告
								int id = (int) (Math.random() * bannerList
										.size());
								String path = bannerList.get(id).getImgurl();
								String adurl = bannerList.get(id).getAdurl();
								// 存入SP
								edit.putString("path", path);
								edit.putString("adurl", adurl);
								edit.commit();
							} else {
								// An empty list clears both keys so an older ad is not kept.
								edit.putString("path", null);
								edit.putString("adurl", null);
								edit.commit();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String json,
							Response<List<Banner>> response) {
						super.onFailure(statusCode, headers, throwable, json,
								response);
					}

				}.setTypeToken(new TypeToken<Response<List<Banner>>>() {
				}));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The stored page index is read once and reset to 0 so it applies only on this resume.
		mPosition = ConfigSharedPreferences.getPageIndex();
		ConfigSharedPreferences.setPageIndex(0);
		// Only 1, 3 and 4 move the pager; 1 is sent to the first page rather than the second, and
		// any other value leaves the current page.
		if (mPosition == 3 || mPosition == 1 || mPosition == 4) {
			mViewPager.setCurrentItem(mPosition == 1 ? 0
					: mPosition, false);
		}
		//加入umeng的页面访问统计
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		
		// Recounts the badge on every return, since the cart can change in other activities.
		setMainCartCount();
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		//加入umeng的页面访问统计
		MobclickAgent.onPause(this);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
