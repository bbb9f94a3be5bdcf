/*
 * Adds a new delivery address through a form of contact name, phone, area and detailed address.
 * findForm binds the title bar and form views and routes back and confirm taps to onClick. onClick
 * checks the fields in order, builds the request parameters and passes them to save. save hands
 * them to send, which posts one request at a time behind a progress dialog and closes the page
 * with RESULT_OK on status 0. A subclass reuses findForm, onClick and send with its own layout
 * ids, and overrides save.
 */
package cn.valnovex.strive.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.base.BaseFragment;
import cn.valnovex.strive.http.resp.HttpUtil;
import cn.valnovex.strive.http.resp.Response;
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
 * 新增收货地址。修改地址（MyLocationlDetailFragment）用同样的表单。
 */
public class MyAddLocationlFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Passed as the "cn.valnovex.strive.fragment.INDEX" extra to FragmentFactoryWhiteActivity to
	 * open this page.
	 */
	public static final int INDEX = 57;

	/**
	 * These are protected so the edit subclass can bind its own layout ids through findForm and
	 * fill them in.
	 */
	protected TextView mTitle;
	protected LinearLayout mBack;
	protected EditText mName;
	protected EditText mPhone;
	protected EditText mArea;
	protected EditText mAddress;
	protected Button mConfirm;
	/**
	 * Progress dialog for the request in flight. Both callbacks and onDestroy close it.
	 */
	private AlertDialog mCommit;
	/**
	 * True while no request is pending. send clears it and both callbacks set it back, so repeated
	 * taps post only once.
	 */
	private boolean is_commit = true;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_goolds_location);
	}

	@Override
	protected void setListener() {
		// Ids are passed in because the edit layout names the same form fields differently.
		findForm(R.id.name, R.id.phone, R.id.location, R.id.detail_address, R.id.confirm);
		mTitle.setText("新增收货地址");
	}

	/**
	 * 取标题栏和表单的控件，设置返回和保存
	 */
	protected void findForm(int nameId, int phoneId, int areaId, int addressId, int confirmId) {
		// Must run before anything reads the view fields. Title and back ids are fixed and only
		// the form ids vary.
		mTitle = (TextView) getViewById(R.id.title);
		mBack = (LinearLayout) getViewById(R.id.title_ll_back);
		mName = (EditText) getViewById(nameId);
		mPhone = (EditText) getViewById(phoneId);
		mArea = (EditText) getViewById(areaId);
		mAddress = (EditText) getViewById(addressId);
		mConfirm = (Button) getViewById(confirmId);
		mBack.setOnClickListener(this);
		mConfirm.setOnClickListener(this);
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
	}

	@Override
	protected void onUserVisible() {
	}

	@Override
	public void onClick(View v) {
		// Views are compared by reference, so a subclass that adds buttons must route them itself
		// before calling this method.
		if (v == mBack) {
			getActivity().finish();
		} else if (v == mConfirm) {
			// Trimmed values are checked and sent, so input of only spaces counts as empty.
			String name = mName.getText().toString().trim();
			String phone = mPhone.getText().toString().trim();
			String area = mArea.getText().toString().trim();
			String address = mAddress.getText().toString().trim();
			// Only the first failed check shows a toast. For example, an empty name with a bad
			// phone shows only the name message.
			if (TextUtils.isEmpty(name)) {
				ToastUtil.show("请填写收货人");
			} else if (!Utils.isMobileNO(phone)) {
				ToastUtil.show("请填写正确的手机号");
			} else if (TextUtils.isEmpty(area)) {
				ToastUtil.show("请填写所在地区");
			} else if (TextUtils.isEmpty(address)) {
				ToastUtil.show("请填写详细地址");
			} else {
				Map<String, String> params = new HashMap<String, String>();
				// The numeric user id is turned into a string by concatenation.
				params.put("user_id", SessionUtil.getUserId() + "");
				params.put("contacts", name);
				params.put("phone", phone);
				params.put("area", area);
				params.put("address", address);
				// The edit subclass overrides save to add the address id and use the update URL.
				save(params);
			}
		}
	}

	/**
	 * 保存填好的表单
	 */
	protected void save(Map<String, String> params) {
		send(URLContainer.URL_POST_ADD_LOCATION, params, "正在保存...", "添加成功", "保存失败");
	}

	/**
	 * 提交一次（新增、修改或删除），成功后以 RESULT_OK 关闭本页回到地址列表；上一次还没回来时不提交
	 */
	protected void send(String url, Map<String, String> params, String busyMsg, final String okMsg,
			final String failMsg) {
		// Returns silently while an earlier request is pending, with no toast.
		if (!is_commit) {
			return;
		}
		is_commit = false;
		mCommit = PopupUtil.PopupRote(getActivity(), busyMsg);
		mCommit.show();
		HttpUtil.sendPost(getActivity(), url, SessionUtil.getToken(), params, new BaseResponseHandler<Object>() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable e, String json, Response<Object> response) {
				super.onFailure(statusCode, headers, e, json, response);
				// The guard is released before the toast, so the user can retry right away.
				is_commit = true;
				Utils.closeAlert(mCommit);
				ToastUtil.show(failMsg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String json, Response<Object> response) {
				super.onSuccess(statusCode, headers, json, response);
				is_commit = true;
				Utils.closeAlert(mCommit);
				// Status 0 means success. Any other status shows the server message and keeps the
				// form open with its input.
				if (response.getStatus() == 0) {
					ToastUtil.show(okMsg);
					// RESULT_OK serves callers that wait for a result. The address list does not
					// rely on it, because it refetches in onResume.
					getActivity().setResult(Activity.RESULT_OK);
					getActivity().finish();
				} else {
					ToastUtil.show(response.getMsg());
				}
			}
		}.setTypeToken(new TypeToken<Response<Object>>() {
		}));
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

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The dialog may still be showing if the page is destroyed mid-request.
		Utils.closeAlert(mCommit);
	}
}
