/*
 * Renders red-packet messages as list rows, picking one of three layouts per row. Type 1 messages
 * become a one-line "claimed" notice. Other messages use a "sent" layout when the session user's
 * id equals the sender id, and a "received" layout otherwise. Each call to getView inflates a new
 * view and ignores convertView, and the image options are rebuilt on every call.
 */
package cn.valnovex.strive.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valnovex.strive.AppContext;
import cn.valnovex.strive.R;
import cn.valnovex.strive.http.resp.data.QhbMsg;
import cn.valnovex.strive.util.CircleBitmapDisplayer;
import cn.valnovex.strive.util.DateUtil;
import cn.valnovex.strive.util.SessionUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class RedInfoAdapter extends BaseAdapter {
	private List<QhbMsg> msgInfoList;
	private LayoutInflater inflater;
	private Context mContext;
	public RedInfoAdapter(Context context, List<QhbMsg> msgInfoList) {
		this.mContext = context;
		this.msgInfoList = msgInfoList;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Swaps the list reference and refreshes the list view; a null list makes getCount return 0.
	 */
	public void setData(List<QhbMsg> recodeList) {
		msgInfoList = recodeList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return msgInfoList == null ? 0 : msgInfoList.size();
	}

	@Override
	public Object getItem(int position) {
			// No null or range guard: unlike getCount, this requires a non-null list and a valid
			// index.
			return msgInfoList.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rebuilt on each call; the same catch drawable stands in while loading, for an empty URI
		// and on failure.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_duobao_catch) //
				.showImageForEmptyUri(R.drawable.icon_duobao_catch) //
				.showImageOnFail(R.drawable.icon_duobao_catch) //
				.cacheInMemory(true) //
				.cacheOnDisk(true) //
				.considerExifParams(true) //
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new CircleBitmapDisplayer(0))
				.build();

		// Type 1 is the "someone claimed a red packet" notice; every other type goes to the
		// sent/received layouts.
		if(msgInfoList.get(position).getType() ==1){
			convertView = inflater.inflate(R.layout.layoout_getmoney, null);
			TextView sendF_name = (TextView)convertView.findViewById(R.id.f_user_name);

			TextView time=(TextView) convertView.findViewById(R.id.sys_msg_tv_date);
			time.setText(DateUtil.getMsgDate(msgInfoList.get(position).getCreate_time()));
			// Either nickname becomes "你" when it equals the session user name. For example, if
			// the receiver's nickname matches the session name and the sender is "A", the text is
			// "你已领取A的红包".
			String text =(msgInfoList.get(position).getTo_user().getNick_name().equals(SessionUtil.getUserName())?"你":msgInfoList.get(position).getTo_user().getNick_name())+"已领取"+(msgInfoList.get(position).getFrom_user().getNick_name().equals(SessionUtil.getUserName())?"你":msgInfoList.get(position).getFrom_user().getNick_name()) + "的红包";
			SpannableString sp = new SpannableString(text);
			// Colours only the last two characters, the trailing "红包": for text of length n the
			// span covers [n-2, n).
			sp.setSpan(new ForegroundColorSpan(AppContext.APPLICATION_CONTEXT.getResources().getColor(R.color.red_msg_color)), text.length()-2, text.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
			sendF_name.setText(sp);
		}else {
			// Identity here is by sender id, while the type 1 text above matches by nickname.
			if(SessionUtil.getUserId() == msgInfoList.get(position).getFrom_user_id()){
				//我发给别人的红包
				convertView = inflater.inflate(R.layout.item_send_package, null);
				TextView sendTime=(TextView) convertView.findViewById(R.id.sys_msg_tv_date);
				ImageView sendIcon = (ImageView)convertView.findViewById(R.id.user_msg_iv_icon);
				TextView sendTitle = (TextView)convertView.findViewById(R.id.share_news_tv_desc);
				TextView sendMoney = (TextView)convertView.findViewById(R.id.hongbao);
				sendTime.setText(DateUtil.getMsgDate(msgInfoList.get(position).getCreate_time()));
				// Both branches load the sender's head image; the content string is shown as the
				// amount.
				ImageLoader.getInstance().displayImage(msgInfoList.get(position).getFrom_user().getHeadimgurl(),sendIcon,options);
				sendTitle.setText("发给 "+msgInfoList.get(position).getTo_user().getNick_name()+" 的红包");
				sendMoney.setText(msgInfoList.get(position).getContent());
			}else {
				//我领取别人的红包
				convertView = inflater.inflate(R.layout.item_recevice_package, null);
				TextView recTime=(TextView) convertView.findViewById(R.id.sys_msg_tv_date);
				ImageView recIcon = (ImageView)convertView.findViewById(R.id.user_msg_iv_icon);
				TextView recTitle = (TextView)convertView.findViewById(R.id.share_news_tv_desc);
				TextView recMoney = (TextView)convertView.findViewById(R.id.hongbao);
				recTime.setText(DateUtil.getMsgDate(msgInfoList.get(position).getCreate_time()));
		
				ImageLoader.getInstance().displayImage(msgInfoList.get(position).getFrom_user().getHeadimgurl(),recIcon,options);
				recTitle.setText(msgInfoList.get(position).getFrom_user().getNick_name()+" 的红包");
				recMoney.setText(msgInfoList.get(position).getContent());
			}
		}
				
		
		return convertView;
	}

}
