/*
 * Edits or deletes one address, reusing the add form with its own layout. The address comes from
 * the "myLocation" extra and prefills the form. save adds the address id and posts to the update
 * URL. The top-right button confirms, then posts a delete through the inherited send, sharing its
 * single-request guard and its finish with RESULT_OK.
 */
package cn.valnovex.strive.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.http.resp.data.LocationData;
import cn.valnovex.strive.util.SessionUtil;
import cn.valnovex.strive.util.URLContainer;
import cn.valnovex.strive.util.Utils;
import cn.valnovex.strive.widget.ConfirmDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改或删除一条收货地址，extra myLocation 为该地址
 */
public class MyLocationlDetailFragment extends MyAddLocationlFragment {
	public static final int INDEX = 59;

	/**
	 * Null when the extra is missing. Then the form stays empty and both save and delete send
	 * nothing.
	 */
	private LocationData mLocation;
	private ConfirmDialog mDeleteDialog;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_location_detail);
	}

	@Override
	protected void setListener() {
		// Read before the form is bound, because processLogic fills the fields from it.
		mLocation = (LocationData) getActivity().getIntent().getSerializableExtra("myLocation");
		findForm(R.id.et_nick, R.id.et_phone, R.id.tv_area, R.id.et_detail_location, R.id.btn_confirm);
		mTitle.setText("修改收货地址");
		((TextView) getViewById(R.id.tv_right)).setText("删除");
		// The right button shares this fragment's onClick, which tells it apart by id.
		getViewById(R.id.ll_right).setOnClickListener(this);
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
	public void onClick(View v) {
		// Every other view goes to the parent, which matches back and confirm by reference.
		if (v.getId() != R.id.ll_right) {
			super.onClick(v);
			return;
		}
		// A new dialog is made on each tap. The field keeps the latest one so onDestroy can close
		// it.
		mDeleteDialog = new ConfirmDialog(getActivity(), "确定要删除这个地址吗？");
		mDeleteDialog.setDialogListener(new ConfirmDialog.ConfirmDialogListener() {
			@Override
			public void confirm() {
				if (mLocation != null) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("user_id", SessionUtil.getUserId() + "");
					params.put("id", mLocation.getId() + "");
					// Goes through the same pending-request guard as save. On success the page
					// closes with RESULT_OK.
					send(URLContainer.URL_POST_LOCATION_DELETE, params, "正在删除...", "删除成功", "删除失败");
				}
			}

			@Override
			public void cancel() {
			}
		});
		mDeleteDialog.show();
	}

	@Override
	protected void save(Map<String, String> params) {
		if (mLocation != null) {
			// params already holds the validated form fields. Adding the id is what turns the post
			// into an update of this address.
			params.put("id", mLocation.getId() + "");
			send(URLContainer.URL_POST_UPDATA_LOCATION, params, "正在保存...", "保存成功", "保存失败");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The parent onDestroy has already closed the progress dialog.
		Utils.closeAlert(mDeleteDialog);
	}
}
