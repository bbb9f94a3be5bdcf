/*
 * Standalone host for YydbMainFragment. The layout provides the R.id.fragment container, and
 * initData fills it only once. onResume and onPause report page start and end to MobclickAgent
 * under this class's simple name.
 */
package cn.valnovex.strive.activity;

import android.os.Bundle;

import cn.valnovex.strive.R;
import cn.valnovex.strive.base.BaseActivity;
import cn.valnovex.strive.fragment.YydbMainFragment;

import com.umeng.analytics.MobclickAgent;

/**
 * 红包夺宝（单独打开的夺宝首页，内容与主界面第一页相同）
 */
public class YydbMailActivity extends BaseActivity {
	/**
	 * Used as the page name in the analytics calls below.
	 */
	private final static String TAG = YydbMailActivity.class.getSimpleName();

	@Override
	protected void initView(Bundle savedInstanceState) {
		setLayoutId(R.layout.fragment_base_fm, 0);
	}

	@Override
	protected void initData() {
		// 重建时片段由系统恢复，不再重复添加
		if (getSupportFragmentManager().findFragmentById(R.id.fragment) == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fragment, new YydbMainFragment()).commit();
		}
	}

	@Override
	protected void setListener() {
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
}
