/*
 * Lists the user's unpaid orders on top of RefreshListFragment, which owns the data list, loading
 * dialog and load call. getData requests the list for the current user, and onUserVisible calls it
 * every time the page comes into view. The adapter reports button taps back through onClick.
 * Cancel asks for confirmation first, while pay posts straight away. Both go through orderAction,
 * which posts the order number and reloads the list on success.
 */
package cn.valnovex.strive.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import cn.valnovex.strive.R;
import cn.valnovex.strive.adapter.MyUseIndentAdapter;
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
import cn.valnovex.strive.widget.AlertDialogTwo;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 我的订单 - 未支付：红包商城里下了单还没付的订单，可以用红币支付或取消
 */
public class MyCanuseIndentFragment extends RefreshListFragment<MyIndentData> implements ListItemClickHelp {

	@Override
	protected String emptyText() {
		return "没有未支付的订单~";
	}

	@Override
	protected BaseAdapter createAdapter() {
		// data is the superclass list. The adapter gets this fragment as its click callback.
		return new MyUseIndentAdapter(getActivity(), data, this);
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
	public void onClick(View item, View widget, int position, int which, final String order, FriendsInfo friendsInfo) {
		// which is the id of the tapped widget inside the row. Other ids fall through and do
		// nothing.
		switch (which) {
		case R.id.tv_cancle:
			AlertDialogTwo dialog = new AlertDialogTwo(getActivity(), "确定取消这个订单吗？");
			dialog.setDialogListener(new AlertDialogTwo.ConfirmDialogListener() {
				@Override
				public void confirm() {
					// Runs only when the user confirms the dialog.
					orderAction(URLContainer.URL_GET_CANCLE_ORDER, order, "订单已取消", "取消失败：");
				}

				@Override
				public void cancel() {
				}
			});
			dialog.show();
			break;
		case R.id.tv_ok:
			// Paying with red coins happens on one tap, with no confirmation.
			orderAction(URLContainer.URL_POST_HB_MAIL_PAY, order, "支付成功", "支付失败：");
			break;
		}
	}

	/**
	 * 对订单 orderNo 做一次操作（红币支付或取消），成功后重新取列表
	 */
	private void orderAction(String url, String orderNo, final String success, final String fail) {
		// The superclass loading dialog stays up until either callback closes it.
		mLoadingDialog.show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", SessionUtil.getUserId() + "");
		// order is the order number the adapter passed with the tap.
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
				// On success the list is fetched again so it shows the order's new state. On
				// failure the server message is appended, for example "取消失败：" followed by the
				// message.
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

	@Override
	protected void getData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", SessionUtil.getUserId() + "");
		// The anonymous TypeToken subclass keeps the generic List type so the response can be
		// parsed.
		load(URLContainer.URL_GET_USE_INDENT, params, new TypeToken<Response<List<MyIndentData>>>() {
		});
	}
}
