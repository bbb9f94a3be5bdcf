/*
 * Fills the winners' share feed: each item_list_the_sun row shows the poster's circular avatar,
 * VIP mark, period, titles, comment, time and like count. A nested grid shows the post's images.
 * Taps on the avatar and on the like area go to the ListItemAssintClickHelp callback with the post
 * id. The like tap also carries the row's heart icon and count text. A tap on a grid image starts
 * FragmentFactoryWhiteActivity on the PhotoFragment index, with that post's image list and the
 * tapped index.
 */
package cn.valnovex.strive.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.activity.FragmentFactoryWhiteActivity;
import cn.valnovex.strive.fragment.PhotoFragment;
import cn.valnovex.strive.http.resp.data.TheSunListData;
import cn.valnovex.strive.interfacefile.ListItemAssintClickHelp;
import cn.valnovex.strive.util.CircleBitmapDisplayer;
import cn.valnovex.strive.util.DateUtil;
import cn.valnovex.strive.util.Utils;
import cn.valnovex.strive.view.MyGridView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor") public class YydbTheSunListAdapter extends BaseAdapter {

	/**
	 * May be null, and getCount then reports zero. setData assigns this reference directly.
	 */
	private List<TheSunListData> mData;
	protected Context context;
	private ListItemAssintClickHelp callback;// 点击回调
	/**
	 * 图片加载配置
	 */
	private DisplayImageOptions options;
	//圆角
	private DisplayImageOptions optionsRect;
	/**
	 * Overwritten on every getView call, so at any moment they hold the views of the last row
	 * bound. For that reason getView copies them to final locals before wiring the like click.
	 */
	private ImageView mIvAssint;
	private TextView mTvAssint;

	/**
	 * The avatar options built here use icon_cache for loading, empty URI and failure, and are
	 * drawn round by CircleBitmapDisplayer.
	 */
	public YydbTheSunListAdapter(Context context, List<TheSunListData> data,
                                 ListItemAssintClickHelp callback) {
		super();
		this.callback = callback;
		this.mData = data;
		this.context = context;

		// 头像加载配置
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_cache)
				.showImageForEmptyUri(R.drawable.icon_cache).bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.icon_cache).cacheInMemory(true)//对原始图像使用内存缓存
				.cacheOnDisk(true)//对原始图像使用外存缓存
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.displayer(new CircleBitmapDisplayer(0)).build();
	}

	@Override
	public int getCount() {
		int count = 0;
		// A null list yields 0 rows; otherwise the count is the list size.
		if (mData != null && mData.size() >= 0) {
			count = mData.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 重置数据
	 * 
	 */
	public void setData(List<TheSunListData> mData) {
		// notifyDataSetChanged makes the feed ask again for the count and for every visible row.
		this.mData = mData;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {

		// 获取ViewHolder
		ViewHolder viewHolder = new ViewHolder(context, parent,R.layout.item_list_the_sun, position);

		//1、总的头像
		ImageView mIcon = viewHolder.getView(R.id.iv_icon);
		//是否是VIP
		ImageView mVip = viewHolder.getView(R.id.iv_vip);
		//描述内容
		TextView mContent = viewHolder.getView(R.id.tv_content);
		//中奖软妹币
		TextView mTitle = viewHolder.getView(R.id.tv_title);
		//期号
		TextView mPeriod = viewHolder.getView(R.id.tv_period);
		//商品名称
		TextView mYydbTitle = viewHolder.getView(R.id.tv_yydb_title);
		//用户名称
		TextView mName = viewHolder.getView(R.id.tv_user_name);
		//添加的时间
		TextView mTime = viewHolder.getView(R.id.tv_time);
		// 图片列表
		MyGridView mGridView = viewHolder.getView(R.id.gv_item);
		//点赞布局
		LinearLayout mLAddint = viewHolder.getView(R.id.ll_assint);
		mIvAssint = viewHolder.getView(R.id.iv_assint);
		mTvAssint = viewHolder.getView(R.id.tv_assint);

		// The period label is set from this item before the null checks on the next lines, so a
		// null item fails there first.
		final TheSunListData mYydaData = (TheSunListData) getItem(position);

		// 期号
		mPeriod.setText("商品期号:" + mYydaData.getPeriod_no());
        //夺宝的内容
		mTitle.setText(mYydaData == null ? "" : mYydaData.getTitle());
		//商品的标题
		mYydbTitle.setText(mYydaData == null ? "" : mYydaData.getYydb_title() );
		//描述的内容
		mContent.setText(mYydaData.getComment());
		//用户的名字
		mName.setText(mYydaData.getNick_name());
		//用户添加的时间
		mTime.setText(DateUtil.getCurrentTime(mYydaData.getCreate_time(),"MM-dd HH:mm"));
		//点赞数量
		mTvAssint.setText("攒人品("+mYydaData.getUp_count()+")");
		// 加载图片
		ImageLoader.getInstance().displayImage(mYydaData.getHead_url(), mIcon, options);

		// Only 0 hides and 1 shows the VIP mark; other values keep the layout default.
		switch (mYydaData.getIs_vip())
		{
			case 0:
				mVip.setVisibility(View.GONE);
				break;
			case 1:
				mVip.setVisibility(View.VISIBLE);
				break;
		}

		// Every bound row gets its own grid adapter over that post's image URL list.
		MyGridViewAdater adapter = new MyGridViewAdater(context, mYydaData.getImages());
		mGridView.setAdapter(adapter);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		ViewGroup.LayoutParams para;
		para = mGridView.getLayoutParams();

		// 三张以内三列自适应，否则两列占半屏宽
		if(mYydaData.getImages() != null && mYydaData.getImages().size()> 0){
			// Up to three images use three wrap-content columns, one row. Four or more use two
			// columns in a grid half the screen wide, e.g. five images make three rows of two.
			// With no images, or a null list, the grid's layout params are left alone.
			if (mYydaData.getImages().size() <=3) {
				mGridView.setNumColumns(3);
				para.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				para.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				mGridView.setLayoutParams(para);
			} else 	{
				para.width = (int) (Utils.getScreenWidth() / 2.0f);
				para.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				mGridView.setLayoutParams(para);
				mGridView.setNumColumns(2);
			}

		}
        //头像点击回调
        mIcon.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The last two arguments are null because an avatar tap carries no like views.
                callback.onClick(convertView, parent, position, R.id.iv_icon,mYydaData.getId()+"",null,null);
            }
        });

		//是否点赞
		if(mYydaData.getIs_up() == 1)
			mIvAssint.setBackgroundResource(R.drawable.icon_heart_pre);
		else
			mIvAssint.setBackgroundResource(R.drawable.icon_heart);
        //点击图片跳转
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the photo screen for the tapped image. Here position is the grid cell's
                // index, not the feed row's index.
                Intent intent = new Intent(context, FragmentFactoryWhiteActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("position",position);
                bundle.putInt("cn.valnovex.strive.fragment.INDEX", PhotoFragment.INDEX);
                ArrayList<String> pics = new ArrayList<>();
                // The raw ArrayList cast needs getImages to return an ArrayList at runtime; any
                // other List type throws ClassCastException here.
                bundle.putParcelableArrayList("PhotoUrl",(ArrayList) mYydaData.getImages());
                bundle.putInt("position",position);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
		// Final copies pin this row's heart icon and count text, so the like tap hands the
		// callback the views of the row that was tapped.
		final ImageView assintIv = mIvAssint;
		final TextView assintTv = mTvAssint;
		mLAddint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The post id goes as a string together with the two pinned views.
				callback.onClick(convertView, parent, position,R.id.ll_assint,""+mYydaData.getId(),assintIv,assintTv);
			}
		});
		return viewHolder.getconvertView();
	}

	/**
	 * Inner, non-static grid adapter: one square-cornered image per cell from item_grid_image. It
	 * reads and writes the enclosing adapter's optionsRect field.
	 */
	public class MyGridViewAdater extends MyBaseAdapter<String>
	{
		public MyGridViewAdater(Context context, List<String> data) {
			super(context, data);
			// Each construction rebuilds optionsRect on the shared outer field: icon_cache
			// placeholders, RoundedBitmapDisplayer with radius 0. All grid adapters then read
			// whichever instance was assigned last.
			optionsRect = new DisplayImageOptions.Builder()
							.showImageOnLoading(R.drawable.icon_cache)
							.showImageForEmptyUri(R.drawable.icon_cache)
							.showImageOnFail(R.drawable.icon_cache).cacheInMemory(true)
							.cacheOnDisk(true).considerExifParams(true)
							.bitmapConfig(Bitmap.Config.RGB_565)
							.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
							.displayer(new RoundedBitmapDisplayer(0)).build();
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder = new ViewHolder(context, parent, R.layout.item_grid_image, position);
			ImageView mImageView = viewHolder.getView(R.id.iv_image);
			String mUri = getItem(position);
			// Each cell loads its URL with the shared optionsRect.
			ImageLoader.getInstance().displayImage(mUri, mImageView, optionsRect);
			return viewHolder.getconvertView();
		}
	}
}
