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
import cn.valnovex.strive.http.resp.data.LocationData;
import cn.valnovex.strive.http.resp.handler.BaseResponseHandler;
import cn.valnovex.strive.util.PopupUtil;
import cn.valnovex.strive.util.SessionUtil;
import cn.valnovex.strive.util.ToastUtil;
import cn.valnovex.strive.util.URLContainer;
import cn.valnovex.strive.util.Utils;
import cn.valnovex.strive.widget.ConfirmDialog;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 修改或删除一条收货地址，extra myLocation 为该地址
 */
public class MyLocationlDetailFragment extends BaseFragment implements View.OnClickListener {
	public static final int INDEX = 59;
	private static final String TAG = MyLocationlDetailFragment.class.getSimpleName();

	private TextView mTitle;
	private LinearLayout mBack;
	private LinearLayout mDelete;
	private TextView mDeleteTv;
	private EditText mName;
	private EditText mPhone;
	private EditText mArea;
	private EditText mAddress;
	private Button mConfirm;
	private LocationData mLocation;
	private AlertDialog mCommit;
	private ConfirmDialog mDeleteDialog;
	private boolean is_commit = true;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_location_detail);
	}

	@Override
	protected void setListener() {
		mLocation = (LocationData) getActivity().getIntent().getSerializableExtra("myLocation");
		mTitle = (TextView) getViewById(R.id.title);
		mBack = (LinearLayout) getViewById(R.id.title_ll_back);
		mDelete = (LinearLayout) getViewById(R.id.ll_right);
		mDeleteTv = (TextView) getViewById(R.id.tv_right);
		mName = (EditText) getViewById(R.id.et_nick);
		mPhone = (EditText) getViewById(R.id.et_phone);
		mArea = (EditText) getViewById(R.id.tv_area);
		mAddress = (EditText) getViewById(R.id.et_detail_location);
		mConfirm = (Button) getViewById(R.id.btn_confirm);
		mTitle.setText("修改收货地址");
		mDeleteTv.setText("删除");
		mBack.setOnClickListener(this);
		mDelete.setOnClickListener(this);
		mConfirm.setOnClickListener(this);
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
		if (mLocation != null) {
			mName.setText(mLocation.getContacts());
			mPhone.setText(mLocation.getPhone());
			mArea.setText(mLocation.getArea());
			mAddress.setText(mLocation.getAddress());
		}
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
		case R.id.ll_right:
			mDeleteDialog = new ConfirmDialog(getActivity(), "确定要删除这个地址吗？");
			mDeleteDialog.setDialogListener(new ConfirmDialog.ConfirmDialogListener() {
				@Override
				public void confirm() {
					if (mLocation != null && is_commit) {
						is_commit = false;
						mCommit = PopupUtil.PopupRote(getActivity(), "正在删除...");
						mCommit.show();
						delete();
					}
				}

				@Override
				public void cancel() {
				}
			});
			mDeleteDialog.show();
			break;
		case R.id.btn_confirm:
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
			} else if (mLocation != null && is_commit) {
				is_commit = false;
				mCommit = PopupUtil.PopupRote(getActivity(), "正在保存...");
				mCommit.show();
				Map<String, String> params = new HashMap<String, String>();
				params.put("user_id", SessionUtil.getUserId() + "");
				params.put("id", mLocation.getId() + "");
				params.put("contacts", name);
				params.put("phone", phone);
				params.put("area", area);
				params.put("address", address);
				send(URLContainer.URL_POST_UPDATA_LOCATION, params, "保存成功", "保存失败");
			}
			break;
		}
	}

	private void delete() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", SessionUtil.getUserId() + "");
		params.put("id", mLocation.getId() + "");
		send(URLContainer.URL_POST_LOCATION_DELETE, params, "删除成功", "删除失败");
	}

	/**
	 * 修改和删除都是一次提交，成功后关闭本页回到地址列表
	 */
	private void send(String url, Map<String, String> params, final String okMsg, final String failMsg) {
		HttpUtil.sendPost(getActivity(), url, SessionUtil.getToken(), params, new BaseResponseHandler<Object>() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable e, String json, Response<Object> response) {
				super.onFailure(statusCode, headers, e, json, response);
				is_commit = true;
				Utils.closeAlert(mCommit);
				ToastUtil.show(failMsg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String json, Response<Object> response) {
				super.onSuccess(statusCode, headers, json, response);
				is_commit = true;
				Utils.closeAlert(mCommit);
				if (response.getStatus() == 0) {
					ToastUtil.show(okMsg);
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
		Utils.closeAlert(mDeleteDialog);
	}
}
