/*
 * Form for sending a red packet to one friend. The friend's user id comes from the host activity's
 * "friendsUserid" extra, the nickname from the local friend database and the first balance from
 * the session cache. getWealth then refreshes the balance from the server, stores it back in the
 * session and redraws it. On confirm, the amount in yuan is converted to fen and an empty wish
 * falls back to the input hint. sendRedPackage then posts the packet behind a progress dialog and
 * closes the page on success.
 */
package cn.valnovex.strive.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.database.FriendsDao;
import cn.valnovex.strive.http.resp.HttpUtil;
import cn.valnovex.strive.http.resp.Response;
import cn.valnovex.strive.http.resp.data.UserWealthInfo;
import cn.valnovex.strive.http.resp.handler.BaseResponseHandler;
import cn.valnovex.strive.util.PopupUtil;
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
 * 给一个好友发红包。好友的用户id由宿主活动的 "friendsUserid" 传入，金额从账户余额里扣。
 */
public class SendRedPackagesFragment extends Fragment implements View.OnClickListener {
	public static final int INDEX = 1;
	private static final String TAG = SendRedPackagesFragment.class.getSimpleName();

	private View sendRedPackages;
	private LinearLayout back;
	private TextView title, backText;
	private TextView mFriendName;
	private EditText mMoney;
	private EditText mContent;
	private TextView mBalance;
	private Button mSend;
	private AlertDialog popupRote;
	/**
	 * Kept as the raw string so it can be sent unchanged as to_user_id. It is parsed to long only
	 * for the nickname lookup.
	 */
	private String friendsUserid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		sendRedPackages = View.inflate(getActivity(), R.layout.fragment_send_redpackages, null);
		initView();
		// The cached balance is shown first in initView, and this request replaces it when the
		// server answers.
		getWealth();
		return sendRedPackages;
	}

	private void initView() {
		back = (LinearLayout) sendRedPackages.findViewById(R.id.title_ll_back);
		title = (TextView) sendRedPackages.findViewById(R.id.person_tv_title);
		backText = (TextView) sendRedPackages.findViewById(R.id.person_tv_back);
		mFriendName = (TextView) sendRedPackages.findViewById(R.id.send_redpackages_et_choose_person);
		mMoney = (EditText) sendRedPackages.findViewById(R.id.send_redpackages_et_money);
		mContent = (EditText) sendRedPackages.findViewById(R.id.send_redpackages_et_contant);
		mBalance = (TextView) sendRedPackages.findViewById(R.id.send_redpackages_tv_balance);
		mSend = (Button) sendRedPackages.findViewById(R.id.btn_confirm);
		backText.setVisibility(View.GONE);
		title.setText("发红包");

		friendsUserid = getActivity().getIntent().getStringExtra("friendsUserid");
		// 好友的昵称取自本地好友库
		mFriendName.setText(FriendsDao.getInstance(getActivity()).queryUserNick(Long.parseLong(friendsUserid)));
		// The cached value shows at once. If it is null, the balance text is left as laid out.
		showBalance(SessionUtil.getUserWealthInfo());

		back.setOnClickListener(this);
		mSend.setOnClickListener(this);
	}

	/**
	 * 显示现金余额（score_type 为 0 的一项，单位分）
	 */
	private void showBalance(UserWealthInfo info) {
		if (info != null) {
			// The score_type 0 entry holds fen, so dividing by 100f gives yuan. For example, 1234
			// shows "可用余额：12.34元".
			mBalance.setText("可用余额：" + info.getScoreOf(0) / 100f + "元");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_ll_back:
			getActivity().finish();
			break;
		case R.id.btn_confirm:
			// 金额以元输入，按分发送
			long score = 0;
			try {
				// Multiplying by 100 and rounding turns yuan into whole fen, for example "12.3"
				// becomes 1230. Rounding absorbs the floating-point error of the multiply.
				score = Math.round(Double.parseDouble(mMoney.getText().toString().trim()) * 100);
			} catch (NumberFormatException e) {
			}
			// Zero and negative amounts, for example "-5" giving -500, are rejected before any
			// request is made.
			if (score <= 0) {
				ToastUtil.show("请输入红包金额");
				break;
			}
			// 没写祝福语时用输入框里的提示语
			String content = mContent.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				content = mContent.getHint().toString();
			}
			sendRedPackage(score, content);
			break;
		}
	}

	private void sendRedPackage(long score, String content) {
		// The dialog is kept in popupRote so both callbacks and onDestroy can close it.
		popupRote = PopupUtil.PopupRote(getActivity(), "正在发送...");
		popupRote.show();
		String url = URLContainer.URL_USER_SEND_REDPACKAGE;
		long user_id = SessionUtil.getUserId();
		String token = SessionUtil.getToken();
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id + "");
		params.put("to_user_id", friendsUserid);
		// The amount is sent in fen as a whole number.
		params.put("score", score + "");
		params.put("content", content);
		HttpUtil.sendPost(getActivity(), url, token, params, new BaseResponseHandler<Object>() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable e, String json, Response<Object> response) {
				super.onFailure(statusCode, headers, e, json, response);
				Utils.closeAlert(popupRote);
				ToastUtil.show("网络异常");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String json, Response<Object> response) {
				super.onSuccess(statusCode, headers, json, response);
				Utils.closeAlert(popupRote);
				if (response.getStatus() == 0) {
					ToastUtil.show("红包已发出");
					// The response can arrive after the fragment has left its activity, so the
					// activity is checked before finishing.
					if (getActivity() != null) {
						getActivity().finish();
					}
				} else {
					ToastUtil.show(response.getMsg());
				}
			}
		}.setTypeToken(new TypeToken<Response<Object>>() {
		}));
	}

	/**
	 * 取最新的余额
	 */
	private void getWealth() {
		String url = URLContainer.URL_USER_WEALTH;
		long user_id = SessionUtil.getUserId();
		String token = SessionUtil.getToken();
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id + "");
		HttpUtil.sendGet(getActivity(), url, token, params, new BaseResponseHandler<UserWealthInfo>() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String json, Response<UserWealthInfo> response) {
				super.onSuccess(statusCode, headers, json, response);
				// Failures are ignored here, and the cached balance simply stays on screen.
				if (response.getStatus() == 0 && response.getData() != null) {
					SessionUtil.setUserWealthInfo(response.getData());
					showBalance(response.getData());
				}
			}
		}.setTypeToken(new TypeToken<Response<UserWealthInfo>>() {
		}));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Utils.closeAlert(popupRote);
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
