/*
 * Entry page for adding friends: it shows the user's ID and routes each option to another page.
 * All three options start FragmentFactoryActivity with an INDEX extra naming the fragment to host,
 * so this page only navigates and never contacts the server. It also sets RESULT_OK on its
 * activity as soon as the view is built.
 */
package cn.valnovex.strive.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.activity.FragmentFactoryActivity;
import cn.valnovex.strive.util.SessionUtil;

import com.umeng.analytics.MobclickAgent;

/**
 * 添加朋友：按昵称搜索、手机联系人、我的二维码名片。
 */
public class AddFriendFragment extends Fragment implements View.OnClickListener {
	/**
	 * The index FragmentFactoryActivity uses to host this page.
	 */
	public static final int INDEX = 12;
	/**
	 * Declared here because this class extends Fragment directly rather than BaseFragment.
	 */
	private static final String TAG = AddFriendFragment.class.getSimpleName();

	private View addFriends;
	private LinearLayout back;
	private TextView title, backText;
	private LinearLayout mSearch;
	private TextView mMyId;
	private TextView mPhoneContacts;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent and returned for the fragment manager to attach.
		addFriends = View.inflate(getActivity(), R.layout.fragment_add_friends, null);
		initView();
		return addFriends;
	}

	private void initView() {
		back = (LinearLayout) addFriends.findViewById(R.id.title_ll_back);
		title = (TextView) addFriends.findViewById(R.id.person_tv_title);
		backText = (TextView) addFriends.findViewById(R.id.person_tv_back);
		mSearch = (LinearLayout) addFriends.findViewById(R.id.add_friends_ll_search);
		mMyId = (TextView) addFriends.findViewById(R.id.tv_myid);
		mPhoneContacts = (TextView) addFriends.findViewById(R.id.title_tv_phone_contacts);
		backText.setVisibility(View.GONE);
		title.setText("添加朋友");
		// Shows the session's user id as is.
		mMyId.setText("我的ID：" + SessionUtil.getUserId());

		back.setOnClickListener(this);
		mSearch.setOnClickListener(this);
		mMyId.setOnClickListener(this);
		mPhoneContacts.setOnClickListener(this);
		// 通讯录页面等这个结果，回去后重新拉好友列表，把这里加的好友带上
		getActivity().setResult(Activity.RESULT_OK);
	}

	@Override
	public void onClick(View v) {
		// Stays null for the back button; each navigation case builds its own intent.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.title_ll_back:
			getActivity().finish();
			break;
		case R.id.add_friends_ll_search:// 搜索朋友
			intent = new Intent(getActivity(), FragmentFactoryActivity.class);
			// The extra key is shared with FragmentFactoryActivity, and the value selects
			// SearchFriendFragment.
			intent.putExtra("cn.valnovex.strive.fragment.INDEX", SearchFriendFragment.INDEX);
			startActivity(intent);
			break;
		case R.id.tv_myid:// 我的二维码名片
			intent = new Intent(getActivity(), FragmentFactoryActivity.class);
			intent.putExtra("cn.valnovex.strive.fragment.INDEX", MyQcCodeFragment.INDEX);
			startActivity(intent);
			break;
		case R.id.title_tv_phone_contacts:// 手机联系人
			intent = new Intent(getActivity(), FragmentFactoryActivity.class);
			intent.putExtra("cn.valnovex.strive.fragment.INDEX", PhoneContactsFragment.INDEX);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng page start and end are paired once per visit.
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}
}
