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
 * 新增收货地址
 */
public class MyAddLocationlFragment extends BaseFragment implements View.OnClickListener {
	public static final int INDEX = 57;
	private static final String TAG = MyAddLocationlFragment.class.getSimpleName();

	private TextView mTitle;
	private LinearLayout mBack;
	private EditText mName;
	private EditText mPhone;
	private EditText mArea;
	private EditText mAddress;
	private Button mConfirm;
	private AlertDialog mCommit;
	private boolean is_commit = true;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_goolds_location);
	}

	@Override
	protected void setListener() {
		mTitle = (TextView) getViewById(R.id.title);
		mBack = (LinearLayout) getViewById(R.id.title_ll_back);
		mName = (EditText) getViewById(R.id.name);
		mPhone = (EditText) getViewById(R.id.phone);
		mArea = (EditText) getViewById(R.id.location);
		mAddress = (EditText) getViewById(R.id.detail_address);
		mConfirm = (Button) getViewById(R.id.confirm);
		mTitle.setText("新增收货地址");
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
		switch (v.getId()) {
		case R.id.title_ll_back:
			getActivity().finish();
			break;
		case R.id.confirm:
			String name = mName.getText().toString().trim();
			String phone = mPhone.getText().toString().trim();
			String area = mArea.getText().toString().trim();
			String address = mAddress.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				ToastUtil.show("请填写收货人");
			} else if (!Utils.isMobileNO(phone)) {
				ToastUtil.show("请填写正确的手机号");
			} else if (TextUtils.isEmpty(area)) {
				ToastUtil.show("请填写所在地区");
			} else if (TextUtils.isEmpty(address)) {
				ToastUtil.show("请填写详细地址");
			} else if (is_commit) {
				is_commit = false;
				mCommit = PopupUtil.PopupRote(getActivity(), "正在保存...");
				mCommit.show();
				addLocation(name, phone, area, address);
			}
			break;
		}
	}

	private void addLocation(String name, String phone, String area, String address) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", SessionUtil.getUserId() + "");
		params.put("contacts", name);
		params.put("phone", phone);
		params.put("area", area);
		params.put("address", address);
		HttpUtil.sendPost(getActivity(), URLContainer.URL_POST_ADD_LOCATION, SessionUtil.getToken(), params,
				new BaseResponseHandler<Object>() {
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable e, String json,
							Response<Object> response) {
						super.onFailure(statusCode, headers, e, json, response);
						is_commit = true;
						Utils.closeAlert(mCommit);
						ToastUtil.show("保存失败");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String json, Response<Object> response) {
						super.onSuccess(statusCode, headers, json, response);
						is_commit = true;
						Utils.closeAlert(mCommit);
						if (response.getStatus() == 0) {
							ToastUtil.show("添加成功");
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
		Utils.closeAlert(mCommit);
	}
}
