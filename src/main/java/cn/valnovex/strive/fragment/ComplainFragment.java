/*
 * Lets a logged-in user submit a text report about the item whose luck_id came in the launching
 * Intent. The report is posted together with the session user id and token. Tapping submit while
 * logged out opens the login screen instead, and blank input is rejected with a toast. On a
 * status-0 reply a two-button dialog asks whether to keep reporting: confirm only dismisses it and
 * keeps the screen, and cancel finishes the activity.
 */
package cn.valnovex.strive.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.activity.LoginNewActivity;
import cn.valnovex.strive.http.resp.HttpUtil;
import cn.valnovex.strive.http.resp.Response;
import cn.valnovex.strive.http.resp.handler.BaseResponseHandler;
import cn.valnovex.strive.util.SessionUtil;
import cn.valnovex.strive.util.ToastUtil;
import cn.valnovex.strive.util.URLContainer;
import cn.valnovex.strive.widget.AlertDialogTwo;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 举报页面
 */
public class ComplainFragment extends Fragment implements View.OnClickListener {

	public static final int INDEX = 0X09;
	private static String TAG = ComplainFragment.class.getSimpleName();
	
	/**
	 * Root view inflated in onCreateView; initView looks up every child through it, so it must be
	 * set first.
	 */
	private View complainFragment;
	
	private TextView title;
	private TextView backText;
	private TextView submit;
	private LinearLayout back;
	
	private EditText contentEt;
	
	private AlertDialogTwo adt;
	
	private String luck_id;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Inflated with a null parent, so the view is not attached to container here; returning it
		// lets the fragment manager add it.
		complainFragment = View.inflate(getActivity(),R.layout.fragment_complain, null);
		initView();
		return complainFragment;
	}
	
	private void initView(){
		title = (TextView) complainFragment.findViewById(R.id.cash_tv_memory);
		backText = (TextView) complainFragment.findViewById(R.id.person_tv_back);
		submit = (TextView) complainFragment.findViewById(R.id.cash_tv_apply);
		back = (LinearLayout) complainFragment.findViewById(R.id.updata_ll_back);
		contentEt = (EditText) complainFragment.findViewById(R.id.complain_et_content);
		// Read once and sent unchanged with every report from this screen.
		luck_id = getActivity().getIntent().getStringExtra("luck_id");
		backText.setVisibility(View.GONE);
		title.setText("举报");
		submit.setText("提交");
		
		submit.setOnClickListener(this);
		back.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.updata_ll_back:
			getActivity().finish();
			break;
		case R.id.cash_tv_apply:
			// Without a session the report is not sent, and the login screen opens instead.
			if(SessionUtil.isLogin()){
				// Trimmed first, so input made only of whitespace counts as empty and is rejected.
				String content = contentEt.getText().toString().trim();
				if(content!=null&&content.length() > 0){
					submit(content, luck_id);
				}else{
					ToastUtil.showToast("亲输入点内容吧!");
				}
			}else{
				Intent intent = new Intent(getActivity(), LoginNewActivity.class);
				startActivity(intent);
			}
			break;
		}
	}
	
	/**
	 * 提交投诉
	 */
	private void submit(String content, String luck_id) {
		String url = URLContainer.URL_USER_COMPLAIN;
		long user_id = SessionUtil.getUserId();
		String token = SessionUtil.getToken();
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id + "");
		params.put("content", content);
		params.put("luck_id", luck_id);
		
		HttpUtil.sendPost(getActivity(), url, token ,params, new BaseResponseHandler<Object>() {
					@Override
					public void onFailure(int statusCode, Header[] headers,Throwable e, String json, Response<Object> response) {
						// Any transport or HTTP failure gives the same generic network toast after
						// the base handler runs.
						super.onFailure(statusCode, headers, e, json, response);
						ToastUtil.show("网络异常");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,String json, Response<Object> response) {
						super.onSuccess(statusCode, headers, json, response);
						// Status 0 means the report was accepted; any other status shows the
						// server's message. Both branches log the raw JSON and the data.
						if (response.getStatus() == 0) {
							Log.i(TAG, "json:" + json);
							Log.i(TAG, "response.getDate():"+ response.getData());
							showDialog();
						} else {
							Log.i(TAG, "json:" + json);
							Log.i(TAG, "response.getDate():"+ response.getData());
							ToastUtil.show(response.getMsg());
						}
					}

				}.setTypeToken(new TypeToken<Response<Object>>() {
				}));

	}
	
	/**
	 * 举报成功后的对话框
	 */
	public void showDialog(){
		String content = "举报成功，亲是否继续举报?";
		adt = new AlertDialogTwo(getActivity(), content);
		// Confirm only closes the dialog and leaves the typed text in place for another report;
		// cancel finishes the host activity.
		adt.setDialogListener(new AlertDialogTwo.ConfirmDialogListener() {
			@Override
			public void confirm() {
				adt.dismiss();
			}
			
			@Override
			public void cancel() {
				getActivity().finish();
			}
			
		});
		adt.show();
	}
	
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Page statistics start here and are paired with onPageEnd in onPause.
		MobclickAgent.onPageStart(TAG); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

}
