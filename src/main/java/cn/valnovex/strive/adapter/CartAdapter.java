/*
 * Binds CartData entries to cart rows showing an icon, a title, the total and remaining counts and
 * a quantity, with an optional checkbox per row. Selection lives in a static map from row position
 * to Boolean, which the constructor replaces and initDate fills with false. Callers read it or
 * swap it through getIsSelected and setIsSelected. Each clickable child of a row forwards to the
 * ListItemClickHelp callback with the row position, the clicked view id and the cart id as a
 * string, and the caller does the handling.
 */
package cn.valnovex.strive.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valnovex.strive.AppContext;
import cn.valnovex.strive.R;
import cn.valnovex.strive.http.resp.data.CartData;
import cn.valnovex.strive.interfacefile.ListItemClickHelp;
import cn.valnovex.strive.util.DrawableUtils;
import cn.valnovex.strive.util.Utils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

/**
 * 购物车适配器
 */
public class CartAdapter extends BaseAdapter {

    private   LayoutInflater inflater = LayoutInflater
            .from(AppContext.APPLICATION_CONTEXT);
    private List<CartData> mData;

    private ViewHolder viewHolder;
    private Context context;
    private EditText mEtNum;
    private CartData mCartData;

    private ListItemClickHelp mCallBack;
    private boolean is_visible;
    /**
     * Static, so a single map is shared by all instances and each new adapter discards the earlier
     * selections. Keys are row positions, not cart ids.
     */
    private static HashMap<Integer, Boolean> isSelected;
    public CartAdapter(Context context, List<CartData> data, ListItemClickHelp callBack) {
        this.context = context;
        mCallBack = callBack;
        mData = data;
        isSelected = new HashMap<Integer, Boolean>();
        initDate();
    }


    /**
     * Puts false for each index from 0 to size - 1. Keys at or beyond the current size, left from
     * a longer earlier list, stay in the map, and a null list leaves the map unchanged.
     */
    private void initDate() {
        if(mData!=null){
            for (int i = 0; i < mData.size(); i++) {
                getIsSelected().put(i, false);
            }
        }
    }


    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }


    public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        CartAdapter.isSelected = isSelected;
    }


    /**
     * Call this after the list changes, so that every position has a selection entry before
     * getView unboxes it. It also clears every current selection.
     */
    public void notifyDataSetChangedData() {
        initDate();
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {

        // Returns 0 for a null list.
        return mData != null && mData.size() >= 0 ? mData.size() : 0;
    }


    @Override
    public Object getItem(int position) {
        // Does no null or range check, so callers must pass a position below getCount.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    // 是否显示复选框
    public void setCheckBox(boolean is_visible){
        // Applies to every row at once, and notifyDataSetChanged makes the visible rows rebind so
        // the checkboxes appear or vanish right away.
        this.is_visible = is_visible;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // A holder is built for each call from the context, the parent, the row layout and the
        // position.
        ViewHolder viewHolder = new ViewHolder(context,parent,R.layout.item_list_cart,position);

        RelativeLayout mParents = (RelativeLayout) viewHolder.getView(R.id.rl_parents);
        final TextView mTitle = (TextView) viewHolder.getView(R.id.tv_title);
        TextView mNeedAll = (TextView) viewHolder.getView(R.id.tv_need_all);
        TextView mSuplus = (TextView) viewHolder.getView(R.id.tv_suplus);
        TextView mAdd = (TextView) viewHolder.getView(R.id.tv_add);


        final ImageView mIcon = (ImageView) viewHolder.getView(R.id.iv_icon);
        ImageView mTenSpecial = (ImageView) viewHolder.getView(R.id.iv_ten_special);
        CheckBox mEndAll = (CheckBox) viewHolder.getView(R.id.cb_checkbox_all);
        TextView mSlow= (TextView) viewHolder.getView(R.id.tv_slow);
        EditText mEtNum = (EditText) viewHolder.getView(R.id.et_num);
        CheckBox  mCheckBox= (CheckBox) viewHolder.getView(R.id.cb_checkbox);
        if(is_visible){
            mCheckBox.setVisibility(View.VISIBLE);
        }else{
            mCheckBox.setVisibility(View.GONE);
        }
        // Unboxes the map entry for this position, so an entry must exist. initDate puts one for
        // each index below the list size.
        mCheckBox.setChecked(getIsSelected().get(position));
        // This field is reassigned on every getView call, so the listeners below read the local
        // cartId and not this field.
        mCartData = (CartData) getItem(position);
        if(mCartData!=null){

            int isTen = mCartData.getIs_ten();
            // An is_ten value of 1 shows the badge, and any other value hides it.
            if(isTen==1){
                mTenSpecial.setVisibility(View.VISIBLE);
                mTenSpecial.setBackgroundDrawable(DrawableUtils.getBitmap(R.drawable.icon_ten_special));
            }else {
                mTenSpecial.setVisibility(View.GONE);
            }

            ImageLoader.getInstance().displayImage(mCartData.getIcon(),
                    mIcon,Utils.getRoundOptions(0,false));

            mTitle.setText(mCartData.getTitle());
            mNeedAll.setText("总需"+mCartData.getTotal_part()+"人次");
            // Remaining is total_part minus now_part. For example, a total of 100 with 35 taken
            // passes the text "剩余:65", the prefix "剩余:" with #999999 and the number "65" with
            // #62B028 to Utils.getText.
            mSuplus.setText(Utils.getText(
                    "剩余:"+(mCartData.getTotal_part()-mCartData.getNow_part()),"剩余:",
                    Color.parseColor("#999999"),
                    (mCartData.getTotal_part()-mCartData.getNow_part())+"",
                    Color.parseColor("#62B028")));
            // The quantity is turned into text by string concatenation, for example 3 becomes "3".
            mEtNum.setText(mCartData.getNum() + "");

            // the shared field is overwritten by later rows, so keep this row's id
            final String cartId = mCartData.getId() + "";

            // All seven listeners in this row make the same callback and differ only in the view
            // id, which the caller uses to tell them apart. Each passes the convertView argument
            // as it was received, not the view that getView returns.
            mEndAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mCallBack.onClick(convertView,parent,position,
                            R.id.cb_checkbox_all,
                            cartId, null);
                }
            });

            mAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mCallBack.onClick(convertView,parent,position,
                            R.id.tv_add,
                            cartId, null);
                }
            });




            mSlow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mCallBack.onClick(convertView,parent,position,
                            R.id.tv_slow,
                            cartId, null);
                }
            });


            // Only clicks on the quantity field are forwarded; this adapter reports no text typed
            // into it.
            mEtNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mCallBack.onClick(convertView,parent,position,
                            R.id.et_num,
                            cartId, null);
                }
            });

            mParents.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mCallBack.onClick(convertView,parent,position,
                            R.id.rl_parents,
                            cartId, null);
                }
            });

            mTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mCallBack.onClick(convertView,parent,position,
                            R.id.tv_title,
                            cartId, null);
                }
            });
            mIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mCallBack.onClick(convertView,parent,position,
                            R.id.iv_icon,
                            cartId, null);
                }
            });
        }
        // Returns the view held by the holder built at the top of this call.
        return viewHolder.getconvertView();
    }





}
