/*
 * Opens the cart database file Cart.db at version 1 and creates the cart table the first time it
 * is opened. One static helper is built lazily from the application context and shared. closeDB
 * closes the database and clears that helper, so the next getInstance builds a new one.
 */
package cn.valnovex.strive.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.valnovex.strive.util.MyLogUtil;

/**
 * 购物车数据库
 * 
 */
public class MyCartHelper extends SQLiteOpenHelper {
	// 数据库版本
	private final static int CART_VERSION = 1;
	private static MyCartHelper instance;
	private static final String TAG = MyCartHelper.class.getSimpleName();
	//购物车表 创建
	public static String CART_TABLE_CREATE = "CREATE TABLE "
			+ MyCartDao.TABLE_NAME + "("
			+ MyCartDao.COLUMN_ID+ " INT,"
			+ MyCartDao.COLUMN_YYDB_ID+ " INTEGER PRIMARY KEY,"
			+ MyCartDao.COLUMN_PRODUCT_TITLE+ " TEXT,"
			+ MyCartDao.COLUMN_PRODUCT_ICON+ " TEXT,"
			+ MyCartDao.COLUMN_PRODUCT_TOTAL_PART+ " INT,"
			+ MyCartDao.COLUMN_PRODUCT_NOW_PART+ " INT,"
			+ MyCartDao.COLUMN_PRODUCT_NUM+ " INT,"
			+ MyCartDao.COLUMN_PRODUCT_IS_TEN+ " INT,"
			+ MyCartDao.COLUMN_PRODUCT_CATEGORY + " INT,"
			+ MyCartDao.COLUMN_PRODUCT_ID + " INTEGER);";

	/**
	 * yydb_id is declared INTEGER PRIMARY KEY, so it is the row id and unique; inserting a yydb_id
	 * that already exists fails, and insert then returns -1.
	 */
	public void onCreate(SQLiteDatabase db) {
		MyLogUtil.i(TAG, "表：==>>>"+CART_TABLE_CREATE);
		db.execSQL(CART_TABLE_CREATE);
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	private MyCartHelper(Context context) {
		super(context, getUserDatabaseName(), null, CART_VERSION);
	}

	/**
	 * 获取购物车数据库实例
	 * 
	 * @param context
	 * @return MyCartHelper
	 */
	public static MyCartHelper getInstance(Context context) {
		if (instance == null) {
			instance = new MyCartHelper(context.getApplicationContext());
		}

		return instance;
	}

	/**
	 * 数据库名称
	 * 
	 * @return
	 */
	private static String getUserDatabaseName() {
		return "Cart.db";
	}

	/**
	 * 关闭数据库
	 */
	public void closeDB() {
		if (instance != null) {
			try {
				// getWritableDatabase opens the database if needed so the close always has a
				// handle, and any failure is printed and ignored.
				SQLiteDatabase db = instance.getWritableDatabase();
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			instance = null;
		}
	}

}
