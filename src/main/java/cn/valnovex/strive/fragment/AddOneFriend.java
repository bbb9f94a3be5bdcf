/*
 * Profile page for one found user, with an add-friend button. initView reads the user from the
 * host activity's friend extra, shows the avatar, nickname and id, and disables the button if the
 * local friend store already has this id. Tapping the button runs addFriend, which posts to the
 * server, stores the friend locally on success, and then runs a callback that switches the button
 * to its added state. The progress dialog addFriend returns is kept so onDestroy can close it if
 * the request is still running.
 */
package cn.valnovex.strive.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.database.FriendsDao;
import cn.valnovex.strive.http.resp.HttpUtil;
import cn.valnovex.strive.http.resp.Response;
import cn.valnovex.strive.http.resp.data.FriendsInfo;
import cn.valnovex.strive.http.resp.handler.BaseResponseHandler;
import cn.valnovex.strive.util.CircleBitmapDisplayer;
import cn.valnovex.strive.util.PopupUtil;
import cn.valnovex.strive.util.SessionUtil;
import cn.valnovex.strive.util.ToastUtil;
import cn.valnovex.strive.util.URLContainer;
import cn.valnovex.strive.util.Utils;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 搜索到的一个用户的资料，可以加为好友。用户由宿主活动的 "friend"（FriendsInfo）传入。
 */
public class AddOneFriend extends Fragment implements View.OnClickListener {
	public static final int INDEX = 7;
	private static final String TAG = AddOneFriend.class.getSimpleName();

	private View addOneFriend;
	private LinearLayout back;
	private TextView title, backText;
	private ImageView mIcon;
	private TextView mName;
	private TextView mAccount;
	private Button mAdd;
	/**
	 * Progress dialog of the most recent add request; closed in onDestroy.
	 */
	private AlertDialog popupRote;
	/**
	 * Set once from the intent and read by every other method, so the extra must be present.
	 */
	private FriendsInfo friend;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		addOneFriend = View.inflate(getActivity(), R.layout.fragment_addone_contacts_detail, null);
		initView();
		return addOneFriend;
	}

	private void initView() {
		back = (LinearLayout) addOneFriend.findViewById(R.id.title_ll_back);
		title = (TextView) addOneFriend.findViewById(R.id.person_tv_title);
		backText = (TextView) addOneFriend.findViewById(R.id.person_tv_back);
		mIcon = (ImageView) addOneFriend.findViewById(R.id.contacts_detail_iv_icon);
		mName = (TextView) addOneFriend.findViewById(R.id.contacts_detail_tv_username);
		mAccount = (TextView) addOneFriend.findViewById(R.id.person_tv_app_account);
		mAdd = (Button) addOneFriend.findViewById(R.id.btn_confirm);
		backText.setVisibility(View.GONE);
		title.setText("详细资料");

		// Must be a serialized FriendsInfo. If the extra is missing, the lines that follow fail on
		// null.
		friend = (FriendsInfo) getActivity().getIntent().getSerializableExtra("friend");
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.contacts_icon)
				.showImageForEmptyUri(R.drawable.contacts_icon)
				.showImageOnFail(R.drawable.contacts_icon)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new CircleBitmapDisplayer(0))
				.build();
		// The avatar is drawn round, with the contact icon standing in while loading, for an empty
		// URL and on failure.
		ImageLoader.getInstance().displayImage(friend.getHeadimgurl(), mIcon, options);
		mName.setText(friend.getNick_name());
		mAccount.setText(friend.getId() + "");
		// This check reads only the local store and makes no request. If the id is already stored,
		// the button starts out disabled.
		if (FriendsDao.getInstance(getActivity()).isExit(friend.getId())) {
			showAdded();
		}

		back.setOnClickListener(this);
		mAdd.setOnClickListener(this);
	}

	/**
	 * 已经在通讯录里
	 */
	private void showAdded() {
		mAdd.setText("已是好友");
		mAdd.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_ll_back:
			getActivity().finish();
			break;
		case R.id.btn_confirm:
			// Keeps the returned dialog so onDestroy can close it. Each tap starts a new request
			// and replaces the stored reference.
			popupRote = addFriend(getActivity(), friend, new Runnable() {
				@Override
				public void run() {
					showAdded();
				}
			});
			break;
		}
	}

	/**
	 * 加 friend 为好友（这里和手机联系人页共用），成功后本地好友库也加上，发红包选人时马上就能看到，再执行 added。
	 * 返回“正在添加”的对话框，页面关掉时由调用方关闭。
	 */
	static AlertDialog addFriend(final Activity activity, final FriendsInfo friend, final Runnable added) {
		// Shown before the request so the user sees progress. Both callbacks close it before doing
		// anything else.
		final AlertDialog popupRote = PopupUtil.PopupRote(activity, "正在添加...");
		popupRote.show();
		Map<String, String> params = new HashMap<String, String>();
		// The server receives the current user's id and the target's id in ids, both as strings.
		params.put("user_id", SessionUtil.getUserId() + "");
		params.put("ids", friend.getId() + "");
		// setTypeToken makes the handler parse the body as Response<Object>, since only the status
		// and message are read.
		HttpUtil.sendPost(activity, URLContainer.URL_USER_ADD_FRIEND_ID, SessionUtil.getToken(), params,
				new BaseResponseHandler<Object>() {
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable e, String json, Response<Object> response) {
						super.onFailure(statusCode, headers, e, json, response);
						Utils.closeAlert(popupRote);
						// Any failed request ends here with a generic network message, and the
						// button is left as it was.
						ToastUtil.show("网络异常");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String json, Response<Object> response) {
						super.onSuccess(statusCode, headers, json, response);
						Utils.closeAlert(popupRote);
						// Status 0 means the friend was added. Any other status shows the server's
						// message and leaves the button unchanged.
						if (response.getStatus() == 0) {
							// Stores the friend's id, nickname and avatar URL before the added
							// callback runs.
							FriendsDao.getInstance(activity).addFriends(friend.getId(), friend.getNick_name(), friend.getHeadimgurl());
							ToastUtil.show("添加成功");
							added.run();
						} else {
							ToastUtil.show(response.getMsg());
						}
					}
				}.setTypeToken(new TypeToken<Response<Object>>() {
				}));
		return popupRote;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Passes the last dialog to Utils.closeAlert so a pending request's dialog does not stay
		// up after the page is gone.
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
