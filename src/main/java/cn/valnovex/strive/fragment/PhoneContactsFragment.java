/*
 * Reads every phone number in the device contacts, sends them to the server in one POST, and lists
 * only the numbers the server reports as registered users, each with a button to add that user as
 * a friend. readContacts builds an insertion-ordered map from cleaned-up number to contact name.
 * getPhoneFriends joins the map's keys into the request and, on success, walks the same map, so
 * rows keep contact-book order and show the local name. phoneFriends is replaced with a fresh list
 * after each successful load and handed to the adapter, so row positions from the adapter index
 * into it. Pulling down repeats the whole read-and-query cycle.
 */
package cn.valnovex.strive.fragment;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.adapter.PhoneContactsAdapter;
import cn.valnovex.strive.database.FriendsDao;
import cn.valnovex.strive.http.resp.HttpUtil;
import cn.valnovex.strive.http.resp.Response;
import cn.valnovex.strive.http.resp.data.FriendsInfo;
import cn.valnovex.strive.http.resp.handler.BaseResponseHandler;
import cn.valnovex.strive.interfacefile.ListItemClickHelp;
import cn.valnovex.strive.util.SessionUtil;
import cn.valnovex.strive.util.ToastUtil;
import cn.valnovex.strive.util.URLContainer;
import cn.valnovex.strive.util.Utils;
import cn.valnovex.strive.widget.pulltorefresh.PullToRefreshBase;
import cn.valnovex.strive.widget.pulltorefresh.PullToRefreshListView;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 手机联系人：把手机通讯录里的号码交给服务器，列出其中已注册的用户，可以直接加为好友。
 */
public class PhoneContactsFragment extends Fragment implements View.OnClickListener, ListItemClickHelp {
	/**
	 * Page number passed under the "cn.valnovex.strive.fragment.INDEX" extra to open this page,
	 * the same way ShareFragment opens ShareFragmentDetail.
	 */
	public static final int INDEX = 8;
	private static final String TAG = PhoneContactsFragment.class.getSimpleName();

	private View phoneContacts;
	private LinearLayout back;
	private TextView title, backText;
	private PullToRefreshListView mRefresh;
	private TextView mPoint;
	private PhoneContactsAdapter adapter;
	/**
	 * Rows now on screen. It starts empty and is swapped for a new list after each successful
	 * query rather than cleared.
	 */
	private List<PhoneContactsAdapter.PhoneFriend> phoneFriends = new ArrayList<PhoneContactsAdapter.PhoneFriend>();
	/**
	 * Dialog returned by AddOneFriend.addFriend, kept so onDestroy can close it.
	 */
	private AlertDialog popupRote;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		phoneContacts = View.inflate(getActivity(), R.layout.fragment_pull_to_refresh, null);
		initView();
		// Loads at once, so the list fills without a pull. An empty contact book shows the mPoint
		// hint instead.
		getPhoneFriends();
		return phoneContacts;
	}

	private void initView() {
		back = (LinearLayout) phoneContacts.findViewById(R.id.title_ll_back);
		title = (TextView) phoneContacts.findViewById(R.id.person_tv_title);
		backText = (TextView) phoneContacts.findViewById(R.id.person_tv_back);
		mRefresh = (PullToRefreshListView) phoneContacts.findViewById(R.id.bg_refresh);
		mPoint = (TextView) phoneContacts.findViewById(R.id.tv_point);
		backText.setVisibility(View.GONE);
		title.setText("手机联系人");
		back.setOnClickListener(this);

		adapter = new PhoneContactsAdapter(getActivity(), phoneFriends, this);
		mRefresh.getRefreshableView().setAdapter(adapter);
		mRefresh.setPullRefreshEnabled(true);
		// Only pull-down is used, because the whole match list comes back in one response and
		// there is no paging.
		mRefresh.setScrollLoadEnabled(false);
		mRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getPhoneFriends();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
	}

	/**
	 * 读手机通讯录：手机号（只留数字，去掉 86 国家码）对应联系人名字，按通讯录顺序
	 */
	private Map<String, String> readContacts() {
		// LinkedHashMap keeps contact-book order for both the request and the rows. A number
		// shared by several contacts keeps the first name read.
		Map<String, String> contacts = new LinkedHashMap<String, String>();
		Cursor cursor = getActivity().getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
		// ContentResolver.query can return null. That case is treated as an empty contact book.
		if (cursor == null) {
			return contacts;
		}
		while (cursor.moveToNext()) {
			String name = cursor.getString(0);
			String number = cursor.getString(1);
			if (number == null) {
				continue;
			}
			// Strips spaces, dashes, "+" and brackets. For example, "+86 139-0000-0000" becomes
			// "8613900000000".
			number = number.replaceAll("[^0-9]", "");
			// Only a 13-digit number starting with 86 loses the prefix: "8613900000000" becomes
			// "13900000000", while the 11-digit "86123456789" is kept as it is.
			if (number.startsWith("86") && number.length() == 13) {
				number = number.substring(2);
			}
			// Numbers with no digits at all are dropped, and for a repeated number the first
			// contact name wins.
			if (number.length() > 0 && !contacts.containsKey(number)) {
				contacts.put(number, name);
			}
		}
		cursor.close();
		return contacts;
	}

	private void getPhoneFriends() {
		final Map<String, String> contacts = readContacts();
		// With no numbers there is nothing to send, so the refresh indicator is closed and the
		// hint shown without any request.
		if (contacts.isEmpty()) {
			Utils.closeRefresh(mRefresh);
			mPoint.setVisibility(View.VISIBLE);
			return;
		}
		String url = URLContainer.URL_USER_FRIEND_PHONES;
		long user_id = SessionUtil.getUserId();
		String token = SessionUtil.getToken();
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id + "");
		// The numbers are joined with commas in map order, for example "13900000000,13800000000".
		params.put("phones", TextUtils.join(",", contacts.keySet()));
		// 返回的 data 以手机号为键，值是这个号码注册的用户；没注册的号码不在里面
		HttpUtil.sendPost(getActivity(), url, token, params, new BaseResponseHandler<Map<String, FriendsInfo>>() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable e, String json,
					Response<Map<String, FriendsInfo>> response) {
				super.onFailure(statusCode, headers, e, json, response);
				Utils.closeRefresh(mRefresh);
				ToastUtil.show("网络异常");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String json,
					Response<Map<String, FriendsInfo>> response) {
				super.onSuccess(statusCode, headers, json, response);
				Utils.closeRefresh(mRefresh);
				if (response.getStatus() == 0) {
					List<PhoneContactsAdapter.PhoneFriend> list = new ArrayList<PhoneContactsAdapter.PhoneFriend>();
					Map<String, FriendsInfo> users = response.getData();
					if (users != null) {
						// Walks the local map, not the response, so rows follow contact order and
						// numbers missing from the response are skipped.
						for (String phone : contacts.keySet()) {
							FriendsInfo user = users.get(phone);
							if (user == null) {
								continue;
							}
							PhoneContactsAdapter.PhoneFriend friend = new PhoneContactsAdapter.PhoneFriend();
							friend.name = contacts.get(phone);
							friend.phone = phone;
							friend.user = user;
							// Looks the user up in the local friend database so rows for existing
							// friends start out marked as added.
							friend.added = FriendsDao.getInstance(getActivity()).isExit(user.getId());
							list.add(friend);
						}
					}
					// The new list is assigned before setData, so later position lookups in
					// onClick use the same list the adapter shows.
					phoneFriends = list;
					adapter.setData(phoneFriends);
					// The hint also shows when the request succeeds but no contact is registered.
					mPoint.setVisibility(phoneFriends.isEmpty() ? View.VISIBLE : View.GONE);
				} else {
					ToastUtil.show("获取失败：" + response.getMsg());
				}
			}
		}.setTypeToken(new TypeToken<Response<Map<String, FriendsInfo>>>() {
		}));
	}

	/**
	 * 行里的“添加”
	 */
	@Override
	public void onClick(View item, View widget, final int position, int which, String order, FriendsInfo friendsInfo) {
		// On success the callback marks only this row as added and redraws it; the list is not
		// fetched again.
		popupRote = AddOneFriend.addFriend(getActivity(), friendsInfo, new Runnable() {
			@Override
			public void run() {
				phoneFriends.get(position).added = true;
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_ll_back:
			getActivity().finish();
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the add-friend dialog so it does not outlive the fragment.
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
