/*
 * Lets the user edit their nickname. The field is filled from the name stored in the session, and
 * Save posts the trimmed text only when it differs from that name and is not empty. A successful
 * update starts a second request that reloads the user record into SessionUtil. Back, or a network
 * failure in either request, closes the host activity. Analytics page start and end are paired in
 * onResume and onPause.
 */
package cn.valnovex.strive.fragment;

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
import cn.valnovex.strive.http.resp.HttpUtil;
import cn.valnovex.strive.http.resp.Response;
import cn.valnovex.strive.http.resp.data.UserInfo;
import cn.valnovex.strive.http.resp.handler.BaseResponseHandler;
import cn.valnovex.strive.util.SessionUtil;
import cn.valnovex.strive.util.ToastUtil;
import cn.valnovex.strive.util.URLContainer;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
* @ClassName:UpdataNickFragment
* @Description:修改昵称
*/

public class UpdataNickFragment extends Fragment implements View.OnClickListener {
	/**
	 * Serves both as the log tag and as the page name given to MobclickAgent, so renaming the
	 * class changes the reported page name.
	 */
	private static String TAG = UpdataNickFragment.class.getSimpleName();
	//修改昵称布局界面
	private View updataName;
	//显示昵称
	private EditText edit;
	//保存
	private TextView save;
	//返回
	private LinearLayout back;
	//保存初始化的昵称
	private String nickName;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		updataName = inflater.inflate(R.layout.fragment_upadata_nick, null);		
		// Must run after the inflate above, because every view lookup in initView goes through
		// updataName.
		initView();
		return updataName;
	}
	
	private void initView(){
		// nickName is the baseline that onClick compares against. It is read once here and is not
		// reassigned after a successful save.
		nickName = SessionUtil.getUserName();
		//昵称
		this.edit = (EditText)updataName.findViewById(R.id.updata_nick_et_nick); 
		//保存
		this.save = (TextView)updataName.findViewById(R.id.updata_tv_save);
		//返回
		this.back = (LinearLayout)updataName.findViewById(R.id.updata_ll_back);
		//设置显示昵称
		edit.setText(nickName);
		//监听返回和保存按钮
		this.save.setOnClickListener(this);
		this.back.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.updata_ll_back: //点击了返回按钮
			this.getActivity().finish();
			break;
		case R.id.updata_tv_save: //点击了保存按钮
			// The text is trimmed before the check. With baseline "Tom", input " Tom " becomes
			// "Tom" and counts as unchanged, and input of only spaces becomes "" and is rejected
			// with the toast.
			String nick_name = edit.getText().toString().trim();
			//昵称有修改且不为空时才提交
			if(!nick_name.equals(nickName) && !nick_name.equals("")){
				updataNick(nick_name);
			}else{
				ToastUtil.show("请修改后在保存");
			}
			break;
		
		}	
	}
	
	/**
	 * 更新昵称
	 */
	private void updataNick(final String nick_name){
		// Sends user_id and the new nick_name as POST params together with the session token, and
		// reads the reply as a Response wrapping UserInfo.
		String url = URLContainer.URL_USER_UPDATA_NICK_NAME ;
		long user_id = SessionUtil.getUserId();
		String token = SessionUtil.getToken();
		Map<String, String > params=new HashMap<String, String>();
		params.put("user_id", String.valueOf(user_id));
		params.put("nick_name", nick_name);
		// The handler gets a Gson TypeToken for Response<UserInfo> because the generic type is
		// erased at runtime, and the full type is needed to build the typed response.
		HttpUtil.sendPost(this.getActivity(), url, token, params, new BaseResponseHandler<UserInfo>() {
			@Override
			public void onFailure(int statusCode,
					Header[] headers, Throwable e, String json, Response<UserInfo> response) {
				super.onFailure(statusCode, headers, e, json, response);
				ToastUtil.show("网络异常");
				// The screen may already be closed while the request was pending.
				if (getActivity() != null) {
					getActivity().finish();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String json, Response<UserInfo> response) {
				super.onSuccess(statusCode, headers, json, response);
				
				// A non-zero status from the update shows the server's message and skips the refresh.
				if(response.getStatus() == 0){
					ToastUtil.show("更改成功！");
					Log.i(TAG, "json:"+json);
					Log.i(TAG, "data:"+response.getData());
					// The update reply is only logged here. The session copy of the user is
					// replaced by the separate fetch in refreshUserInfo.
					refreshUserInfo();
				}else{
					ToastUtil.show("更改失败："+response.getMsg());
				}
			}
		}.setTypeToken(new TypeToken<Response<UserInfo>>(){}));
	}
	
	/**
	 * Sends a GET with user_id and the token, and on status 0 passes the returned UserInfo to
	 * SessionUtil.setUserInfo. A non-zero status shows the server message and logs the raw JSON.
	 */
	public void refreshUserInfo(){
		String url = URLContainer.URL_REFRESH_USER_INFO ;
		long user_id = SessionUtil.getUserId();
		String token = SessionUtil.getToken();
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", String.valueOf(user_id));
		HttpUtil.sendGet(this.getActivity(), url, token, params, new BaseResponseHandler<UserInfo>() {
			@Override
			public void onFailure(int statusCode,
					Header[] headers, Throwable e, String json, Response<UserInfo> response) {
				super.onFailure(statusCode, headers, e, json, response);
				ToastUtil.show("网络异常");
				// The screen may already be closed while the request was pending.
				if (getActivity() != null) {
					getActivity().finish();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String json, Response<UserInfo> response) {
				super.onSuccess(statusCode, headers, json, response);
				if(response.getStatus() == 0){
					Log.i(TAG, "userInfo.json:"+json);
					Log.i(TAG, "userInfo.data:"+response.getData());
					UserInfo userInfo = response.getData();
					//保存从服务器获取到的用户数据
					SessionUtil.setUserInfo(userInfo);
				}else{
					// The update itself went through; only the refresh of the stored user info
					// failed.
					ToastUtil.show("获取用户信息失败："+response.getMsg());
					Log.i(TAG, "json:"+json);
				}				
			}
		}.setTypeToken(new TypeToken<Response<UserInfo>>(){}));
	}
	//用于友盟统计
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause, so each time the page is visible it is reported as one
		// start and end.
		MobclickAgent.onPageStart(TAG);
	
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

}
