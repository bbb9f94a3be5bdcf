/*
 * Keeps one content view for the fragment's whole lifetime. When the view is requested again, the
 * cached view is detached from its old parent and returned without rerunning the setup hooks. The
 * loading dialog is created along with the first view and dismissed on destroy.
 */
package cn.valnovex.strive.base;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.valnovex.strive.widget.LoadingDialog;

/**
 * Fragment 基类。第一次创建视图时依次调用 initView（setContentView）、setListener（取控件、设置监听）、
 * processLogic（加载数据）；视图只创建一次，再次 onCreateView 时复用。
 * 每次对用户可见（可见时 onResume，或 onResume 之后 setUserVisibleHint(true)）调用 onUserVisible。
 */
public abstract class BaseFragment extends Fragment {
	protected String TAG = getClass().getSimpleName();
	/** 加载中对话框，由子类自己显示和关闭 */
	protected AlertDialog mLoadingDialog;
	protected View mContentView;
	/** 只在 initView 期间有值，供 setContentView 取布局参数 */
	private ViewGroup mContainer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Setup runs only once. Later calls go straight to returning the cached view, so whatever
		// processLogic loaded survives view recreation.
		if (mContentView == null) {
			mLoadingDialog = new LoadingDialog(getActivity());
			// Lets setContentView inflate with the container's layout params. It is cleared right
			// after so the container is not held.
			mContainer = container;
			initView(savedInstanceState);
			mContainer = null;
			setListener();
			// Precondition: initView must have called setContentView, or getViewById in
			// setListener fails on a null view.
			processLogic(savedInstanceState);
		} else {
			// A view can have only one parent, and adding the cached view to the new container
			// would throw while it is still attached to the old one.
			ViewGroup parent = (ViewGroup) mContentView.getParent();
			if (parent != null) {
				parent.removeView(mContentView);
			}
		}
		return mContentView;
	}

	/**
	 * 设置布局，调用 setContentView
	 */
	protected abstract void initView(Bundle savedInstanceState);

	/**
	 * 取控件、设置监听
	 */
	protected abstract void setListener();

	/**
	 * 加载数据
	 */
	protected abstract void processLogic(Bundle savedInstanceState);

	/**
	 * 对用户可见时调用
	 */
	protected abstract void onUserVisible();

	/**
	 * 设置布局
	 */
	protected void setContentView(int layoutResID) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		mContentView = LayoutInflater.from(getActivity()).inflate(layoutResID, mContainer, false);
	}

	/**
	 * 查找控件
	 */
	@SuppressWarnings("unchecked")
	protected <VT extends View> VT getViewById(int id) {
		return (VT) mContentView.findViewById(id);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// isResumed blocks calls before the fragment is running, for example when the hint is set
		// before onResume. In that case onResume makes the call instead.
		if (isVisibleToUser && isResumed()) {
			onUserVisible();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getUserVisibleHint()) {
			onUserVisible();
		}
	}

	@Override
	public void onDestroy() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
		super.onDestroy();
	}
}
