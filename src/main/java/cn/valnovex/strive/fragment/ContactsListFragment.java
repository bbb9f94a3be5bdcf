/*
 * Shows the signed-in user's friends as a list that is grouped by letter and can be searched, and
 * opens a detail page or an add-friend page from it. getContactsList sends a GET with the session
 * user id and token. On success, addDataToDb replaces every stored friend with the response, and a
 * GAIN_FRIENDS message then makes the handler read the stored rows back, turn them into SortModel
 * entries through filledData, sort them with PinyinComparator and pass them to the adapter.
 * sourceDateList holds that sorted set. filterData narrows it as the search box changes, and the
 * side bar jumps to the first row for a touched letter.
 */
package cn.valnovex.strive.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.activity.FragmentFactoryActivity;
import cn.valnovex.strive.adapter.FriendsListAdapter;
import cn.valnovex.strive.database.FriendsDao;
import cn.valnovex.strive.http.resp.HttpUtil;
import cn.valnovex.strive.http.resp.Response;
import cn.valnovex.strive.http.resp.data.FriendsInfo;
import cn.valnovex.strive.http.resp.handler.BaseResponseHandler;
import cn.valnovex.strive.util.SessionUtil;
import cn.valnovex.strive.util.ToastUtil;
import cn.valnovex.strive.util.URLContainer;
import cn.valnovex.strive.util.Utils;
import cn.valnovex.strive.util.nethelp.NetTools;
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

/**
 * 通讯录
 */
@SuppressLint("DefaultLocale")
public class ContactsListFragment extends Fragment implements View.OnClickListener {

	/**
	 * DisCoverFragment passes this value to IntentRule.intentFragment to open this page. It
	 * follows the same scheme this class uses when it puts other fragments' INDEX values under the
	 * cn.valnovex.strive.fragment.INDEX key.
	 */
	public static final int INDEX = 0x0B;
	private static final String TAG = ContactsListFragment.class
			.getSimpleName();

	private View contactsList;
	private LinearLayout back;
	private TextView discover, contacts;
	private ImageView addFriends;

	private TextView dialog;// 中间显示的字母
	private SideBar sideBar;
	private FriendsListAdapter adapter;
	private ClearEditText mClearEditText;

	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;
	/**
	 * The full sorted contact set that the adapter shows when the search box is empty. The handler
	 * replaces this reference on each refresh, and filterData reads it to build filtered lists.
	 */
	private List<SortModel> sourceDateList = new ArrayList<SortModel>();

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;
	/**
	 * Shown when a successful response carries a null data list, and hidden when a list arrives.
	 */
	private TextView mPoint; 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout parameters are not resolved against a
		// container.
		contactsList = inflater.inflate(R.layout.fragment_contacts_list, null);
		// Starts the friend-list request. Its result reaches the screen only through the handler,
		// which fills the adapter that initViews creates.
		getContactsList();
		initViews();

		return contactsList;

	}

	private PullToRefreshListView mRefresh;

	private void initViews() {
		// filledData and the sorts in the handler and in filterData use this parser and
		// comparator, so both must exist before any response is turned into rows.
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();

		back = (LinearLayout) contactsList.findViewById(R.id.title_ll_back);
		discover = (TextView) contactsList.findViewById(R.id.person_tv_back);
		contacts = (TextView) contactsList.findViewById(R.id.person_tv_title);
		addFriends = (ImageView) contactsList.findViewById(R.id.title_tv_find_add_friends);
		mPoint=(TextView) contactsList.findViewById(R.id.tv_point);
		discover.setVisibility(View.GONE);
		contacts.setText("通讯录");

		sideBar = (SideBar) contactsList.findViewById(R.id.contacts_sidrbar);
		dialog = (TextView) contactsList.findViewById(R.id.contacts_dialog);
		sideBar.setTextView(dialog);

		addFriends.setVisibility(View.VISIBLE);

		addFriends.setOnClickListener(this);
		back.setOnClickListener(this);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				if (adapter != null) {
					// Finds the first row whose section matches the first char of the touched
					// letter. -1 means no contact has that section, so the list stays where it is.
					// For example, touching "B" when no name sorts under B leaves the position
					// unchanged.
					int position = adapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						mRefresh.getRefreshableView().setSelection(position);
					}
				}
			}
		});

		// The side bar listener above reads mRefresh only when it is touched, so assigning
		// mRefresh here, after the listener is registered, is enough.
		mRefresh = (PullToRefreshListView) contactsList
				.findViewById(R.id.bg_refresh);
		adapter = new FriendsListAdapter(getActivity(), sourceDateList);
		mRefresh.getRefreshableView().setAdapter(adapter);
		// Pull-down refresh is on and scroll loading is off, because getContactsList asks for the
		// whole list in one request.
		mRefresh.setPullRefreshEnabled(true);
		mRefresh.setScrollLoadEnabled(false);

		mRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Refetches from the server. The new rows arrive later through the handler, so
				// notifyDataSetChanged here only redraws the rows already held.
				getContactsList();
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});
		mRefresh.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Log.i(TAG, "position" + position);
						Intent mIntent = new Intent(getActivity(),
								FragmentFactoryActivity.class);
						Bundle mBundle = new Bundle();

						// FragmentFactoryActivity receives the detail fragment's INDEX under this
						// key, and the chosen contact's user id as text under Userid.
						mBundle.putInt("cn.valnovex.strive.fragment.INDEX", ContactsDetailFragment.INDEX);

						// Takes the row's SortModel from the adapter by list position.
						// Concatenating with an empty string turns the numeric id into a string.
						mBundle.putString("Userid", adapter.getItem(position)
								.getUser_id() + "");
						mIntent.putExtras(mBundle);

						startActivity(mIntent);

					}

				});

		mClearEditText = (ClearEditText) contactsList
				.findViewById(R.id.filter_edit);

		mClearEditText.addTextChangedListener(new TextWatcher() {

			// Runs on every edit, including clearing the box, so the visible rows always follow
			// the current text.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Requests again only when a network is available, the session holds friends data and the
		// user is logged in. onResume repeats the same three checks.
		if (NetTools.hasAvailableNetwork(getActivity())
				&& SessionUtil.getFriends() != null && SessionUtil.isLogin()) {
			getContactsList();
		}

	}

	/**
	 * 网路请求通讯录列表
	 */
	private void getContactsList() {
		String url = URLContainer.URL_USER_FRIEND_LIST;
		long user_id = SessionUtil.getUserId();
		String token = SessionUtil.getToken();
		// Asks for a single window that starts at index 0 with len 1000. Nothing here requests a
		// later window.
		int index = 0;
		int len = 1000;
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id + "");
		params.put("index", index + "");
		params.put("len", len + "");
		// The TypeToken set on the handler tells it to parse the body as
		// Response<List<FriendsInfo>>.
		HttpUtil.sendGet(getActivity(), url, token, params,
				new BaseResponseHandler<List<FriendsInfo>>() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable e, String json,
							Response<List<FriendsInfo>> response) {
						// The refresh indicator is closed on both failure and success, so a pull
						// never keeps spinning.
						Utils.closeRefresh(mRefresh);
						ToastUtil.show("网络异常");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String json, Response<List<FriendsInfo>> response) {
						Utils.closeRefresh(mRefresh);
						// Status 0 means success. Any other status shows the server's msg in a
						// toast and leaves both the list and the stored friends as they were.
						if (response.getStatus() == 0) {
							Log.i(TAG, "contactsFragment.json: " + json);
							List<FriendsInfo> friendsList = response.getData();
							if(friendsList == null){
								mPoint.setVisibility(View.VISIBLE);
							}else{
								mPoint.setVisibility(View.GONE);								
							}
							Log.i(TAG, "friendsList:" + friendsList);
							// A null list stores nothing and sends no message, so the previous
							// rows stay on screen. A non-null list, even an empty one, replaces
							// the stored friends and triggers a redraw from the database.
							if (friendsList != null) {
								addDataToDb(friendsList);
								// The rows are shown by posting GAIN_FRIENDS to the handler rather
								// than directly. The handler therefore updates the adapter on its
								// own thread, and only after addDataToDb has returned.
								Message mMessage = Message.obtain();
								mMessage.what = GAIN_FRIENDS;
								handler.sendMessage(mMessage);
								
							}
						} else {
							ToastUtil.show("获取好友列表失败：" + response.getMsg());
						}
					}
				}.setTypeToken(new TypeToken<Response<List<FriendsInfo>>>() {
				}));
	}

	private FriendsDao friendsdao;
	/**
	 * Message code that the handler switches on to rebuild the list from the database.
	 */
	private static final int GAIN_FRIENDS = 100;

	/**
	 * 删除本地数据库重新添加新列表
	 * 
	 * @param friendsList
	 */
	public synchronized void addDataToDb(List<FriendsInfo> friendsList) {
		// Synchronized, so two calls on this fragment cannot interleave their delete and insert
		// steps. The dao assigned here is the one the handler reads later. Every stored friend is
		// deleted first, then each entry is added with its id, nick name and head image url. An
		// empty list therefore leaves the table empty.
		friendsdao = FriendsDao.getInstance(getActivity());
		Log.i(TAG, "friendsList.size() : " + friendsdao.getAllFriends().size());
		friendsdao.deleteAllInfo();
		for (int i = 0; i < friendsList.size(); i++) {
			friendsdao.addFriends(friendsList.get(i).getId(), friendsList
					.get(i).getNick_name(), friendsList.get(i).getHeadimgurl());
		}
	}

	/**
	 * 把实体类里的数据添加到SortModle
	 * 
	 * @param friendsInfo
	 * @return
	 */
	private List<SortModel> filledData(List<FriendsInfo> friendsInfo) {
		// Builds one SortModel per friend, copying the name, user id and head image url. It takes
		// a single sort letter from the first character of the string getSelling returns for the
		// nick name. For example, if getSelling returns "li" the letter is "L". If it returns
		// "3d", or the nick name is null or empty, the letter is "#".
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < friendsInfo.size(); i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(friendsInfo.get(i).getNick_name());
			String headimgUrl = friendsInfo.get(i).getHeadimgurl();
			sortModel.setUser_id(friendsInfo.get(i).getId());

			sortModel.setHeadimgUrl(headimgUrl);
			// 汉字转换成拼音
			if (friendsInfo.get(i).getNick_name() != null
					&& friendsInfo.get(i).getNick_name().length() > 0) {
				String pinyin = characterParser.getSelling(friendsInfo.get(i)
						.getNick_name());
				if (pinyin != null && pinyin.length() > 0) {
					// These toUpperCase calls use the default locale. The class-level
					// DefaultLocale suppression covers that lint check.
					String sortString = pinyin.substring(0, 1).toUpperCase();
					Log.i(TAG, "名字前的首字母：" + sortString);

					// 正则表达式，判断首字母是否是英文字母
					if (sortString.matches("[A-Z]")) {
						sortModel.setSortLetters(sortString.toUpperCase());
					} else {
						// A first character that is not a single A to Z letter, such as a digit or
						// a symbol, groups the entry under "#".
						sortModel.setSortLetters("#");
					}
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
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		// An empty query reuses sourceDateList itself, so the sort below reorders the source list
		// in place. Otherwise a new list collects each entry whose name contains the query, or
		// whose getSelling result starts with it. For example, the query "zh" keeps a name whose
		// getSelling result begins with "zh", even if the name itself has no Latin letters.
		List<SortModel> filterDateList = new ArrayList<SortModel>();

		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = sourceDateList;
		} else {
			filterDateList.clear();
			for (SortModel sortModel : sourceDateList) {
				String name = sortModel.getName();
				// Entries with a null name are skipped before either test. Both tests are
				// case-sensitive, because neither side is case-folded.
				if (name != null && (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString()))) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateListView(filterDateList);
	}

	/**
	 * Built when the fragment object is constructed, so it binds to that thread's Looper and runs
	 * its callback there.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case GAIN_FRIENDS:
				// Rebuilds the rows from what addDataToDb just stored rather than from the
				// response. friendsdao is already set here, because GAIN_FRIENDS is only sent
				// after addDataToDb returns.
				sourceDateList = filledData(friendsdao.getAllFriends());
				Log.i(TAG,
						"friends.getAllFriends().size:"
								+ friendsdao.getAllFriends().size());
				// 根据a-z进行排序源数据
				Collections.sort(sourceDateList, pinyinComparator);
				Log.i(TAG, "adapter" + adapter);
				adapter.updateListView(sourceDateList);
				break;
			}

			// Returning false lets the Handler also run its own handleMessage, which this Handler
			// does not override.
			return false;
		}
	});

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the startActivityForResult call for the add-friend page in
		// onClick. Only RESULT_OK triggers a refetch.
		switch (requestCode) {
		
		case 1:// 添加好友页面成功返回后刷新
			if(resultCode == Activity.RESULT_OK){
				getContactsList();
			}
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_ll_back:
			getActivity().finish();
			break;
		case R.id.title_tv_find_add_friends:// 添加好友
			// The add-friend page opens through FragmentFactoryActivity with
			// AddFriendFragment.INDEX under the shared key, and its result comes back to
			// onActivityResult.
			Intent mIntent=new Intent(getActivity(),FragmentFactoryActivity.class);
			mIntent.putExtra("cn.valnovex.strive.fragment.INDEX", AddFriendFragment.INDEX);
			startActivityForResult(mIntent, 1);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refetches each time the page resumes, under the same conditions as initViews. It then
		// starts analytics page tracking under TAG, which onPause ends.
		if (NetTools.hasAvailableNetwork(getActivity()) && SessionUtil.isLogin()
				&& SessionUtil.getFriends() != null) {
			getContactsList();
		}
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}
}
