/*
 * Fills a ListView with fifty CartData rows titled "标题：0" to "标题：49" and shows them through
 * CartAdapter, with the fragment itself passed in as the item click helper. Its onClick is empty,
 * so taps on rows or their widgets have no effect, and no data is fetched from the network.
 */
package cn.valnovex.strive.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.adapter.CartAdapter;
import cn.valnovex.strive.base.BaseFragment;
import cn.valnovex.strive.http.resp.data.CartData;
import cn.valnovex.strive.http.resp.data.FriendsInfo;
import cn.valnovex.strive.interfacefile.ListItemClickHelp;

import java.util.ArrayList;
import java.util.List;

public class TheCartTest extends BaseFragment implements ListItemClickHelp {
	public static final int INDEX = 25;
	
	private ListView mList;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.item_test);
	}

	@Override
	protected void setListener() {
		mList = getViewById(R.id.lv);
		List<CartData> mData = new ArrayList<>();
		// Only the title is set on each row; every other CartData field keeps its default value.
		for(int i=0;i<50;i++){
			CartData mCartData = new CartData();
			mCartData.setTitle("标题：" + i);
			mData.add(mCartData);
		}
		
		CartAdapter adapter = new CartAdapter(getActivity(),mData,this);
		
		mList.setAdapter(adapter);
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
	}

	@Override
	protected void onUserVisible() {
	}

	@Override
	public void onClick(View item, View widget, int position, int which,
			String order, FriendsInfo friendsInfo) {
	}

}
