/*
 * Withdraws the user's balance to the bound Alipay account. Each onResume refreshes the account
 * line and the withdrawable amount from the session, so coming back from the binding page shows
 * the new account. The account row, and confirm while unbound, both open that page. Confirm checks
 * binding, the number format, the 5-yuan minimum and the session's withdrawable limit, in that
 * order. cash then posts the amount in fen and, on status 0, replaces this page with the result
 * page carrying the formatted amount.
 */
package cn.valnovex.strive.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.base.BaseFragment;
import cn.valnovex.strive.http.resp.HttpUtil;
import cn.valnovex.strive.http.resp.Response;
import cn.valnovex.strive.http.resp.data.UserWealthInfo;
import cn.valnovex.strive.http.resp.handler.BaseResponseHandler;
import cn.valnovex.strive.util.IntentRule;
import cn.valnovex.strive.util.SessionUtil;
import cn.valnovex.strive.util.ToastUtil;
import cn.valnovex.strive.util.URLContainer;
import cn.valnovex.strive.util.Utils;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 提现（FragmentFactoryWhiteActivity 54，从零钱记录进入）：把零钱提到绑定的支付宝，满 5 元才可提现。
 * 提交成功后打开提现结果（55），金额放在 "coupon_goods_id" 里。
 */
public class CashFragment extends BaseFragment implements View.OnClickListener {
	public static final int INDEX = 54;
	/** 最少提现 5 元 */
	private static final double MIN_CASH = 5;
	private LinearLayout mBack;
	private TextView mTitle;
	private View mAlipay;
	private TextView mAccount, mAccountName;
	private TextView mCanCash;
	private EditText mMoney;
	private Button mConfirm;
	private DecimalFormat df = new DecimalFormat("0.00");

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_cash);
	}

	@Override
	protected void setListener() {
		mBack = getViewById(R.id.title_ll_back);
		mTitle = getViewById(R.id.title);
		mAlipay = getViewById(R.id.item_alipay);
		mAccount = getViewById(R.id.tv_account);
		mAccountName = getViewById(R.id.tv_account_name);
		mCanCash = getViewById(R.id.tv_money);
		mMoney = getViewById(R.id.et_money);
		mConfirm = getViewById(R.id.btn_confirm);
		mBack.setOnClickListener(this);
		mAlipay.setOnClickListener(this);
		mConfirm.setOnClickListener(this);
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
		mTitle.setText("提现");
	}

	@Override
	protected void onUserVisible() {
	}

	/**
	 * 支付宝账号和可提现金额；从绑定支付宝回来时再显示一遍
	 */
	private void showCashInfo() {
		if (SessionUtil.isBindAlipay()) {
			mAccount.setText(SessionUtil.getEmail());
			mAccountName.setText(SessionUtil.getRealName());
		} else {
			mAccount.setText("还没有绑定支付宝，点击绑定");
			mAccountName.setText("");
		}
		// 零钱（分）换成元，记进会话里的提现信息
		UserWealthInfo info = SessionUtil.getUserWealthInfo();
		// The balance from getScoreOf(0) is in fen, so 1234 becomes 12.34 yuan; with no wealth
		// info the amount shows as 0.00.
		double money = info == null ? 0 : info.getScoreOf(0) / 100.0;
		SessionUtil.setCanCash(money);
		mCanCash.setText("可提现金额：" + df.format(money) + "元");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_ll_back:
			getActivity().finish();
			break;
		case R.id.item_alipay:
			IntentRule.intentFragment(getActivity(), AlipayPagerFragment.INDEX, null, null, 0);
			break;
		case R.id.btn_confirm:
			String input = mMoney.getText().toString().trim();
			// The limit is read from the session's cash info on every tap, not from the displayed
			// text.
			double canCash = SessionUtil.getCashInfo().getCan_cash_score();
			// Binding is checked before the amount, so an unbound user is sent to bind whatever
			// they typed.
			if (!SessionUtil.isBindAlipay()) {
				ToastUtil.show("请先绑定支付宝");
				IntentRule.intentFragment(getActivity(), AlipayPagerFragment.INDEX, null, null, 0);
			} else if (!input.matches("\\d+\\.?\\d*|\\.\\d+")) {
				// 空的和写不成数的金额（如 "."）一样处理
				ToastUtil.show("请输入提现金额");
			} else {
				// Only input that matched the digits pattern gets here, so the parse cannot fail:
				// "12", "12." and ".5" pass, while "", ".", "-3" and "1.2.3" were turned away
				// above.
				double money = Double.parseDouble(input);
				// 5 is accepted and 4.99 refused; the upper bound is inclusive, so the whole
				// withdrawable amount can be taken.
				if (money < MIN_CASH) {
					ToastUtil.showToast("积少成多，满5元即可提现~");
				} else if (money > canCash) {
					ToastUtil.show("可提现金额不足");
				} else {
					cash(money);
				}
			}
			break;
		}
	}

	/**
	 * 提交提现申请，金额按分提交
	 */
	private void cash(final double money) {
		mLoadingDialog.show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", SessionUtil.getUserId() + "");
		// Rounding rather than truncating keeps a product that lands a hair under a whole fen from
		// losing a cent; 12.5 yuan is sent as 1250.
		params.put("score", Math.round(money * 100) + "");
		HttpUtil.sendPost(getActivity(), URLContainer.URL_USER_CASH, SessionUtil.getToken(), params,
				new BaseResponseHandler<Object>() {
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable e, String json,
							Response<Object> response) {
						super.onFailure(statusCode, headers, e, json, response);
						Utils.closeAlert(mLoadingDialog);
						ToastUtil.show("网络异常");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String json,
							Response<Object> response) {
						super.onSuccess(statusCode, headers, json, response);
						Utils.closeAlert(mLoadingDialog);
						if (response.getStatus() == 0) {
							// The amount passed on is re-formatted to two decimals, so an input of
							// 12.5 shows as 12.50 on the result page.
							IntentRule.intentFragment(getActivity(), CashResultFragment.INDEX, df.format(money),
									null, 0);
							// This page is closed once the result page is opened, so back from the
							// result page does not return here.
							getActivity().finish();
						} else {
							ToastUtil.show("提现失败：" + response.getMsg());
						}
					}
				}.setTypeToken(new TypeToken<Response<Object>>() {
				}));
	}

	@Override
	public void onResume() {
		super.onResume();
		showCashInfo();
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}
}
