/*
 * Fills one item_yydb_pay_result row per paid entry with the entry's icon, its title and a
 * three-colour line giving how many times the user took part. Each getView call builds a new
 * ViewHolder.
 */
package cn.valnovex.strive.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valnovex.strive.AppContext;
import cn.valnovex.strive.R;
import cn.valnovex.strive.http.resp.data.YydbPayData;
import cn.valnovex.strive.util.ToastUtil;
import cn.valnovex.strive.util.Utils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class YydbPayOrderAdapter extends MyBaseAdapter<YydbPayData.YydbPayDetail> {
    public YydbPayOrderAdapter(Context context, List<YydbPayData.YydbPayDetail> list) {
        super(context, list);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Unlike the other adapters, this one builds the row with AppContext.APPLICATION_CONTEXT
        // rather than the context given to the constructor.
        ViewHolder viewHolder = new ViewHolder(AppContext.APPLICATION_CONTEXT, parent, R.layout.item_yydb_pay_result, position);
        ImageView mIcon = (ImageView) viewHolder.getView(R.id.iv_icon);
        TextView mTitle = (TextView) viewHolder.getView(R.id.tv_title);
        TextView mAdd = (TextView) viewHolder.getView(R.id.tv_add);

        YydbPayData.YydbPayDetail mData = getItem(position);

        // 加载图片
        ImageLoader.getInstance().displayImage(mData.getIcon(), mIcon, Utils.getRoundOptions(0,false));
        mTitle.setText(mData.getTitle());
        // Three segment/colour pairs: grey label, red5 count, dark unit. For example, num 3 reads
        // 本次参与:3人次.
        mAdd.setText(Utils.getText("本次参与:", Color.parseColor("#999999"), mData.getNum()+"", ToastUtil.getColor
                (R.color.red5),"人次",Color.parseColor("#333333")));

        return viewHolder.getconvertView();
    }
}
