/*
 * Base activity that fixes the setup order: super.onCreate, then the loading dialog, then
 * initView, initData and setListener. Subclasses can therefore rely on the layout existing before
 * they look up views. The shared dialog is dismissed before the activity is destroyed.
 */
package cn.valnovex.strive.base;

import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;

import cn.valnovex.strive.widget.LoadingDialog;

/**
 * Activity 基类。onCreate 中依次调用 initView（设置布局）、initData（取控件、填数据）、setListener（设置监听）。
 */
public abstract class BaseActivity extends FragmentActivity {
	protected String TAG = getClass().getSimpleName();
	/** 加载中对话框，由子类自己显示和关闭 */
	protected AlertDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before the hooks run, so initData and setListener can already use it.
		mLoadingDialog = new LoadingDialog(this);
		initView(savedInstanceState);
		initData();
		setListener();
	}

	/**
	 * 设置布局，调用 setLayoutId
	 */
	protected abstract void initView(Bundle savedInstanceState);

	/**
	 * 取控件、初始化数据
	 */
	protected abstract void initData();

	/**
	 * 设置监听
	 */
	protected abstract void setListener();

	/**
	 * 设置布局和状态栏颜色
	 * 
	 * @param layoutRes
	 *            布局
	 * @param colorRes
	 *            状态栏颜色资源，0 表示用主题的颜色
	 */
	protected void setLayoutId(int layoutRes, int colorRes) {
		// setStatusBarColor exists only from API 21, and the window must draw system bar
		// backgrounds for the colour to show. Older releases keep the theme's colour.
		if (colorRes != 0 && Build.VERSION.SDK_INT >= 21) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(getResources().getColor(colorRes));
		}
		setContentView(layoutRes);
	}

	/**
	 * 查找控件
	 */
	@SuppressWarnings("unchecked")
	protected <T extends View> T getViewById(int id) {
		return (T) findViewById(id);
	}

	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so the dialog's window does not outlive the activity.
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
		super.onDestroy();
	}
}
