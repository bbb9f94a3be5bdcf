/*
 * Shows a pull-to-refresh list of QhbMsg records for the session user and lets the user claim an
 * entry, then shows the amount won in a dialog. getRedInfo loads the first page from cursor
 * Long.MAX_VALUE and replaces allMsg. loadData adds an older page to allMsg, using the id of the
 * last loaded item as its cursor. Clicking an item calls changeRedInfo, which posts the claim; on
 * status 0 it opens showQhb, whose confirm button calls getRedInfo again. allMsg is the state
 * these methods share, and it is first filled when onResume calls getRedInfo.
 */
package cn.valnovex.strive.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.activity.FragmentFactoryActivity;
import cn.valnovex.strive.adapter.RedInfoAdapter;
import cn.valnovex.strive.http.resp.HttpUtil;
import cn.valnovex.strive.http.resp.Response;
import cn.valnovex.strive.http.resp.data.QhbMsg;
import cn.valnovex.strive.http.resp.data.RobResult;
import cn.valnovex.strive.http.resp.handler.BaseResponseHandler;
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
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 抢红包消息
 */
public class QhbMsgFragment extends Fragment implements View.OnClickListener {

	private View redInfoView;
	private LinearLayout back;
	private TextView titleBar;
	private TextView backText;
	private ImageView myRightIv;
	private RelativeLayout myRight;
	private PullToRefreshListView mRefresh;
	private RedInfoAdapter adapter;
	private Button mConfirm;
	private ImageButton mColose;
	private TextView mReciverMoney;
	private AlertDialog adb;
	/**
	 * Stays unassigned until getRedInfo succeeds, which replaces it; loadData appends to it, and
	 * item clicks read it by list position.
	 */
	private List<QhbMsg> allMsg;
	public static final int INDEX = 14;
	private List<QhbMsg> sortMsg = new ArrayList<QhbMsg>();

	private String TAG = QhbMsgFragment.class.getSimpleName();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		redInfoView = View.inflate(getActivity(), R.layout.activity_red_information, null);
		initViews();
		return redInfoView;
	}

	private void initViews() {
		titleBar = (TextView) redInfoView.findViewById(R.id.person_tv_title);
		titleBar.setText("红包消息");
		backText = (TextView) redInfoView.findViewById(R.id.person_tv_back);
		backText.setVisibility(View.GONE);
		back = (LinearLayout) redInfoView.findViewById(R.id.title_ll_back);
		myRight = (RelativeLayout) redInfoView.findViewById(R.id.ll_right);
		myRightIv = (ImageView) redInfoView.findViewById(R.id.title_tv_find_add_friends);

		back.setOnClickListener(this);
		mRefresh = (PullToRefreshListView) redInfoView.findViewById(R.id.bg_refresh);

		myRightIv.setVisibility(View.VISIBLE);
		myRight.setOnClickListener(this);
		myRightIv.setBackgroundResource(R.drawable.icon_linkman);

		// The adapter gets data later through setData, called from the getRedInfo and loadData
		// callbacks.
		adapter = new RedInfoAdapter(getActivity(), allMsg);
		mRefresh.getRefreshableView().setAdapter(adapter);
		mRefresh.setPullRefreshEnabled(true);
		mRefresh.setScrollLoadEnabled(true);
		mRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// getRedInfo is asynchronous, so closeRefresh runs straight away rather than after
				// the response arrives.
				getRedInfo();
				Utils.closeRefresh(mRefresh);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// loadData needs at least one item because it reads its cursor from the last
				// element of allMsg.
				if (allMsg != null && allMsg.size() > 0) {
					loadData();
					Utils.closeRefresh(mRefresh);
				} else {
					Utils.closeRefresh(mRefresh);
					ToastUtil.show("亲还没有发过红包哦");
				}

			}
		});

		mRefresh.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				long user_id = SessionUtil.getUserId();
				// Entries sent by the current user do nothing on click; other entries of type 1
				// only show a toast, and the rest are sent to changeRedInfo.
				if (user_id != allMsg.get(position).getFrom_user_id()) {
					if (allMsg.get(position).getType() == 1) {
						ToastUtil.show("已经领取过啦!");
					} else {
						changeRedInfo(allMsg.get(position).getLuck_id(), allMsg.get(position));
					}
				}

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_ll_back:
			getActivity().finish();
			break;
		case R.id.ll_right:
			Intent intent = new Intent(getActivity(), FragmentFactoryActivity.class);
			// FragmentFactoryActivity reads this extra key to pick the fragment, here the one
			// given by ContactsListFragment.INDEX.
			intent.putExtra("cn.valnovex.strive.fragment.INDEX", ContactsListFragment.INDEX);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	/**
	 * Posts user_id and luck_id with the session token; qhbMsg is not sent and is only passed on
	 * to showQhb. A non-zero status shows the server's msg in a toast.
	 */
	public void changeRedInfo(long luck_id, QhbMsg qhbMsg) {
		String url = URLContainer.URL_STRIVE_VALUE;
		long user_id = SessionUtil.getUserId();
		String token = SessionUtil.getToken();
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id + "");
		params.put("luck_id", luck_id + "");
		HttpUtil.sendPost(getActivity(), url, token, params, new BaseResponseHandler<RobResult>() {
			public void onFailure(int statusCode, Header[] headers, Throwable e, String json,
					Response<RobResult> response) {
				super.onFailure(statusCode, headers, e, json, response);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String json, Response<RobResult> response) {
				super.onSuccess(statusCode, headers, json, response);
				if (response.getStatus() == 0) {
					Log.i(TAG, "Json:" + json);
					Log.i(TAG, "response.getData():" + response.getData());
					// getScore is taken in hundredths; showQhb divides it by 100 for display.
					showQhb(response.getData().getScore(), qhbMsg);

				} else {
					Log.i(TAG, "Json:" + json);
					Log.i(TAG, "response.getData():" + response.getData());
					ToastUtil.show(response.getMsg());
				}
			}
		}.setTypeToken(new TypeToken<Response<RobResult>>() {
		}));
	}

	private void loadData() {
		String url = URLContainer.URL_GET_QHB_MSG;
		long user_id = SessionUtil.getUserId();
		String token = SessionUtil.getToken();
		// The last item's id becomes the cursor; if allMsg ends with id 480, the request asks for
		// entries from cursor 480.
		long cursor = allMsg.get(allMsg.size() - 1).getId();
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id + "");
		params.put("cursor", cursor + "");
		// Same page length as getRedInfo, so both requests ask for pages in the same way.
		params.put("len", -20 + "");
		HttpUtil.sendGet(getActivity(), url, token, params, new BaseResponseHandler<List<QhbMsg>>() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable e, String json,
					Response<List<QhbMsg>> response) {
				super.onFailure(statusCode, headers, e, json, response);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String json, Response<List<QhbMsg>> response) {
				super.onSuccess(statusCode, headers, json, response);
				if (response.getStatus() == 0 && response.getData() != null && response.getData().size() != 0) {
					// Appends only when the first returned id differs from the first id already
					// held, so a reply that starts with the current head record is dropped rather
					// than added twice.
					if (allMsg.size() != 0 && response.getData().size() != 0
							&& !(response.getData().get(0).getId() == allMsg.get(0).getId())) {
						allMsg.addAll(response.getData());
						adapter.setData(allMsg);
					}
				}
			}
		}.setTypeToken(new TypeToken<Response<List<QhbMsg>>>() {
		}));
	}

	public void getRedInfo() {
		String url = URLContainer.URL_GET_QHB_MSG;
		long user_id = SessionUtil.getUserId();
		String token = SessionUtil.getToken();
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id + "");
		// Long.MAX_VALUE is a cursor no item id can exceed, so this request always starts from the
		// top of the list.
		params.put("cursor", Long.MAX_VALUE + "");
		params.put("len", -20 + "");
		HttpUtil.sendGet(getActivity(), url, token, params, new BaseResponseHandler<List<QhbMsg>>() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable e, String json,
					Response<List<QhbMsg>> response) {
				super.onFailure(statusCode, headers, e, json, response);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String json, Response<List<QhbMsg>> response) {
				super.onSuccess(statusCode, headers, json, response);
				if (response.getStatus() == 0 && response.getData().size() > 0) {
					allMsg = new ArrayList<QhbMsg>();
					allMsg.clear();
					// allMsg now points at the response's own list, so later loadData calls add
					// items to that list.
					allMsg = response.getData();
					if (allMsg.get(0) != null) {
						// The id of the first item is stored in the session as a string, where
						// other code can read it as the cursor.
						SessionUtil.setQhbCursor(allMsg.get(0).getId() + "");
					}
					adapter.setData(allMsg);
				} else {
					ToastUtil.show("亲还没有发过红包哦");
				}
			}
		}.setTypeToken(new TypeToken<Response<List<QhbMsg>>>() {
		}));
	}

	public void showQhb(long scroe, QhbMsg qhbMsg) {
		View view = View.inflate(getActivity(), R.layout.item_pop_recive, null);
		// setContentView is called after show(), so the inflated layout replaces the window
		// content of the dialog that is already showing.
		adb = new AlertDialog.Builder(getActivity()).show();
		adb.setContentView(view);
		// With touch-outside cancelling turned off, the dialog closes only through its close or
		// confirm button, or through normal back-key cancelling.
		adb.setCanceledOnTouchOutside(false);
		mConfirm = (Button) view.findViewById(R.id.btn_confirm);
		mColose = (ImageButton) view.findViewById(R.id.ib_close);
		mReciverMoney = (TextView) view.findViewById(R.id.tv_content);
		// Float division turns the score into yuan; a score of 1250 shows 12.5 and a score of 7
		// shows 0.07.
		mReciverMoney.setText("恭喜获得" + scroe / 100f + "元");
		mColose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The isShowing check keeps dismiss from running on a dialog that has already
				// closed.
				if (adb != null && adb.isShowing()) {
					adb.dismiss();
				}

			}
		});

		mConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reloads the first page so the claimed entry's new type shows in the list before
				// the dialog closes.
				getRedInfo();
				if (adb != null && adb.isShowing()) {
					adb.dismiss();
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, including the first display and the return from the contacts
		// screen.
		getRedInfo();
		MobclickAgent.onPageStart(TAG);
	};

	/**
	 * Ends the page timing that onResume started under the same TAG.
	 */
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

}
