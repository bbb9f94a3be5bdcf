/*
 * Lets a logged-in user bind or rebind the Alipay account that cash withdrawals go to. setListener
 * looks up the views, and processLogic fills them from the session when an account is already
 * bound. Tapping commit checks the two fields, and bindAlipay posts them with the session user id
 * and token. On a status 0 reply that carries data, the returned UserInfo replaces the session's
 * user, which later pages read through SessionUtil.isBindAlipay, getEmail and getRealName, and the
 * page closes. Any other outcome leaves the page open with a toast.
 */
package cn.valnovex.strive.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.base.BaseFragment;
import cn.valnovex.strive.http.resp.HttpUtil;
import cn.valnovex.strive.http.resp.Response;
import cn.valnovex.strive.http.resp.data.UserInfo;
import cn.valnovex.strive.http.resp.handler.BaseResponseHandler;
import cn.valnovex.strive.util.SessionUtil;
import cn.valnovex.strive.util.ToastUtil;
import cn.valnovex.strive.util.URLContainer;
import cn.valnovex.strive.util.Utils;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 绑定支付宝（FragmentFactoryActivity 5）：填支付宝账号和实名，提现时钱转到这个账号
 */
public class AlipayPagerFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Page number the host activity uses to pick this fragment; CashFragment opens this page
	 * through IntentRule with it.
	 */
	public static final int INDEX = 5;
	private LinearLayout mBack;
	private TextView mTitle;
	private EditText mAccount, mName;
	private RelativeLayout mCommit;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_alipay_pager);
	}

	@Override
	protected void setListener() {
		mBack = getViewById(R.id.ll_back);
		mTitle = getViewById(R.id.title_tv_bar_title);
		mAccount = getViewById(R.id.alipay_pager_et_alipay_num);
		mName = getViewById(R.id.alipay_pager_et_name);
		mCommit = getViewById(R.id.alipay_pager_rl_commit);
		mBack.setOnClickListener(this);
		mCommit.setOnClickListener(this);
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
		mTitle.setText("绑定支付宝");
		// 已绑定时显示原来的账号，改了再提交就是换绑
		if (SessionUtil.isBindAlipay()) {
			mAccount.setText(SessionUtil.getEmail());
			mName.setText(SessionUtil.getRealName());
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
		case R.id.alipay_pager_rl_commit:
			String account = mAccount.getText().toString().trim();
			String name = mName.getText().toString().trim();
			// Checks run in order and stop at the first failure: login first, then account, then
			// name, so an empty name is only reported once the account is filled. Both values are
			// trimmed, so input of only spaces counts as empty.
			if (SessionUtil.nonLogin()) {
				ToastUtil.show("请您先登录!");
			} else if (TextUtils.isEmpty(account)) {
				ToastUtil.show("请输入支付宝账号");
			} else if (TextUtils.isEmpty(name)) {
				ToastUtil.show("请输入真实姓名");
			} else {
				bindAlipay(account, name);
			}
			break;
		}
	}

	private void bindAlipay(String account, String name) {
		mLoadingDialog.show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", SessionUtil.getUserId() + "");
		// The account the user typed goes up under the key email, matching the session getter that
		// processLogic reads it back from.
		params.put("email", account);
		params.put("real_name", name);
		HttpUtil.sendPost(getActivity(), URLContainer.URL_BIND_ALIPAY_ACCOUNT_V2, SessionUtil.getToken(), params,
				new BaseResponseHandler<UserInfo>() {
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable e, String json,
							Response<UserInfo> response) {
						super.onFailure(statusCode, headers, e, json, response);
						Utils.closeAlert(mLoadingDialog);
						ToastUtil.show("网络异常");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String json,
							Response<UserInfo> response) {
						super.onSuccess(statusCode, headers, json, response);
						Utils.closeAlert(mLoadingDialog);
						// The dialog is already closed before this branch, so it never stays up; a
						// status 0 reply without data is treated as a failure and shows the server
						// message.
						if (response.getStatus() == 0 && response.getData() != null) {
							// 返回的是绑定后的用户信息，账号在 account 里
							SessionUtil.setUserInfo(response.getData());
							ToastUtil.show("绑定成功");
							// Finishing returns to the caller; a caller such as CashFragment
							// re-reads the updated session in its onResume.
							getActivity().finish();
						} else {
							ToastUtil.show("绑定失败：" + response.getMsg());
						}
					}
				}.setTypeToken(new TypeToken<Response<UserInfo>>() {
				}));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page timing is bracketed by onResume and onPause under the fragment's TAG.
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}
}
