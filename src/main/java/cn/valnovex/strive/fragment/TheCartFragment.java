/*
 * Runs a shopping-cart list screen that keeps a local cart table in step with the server and lets
 * the user change quantities, delete rows, or submit the cart for payment. onResume posts
 * UPDATA_UI and, when logged in, calls getData; getData stores the server list through MyCartDao
 * and posts UPDATA_UI again, and the handler rebuilds mData and the adapter from that local table.
 * Row taps arrive through the ListItemClickHelp onClick, which writes each new quantity to the
 * DAO, to mData and to mCacheEdit. createJsonRe turns mCacheEdit into the commit payload.
 * is_visible switches between browse mode and edit (delete) mode, and is_commit blocks a second
 * request while one is pending.
 */
package cn.valnovex.strive.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valnovex.strive.AppContext;
import cn.valnovex.strive.R;
import cn.valnovex.strive.activity.FragmentFactoryWhiteActivity;
import cn.valnovex.strive.activity.HappyRedPackageActivity;
import cn.valnovex.strive.adapter.CartAdapter;
import cn.valnovex.strive.adapter.ViewHolder;
import cn.valnovex.strive.base.BaseFragment;
import cn.valnovex.strive.database.MyCartDao;
import cn.valnovex.strive.http.resp.HttpUtil;
import cn.valnovex.strive.http.resp.Response;
import cn.valnovex.strive.http.resp.data.CartData;
import cn.valnovex.strive.http.resp.data.FriendsInfo;
import cn.valnovex.strive.http.resp.data.MyYyydbIndentData;
import cn.valnovex.strive.http.resp.handler.BaseResponseHandler;
import cn.valnovex.strive.interfacefile.ListItemClickHelp;
import cn.valnovex.strive.util.ConfigSharedPreferences;
import cn.valnovex.strive.util.IntentRule;
import cn.valnovex.strive.util.MyLogUtil;
import cn.valnovex.strive.util.PopupUtil;
import cn.valnovex.strive.util.SessionUtil;
import cn.valnovex.strive.util.ToastUtil;
import cn.valnovex.strive.util.URLContainer;
import cn.valnovex.strive.util.Utils;
import cn.valnovex.strive.view.MyListView;
import cn.valnovex.strive.view.pulltorefreshview.BGARefreshLayout;
import cn.valnovex.strive.view.pulltorefreshview.HongbaoRefreshViewHolder;
import cn.valnovex.strive.widget.ConfirmDialog;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购物车
 */
public class TheCartFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate,
		View.OnClickListener, ListItemClickHelp {
	public static final int INDEX = 18;
	private static String TAG = TheCartFragment.class.getSimpleName();

	private ImageView mRightSet;
	private TextView mRightText;// 编辑，取消
	private MyListView mListView;// 主布局
	private BGARefreshLayout mRefresh;
	private TextView mTitle, mTextDesc, mMoney;
	private View mTitleLv;
	private LinearLayout mBack, mSet;
	private CheckBox mSelecterAll, mEndAll;
	private CartAdapter adapter;
	private EditText etNum;
	private Button mDraw, mDelete, mConfirm;
	private View mEmpty;
	/**
	 * Rows on screen, replaced from the local table on each UPDATA_UI reload; onStop sets it to
	 * null, so the click paths check it before use.
	 */
	private List<CartData> mData;
	private CartData cartData;
	private LinearLayout mLBalance;// 购物车结算
	private RelativeLayout mRldelete;
	private int checkNum;// 记录选中的条目数量
	private TextView mSelectTv;
	/**
	 * Product ids of the ticked rows, gathered when delete is tapped and then sent by delete().
	 */
	private List<Long> mProdectId;
	private ConfirmDialog mDeleteDialog;
	private AlertDialog mCommit, mDeletePop;
	private int category;
	private int nowNum;
	/**
	 * Maps product_id to the last quantity the user set, but only after the quantity has changed
	 * at least once; createJsonRe sends exactly these entries, and onStop clears them.
	 */
	private Map<Long, Integer> mCacheEdit = new HashMap<Long, Integer>();
	private SetCartCountListener mSetCartCountListener;
	private Thread thread;
	private MyCartDao myCartDao;
	/**
	 * True in browse mode (taps open details, quantity buttons work); false in edit mode (taps
	 * tick rows, delete bar shown). Only setSelect and onStop change it.
	 */
	private boolean is_visible = true;
	/**
	 * False while a commit or server delete is pending; every callback of those requests sets it
	 * back to true.
	 */
	private boolean is_commit = true;
	/**
	 * Next page for getLoadMore; starts at 2 and goes up by one after each non-empty page.
	 */
	private int page = 2;
	private int len = 20;
	private String yydb_id;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_scroller);
	}

	@Override
	protected void setListener() {
		yydb_id = getActivity().getIntent().getStringExtra("coupon_goods_id");
		mTitleLv = getViewById(R.id.il_title);
		mBack = (LinearLayout) getViewById(R.id.ll_back);
		mTitle = (TextView) getViewById(R.id.title_tv_bar_title);
		mSet = (LinearLayout) getViewById(R.id.title_ll_wealth_set);
		mRightText = (TextView) getViewById(R.id.tv_open_vip);
		mRightSet = (ImageView) getViewById(R.id.iv_set);
		mRefresh = (BGARefreshLayout) getViewById(R.id.bg_refresh);
		mListView = (MyListView) getViewById(R.id.lv_listView);
		mEmpty = getViewById(R.id.empty_coupon);
		mTextDesc = (TextView) getViewById(R.id.tv_empty_desc);
		mDraw = (Button) getViewById(R.id.btn_ok);
		mTitleLv.setVisibility(View.VISIBLE);
		// The delegate makes a pull-down call onBGARefreshLayoutBeginRefreshing, which reloads
		// from the server.
		mRefresh.setRefreshViewHolder(new HongbaoRefreshViewHolder(getActivity(), true));
		mRefresh.setDelegate(this);
		mLBalance = (LinearLayout) getViewById(R.id.ll_balance);
		mRldelete = (RelativeLayout) getViewById(R.id.rl_delete);
		mSelecterAll = (CheckBox) getViewById(R.id.cb_checkbox_all);
		mDelete = (Button) getViewById(R.id.btn_delete);
		mConfirm = (Button) getViewById(R.id.btn_confirm);
		mMoney = (TextView) getViewById(R.id.tv_final_money);
		mSelectTv = (TextView) getViewById(R.id.tv_select_all);

		mTitle.setText("清单");
		mRightText.setText("编辑");
		mRightText.setVisibility(View.VISIBLE);
		mSet.setVisibility(View.VISIBLE);
		mBack.setVisibility(View.VISIBLE);
		mRightSet.setVisibility(View.GONE);
		mData = new ArrayList<CartData>();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mData != null) {
					// In browse mode a tap opens the item's detail page; in edit mode it toggles
					// the row's tick instead.
					if (is_visible) {
						long yydb_id = mData.get(position).getYydb_id();
						intent(yydb_id + "");
					} else {
						ViewHolder viewholder = (ViewHolder) view.getTag();
						CheckBox mSelecter = (CheckBox) viewholder.getView(R.id.cb_checkbox);
						mSelecter.toggle(); // 反转CheckBox的选中状态
						// Ticks are stored in CartAdapter's static map, keyed by list position
						// rather than by product id, so they are only valid for the current order
						// of mData.
						CartAdapter.getIsSelected().put(position, mSelecter.isChecked()); // 记录下该条目的CheckBox选中状态
						if (mSelecter.isChecked()) { // 更新checkNum的值
							checkNum++;
						} else {
							checkNum--;
						}
						// With 3 rows and 2 already ticked, ticking the third makes checkNum 3,
						// which equals mData.size(), so the select-all box is ticked too.
						if (checkNum == mData.size()) { // 如果checkNum为最大则全选Checkbox选中
							mSelecterAll.setChecked(true);
						} else {
							mSelecterAll.setChecked(false);
						}
						mSelectTv.setText("全选\n已选" + checkNum + "件商品");
					}
				}
			}
		});
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
		// Uses views that setListener looked up, so setListener must run first.
		Utils.closeAlert(mLoadingDialog);
		mSelectTv.setText("全选\n共0件商品");
		mDraw.setText("马上夺宝");
		mTextDesc.setText("购物车");
		mDelete.setOnClickListener(this);
		mConfirm.setOnClickListener(this);
		mDraw.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mSelecterAll.setOnClickListener(this);
		mSet.setOnClickListener(this);
	}

	private static final int UPDATA_UI = 0X58;
	/**
	 * Built on the thread that creates the fragment, so a message sent from deleteData's worker
	 * thread still reloads and touches the views on that thread.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATA_UI:
				// 从本地购物车表重新加载
				myCartDao = new MyCartDao(AppContext.APPLICATION_CONTEXT);
				// myCartDao is only assigned here, so the DAO calls in the other methods depend on
				// this message having been handled at least once.
				mData = myCartDao.getMsgUserInfoList();
				MyLogUtil.i(TAG, "本地数据==>>" + mData.toString());
				// A new adapter is built on each reload; ticks survive only because they live in
				// CartAdapter's static map.
				adapter = new CartAdapter(AppContext.APPLICATION_CONTEXT, mData, TheCartFragment.this);

				mListView.setAdapter(adapter);
				updateUi(mData);
				break;
			}
			// Returning false lets the Handler's own handleMessage also run, although it does
			// nothing here.
			return false;
		}
	});

	@Override
	protected void onUserVisible() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 去夺宝
		case R.id.btn_ok:
			// The empty-state button hands control back to the host through the listener; nothing
			// happens if none was set.
			if (mSetCartCountListener != null) {
				mSetCartCountListener.dobkMain();
			}
			break;
		// 立即购买
		case R.id.btn_confirm:
			// Ignores taps while a request is pending. Guests are sent to login instead of
			// submitting.
			if (is_commit) {
				if (SessionUtil.isLogin()) {
					mCommit = PopupUtil.PopupRote(getActivity(), null);
					mCommit.show();
					// Only quantities edited since the last onStop are sent, since the payload
					// comes from mCacheEdit.
					String json = createJsonRe();
					commit(json);
					is_commit = false;
				} else {
					IntentRule.intentActivity(getActivity(), "LoginNewActivity", 0);
				}
			}
			break;
		// 全选
		case R.id.cb_checkbox_all:
			if (mSelecterAll.isChecked()) {
				// The ticks are set here on the main thread, before the list redraws below.
				for (int i = 0; i < mData.size(); i++) {
					CartAdapter.getIsSelected().put(i, true);
				}
				// Keeps checkNum equal to the number of ticked rows so that single toggles
				// afterwards count correctly.
				checkNum = mData.size();
			} else {
				for (int i = 0; i < mData.size(); i++) {
					CartAdapter.getIsSelected().put(i, false);
				}
				checkNum = 0;
			}
			dataChanged();
			mSelectTv.setText("全选\n已选" + checkNum + "件商品");
			break;
		// 删除
		case R.id.btn_delete:
			if (is_commit) {
				mProdectId = new ArrayList<Long>();
				mProdectId.clear();

				// Collects the product id of each ticked position; an unticked or never-touched
				// row is left out.
				HashMap<Integer, Boolean> selected = CartAdapter.getIsSelected();
				Set<Entry<Integer, Boolean>> set = selected.entrySet();
				Iterator<Entry<Integer, Boolean>> it = set.iterator();
				while (it.hasNext()) {
					Map.Entry<Integer, Boolean> me = it.next();
					if (me.getValue()) {
						long product_id = mData.get(me.getKey()).getProduct_id();
						mProdectId.add(product_id);
					}
				}
				if (mProdectId.size() <= 0) {
					ToastUtil.show("请选择商品后再进行删除~");
				} else {
					mDeleteDialog = new ConfirmDialog(getActivity(), "确定要删除吗？");
					mDeleteDialog.setDialogListener(new ConfirmDialog.ConfirmDialogListener() {

						@Override
						public void confirm() {
							// A logged-in user deletes on the server first, and deleteData then
							// runs from the success callback. A guest only has the local table, so
							// the rows are removed there directly.
							if (SessionUtil.isLogin()) {
								// The delete bar is only shown in edit mode, so this toggle
								// returns the screen to browse mode.
								setSelect();
								mDeletePop = PopupUtil.PopupRote(getActivity(), null);
								mDeletePop.show();
								delete(mProdectId);
								is_commit = false;
							} else {
								deleteData();
							}
						}

						@Override
						public void cancel() {
							Utils.closeAlert(mDeleteDialog);
						}
					});
					mDeleteDialog.show();
				}
			}
			break;
		// 返回
		case R.id.ll_back:
			getActivity().finish();
			break;
		// 编辑，取消
		case R.id.title_ll_wealth_set:
			setSelect();
			break;
		}
	}

	/** 删除选中条目的本地数据 */
	void deleteData() {
		// The rows and their ticks are read here on the main thread: onStop drops mData, and the
		// thread works on these copies. A list already dropped leaves the local rows to the next
		// reload from the server.
		final List<CartData> data = mData;
		final HashMap<Integer, Boolean> selected = new HashMap<Integer, Boolean>(CartAdapter.getIsSelected());
		// Deletes run off the main thread; when done, the worker posts UPDATA_UI so the reload
		// happens back on the handler's thread.
		thread = new Thread() {
			@Override
			public void run() {
				super.run();
				Set<Entry<Integer, Boolean>> set = selected.entrySet();
				Iterator<Entry<Integer, Boolean>> it = set.iterator();
				while (data != null && it.hasNext()) {
					Map.Entry<Integer, Boolean> me = it.next();
					if (me.getValue()) {
						// The local table is keyed by yydb_id, whereas the server delete uses
						// product_id.
						long yydb_id = data.get(me.getKey()).getYydb_id();
						myCartDao.deleteMsgUserInfo(yydb_id);
					}
				}
				handler.sendEmptyMessage(UPDATA_UI);
			}

		};
		thread.start();
		if (mSetCartCountListener != null) {
			mSetCartCountListener.setCartCount();
		}
	}

	private void dataChanged() {
		// 通知listView刷新
		adapter.notifyDataSetChanged();
	}

	/**
	 * Each call flips between browse and edit mode, swaps the title text, and swaps the balance
	 * bar for the delete bar.
	 */
	private void setSelect() {
		if (is_visible) {// 如果列表由可见变为不可见
			mRightText.setText("取消");
			mLBalance.setVisibility(View.GONE);
			mRldelete.setVisibility(View.VISIBLE);
			if (adapter != null) {
				// Receives the value from before the flip: true when entering edit mode, false
				// when leaving it.
				adapter.setCheckBox(is_visible);
			}
			is_visible = false;
		} else {// 如果列表由不可见变为可见
			mRightText.setText("编辑");
			mLBalance.setVisibility(View.VISIBLE);
			mRldelete.setVisibility(View.GONE);
			if (adapter != null) {
				adapter.setCheckBox(is_visible);
			}
			is_visible = true;
		}
	}

	/** 获取后台存储的数据 */
	public void getData() {
		// Fetches the whole cart. Its list is saved to the local table, and the screen is then
		// redrawn from that table rather than from the response.
		String url = URLContainer.URL_GET_YYDB_CART;
		String token = SessionUtil.getToken();
		long userId = SessionUtil.getUserId();
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", userId + "");
		// Sends page "-1" rather than the page counter; getLoadMore is what sends page.
		params.put("page", "-1");
		params.put("len", len + "");
		HttpUtil.sendGet(AppContext.APPLICATION_CONTEXT, url, token, params,
				new BaseResponseHandler<List<CartData>>() {

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable e, String errorMsg,
							Response<List<CartData>> response) {
						// On failure the list and balance bar are hidden and the empty view is
						// shown, even if local rows exist.
						mRefresh.endRefreshing();
						Utils.closeAlert(mLoadingDialog);
						mLBalance.setVisibility(View.GONE);
						mRefresh.setVisibility(View.GONE);
						mEmpty.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
							Response<List<CartData>> response) {
						super.onSuccess(statusCode, headers, rawJsonResponse, response);
						mRefresh.endRefreshing();
						Utils.closeAlert(mLoadingDialog);
						// The server list is stored only when status is 0; UPDATA_UI is posted in
						// either case, so the screen still shows whatever the table holds.
						if (0 == response.getStatus()) {
							myCartDao.saveCartList(response.getData());
						}
						handler.sendEmptyMessage(UPDATA_UI);
					}
				}.setTypeToken(new TypeToken<Response<List<CartData>>>() {
				}));

	}

	/** 加载更多 */
	public void getLoadMore() {
		// Fetches the next page with the same user and length, appends it to mData, and saves both
		// the count and the list to ConfigSharedPreferences.
		String url = URLContainer.URL_GET_YYDB_CART;
		String token = SessionUtil.getToken();
		long userId = SessionUtil.getUserId();
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", userId + "");
		params.put("page", page + "");
		params.put("len", len + "");

		HttpUtil.sendGet(AppContext.APPLICATION_CONTEXT, url, token, params,
				new BaseResponseHandler<List<CartData>>() {

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable e, String errorMsg,
							Response<List<CartData>> response) {
						mRefresh.endLoadingMore();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
							Response<List<CartData>> response) {
						super.onSuccess(statusCode, headers, rawJsonResponse, response);
						mRefresh.endLoadingMore();
						if (0 == response.getStatus()) {
							if (response.getData().size() > 0) {
								List<CartData> mDataMore = response.getData();
								if (null != mDataMore && mDataMore.size() > 0) {
									mData.addAll(mDataMore);
									adapter.notifyDataSetChangedData();
									ConfigSharedPreferences.setCartCount(mData.size());// 设置个数
									ConfigSharedPreferences.setCartData(mData);// 保存超级夺宝对象数据
									// Advances only after a page that added rows, so a failed or
									// empty response asks for the same page again next time.
									page++;
								} else {
									ToastUtil.show("到底了哦");
								}
							}
						}
						if (mSetCartCountListener != null) {
							mSetCartCountListener.setCartCount();
						}
					}
				}.setTypeToken(new TypeToken<Response<List<CartData>>>() {
				}));
	}

	/**
	 * Refreshes the host's count, drops out of edit mode, and shows either the totals or the empty
	 * view.
	 */
	private void updateUi(List<CartData> mData) {
		if (mSetCartCountListener != null) {
			mSetCartCountListener.setCartCount();
		}
		// Forces browse mode after any reload, for example after a delete.
		if (!is_visible) {
			setSelect();
		}
		int num = 0;
		if (mData != null && mData.size() > 0) {
			for (CartData item : mData) {
				// The total is the sum of quantities, not a price: rows with num 5 and 10 show
				// 共2件商品,总计:￥15. The prefix (gray) and the amount (red5) are passed to
				// Utils.getText separately.
				num += item.getNum();
			}
			mMoney.setText(Utils.getText("共" + mData.size() + "件商品,总计:￥" + num, "共" + mData.size() + "件商品,总计:",
					0xff999999, "￥" + num, ToastUtil.getColor(R.color.red5)));
			mLBalance.setVisibility(View.VISIBLE);
			mRightText.setVisibility(View.VISIBLE);
			mRefresh.setVisibility(View.VISIBLE);
			mEmpty.setVisibility(View.GONE);
			mRldelete.setVisibility(View.GONE);
		} else {
			mRefresh.setVisibility(View.GONE);
			mEmpty.setVisibility(View.VISIBLE);
			mDraw.setVisibility(View.VISIBLE);
			mLBalance.setVisibility(View.GONE);
			mRldelete.setVisibility(View.GONE);
			mRightText.setVisibility(View.GONE);
		}

	}

	/** 页面跳转 */
	private void intent(String goods_id) {
		// Opens the detail page by passing YydbMailDetail.INDEX and the id under the extras that
		// FragmentFactoryWhiteActivity is given.
		Intent intent = new Intent(getActivity(), FragmentFactoryWhiteActivity.class);
		intent.putExtra("cn.valnovex.strive.fragment.INDEX", YydbMailDetail.INDEX);
		intent.putExtra("coupon_goods_id", goods_id);
		startActivity(intent);
	}

	public void goToWebview(String url, String shareTitle) {
		// Opens HappyRedPackageActivity on the given url, with the share title and a fixed page
		// title.
		Intent intent = new Intent(getActivity(), HappyRedPackageActivity.class);
		intent.putExtra("title", shareTitle);
		intent.putExtra("webview_url", url);
		intent.putExtra("webview_title", "服务协议");
		startActivity(intent);
	}

	/** 下拉刷新 */
	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		getData();
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// Returns false without starting a request.
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The local reload is queued before the server request is sent, so the cached rows show
		// first and the server data replaces them later.
		handler.sendEmptyMessage(UPDATA_UI);
		if (SessionUtil.isLogin()) {
			getData();
		}
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void onClick(View convertView, View parents, int position, int which, String order, FriendsInfo friendsInfo) {
		// Handles taps inside a row. The row view is taken from the list's children by position,
		// and its quantity field and end-all box are kept in fields for the cases below.
		View view = mListView.getChildAt(position);
		etNum = (EditText) view.findViewById(R.id.et_num);
		mEndAll = (CheckBox) view.findViewById(R.id.cb_checkbox_all);
		// is_ten decides the step: 1 moves in tens (default 10), any other value moves in ones
		// (default 5).
		category = mData.get(position).getIs_ten();
		switch (which) {
		// 如果点击的是头像
		case R.id.iv_icon:
			intentDetail(view, position);
			break;
		case R.id.tv_title:
			intentDetail(view, position);
			break;
		case R.id.rl_parents:
			if (!is_visible) {
				ViewHolder viewholder = (ViewHolder) view.getTag();
				CheckBox mSelecter = (CheckBox) viewholder.getView(R.id.cb_checkbox);
				mSelecter.toggle(); // 反转CheckBox的选中状态
				CartAdapter.getIsSelected().put(position, mSelecter.isChecked()); // 记录下该条目的CheckBox选中状态
				if (mSelecter.isChecked()) { // 更新checkNum的值
					checkNum++;
				} else {
					checkNum--;
				}
				if (checkNum == mData.size()) { // 如果checkNum为最大则全选Checkbox选中
					mSelecterAll.setChecked(true);
				} else {
					mSelecterAll.setChecked(false);
				}
				mSelectTv.setText("全选\n已选" + checkNum + "件商品");
			}
			break;
		// 点击全选
		case R.id.cb_checkbox_all:
			if (is_visible) {
				if (mEndAll.isChecked()) {
					// Ticking end-all sets the quantity to the parts still open: total_part 100
					// with now_part 63 gives 37.
					nowNum = (int) (mData.get(position).getTotal_part() - mData.get(position).getNow_part());
				} else {
					// Unticking resets the quantity to the default: 5 for is_ten 0, otherwise 10.
					if (category == 0) {
						nowNum = 5;
					} else {
						nowNum = 10;
					}
				}
				// The cache is checked before setNum, because setCacheEdit compares against the
				// row's old quantity.
				setCacheEdit(position, nowNum);
				etNum.setText(nowNum + "");
				myCartDao.upDate(mData.get(position).getYydb_id(), nowNum);
				mData.get(position).setNum(nowNum);
				updateUi(mData);
			}
			break;
		case R.id.tv_slow:// 慢减
			if (is_visible) {
				if (mData != null && mData.get(position) != null) {
					cartData = mData.get(position);
					int category = cartData.getIs_ten(); // 0=1元购，1=10元购
					etNum = (EditText) view.findViewById(R.id.et_num);
					if (category == 1) {// 10元购
						// An empty field counts as 10. The text must be digits, since parseInt
						// throws otherwise and this path does not catch it.
						nowNum = Integer.parseInt("".equals(etNum.getText().toString().trim()) ? "10" : etNum
								.getText().toString().trim());
						if (nowNum % 10 == 0) {
							nowNum -= 10;
						} else {
							// Rounds down to the previous multiple of 10 for the 10-yuan kind. For
							// example, 37 becomes 37/10*10 = 30, and 40 becomes 30. The result
							// never goes below 10.
							nowNum = (nowNum) / 10 * 10;
						}
						if (nowNum <= 10) {
							nowNum = 10;
						}
					} else {// 1元购
						// An empty field counts as 5, so a minus tap gives 4. The lower bound is
						// 1.
						nowNum = Integer.parseInt("".equals(etNum.getText().toString().trim()) ? "5" : etNum
								.getText().toString().trim());
						nowNum--;
						if (nowNum <= 1) {
							nowNum = 1;
						}
					}
				}
				// The end-all box follows the quantity: it is ticked only when the quantity equals
				// exactly the open parts.
				if (nowNum == mData.get(position).getTotal_part() - mData.get(position).getNow_part()) {
					mEndAll.setChecked(true);
				} else {
					mEndAll.setChecked(false);
				}
				// Same order rule as above: record in mCacheEdit, then the DAO, then mData, then
				// redraw.
				setCacheEdit(position, nowNum);
				etNum.setText(nowNum + "");
				myCartDao.upDate(mData.get(position).getYydb_id(), nowNum);
				mData.get(position).setNum(nowNum);
				updateUi(mData);
			}
			break;
		// 输入框输入时调用
		case R.id.et_num:
			etNum = (EditText) view.findViewById(R.id.et_num);
			// Runs on every tap of the field, unlike the watcher below.
			Utils.setOnListener(etNum);
			// One watcher per quantity field, working on its own row: a later tap on the same field
			// adds none.
			if (etNum.getTag(R.id.et_num) != null) {
				break;
			}
			etNum.setTag(R.id.et_num, Boolean.TRUE);
			final CheckBox endAll = mEndAll;
			etNum.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					try {
						// An empty field is skipped, and text that is not a number is caught and
						// logged, so partial input changes nothing. The buttons' etNum.setText
						// also fires this watcher once it is attached, and repeats the same writes
						// with the same value.
						if (!TextUtils.isEmpty(s)) {
							nowNum = Integer.parseInt(s.toString().trim());
							if (nowNum == mData.get(position).getTotal_part() - mData.get(position).getNow_part()) {
								endAll.setChecked(true);
							} else {
								endAll.setChecked(false);
							}
							setCacheEdit(position, nowNum);
							myCartDao.upDate(mData.get(position).getYydb_id(), nowNum);
							mData.get(position).setNum(nowNum);
							updateUi(mData);
						}
					} catch (Exception e) {
						MyLogUtil.e(TAG, "Exception", e);
					}

				}
			});
			break;
		case R.id.tv_add:// 快加
			if (is_visible) {
				if (mData != null && mData.get(position) != null) {
					cartData = mData.get(position);
					if (cartData.getIs_ten() == 1) {
						// Uses the quantity field looked up at the top of this method for the same
						// row.
						nowNum = Integer.parseInt("".equals(etNum.getText().toString().trim()) ? "10" : etNum
								.getText().toString().trim());
						if (nowNum % 10 == 0) {
							nowNum += 10;
						} else {
							// For tens, 37 rounds down to 30 and then becomes 40, while 40 goes
							// straight to 50.
							nowNum = (nowNum) / 10 * 10 + 10;
						}
					} else {
						nowNum = Integer.parseInt("".equals(etNum.getText().toString().trim()) ? "5" : etNum
								.getText().toString().trim());
						nowNum++;
					}
					// Capped at the open parts: with 45 open, 40 plus 10 gives 50, which becomes
					// 45 and ticks end-all.
					if (nowNum > cartData.getTotal_part() - cartData.getNow_part()) {
						nowNum = (int) (cartData.getTotal_part() - cartData.getNow_part());
					}
					if (nowNum == mData.get(position).getTotal_part() - mData.get(position).getNow_part()) {
						mEndAll.setChecked(true);
					} else {
						mEndAll.setChecked(false);
					}
					setCacheEdit(position, nowNum);
					etNum.setText(nowNum + "");
					myCartDao.upDate(mData.get(position).getYydb_id(), nowNum);
					mData.get(position).setNum(nowNum);
					updateUi(mData);
				}
			}
			break;
		default:
			break;
		}
	}

	/** 页面跳转 */
	private void intentDetail(View view, int position) {
		// Same behavior as the list item click: open details in browse mode, or toggle the tick in
		// edit mode.
		if (mData != null) {
			if (is_visible) {
				long yydb_id = mData.get(position).getYydb_id();
				intent(yydb_id + "");
			} else {
				ViewHolder viewholder = (ViewHolder) view.getTag();
				CheckBox mSelecter = (CheckBox) viewholder.getView(R.id.cb_checkbox);
				mSelecter.toggle(); // 反转CheckBox的选中状态
				CartAdapter.getIsSelected().put(position, mSelecter.isChecked()); // 记录下该条目的CheckBox选中状态
				if (mSelecter.isChecked()) { // 更新checkNum的值
					checkNum++;
				} else {
					checkNum--;
				}
				if (checkNum == mData.size()) { // 如果checkNum为最大则全选Checkbox选中
					mSelecterAll.setChecked(true);
				} else {
					mSelecterAll.setChecked(false);
				}
				mSelectTv.setText("全选\n已选" + checkNum + "件商品");
			}
		}
	}

	private Intent intentPay;

	public void commit(String json) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", SessionUtil.getUserId() + "");
		// The signature covers only user_id, using the token; the cart JSON goes in the body, and
		// user_id and sign go in the query string.
		String sign = HttpUtil.sign(params, SessionUtil.getToken());
		String url = URLContainer.URL_GET_YYDB_CART_COMMIT + "?user_id=" + SessionUtil.getUserId()
				+ "&sign=" + sign;

		HttpUtil.postJson(getActivity(), url, json, new BaseResponseHandler<MyYyydbIndentData>() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
					Response<MyYyydbIndentData> response) {
				super.onSuccess(statusCode, headers, rawJsonResponse, response);
				is_commit = true;
				Utils.closeAlert(mCommit);
				if (response.getStatus() == 0) {
					intentPay = new Intent(getActivity(), FragmentFactoryWhiteActivity.class);
					intentPay.putExtra("cn.valnovex.strive.fragment.INDEX", PayYydbFragement.INDEX);
					intentPay.putExtra("goods_type_origin", 1);
					intentPay.putExtra("coupon_goods_id", response.getData());
					// The server's reply data becomes the coupon_goods_id extra for the payment
					// page, which is started with request code 5.
					startActivityForResult(intentPay, 5);
					if (mSetCartCountListener != null) {
						mSetCartCountListener.setCartCount();
					}
				} else {
					ToastUtil.show(response == null ? "提交购物车失败" : response.getMsg());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable e, String errorMsg,
					Response<MyYyydbIndentData> response) {
				super.onFailure(statusCode, headers, e, errorMsg, response);
				is_commit = true;
				Utils.closeAlert(mCommit);
				ToastUtil.show(response == null ? "提交购物车失败" : response.getMsg());
			}
		}.setTypeToken(new TypeToken<Response<MyYyydbIndentData>>() {
		}));
	}

	public void delete(List<Long> mProdectId) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", SessionUtil.getUserId() + "");
		// The ids start from the list's bracketed form, such as [12, 34], passed through
		// Utils.splitList.
		params.put("edit_list", Utils.splitList(mProdectId.toString()) + "");
		String url = URLContainer.URL_GET_YYDB_CART_DELETE;
		String token = SessionUtil.getToken();

		HttpUtil.sendPost(getActivity(), url, token, params, new BaseResponseHandler<Object>() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Response<Object> response) {
				super.onSuccess(statusCode, headers, rawJsonResponse, response);
				is_commit = true;
				Utils.closeAlert(mDeletePop);
				if (response.getStatus() == 0) {
					// Only after the server confirms are the rows also removed locally, using the
					// ticks as they are when this callback runs.
					deleteData();
				} else {
					ToastUtil.show(response == null ? "删除失败" : response.getMsg());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable e, String errorMsg, Response<Object> response) {
				super.onFailure(statusCode, headers, e, errorMsg, response);
				Utils.closeAlert(mDeletePop);
				// A failed delete just redraws the current rows; nothing is removed locally.
				updateUi(mData);
				is_commit = true;
				ToastUtil.show(response == null ? "删除失败" : response.getMsg());
			}
		}.setTypeToken(new TypeToken<Response<Object>>() {
		}));
	}

	private void setCacheEdit(int position, int nowNum) {
		// Row num 5 changed to 6 caches 6; changing back to 5 then compares against the stored 6
		// and caches 5. Once cached, an id keeps its latest value.
		if (nowNum != mData.get(position).getNum()) {
			mCacheEdit.put(mData.get(position).getProduct_id(), nowNum);
		}
	}

	public String createJson() {
		String json = null;
		// Returns null when there are no rows. Otherwise it sends the ticked product ids with
		// del_all 0, or, when select-all is ticked, one entry with an empty product_id and del_all
		// 1.
		if (mData != null && mData.size() > 0) {
			JSONObject jsonObj = new JSONObject();
			JSONArray jsonArr = new JSONArray();
			JSONObject jsonCon;
			long userId = SessionUtil.getUserId();
			try {
				if (!mSelecterAll.isChecked()) {// 没有选择全选按钮
					List<Long> mProdectId = new ArrayList<Long>();
					HashMap<Integer, Boolean> selected = CartAdapter.getIsSelected();
					Set<Entry<Integer, Boolean>> set = selected.entrySet();
					Iterator<Entry<Integer, Boolean>> it = set.iterator();
					while (it.hasNext()) {
						Map.Entry<Integer, Boolean> me = it.next();
						if (me.getValue() == true) {
							long product_id = mData.get(me.getKey()).getProduct_id();
							mProdectId.add(product_id);
							jsonArr.put(product_id);
						}
					}
					jsonObj.put("edit_list", jsonArr);// 购物车商品编号
					jsonObj.put("user_id", userId);// 用户ID
					jsonObj.put("del_all", 0);// 是否完全删除
				} else {// 全选删除
					jsonCon = new JSONObject();
					jsonCon.put("product_id", "");// 购物车商品编号
					jsonArr.put(jsonCon);
					jsonObj.put("user_id", userId);// 用户ID
					jsonObj.put("del_all", 1);// 是否完全删除
					jsonObj.put("edit_list", jsonArr);// 购物车商品编号
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			json = jsonObj.toString();
		}
		return json;
	}
	private String createJsonRe() {
		String json = null;
		if (mData != null && mData.size() > 0) {
			JSONObject jsonObj = new JSONObject();
			JSONArray jsonArr = new JSONArray();
			JSONObject jsonCon;
			try {
				// Yields user_id plus edit_list entries of {product_id, num}, one per edited
				// product, for example {"product_id":12,"num":40}; with no edits, edit_list is an
				// empty array.
				Set<Entry<Long, Integer>> set = mCacheEdit.entrySet();
				Iterator<Entry<Long, Integer>> it = set.iterator();
				while (it.hasNext()) {
					jsonCon = new JSONObject();
					Map.Entry<Long, Integer> me = it.next();

					jsonCon.put("product_id", me.getKey());// 购物车商品编号
					jsonCon.put("num", me.getValue());// 购物车商品数量
					jsonArr.put(jsonCon);
				}
				jsonObj.put("user_id", SessionUtil.getUserId());// 用户ID
				jsonObj.put("edit_list", jsonArr);// 购物车商品修改列表
			} catch (Exception e) {
				MyLogUtil.e(TAG, "Exception", e);
			}
			// Null when the cart is empty, even if mCacheEdit still holds entries.
			json = jsonObj.toString();
		}
		return json;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the delete confirmation so that it does not outlive the fragment.
		Utils.closeAlert(mDeleteDialog);
		checkNum = 0;
	}

	@Override
	public void onStop() {
		super.onStop();
		// Drops the rows and all selection and edit state; onResume rebuilds them from the local
		// table.
		mData = null;
		checkNum = 0;
		mCacheEdit.clear();
		mSelecterAll.setChecked(false);
		mSelectTv.setText("全选\n已选" + checkNum + "件商品");
		// Set to false so that the setSelect call below always ends in browse mode, whichever mode
		// was active.
		is_visible = false;
		setSelect();
	}

	/**
	 * The host supplies this; each use of the listener checks it for null.
	 */
	public void setCartCountListener(SetCartCountListener mSetCartCountListener) {
		this.mSetCartCountListener = mSetCartCountListener;
	}

	/**
	 * setCartCount is called after the cart may have changed, and dobkMain when the empty-state
	 * button is tapped.
	 */
	public interface SetCartCountListener {
		void setCartCount();

		void dobkMain();
	}
}
