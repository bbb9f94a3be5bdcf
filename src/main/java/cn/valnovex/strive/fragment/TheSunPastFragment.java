/*
 * Reuses the inherited show-order list screen for the past show orders of one item. It changes the
 * bar title, the empty-state text and the button label, then supplies its own list address and
 * query parameter.
 */
package cn.valnovex.strive.fragment;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.util.URLContainer;

import java.util.Map;

/**
 * 往期晒单：同一商品各期的晒单，extra coupon_goods_id 为当前夺宝id；翻页、点赞和跳转同晒单列表
 */
public class TheSunPastFragment extends TheSunListFragment {
	public static final int INDEX = 23;

	@Override
	protected void processLogic(Bundle savedInstanceState) {
		// The parent's setup runs first, so any labels it sets are then overwritten by the three
		// texts below.
		super.processLogic(savedInstanceState);
		((TextView) getViewById(R.id.title_tv_bar_title)).setText("往期晒单");
		((TextView) getViewById(R.id.tv_empty_desc)).setText("这件商品还没有晒单哦");
		((Button) getViewById(R.id.btn_ok)).setText("赶紧夺宝吧");
	}

	@Override
	protected String listUrl() {
		return URLContainer.URL_GET_THE_SUN_PAST;
	}

	@Override
	protected void putListParams(Map<String, String> map) {
		// The id comes from the hosting activity's coupon_goods_id extra but is sent under the key
		// yydb_id; a missing extra puts null into the map.
		map.put("yydb_id", getActivity().getIntent().getStringExtra("coupon_goods_id"));
	}
}
