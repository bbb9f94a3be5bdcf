package cn.valnovex.strive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.http.resp.data.FriendsInfo;
import cn.valnovex.strive.interfacefile.ListItemClickHelp;
import cn.valnovex.strive.util.CircleBitmapDisplayer;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 手机联系人里已注册的用户：联系人名字、昵称、头像和“添加”按钮。
 * 点“添加”时回调 ListItemClickHelp（which 为 R.id.tv_add，order 为手机号）。
 */
public class PhoneContactsAdapter extends BaseAdapter {

	/**
	 * 一个手机联系人和对应的用户
	 */
	public static class PhoneFriend {
		public String name; // 通讯录里的名字
		public String phone; // 手机号
		public FriendsInfo user; // 这个手机号注册的用户
		public boolean added; // 已经是好友
	}

	private LayoutInflater inflater;
	private List<PhoneFriend> list;
	private ListItemClickHelp callback;
	private DisplayImageOptions options;

	public PhoneContactsAdapter(Context context, List<PhoneFriend> list, ListItemClickHelp callback) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.callback = callback;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.contacts_icon)
				.showImageForEmptyUri(R.drawable.contacts_icon)
				.showImageOnFail(R.drawable.contacts_icon)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new CircleBitmapDisplayer(0))
				.build();
	}

	public void setData(List<PhoneFriend> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_friends, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.contacts_iv_icon);
			holder.name = (TextView) convertView.findViewById(R.id.contacts_tv_name);
			holder.nick = (TextView) convertView.findViewById(R.id.tv_desc);
			holder.add = (TextView) convertView.findViewById(R.id.tv_add);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final PhoneFriend friend = list.get(position);
		ImageLoader.getInstance().displayImage(friend.user.getHeadimgurl(), holder.icon, options);
		holder.name.setText(friend.name);
		holder.nick.setText("昵称：" + friend.user.getNick_name());
		if (friend.added) {
			holder.add.setText("已添加");
			holder.add.setEnabled(false);
			holder.add.setOnClickListener(null);
		} else {
			holder.add.setText("添加");
			holder.add.setEnabled(true);
			final View item = convertView;
			holder.add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.onClick(item, parent, position, R.id.tv_add, friend.phone, friend.user);
				}
			});
		}
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView name;
		TextView nick;
		TextView add;
	}
}
