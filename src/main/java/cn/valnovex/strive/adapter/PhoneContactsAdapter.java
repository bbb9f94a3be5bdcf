/*
 * Lists phone contacts who have a registered account, each with the contact name, the account's
 * nickname and avatar, and an add button. Rows are recycled through ViewHolder, so the add
 * button's label, enabled state and listener are reset on every bind. setData swaps in a new list
 * and redraws.
 */
package cn.valnovex.strive.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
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
public class PhoneContactsAdapter extends MyBaseAdapter<PhoneContactsAdapter.PhoneFriend> {

	/**
	 * 一个手机联系人和对应的用户
	 */
	public static class PhoneFriend {
		public String name; // 通讯录里的名字
		public String phone; // 手机号
		public FriendsInfo user; // 这个手机号注册的用户
		public boolean added; // 已经是好友
	}

	private ListItemClickHelp callback;
	private DisplayImageOptions options;

	public PhoneContactsAdapter(Context context, List<PhoneFriend> list, ListItemClickHelp callback) {
		super(context, list);
		this.callback = callback;
		// Options shared by all rows. The contact icon stands in while loading, for an empty URL
		// and on failure. Images are cached in memory and on disk and drawn round by
		// CircleBitmapDisplayer.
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
		data = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder = ViewHolder.getViewHolder(context, convertView, parent, R.layout.item_friends, position);
		ImageView icon = holder.getView(R.id.contacts_iv_icon);
		TextView name = holder.getView(R.id.contacts_tv_name);
		TextView nick = holder.getView(R.id.tv_desc);
		TextView add = holder.getView(R.id.tv_add);
		final PhoneFriend friend = getItem(position);
		// friend.user must be non-null, because every row reads the avatar and nickname from it.
		ImageLoader.getInstance().displayImage(friend.user.getHeadimgurl(), icon, options);
		name.setText(friend.name);
		nick.setText("昵称：" + friend.user.getNick_name());
		if (friend.added) {
			add.setText("已添加");
			add.setEnabled(false);
			// Clears any listener left by the previous contact bound to this recycled row, so an
			// already-added contact cannot start another add.
			add.setOnClickListener(null);
		} else {
			add.setText("添加");
			add.setEnabled(true);
			// The row root is captured so the callback receives the actual row view, along with
			// the phone number and the user.
			final View item = holder.getconvertView();
			add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.onClick(item, parent, position, R.id.tv_add, friend.phone, friend.user);
				}
			});
		}
		return holder.getconvertView();
	}
}
