package cn.valnovex.strive.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.adapter.MyUseIndentAdapter;
import cn.valnovex.strive.base.BaseFragment;
import cn.valnovex.strive.http.resp.HttpUtil;
import cn.valnovex.strive.http.resp.Response;
import cn.valnovex.strive.http.resp.data.FriendsInfo;
import cn.valnovex.strive.http.resp.data.MyIndentData;
import cn.valnovex.strive.http.resp.handler.BaseResponseHandler;
import cn.valnovex.strive.interfacefile.ListItemClickHelp;
import cn.valnovex.strive.util.SessionUtil;
import cn.valnovex.strive.util.ToastUtil;
import cn.valnovex.strive.util.URLContainer;
import cn.valnovex.strive.util.Utils;
import cn.valnovex.strive.view.pulltorefreshview.BGARefreshLayout;
import cn.valnovex.strive.view.pulltorefreshview.HongbaoRefreshViewHolder;
import cn.valnovex.strive.widget.AlertDialogTwo;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 我的订单 - 未支付：红包商城里下了单还没付的订单，可以用红币支付或取消
 */
public class MyCanuseIndentFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate,
		ListItemClickHelp {
	private View mEmpty;
	private ListView mListView;
	private TextView mTextDesc;
	private Button mDraw;
	private BGARefreshLayout mRefresh;
	private List<MyIndentData> data = new ArrayList<MyIndentData>();
	private MyUseIndentAdapter adapter;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_list_normal);
	}

	@Override
	protected void setListener() {
		mEmpty = getViewById(R.id.empty_coupon);
		mListView = getViewById(R.id.lv_listView);
		mTextDesc = getViewById(R.id.tv_empty_desc);
		mDraw = getViewById(R.id.btn_ok);
		mDraw.setVisibility(View.GONE);
		mTextDesc.setText("没有未支付的订单~");
		mRefresh = getViewById(R.id.bg_refresh);
		mRefresh.setRefreshViewHolder(new HongbaoRefreshViewHolder(getActivity(), true));
		mRefresh.setDelegate(this);
		adapter = new MyUseIndentAdapter(getActivity(), data, this);
		mListView.setAdapter(adapter);
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
	}

	/**
	 * 每次看到这一页都重新取，另一页或别的页面付过款后这里就是新的
	 */
	@Override
	protected void onUserVisible() {
		getData();
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		getData();
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// 一次取全部
		return false;
	}

	@Override
	public void onClick(View item, View widget, int position, int which, final String order, FriendsInfo friendsInfo) {
		switch (which) {
		case R.id.tv_cancle:
			AlertDialogTwo dialog = new AlertDialogTwo(getActivity(), "确定取消这个订单吗？");
			dialog.setDialogListener(new AlertDialogTwo.ConfirmDialogListener() {
				@Override
				public void confirm() {
					orderAction(URLContainer.URL_GET_CANCLE_ORDER, order, "订单已取消", "取消失败：");
				}

				@Override
				public void cancel() {
				}
			});
			dialog.show();
			break;
		case R.id.tv_ok:
			orderAction(URLContainer.URL_POST_HB_MAIL_PAY, order, "支付成功", "支付失败：");
			break;
		}
	}

	/**
	 * 对订单 orderNo 做一次操作（红币支付或取消），成功后重新取列表
	 */
	private void orderAction(String url, String orderNo, final String success, final String fail) {
		mLoadingDialog.show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", SessionUtil.getUserId() + "");
		params.put("order_no", orderNo);
		HttpUtil.sendPost(getActivity(), url, SessionUtil.getToken(), params, new BaseResponseHandler<Object>() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable e, String json,
					Response<Object> response) {
				super.onFailure(statusCode, headers, e, json, response);
				Utils.closeAlert(mLoadingDialog);
				ToastUtil.show("网络异常");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String json, Response<Object> response) {
				super.onSuccess(statusCode, headers, json, response);
				Utils.closeAlert(mLoadingDialog);
				if (response.getStatus() == 0) {
					ToastUtil.show(success);
					getData();
				} else {
					ToastUtil.show(fail + response.getMsg());
				}
			}
		}.setTypeToken(new TypeToken<Response<Object>>() {
		}));
	}

	private void getData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", SessionUtil.getUserId() + "");
		HttpUtil.sendGet(getActivity(), URLContainer.URL_GET_USE_INDENT, SessionUtil.getToken(), params,
				new BaseResponseHandler<List<MyIndentData>>() {
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable e, String json,
							Response<List<MyIndentData>> response) {
						super.onFailure(statusCode, headers, e, json, response);
						Utils.closeRefresh(mRefresh);
						mEmpty.setVisibility(data.size() == 0 ? View.VISIBLE : View.GONE);
						ToastUtil.show("网络异常");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String json,
							Response<List<MyIndentData>> response) {
						super.onSuccess(statusCode, headers, json, response);
						Utils.closeRefresh(mRefresh);
						if (response.getStatus() == 0 && response.getData() != null) {
							data.clear();
							data.addAll(response.getData());
							adapter.notifyDataSetChanged();
						} else {
							ToastUtil.show(response.getMsg());
						}
						mEmpty.setVisibility(data.size() == 0 ? View.VISIBLE : View.GONE);
					}
				}.setTypeToken(new TypeToken<Response<List<MyIndentData>>>() {
				}));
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
