/*
 * Runs the find-a-friend screen. The user types a nickname and taps search, which sends it as
 * "nick_name" in a GET request while a progress dialog shows. The reply list is kept in
 * friendsList, and a handler message switches between the result list and the no-result text and
 * feeds the adapter. Tapping a result opens FragmentFactoryActivity with AddOneFriend.INDEX and
 * that FriendsInfo passed as "friend". onCreateView calls initView before initData because
 * initData uses the list view that initView finds.
 */
package cn.valnovex.strive.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.activity.FragmentFactoryActivity;
import cn.valnovex.strive.adapter.SearchFriendsAdapter;
import cn.valnovex.strive.http.resp.HttpUtil;
import cn.valnovex.strive.http.resp.Response;
import cn.valnovex.strive.http.resp.data.FriendsInfo;
import cn.valnovex.strive.http.resp.handler.BaseResponseHandler;
import cn.valnovex.strive.util.ToastUtil;
import cn.valnovex.strive.util.URLContainer;
import cn.valnovex.strive.view.sortlist.ClearEditText;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 搜索好友
 */
public class SearchFriendFragment extends Fragment implements View.OnClickListener {

	private View searchFriend;
	private LinearLayout back;
	private TextView title, backText;
	private ClearEditText mSearchText;
	private TextView mSearch;
	private ListView mSearchResultList;
	private TextView mNoResult;
	/**
	 * Shared by the network callback, the handler and the item click; it stays null until the
	 * first search with status 0 returns.
	 */
	private List<FriendsInfo> friendsList;
	private static final int GET_SUCCESS = 0;
	private static final int GET_FAIL = 1;
	private ProgressDialog pd;
	private SearchFriendsAdapter adapter;

	public static final int INDEX = 2;
	public static final String TAG = SearchFriendFragment.class.getSimpleName();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent ViewGroup, and the root is kept so the init methods can find
		// child views in it.
		searchFriend = inflater.inflate(R.layout.search_dialog, null);
		initView();
		initData();
		return searchFriend;
	}

	private void initView() {
		back = (LinearLayout) searchFriend.findViewById(R.id.title_ll_back);
		title = (TextView) searchFriend.findViewById(R.id.person_tv_title);
		backText = (TextView) searchFriend.findViewById(R.id.person_tv_back);

		back.setOnClickListener(this);

		title.setText("搜索朋友");
		// Only the back arrow container is clickable; its text label is hidden.
		backText.setVisibility(View.GONE);

		mSearchText = (ClearEditText) searchFriend
				.findViewById(R.id.filter_edit);
		mSearch = (TextView) searchFriend.findViewById(R.id.search);
		mSearchResultList = (ListView) searchFriend.findViewById(R.id.result_lv);
		mNoResult = (TextView) searchFriend.findViewById(R.id.noresult);

		mSearch.setOnClickListener(this);

		mSearchText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void initData() {
		// friendsList is still unset the first time this runs, and later results reach the adapter
		// through setData in the handler.
		adapter = new SearchFriendsAdapter(getActivity(), friendsList);
		mSearchResultList.setAdapter(adapter);

		mSearchResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						FragmentFactoryActivity.class);
				intent.putExtra("cn.valnovex.strive.fragment.INDEX", AddOneFriend.INDEX);
				Bundle bundle = new Bundle();
				// The position indexes friendsList, the same list last handed to the adapter
				// through setData.
				bundle.putSerializable("friend", friendsList.get(position));
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_ll_back:
			getActivity().finish();
			break;
		case R.id.search:
			// The text is trimmed, so a blank or whitespace-only field starts no request; "  Tom "
			// is sent as "Tom".
			String nickName = mSearchText.getText().toString().trim();
			if (nickName.length() > 0) {
				searchFriends(nickName);
			}
			break;
		}
	}

	private void searchFriends(String nickName) {
		// A new dialog is created for each search and replaces the one held in pd.
		pd = new ProgressDialog(getActivity());
		// Touching outside does not close the dialog, but a cancel (such as the back key) does,
		// through the listener below.
		pd.setCanceledOnTouchOutside(false);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
			}
		});
		pd.setMessage("正在加载...");
		pd.show();

		String url = URLContainer.URL_USER_ADD_FRIEND_NICKNAME;
		Map<String, String> params = new HashMap<String, String>();
		params.put("nick_name", nickName);
		HttpUtil.sendGet(getActivity(), url, params,
				new BaseResponseHandler<List<FriendsInfo>>() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable responseThrowable,
							String originalResponse,
							Response<List<FriendsInfo>> response) {
						super.onFailure(statusCode, headers, responseThrowable,
								originalResponse, response);
						if (pd != null && pd.isShowing()) {
							pd.dismiss();
						}
						// On failure the previous results and visibility are left as they were.
						ToastUtil.show("网络异常");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String originalResponse,
							Response<List<FriendsInfo>> response) {
						super.onSuccess(statusCode, headers, originalResponse,
								response);
						if (pd != null && pd.isShowing()) {
							pd.dismiss();
						}
						// Status 0 means the data list was returned. An empty or missing list is
						// sent as GET_FAIL so the "no result" text shows.
						if (response.getStatus() == 0) {
							friendsList = response.getData();
							Message msg = new Message();
							if (friendsList != null && friendsList.size() > 0) {
								msg.what = GET_SUCCESS;
							} else {
								msg.what = GET_FAIL;
							}

							handlerMessahe.sendMessage(msg);
						} else {
							// A non-zero status shows the server's message and leaves friendsList
							// and the views unchanged.
							ToastUtil.show("获取失败：" + response.getMsg());
						}
					}
				}.setTypeToken(new TypeToken<Response<List<FriendsInfo>>>() {
				}));
	}

	/**
	 * Handler() with no Looper binds to the thread that constructs the fragment.
	 */
	Handler handlerMessahe = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_SUCCESS:
				mNoResult.setVisibility(View.GONE);
				mSearchResultList.setVisibility(View.VISIBLE);
				if (friendsList.size() > 0) {
					mNoResult.setVisibility(View.GONE);
				} else {
					mNoResult.setVisibility(View.VISIBLE);
					mSearchResultList.setVisibility(View.VISIBLE);
				}
				// Gives the adapter the list just received, so row positions match friendsList for
				// the item click.
				adapter.setData(friendsList);
				break;
			case GET_FAIL:
				// Hides the list so rows from an earlier search are not shown beside the no-result
				// text.
				mNoResult.setVisibility(View.VISIBLE);
				mSearchResultList.setVisibility(View.GONE);
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking starts here and ends in onPause, both under the class's simple name.
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}
}
