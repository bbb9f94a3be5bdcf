/*
 * Shows the signed-in user's friends as an alphabetically indexed list for choosing whom to send a
 * red packet to. The list is built from the local FriendsDao table: each friend becomes a
 * SortModel with a section letter, is sorted by PinyinComparator and is handed to the adapter. A
 * pull-down fetches the server's friend list, rewrites the table, then posts GAIN_FRIENDS so the
 * handler rebuilds the list from the database. Typing in the search box filters sourceDateList,
 * the side bar jumps to a letter's first row, and tapping a row opens the send screen for that
 * friend.
 */
package cn.valnovex.strive.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.activity.FragmentFactoryActivity;
import cn.valnovex.strive.adapter.SendRedPackagesAdapter;
import cn.valnovex.strive.database.FriendsDao;
import cn.valnovex.strive.http.resp.HttpUtil;
import cn.valnovex.strive.http.resp.Response;
import cn.valnovex.strive.http.resp.data.FriendsInfo;
import cn.valnovex.strive.http.resp.handler.BaseResponseHandler;
import cn.valnovex.strive.util.SessionUtil;
import cn.valnovex.strive.util.ToastUtil;
import cn.valnovex.strive.util.URLContainer;
import cn.valnovex.strive.util.Utils;
import cn.valnovex.strive.view.sortlist.CharacterParser;
import cn.valnovex.strive.view.sortlist.ClearEditText;
import cn.valnovex.strive.view.sortlist.PinyinComparator;
import cn.valnovex.strive.view.sortlist.SideBar;
import cn.valnovex.strive.view.sortlist.SortModel;
import cn.valnovex.strive.widget.pulltorefresh.PullToRefreshBase;
import cn.valnovex.strive.widget.pulltorefresh.PullToRefreshListView;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class SendRedPackagesFriendsFragment extends Fragment implements View.OnClickListener {
	/**
	 * Message code posted after the database has been rewritten from the server; the handler
	 * reacts only to this value.
	 */
	private final static int GAIN_FRIENDS = 100;
	private static final String TAG = SendRedPackagesFriendsFragment.class.getSimpleName();
	public static final int INDEX = 0;
	
	private LinearLayout back;
	private TextView backText;
	private TextView title;
	private PullToRefreshListView mRefresh;
	private View sendRedPages;
	private CharacterParser characterParser;
	private SendRedPackagesAdapter adapter;
	private SideBar sideBar;
	private TextView dialog;
	/**
	 * The full sorted list shown while the search box is empty; filterData searches it, and both
	 * initView and the handler replace it.
	 */
	private List<SortModel> sourceDateList;
	private PinyinComparator pinyinComparator;
	private ClearEditText mClearEditText;
	private FriendsDao friendsDao;
	
	/**
	 * Built with the Looper of the thread that creates the fragment, so the list rebuild and
	 * adapter update posted from the network callback run on that thread. Returning false lets the
	 * Handler's own handleMessage run after this callback.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case GAIN_FRIENDS:
				// Rebuilt from the database, not from the response, so the rows match what
				// addDataToDb stored. The whole list is shown again, and any text in the search
				// box is not re-applied until it changes.
				sourceDateList = filledData(friendsDao.getAllFriends());// 从DB获取好友
				Log.i(TAG, "friends.getAllFriends().size:" + friendsDao.getAllFriends().size());
				Collections.sort(sourceDateList, pinyinComparator);
				Log.i(TAG, "adapter" + adapter);
				adapter.updateListView(sourceDateList);
				break;
			}
			return false;
		}
	});

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i(TAG, "启动了");
		// Inflated with a null parent; initView must finish here because onStart later calls the
		// adapter it creates.
		sendRedPages = View.inflate(getActivity(), R.layout.fragment_send_redpackages_contacts, null);
		initView();
		return sendRedPages;
	}

	private void initView() {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		back = (LinearLayout) sendRedPages.findViewById(R.id.title_ll_back);
		backText = (TextView) sendRedPages.findViewById(R.id.person_tv_back);
		title = (TextView) sendRedPages.findViewById(R.id.person_tv_title);
		mRefresh = (PullToRefreshListView) sendRedPages.findViewById(R.id.bg_refresh);
		backText.setVisibility(View.GONE);
		title.setText("发红包");
		sideBar = (SideBar) sendRedPages.findViewById(R.id.contacts_sidrbar);
		dialog = (TextView) sendRedPages.findViewById(R.id.contacts_dialog);

		// The side bar displays the touched letter in this TextView.
		sideBar.setTextView(dialog);

		back.setOnClickListener(this);
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				if (adapter != null) {
					// Only the first character of the touched string is used; a position of -1
					// means no row has that section letter, and the list stays where it is.
					int position = adapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						mRefresh.getRefreshableView().setSelection(position);
					}
				}
			}
		});

		// The first list comes only from the database, so before any pull-down it shows whatever
		// was stored earlier.
		friendsDao = FriendsDao.getInstance(getActivity());
		sourceDateList = filledData(friendsDao.getAllFriends());
		Log.i(TAG, "sourceDateList:" + sourceDateList);
		// 根据a-z进行排序源数据
		Collections.sort(sourceDateList, pinyinComparator);
		adapter = new SendRedPackagesAdapter(getActivity(), sourceDateList);// 设置适配器
		mRefresh.getRefreshableView().setAdapter(adapter);
		mRefresh.setPullRefreshEnabled(true);// 启用下拉刷新功能
		mRefresh.setScrollLoadEnabled(false);// 禁用上拉加载功能
		mRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The request result is handled in getContactsList's callbacks; the refresh header
				// is closed here without waiting for them.
				getContactsList();
				Utils.closeRefresh(mRefresh);
				adapter.notifyDataSetChanged();
			}
		});
		mRefresh.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.i(TAG, "position+" + position);
				Intent intent = new Intent(getActivity(), FragmentFactoryActivity.class);
				Bundle bundle = new Bundle();
				// FragmentFactoryActivity receives SendRedPackagesFragment.INDEX under this key to
				// choose the screen, plus the friend's user id as a string.
				bundle.putInt("cn.valnovex.strive.fragment.INDEX", SendRedPackagesFragment.INDEX);
				bundle.putString("friendsUserid", ((SortModel) adapter.getItem(position)).getUser_id() + "");
				Log.i(TAG, "user_id::" + ((SortModel) adapter.getItem(position)).getUser_id());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		mClearEditText = (ClearEditText) sendRedPages.findViewById(R.id.filter_edit); // 搜索框
		// 根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	private void getContactsList() {

		// A single request is made with index 0 and len 1000 sent as strings, authenticated with
		// the session token; no further pages are requested.
		String url = URLContainer.URL_USER_FRIEND_LIST;
		long user_id = SessionUtil.getUserId();
		String token = SessionUtil.getToken();
		int index = 0;
		int len = 1000;
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id + "");
		params.put("index", index + "");
		params.put("len", len + "");
		HttpUtil.sendGet(getActivity(), url, token, params, new BaseResponseHandler<List<FriendsInfo>>() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String json, Response<List<FriendsInfo>> response) {
				// Status 0 counts as success; any other status shows the server message and leaves
				// the database and the list unchanged.
				if (response.getStatus() == 0) {
					Log.i(TAG, "contactsFragment.json: " + json);
					List<FriendsInfo> friendsList = response.getData();
					Log.i(TAG, "friendsList:" + friendsList);
					// A null data list still shows the success toast, but it neither writes the
					// database nor posts GAIN_FRIENDS.
					if (friendsList != null) {
						addDataToDb(friendsList);
						// Posting through the handler keeps the list rebuild in handleMessage
						// instead of in this callback.
						Message msg = Message.obtain();
						msg.what = GAIN_FRIENDS;
						handler.sendMessage(msg);
					}
					ToastUtil.show("刷新成功");
				} else {
					ToastUtil.show("获取好友列表失败：" + response.getMsg());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable e, String json, Response<List<FriendsInfo>> response) {
				// A network failure only shows a toast; the current list stays.
				ToastUtil.show("网络异常");
			}
		}.setTypeToken(new TypeToken<Response<List<FriendsInfo>>>() {
		}));
	}

	// 将朋友添加至DB中
	public synchronized void addDataToDb(List<FriendsInfo> friendsList) {
		// A friend already stored is replaced by delete-then-add, and only when the server sends a
		// non-null head URL and the nickname or head URL differs. The table is emptied first, as
		// ContactsListFragment does, so friends missing from the response (another user's) go.
		Log.i(TAG, "friendsList.size() : " + friendsDao.getAllFriends().size());
		friendsDao.deleteAllInfo();
		for (int i = 0; i < friendsList.size(); i++) {
			if (friendsDao.isExit(friendsList.get(i).getId()) && friendsDao.getAllFriends() != null) { // 已存在数据库中
				if (friendsList.get(i).getHeadimgurl() != null) {
					// Stored nickname and head URL are read back by friend id and compared with
					// String.equals, so the comparison is case-sensitive.
					if (!friendsDao.queryUserNick(friendsList.get(i).getId()).equals(friendsList.get(i).getNick_name())
							|| !friendsDao.queryHeaderUrl(friendsList.get(i).getId()).equals(friendsList.get(i).getHeadimgurl())) {
						int deleteUser = friendsDao.deleteUser(friendsList.get(i).getId());
						friendsDao.addFriends(friendsList.get(i).getId(), friendsList.get(i).getNick_name(), friendsList.get(i).getHeadimgurl());
						Log.i(TAG, "成功删除：" + deleteUser);
					}
				}
			} else { // 不存在数据库中
				// Friends that isExit does not find are added with id, nickname and head URL
				// exactly as received, including a null head URL.
				friendsDao.addFriends(friendsList.get(i).getId(), friendsList.get(i).getNick_name(), friendsList.get(i).getHeadimgurl());
			}
		}
	}

	/**
	 * 为ListView填充数据
	 * 
	 * @param friendsInfo
	 */
	private List<SortModel> filledData(List<FriendsInfo> friendsInfo) {
		// Copies nickname, head URL and id into a SortModel for each friend and derives a
		// one-letter section. For example, if getSelling returns "zhangsan", "z" becomes "Z" and
		// is kept. A pinyin starting with "3" fails the [A-Z] test and gets "#", as does a null or
		// empty pinyin. An empty input gives an empty list.
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < friendsInfo.size(); i++) {
			SortModel sortModel = new SortModel();
			String headimgUrl = friendsInfo.get(i).getHeadimgurl();
			sortModel.setName(friendsInfo.get(i).getNick_name());
			sortModel.setHeadimgUrl(headimgUrl);
			sortModel.setUser_id(friendsInfo.get(i).getId());
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(friendsInfo.get(i).getNick_name());
			if (pinyin != null && pinyin.length() > 0) {
				String sortString = pinyin.substring(0, 1).toUpperCase();
				Log.i(TAG, "名字前的首字母：" + sortString);
				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					sortModel.setSortLetters(sortString.toUpperCase());
				} else {
					sortModel.setSortLetters("#");
				}
			} else {
				sortModel.setSortLetters("#");
			}
			mSortList.add(sortModel);
		}

		return mSortList;

	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 */
	private void filterData(String filterStr) {
		List<SortModel> filterDateList = new ArrayList<>();
		// Empty text reuses sourceDateList itself, so the sort below reorders the source list in
		// place.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = sourceDateList;
		} else {
			filterDateList.clear();
			for (SortModel sortModel : sourceDateList) {
				String name = sortModel.getName();
				// A friend matches when the typed text occurs anywhere in the nickname, or when
				// the nickname's pinyin starts with it. Both tests are case-sensitive. For
				// example, "san" matches a pinyin "zhangsan" only if the nickname itself contains
				// "san".
				if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}
		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateListView(filterDateList);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title bar's back area closes the whole hosting activity, not just this fragment.
		case R.id.title_ll_back:
			getActivity().finish();
			break;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.i(TAG, "执行了");
		// Redraws the rows each time the fragment starts again. This relies on onCreateView having
		// created the adapter.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page timing is reported under the class name; onPause ends the page that each onResume
		// starts.
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}
}
