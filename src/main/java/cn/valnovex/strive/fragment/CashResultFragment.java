/*
 * Shows a confirmation after a withdrawal request: the amount handed over in the intent extra, the
 * session's current Alipay account and the time this page was built. The time is the device clock
 * when processLogic ran, not a time sent by the server. Both the back bar and the confirm button
 * just close the page.
 */
package cn.valnovex.strive.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.base.BaseFragment;
import cn.valnovex.strive.util.DateUtil;
import cn.valnovex.strive.util.SessionUtil;

import com.umeng.analytics.MobclickAgent;

/**
 * 提现结果（FragmentFactoryWhiteActivity 55）：申请已提交，显示金额、到账的支付宝账号和提交时间。
 * 金额（元）在 "coupon_goods_id" 里。
 */
public class CashResultFragment extends BaseFragment implements View.OnClickListener {
	public static final int INDEX = 55;
	private LinearLayout mBack;
	private TextView mTitle;
	private TextView mMoney, mAccount, mTime;
	private Button mConfirm;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_cash_complete);
	}

	@Override
	protected void setListener() {
		mBack = getViewById(R.id.title_ll_back);
		mTitle = getViewById(R.id.title);
		mMoney = getViewById(R.id.tv_money);
		mAccount = getViewById(R.id.tv_account);
		mTime = getViewById(R.id.tv_time);
		mConfirm = getViewById(R.id.btn_confirm);
		mBack.setOnClickListener(this);
		mConfirm.setOnClickListener(this);
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
		mTitle.setText("提现详情");
		// The extra already carries two decimals from CashFragment, so it is shown as it arrives.
		mMoney.setText("￥" + getActivity().getIntent().getStringExtra("coupon_goods_id"));
		mAccount.setText("支付宝 " + SessionUtil.getEmail());
		// DateUtil takes the timestamp as a string, so the current milliseconds are turned into
		// text before formatting.
		mTime.setText(DateUtil.getCurrentTime(System.currentTimeMillis() + "", "yyyy-MM-dd HH:mm"));
	}

	@Override
	protected void onUserVisible() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_ll_back:
		case R.id.btn_confirm:
			getActivity().finish();
			break;
		}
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
