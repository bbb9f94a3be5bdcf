/*
 * Binds system messages to list rows. Each getView call builds display options, gets a row from
 * ViewHolder with the item_sys_msg layout, and writes the item's date. It then fills one of two
 * sub-layouts, chosen by the message's type. setData swaps the list held by MyBaseAdapter and asks
 * the list to redraw.
 */
package cn.valnovex.strive.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.http.resp.data.SysMsgNew;
import cn.valnovex.strive.util.DateUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class SysMsgAdapter extends MyBaseAdapter<SysMsgNew> {


    public SysMsgAdapter(Context mContext, List<SysMsgNew> allSysMsg) {
        super(mContext, allSysMsg);
    }

    /**
     * Keeps the given list as the adapter's data and redraws.
     */
    public void setData(List<SysMsgNew> allSysMsg) {
        data = allSysMsg;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Rebuilt on every getView call. Images that fail to load show the icon_cache drawable,
        // and loaded images are cached in memory and scaled exactly to the view.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.icon_cache)
                .cacheInMemory(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        ViewHolder viewHolder =  new ViewHolder(context,parent,R.layout.item_sys_msg,position);
        LinearLayout mLiv=  viewHolder.getView(R.id.ll_iv_tv);
        ImageView mIv = viewHolder.getView(R.id.sys_msg_iv_desc_icon);
        TextView mIvTitle = viewHolder.getView(R.id.tv_title);
        TextView mIvDesc=  viewHolder.getView(R.id.sys_msg_tv_content);

        LinearLayout mLtv= viewHolder.getView(R.id.ll_tv);

        TextView mTitle = viewHolder.getView(R.id.tv_title_one);
        TextView mDesc = viewHolder.getView(R.id.tv_desc_one);


        TextView mTime =  viewHolder.getView(R.id.sys_msg_tv_date);
        SysMsgNew mSysoInfo = getItem(position);
        // The create time goes to DateUtil.getCurrentTime with a pattern of the date followed by
        // the full weekday name.
        mTime.setText(DateUtil.getCurrentTime((mSysoInfo.getCreate_time()),"yyyy-MM-dd  EEEE"));
        // Type 0 shows the image block and hides the text-only block, and type 1 does the reverse.
        // Any other type sets neither, so both keep the visibility they already had.
        switch (mSysoInfo.getType()){

            // 0 有图片     1无图片
            case 0:
                mLiv.setVisibility(View.VISIBLE);
                mLtv.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(mSysoInfo.getImg_url()==null?"":mSysoInfo.getImg_url(),mIv,options);
                mIvTitle.setText(mSysoInfo.getTitle());
                mIvDesc.setText(mSysoInfo.getContent());
                break;
            case 1:
                mLiv.setVisibility(View.GONE);
                mLtv.setVisibility(View.VISIBLE);
                mTitle.setText(mSysoInfo.getTitle());
                mDesc.setText(mSysoInfo.getContent());
                break;

        }

        return viewHolder.getconvertView();
    }
}
