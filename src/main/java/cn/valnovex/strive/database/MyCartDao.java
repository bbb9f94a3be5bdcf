/*
 * Defines the cart table and column names and exposes the cart operations as thin calls on the
 * shared CartManager. Building a MyCartDao is what gives CartManager its database helper, so one
 * must be constructed before any cart method runs. Every MyCartDao instance works on the same
 * table through the same singleton.
 */
package cn.valnovex.strive.database;

import android.content.Context;

import cn.valnovex.strive.http.resp.data.CartData;
import cn.valnovex.strive.http.resp.data.YydbListData;
import cn.valnovex.strive.http.resp.data.Yydbarticle;

import java.util.List;

/**
 * 购物车数据库操作
 */
public class MyCartDao {
	/**
	 * These names are used both by MyCartHelper's CREATE TABLE statement and by every query in
	 * CartManager, so a rename changes the schema and the lookups together.
	 */
	public static final String TABLE_NAME = "CartTable";
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_YYDB_ID = "yydb_id";
	public static final String COLUMN_PRODUCT_ID = "product_id";
	public static final String COLUMN_PRODUCT_TITLE = "title";
	public static final String COLUMN_PRODUCT_ICON = "icon";
	public static final String COLUMN_PRODUCT_NUM = "num";
	public static final String COLUMN_PRODUCT_IS_TEN = "is_ten";
	public static final String COLUMN_PRODUCT_CATEGORY = "category";
	public static final String COLUMN_PRODUCT_NOW_PART = "now_part";
	public static final String COLUMN_PRODUCT_TOTAL_PART = "total_part";

	/**
	 * Each construction calls onInit again, which points CartManager at MyCartHelper's current
	 * instance.
	 */
	public MyCartDao(Context context) {
		CartManager.getInstance().onInit(context);
	}

	public int queryLength() {
		return CartManager.getInstance().queryLength();
	}

	/**
	 * 保存购物车列表
	 * 
	 * @param cartList
	 */
	public void saveCartList(List<CartData> cartList) {
		CartManager.getInstance().saveCartInfo(cartList);
	}

	/**
	 * 获取购物车列表
	 * 
	 * @return
	 */
	public List<CartData> getMsgUserInfoList() {
		return CartManager.getInstance().getMsgCartInfoList();
	}

	

	/**
	 * 根据yydb_id删除购物车数据
	 * 
	 * @param yydb_id
	 */
	public void deleteMsgUserInfo(long yydb_id) {
		CartManager.getInstance().deleteMsgUserInfo(yydb_id);
	}

	/**
	 * 根据yydb_id获取购物车数据
	 * 
	 * @param yydb_id
	 * @return
	 */
	public CartData getMsgUserInfo(String yydb_id) {
		return CartManager.getInstance().getCartData(yydb_id);
	}

	/**
	 * 查询表中是否有这条数据
	 * 
	 * @param yydb_id
	 * @return
	 */
	public boolean isExit(Long yydb_id) {
		return CartManager.getInstance().isExit(yydb_id);
	}

	/**
	 * 添加购物车数据
	 * 
	 * @param cartData
	 */
	public void insertMsgUserInfo(CartData cartData) {
		CartManager.getInstance().insertMsgUserInfo(cartData);
	}
	/**
	 * 添加购物车数据
	 * 
	 * @param data
	 */
	public void insertMsgUserInfo(YydbListData data) {
		CartManager.getInstance().insertMsgUserInfo(data);
	}
	/**
	 * 添加购物车数据
	 * 
	 * @param data
	 */
	public void insertMsgUserInfo(Yydbarticle data) {
		CartManager.getInstance().insertMsgUserInfo(data);
	}

	public List<Long> getProList() {
		return CartManager.getInstance().getProList();
	}

	public void deleteDb() {
		CartManager.getInstance().deleteDb();
		
	}
	
	/**
	 * Sets num for the given yydb_id, and a num of 0 keeps the stored value.
	 */
	public void upDate(long yydb_id,int num){
		CartManager.getInstance().upDate(yydb_id,num);
	}
}
