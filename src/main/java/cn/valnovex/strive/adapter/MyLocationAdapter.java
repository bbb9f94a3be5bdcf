/*
 * Shows one delivery address per row: contact name, phone and a combined address line. Rows are
 * reused through ViewHolder.
 */
package cn.valnovex.strive.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.http.resp.data.LocationData;

import java.util.List;

/**
 * 收货地址列表：收货人、电话、地区加详细地址
 */
public class MyLocationAdapter extends MyBaseAdapter<LocationData> {

	public MyLocationAdapter(Context context, List<LocationData> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = ViewHolder.getViewHolder(context, convertView, parent, R.layout.item_my_location, position);
		TextView mName = viewHolder.getView(R.id.tv_name);
		TextView mPhone = viewHolder.getView(R.id.tv_phone);
		TextView mAddress = viewHolder.getView(R.id.tv_address);
		LocationData location = getItem(position);
		mName.setText(location.getContacts());
		mPhone.setText(location.getPhone());
		// Area and detail address are joined with no separator, so area "X" and address "Y" show
		// "XY". A null part appears as the text null through string concatenation.
		mAddress.setText(location.getArea() + location.getAddress());
		return viewHolder.getconvertView();
	}
}
