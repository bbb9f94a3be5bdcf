/*
 * Lists participation records. Every row shows the prize image, its title and the number of
 * entries placed, then switches between two layouts depending on whether the record carries a
 * Winner. Without a winner it shows a progress bar and the remaining count, plus an append button
 * while entries remain. With a winner it shows the winner's name, code, entry count, publish time
 * and avatar. Every tap forwards a view id and either the record id or the winner's FriendsInfo to
 * the ListItemClickHelp given to the constructor.
 */
package cn.valnovex.strive.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valnovex.strive.AppContext;
import cn.valnovex.strive.R;
import cn.valnovex.strive.http.resp.data.FriendsInfo;
import cn.valnovex.strive.http.resp.data.MyYydbData;
import cn.valnovex.strive.http.resp.data.Winner;
import cn.valnovex.strive.interfacefile.ListItemClickHelp;
import cn.valnovex.strive.util.CircleBitmapDisplayer;
import cn.valnovex.strive.util.DateUtil;
import cn.valnovex.strive.util.DrawableUtils;
import cn.valnovex.strive.util.Utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class MyYydbAdapter extends BaseAdapter {
	private List<MyYydbData> mData;
	protected Context context;
	/**
	 * Label for the append button. Null falls back to 追加.
	 */
	private String btnText;
	private ListItemClickHelp callback;
	/**
	 * Shared by all rows and rebuilt only when a bound row has a winner.
	 */
	private FriendsInfo friendsInfo;
	/**
	 * Built once for winner avatars. It shows user_default_icon while loading, for an empty URI
	 * and on failure, and draws the image through CircleBitmapDisplayer.
	 */
	private DisplayImageOptions options;

	public MyYydbAdapter(Context context, List<MyYydbData> data, ListItemClickHelp callback, String btnText) {
		this.btnText = btnText;
		this.callback = callback;
		this.mData = data;
		this.context = context;

		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.user_default_icon)
		.showImageForEmptyUri(R.drawable.user_default_icon).showImageOnFail(R.drawable.user_default_icon) // 设置图片Uri为空或是错误的时候显示的图片
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).displayer(new CircleBitmapDisplayer(0)).build(); // 设置成圆角图片
	}

	@Override
	public int getCount() {
		// A null list counts as empty and gives zero rows.
		return ((mData != null) && (mData.size() >= 0)) ? mData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// The position must lie inside the list or get throws. getView casts the result back to
		// MyYydbData.
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Accepts null, which getCount treats as empty, and asks the list to rebind every row.
	 */
	public void setData(List<MyYydbData> mData) {
		this.mData = mData;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder(AppContext.APPLICATION_CONTEXT, parent, R.layout.item_list_dobk, position);
		RelativeLayout mNoPrize = (RelativeLayout) viewHolder.getView(R.id.rl_no_prize);
		RelativeLayout mWinner = (RelativeLayout) viewHolder.getView(R.id.rl_winner);

		LinearLayout ll_winner = (LinearLayout) viewHolder.getView(R.id.ll_winner);
		LinearLayout ll_no_winner = (LinearLayout) viewHolder.getView(R.id.ll_no_winner);

		TextView mTitle = (TextView) viewHolder.getView(R.id.tv_name);
		ProgressBar mProgressBar = (ProgressBar) viewHolder.getView(R.id.progressBar);
		TextView mAdd = (TextView) viewHolder.getView(R.id.tv_add);
		TextView mLook = (TextView) viewHolder.getView(R.id.tv_look);
		TextView mAllPeople = (TextView) viewHolder.getView(R.id.tv_all_people);
		TextView mSurplusPeo = (TextView) viewHolder.getView(R.id.tv_surplus_num);
		TextView mJoin = (TextView) viewHolder.getView(R.id.tv_all_people_num);

		TextView mWinnerTv = (TextView) viewHolder.getView(R.id.tv_prize);
		TextView mWinnerId = (TextView) viewHolder.getView(R.id.tv_red_id);
		TextView mWinnerAll = (TextView) viewHolder.getView(R.id.tv_all_numm);
		TextView mWinnerTime = (TextView) viewHolder.getView(R.id.tv_time);
		TextView mPeopleAll = (TextView) viewHolder.getView(R.id.tv_people_num);

		TextView mLookTwo = (TextView) viewHolder.getView(R.id.tv_look2);
		TextView mJoinTwo = (TextView) viewHolder.getView(R.id.tv_all_people_num2);

		ImageView mIcon = (ImageView) viewHolder.getView(R.id.iv_icon);
		ImageView mTenSpecial = (ImageView) viewHolder.getView(R.id.iv_ten_special);

		ImageView mWinnerIcon = (ImageView) viewHolder.getView(R.id.iv_icon_prize);

		// The label is set before the branches below. A full round in the no-winner branch
		// replaces it with 开奖中.
		if (mAdd != null) {
			mAdd.setText(btnText == null ? "追加" : btnText);
		}
		final MyYydbData mYydaData = (MyYydbData) getItem(position);
		// An is_ten of 1 shows the special badge, and every other value hides it.
		if (mYydaData.getIs_ten() == 1) {
			mTenSpecial.setVisibility(View.VISIBLE);
			mTenSpecial.setBackgroundDrawable(DrawableUtils.getBitmap(R.drawable.icon_ten_special));
		} else {
			mTenSpecial.setVisibility(View.GONE);
		}
		// Both look buttons report tv_look with the record id, so the callback sees the same
		// action whichever layout is visible.
		mLook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onClick(convertView, parent, position, R.id.tv_look, String.valueOf(mYydaData.getYydb_id()), null);
			}
		});
		mLookTwo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onClick(convertView, parent, position, R.id.tv_look, String.valueOf(mYydaData.getYydb_id()), null);
			}
		});

		final Winner winner = mYydaData.getWinner();
		ImageLoader.getInstance().displayImage(mYydaData.getIcon(), mIcon, Utils.getRoundOptions(0, false));
		mTitle.setText(mYydaData.getTitle());
		mJoin.setText("本次参与" + mYydaData.getU_part() + "人次");
		mJoinTwo.setText("本次参与" + mYydaData.getU_part() + "人次");
		// A non-null winner selects the finished layout: the winner containers are shown and the
		// progress containers hidden.
		if (winner != null) {
			ll_winner.setVisibility(View.VISIBLE);
			ll_no_winner.setVisibility(View.GONE);
			friendsInfo = new FriendsInfo(winner.getUser_id(), winner.getNick_name(), winner.getHead_url());
			mNoPrize.setVisibility(View.GONE);
			mWinner.setVisibility(View.VISIBLE);
			mPeopleAll.setVisibility(View.VISIBLE);
			mPeopleAll.setText("总需:" + mYydaData.getTotal_part() + "人次");
			mWinnerTv.setText(winner.getNick_name());
			mWinnerId.setText(String.valueOf(winner.getYydb_code()));
			mWinnerAll.setText(String.valueOf(winner.getParts()));// 参与人次
			mWinnerTv.setText(winner.getNick_name());
			mWinnerTime.setText(DateUtil.showTime(mYydaData.getPublish_time(), null));
			ImageLoader.getInstance().displayImage(winner.getHead_url(), mWinnerIcon, options);

		} else {
			ll_winner.setVisibility(View.GONE);
			ll_no_winner.setVisibility(View.VISIBLE);
			mNoPrize.setVisibility(View.VISIBLE);
			mWinner.setVisibility(View.GONE);

			// Progress is the filled percentage rounded down plus one, with fixed ends. For
			// example, 30 of 200 gives 15+1=16, 199 of 200 gives 99+1=100, and 0 entries give 0.
			// When total_Part is 0 the division is skipped: 5 of 0 stays 0, while 0 of 0 reaches
			// 100 through the equality check.
			int now_part = mYydaData.getNow_part();
			int total_Part = mYydaData.getTotal_Part();
			int progress = 0;
			if (total_Part != 0) {
				progress = now_part * 100 / total_Part + 1;
			}
			if (now_part == 0) {
				progress = 0;
			}
			if (progress >= 100) {
				progress = 100;
			}
			if (now_part == total_Part) {
				progress = 100;
			}
			mProgressBar.setProgress(progress);
			// The remaining count is total_Part minus now_part, so 200 - 30 shows 170人次.
			mSurplusPeo.setText((total_Part - now_part) + "人次");
			mAllPeople.setText("总需" + total_Part + "人次");

			// A full round shows 开奖中 and gets no append listener. Otherwise a tap reports tv_add
			// with the record id.
			if (now_part == total_Part) {
				mAdd.setText("开奖中");
			} else {
				mAdd.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callback.onClick(convertView, parent, position, R.id.tv_add, String.valueOf(mYydaData.getYydb_id()), null);
					}
				});
			}
		}
		// the winner of this row, so clicks do not use the last bound item
		final FriendsInfo winnerInfo = winner != null ? friendsInfo : null;
		// Attached in both branches. For rows without a winner the callback receives a null
		// FriendsInfo.
		mWinnerIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callback.onClick(convertView, parent, position, R.id.iv_icon_prize, null, winnerInfo);
			}
		});
		return viewHolder.getconvertView();
	}

}
