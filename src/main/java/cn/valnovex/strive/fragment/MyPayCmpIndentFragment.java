/*
 * Lists the user's paid orders on top of RefreshListFragment. It matches the unpaid list but uses
 * its own URL and adapter and offers no row actions. onUserVisible reloads the list every time the
 * page is shown, and getData sends only the user id.
 */
package cn.valnovex.strive.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import cn.valnovex.strive.adapter.MyUseedIndentAdapter;
import cn.valnovex.strive.http.resp.Response;
import cn.valnovex.strive.http.resp.data.FriendsInfo;
import cn.valnovex.strive.http.resp.data.MyIndentData;
import cn.valnovex.strive.interfacefile.ListItemClickHelp;
import cn.valnovex.strive.util.Contacts;
import cn.valnovex.strive.util.SessionUtil;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的订单 - 已支付：红包商城里付过款的订单，只看不操作
 */
public class MyPayCmpIndentFragment extends RefreshListFragment<MyIndentData> implements ListItemClickHelp {
	/** 已支付订单列表（URLContainer 里只有未支付列表的地址） */
	private static final String URL_GET_PAYED_INDENT = Contacts.LUCK_URL_HOST + "/mall/order/paid";

	@Override
	protected String emptyText() {
		return "还没有已支付的订单~";
	}

	@Override
	protected BaseAdapter createAdapter() {
		// Uses a different adapter from the unpaid list. Row taps come back to the empty onClick.
		return new MyUseedIndentAdapter(getActivity(), data, this);
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
	}

	/**
	 * 每次看到这一页都重新取，未支付那页付过款后这里就有新订单
	 */
	@Override
	protected void onUserVisible() {
		getData();
	}

	@Override
	public void onClick(View item, View widget, int position, int which, String order, FriendsInfo friendsInfo) {
		// 已完成的订单没有可做的操作，“已完成”只是标签
	}

	@Override
	protected void getData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", SessionUtil.getUserId() + "");
		// The anonymous TypeToken keeps the List element type for parsing.
		load(URL_GET_PAYED_INDENT, params, new TypeToken<Response<List<MyIndentData>>>() {
		});
	}
}
