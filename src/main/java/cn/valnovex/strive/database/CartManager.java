/*
 * Keeps the cart table in the SQLite database owned by MyCartHelper: it reads rows into CartData
 * objects, upserts items keyed by yydb_id from three source types, updates quantities and deletes
 * rows. A single shared instance holds the helper that onInit sets. Most public methods are
 * synchronized on that instance, so the upsert's existence check and its write run without another
 * synchronized call in between. Each insert goes through isExit first, then either updates the
 * existing row or inserts a new one, and the insert methods never write a row with yydb_id 0. The
 * getValues overloads each turn one source object into column values and differ in where num comes
 * from.
 */
package cn.valnovex.strive.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.valnovex.strive.http.resp.data.CartData;
import cn.valnovex.strive.http.resp.data.YydbListData;
import cn.valnovex.strive.http.resp.data.Yydbarticle;
import cn.valnovex.strive.util.MyLogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车数据管理
 * 
 */
public class CartManager {
	/**
	 * The instance is created eagerly, but cartHelper stays null until onInit runs. MyCartDao's
	 * constructor calls onInit, so a MyCartDao must be built before any method here is used.
	 */
	private static CartManager instance = new CartManager();
	/**
	 * Logs from this class are tagged with MyCartDao's simple name, not CartManager's.
	 */
	private static final String TAG = MyCartDao.class.getSimpleName();
	// 购物车数据库
	private MyCartHelper cartHelper;

	/**
	 * Takes the helper from MyCartHelper.getInstance, which reuses the current helper or builds a
	 * new one if closeDB cleared it, so calling onInit again after closeDB is what picks up a
	 * fresh helper.
	 */
	void onInit(Context context) {
		cartHelper = MyCartHelper.getInstance(context);

	}

	/**
	 * The instance already exists, so this only returns it, and the lock is held just for that
	 * read.
	 */
	public static synchronized CartManager getInstance() {
		return instance;
	}

	/**
	 * 保存购物车列表
	 * 
	 * @param cartList
	 */
	public void saveCartInfo(List<CartData> cartList) {
		// Replaces the whole table: when the database is open it is emptied first, then each entry
		// is upserted through insertMsgUserInfo, so a null or empty list simply clears the cart.
		// This method is not synchronized itself, so another synchronized call can run between the
		// delete and the inserts.
		SQLiteDatabase db = cartHelper.getWritableDatabase();
		if (db.isOpen()) {
			if (cartList != null && cartList.size() > 0) {// 先删除表中所有数据
				deleteDb();
				for (CartData cartData : cartList) {
					insertMsgUserInfo(cartData);
				}
			} else {
				deleteDb();

			}
		}
	}

	/**
	 * Counts rows by running a full-table query and reading the cursor's count, which is 0 for an
	 * empty table.
	 */
	synchronized int queryLength() {
		SQLiteDatabase db = cartHelper.getWritableDatabase();
		Cursor cursor = db.query(MyCartDao.TABLE_NAME, null, null, null, null, null, null);
		int length=cursor.getCount();
		cursor.close();
		return length;
		
	}
	
	
	
	
	/**
	 * 获取购物车列表
	 * 
	 * @return
	 */
	public synchronized List<CartData> getMsgCartInfoList() {
		SQLiteDatabase db = cartHelper.getReadableDatabase();
		// The list is new and empty, so removeAll leaves it unchanged; if the database is not
		// open, this empty list is what gets returned.
		List<CartData> mCartList = new ArrayList<CartData>();
		mCartList.removeAll(mCartList);
		if (db.isOpen()) {
			// Each row becomes one CartData with every column copied, in table order, and the
			// column indices are looked up again for each row.
			Cursor cursor = db.rawQuery("select * from " + MyCartDao.TABLE_NAME, null);
			while (cursor.moveToNext()) {
				long cartId=cursor.getLong(cursor.getColumnIndex(MyCartDao.COLUMN_ID));
				long cartProductId=cursor.getLong(cursor.getColumnIndex(MyCartDao.COLUMN_PRODUCT_ID));
				long cartYydbId=cursor.getLong(cursor.getColumnIndex(MyCartDao.COLUMN_YYDB_ID));
				int cartCategory=cursor.getInt(cursor.getColumnIndex(MyCartDao.COLUMN_PRODUCT_CATEGORY));
				int cartIsten=cursor.getInt(cursor.getColumnIndex(MyCartDao.COLUMN_PRODUCT_IS_TEN));
				int cartNowPart=cursor.getInt(cursor.getColumnIndex(MyCartDao.COLUMN_PRODUCT_NOW_PART));
				int cartNum=cursor.getInt(cursor.getColumnIndex(MyCartDao.COLUMN_PRODUCT_NUM));
				int cartTotalNum=cursor.getInt(cursor.getColumnIndex(MyCartDao.COLUMN_PRODUCT_TOTAL_PART));
				String cartIcon=cursor.getString(cursor.getColumnIndex(MyCartDao.COLUMN_PRODUCT_ICON));
				String cartTitle=cursor.getString(cursor.getColumnIndex(MyCartDao.COLUMN_PRODUCT_TITLE));
				CartData cartData=new CartData();
				cartData.setId(cartId);
				cartData.setCategory(cartCategory);
				cartData.setIcon(cartIcon);
				cartData.setIs_ten(cartIsten);
				cartData.setNow_part(cartNowPart);
				cartData.setNum(cartNum);
				cartData.setProduct_id(cartProductId);
				cartData.setTitle(cartTitle);
				cartData.setTotal_part(cartTotalNum);
				cartData.setYydb_id(cartYydbId);
				mCartList.add(cartData);
			}
			cursor.close();
			return mCartList;
		}
		return mCartList;
	}

	public synchronized CartData getCartData(String yydb_id) {
		SQLiteDatabase db = cartHelper.getWritableDatabase();
		if (db.isOpen()) {
			// yydb_id is the table's primary key, so at most one row matches, and the loop copies
			// that row into data.
			Cursor cursor = db.query(MyCartDao.TABLE_NAME, null, "yydb_id=?", new String[] { yydb_id }, null, null, null, null);
			// data is created before the loop, so a missing yydb_id yields a CartData with default
			// field values rather than null; null comes back only when the database is not open.
			CartData data=new CartData();
			while (cursor.moveToNext()) {
				long cartId=cursor.getLong(cursor.getColumnIndex(MyCartDao.COLUMN_ID));
				int cartCategory=cursor.getInt(cursor.getColumnIndex(MyCartDao.COLUMN_PRODUCT_CATEGORY));
				long cartProductId=cursor.getLong(cursor.getColumnIndex(MyCartDao.COLUMN_PRODUCT_ID));
				int cartIsten=cursor.getInt(cursor.getColumnIndex(MyCartDao.COLUMN_PRODUCT_IS_TEN));
				int cartNowPart=cursor.getInt(cursor.getColumnIndex(MyCartDao.COLUMN_PRODUCT_NOW_PART));
				int cartNum=cursor.getInt(cursor.getColumnIndex(MyCartDao.COLUMN_PRODUCT_NUM));
				int cartTotalNum=cursor.getInt(cursor.getColumnIndex(MyCartDao.COLUMN_PRODUCT_TOTAL_PART));
				long cartYydbId=cursor.getLong(cursor.getColumnIndex(MyCartDao.COLUMN_YYDB_ID));
				String cartIcon=cursor.getString(cursor.getColumnIndex(MyCartDao.COLUMN_PRODUCT_ICON));
				String cartTitle=cursor.getString(cursor.getColumnIndex(MyCartDao.COLUMN_PRODUCT_TITLE));
				data.setId(cartId);
				data.setCategory(cartCategory);
				data.setIcon(cartIcon);
				data.setIs_ten(cartIsten);
				data.setNow_part(cartNowPart);
				data.setNum(cartNum);
				data.setProduct_id(cartProductId);
				data.setTitle(cartTitle);
				data.setTotal_part(cartTotalNum);
				data.setYydb_id(cartYydbId);
			}
			cursor.close();
			return data;
		}
		return null;
	}

	public synchronized boolean isExit(Long id) {
		SQLiteDatabase db = cartHelper.getWritableDatabase();
		Boolean exists = false;
		// An id of 0 returns false without querying, and a null id throws on unboxing at this
		// comparison.
		if (id != 0) {
			Cursor cursor = db.query(MyCartDao.TABLE_NAME, null, "yydb_id=?", new String[] { id + "" }, null, null, null);
			// moveToFirst is true exactly when at least one row matched.
			exists = cursor.moveToFirst();
			Log.e("HaveUserInfo", exists.toString());
			cursor.close();
		}
		return exists;
	}

	/**
	 * 添加购物车数据
	 * 
	 * @param cartData
	 */
	public synchronized void insertMsgUserInfo(CartData cartData) {
		SQLiteDatabase db = cartHelper.getWritableDatabase();
		if (db.isOpen()) {
			// isExit takes the same monitor again, which Java allows because the lock is
			// reentrant.
			boolean exit = isExit(cartData.getYydb_id());
			if (exit) {// 已存在则更新
				// Passing 0 as num keeps cartData's own num, so the whole row is overwritten with
				// the object's values.
				ContentValues values = getValues(cartData,0);
				int update = db.update(MyCartDao.TABLE_NAME, values, "yydb_id=?", new String[] { cartData.getYydb_id() + "" });
				MyLogUtil.i(TAG, "更新" + update + "数据");
			} else {
				// This is reached only when isExit was false, and since isExit is always false for
				// 0, this check is what stops a yydb_id of 0 from being inserted.
				if (cartData.getYydb_id() != 0) {// 插入到数据库
					ContentValues values = getValues(cartData,0);
					long rowID = db.insert(MyCartDao.TABLE_NAME, null, values);
					MyLogUtil.i(TAG, "成功插入" + rowID + "数据");
				}
			}
		}
	}

	/**
	 * A nonzero num overrides the quantity, and 0 means take cartData.getNum(). Example:
	 * upDate(42, 3) writes num 3, while insertMsgUserInfo passes 0 and writes whatever num the
	 * object holds.
	 */
	private ContentValues getValues(CartData cartData,int num) {
		ContentValues values = new ContentValues();
		values.put(MyCartDao.COLUMN_ID, cartData.getId());
		values.put(MyCartDao.COLUMN_PRODUCT_CATEGORY, cartData.getCategory());
		values.put(MyCartDao.COLUMN_PRODUCT_ICON, cartData.getIcon());
		values.put(MyCartDao.COLUMN_PRODUCT_ID, cartData.getProduct_id());
		values.put(MyCartDao.COLUMN_PRODUCT_IS_TEN, cartData.getIs_ten());
		values.put(MyCartDao.COLUMN_PRODUCT_NOW_PART, cartData.getNow_part());
		values.put(MyCartDao.COLUMN_PRODUCT_TITLE, cartData.getTitle());
		values.put(MyCartDao.COLUMN_PRODUCT_TOTAL_PART, cartData.getTotal_part());
		values.put(MyCartDao.COLUMN_YYDB_ID, cartData.getYydb_id());
		if(num!=0){
			values.put(MyCartDao.COLUMN_PRODUCT_NUM, num);
		}else{
			values.put(MyCartDao.COLUMN_PRODUCT_NUM, cartData.getNum());
		}
		MyLogUtil.i(TAG, "CartData==>>>" + values.toString());
		return values;
	}

	/**
	 * Maps a list item to cart columns with a default quantity taken from is_ten: 1 gives num 10,
	 * 0 gives num 5, and any other value leaves num out of the values.
	 */
	private ContentValues getValues(YydbListData data) {
		ContentValues values = new ContentValues();
		values.put(MyCartDao.COLUMN_ID, data.getId());
		values.put(MyCartDao.COLUMN_YYDB_ID, data.getYydb_id());
		values.put(MyCartDao.COLUMN_PRODUCT_CATEGORY, data.getCategory());
		values.put(MyCartDao.COLUMN_PRODUCT_ICON, data.getIcon_url());
		values.put(MyCartDao.COLUMN_PRODUCT_ID, data.getProduct_id());
		values.put(MyCartDao.COLUMN_PRODUCT_IS_TEN, data.getIs_ten());
		values.put(MyCartDao.COLUMN_PRODUCT_NOW_PART, data.getNow_part());
		// Without a num key, an update keeps the row's stored num, and an insert leaves the column
		// null because the schema gives it no default.
		if(data.getIs_ten() == 1){
			values.put(MyCartDao.COLUMN_PRODUCT_NUM, 10);
		}else if(data.getIs_ten() == 0){
			values.put(MyCartDao.COLUMN_PRODUCT_NUM, 5);
		}
		values.put(MyCartDao.COLUMN_PRODUCT_TITLE, data.getTitle());
		values.put(MyCartDao.COLUMN_PRODUCT_TOTAL_PART, data.getTotal_part());
		MyLogUtil.i(TAG, "YydbListData==>>>" + values.toString());
		return values;
	}
	/**
	 * Uses the same column mapping and is_ten quantity rule as the YydbListData overload, applied
	 * to an article object.
	 */
	private ContentValues getValues(Yydbarticle data) {
		ContentValues values = new ContentValues();
		values.put(MyCartDao.COLUMN_ID, data.getId());
		values.put(MyCartDao.COLUMN_YYDB_ID, data.getYydb_id());
		values.put(MyCartDao.COLUMN_PRODUCT_CATEGORY, data.getCategory());
		values.put(MyCartDao.COLUMN_PRODUCT_ICON, data.getIcon_url());
		values.put(MyCartDao.COLUMN_PRODUCT_ID, data.getProduct_id());
		values.put(MyCartDao.COLUMN_PRODUCT_IS_TEN, data.getIs_ten());
		values.put(MyCartDao.COLUMN_PRODUCT_NOW_PART, data.getNow_part());
		if(data.getIs_ten() == 1){
			values.put(MyCartDao.COLUMN_PRODUCT_NUM, 10);
		}else if(data.getIs_ten() == 0){
			values.put(MyCartDao.COLUMN_PRODUCT_NUM, 5);
		}
		values.put(MyCartDao.COLUMN_PRODUCT_TITLE, data.getTitle());
		values.put(MyCartDao.COLUMN_PRODUCT_TOTAL_PART, data.getTotal_part());
		MyLogUtil.i(TAG, "Yydbarticle==>>>" + values.toString());
		return values;
	}

	/**
	 * 添加购物车数据
	 * 
	 * @param data
	 */
	public synchronized void insertMsgUserInfo(YydbListData data) {
		SQLiteDatabase db = cartHelper.getWritableDatabase();
		if (db.isOpen()) {
			// This is the same upsert as the CartData version, but each call resets the row's num
			// to the is_ten default, so re-adding an existing item does not add to its quantity.
			boolean exit = isExit(data.getYydb_id());
			if (exit) {// 已存在则更新
				ContentValues values = getValues(data);
				int update = db.update(MyCartDao.TABLE_NAME, values, "yydb_id=?", new String[] { data.getYydb_id() + "" });
				MyLogUtil.i(TAG, "更新" + update + "数据");
			} else {
				if (data.getYydb_id() != 0) {// 插入到数据库
					ContentValues values = getValues(data);
					long rowID = db.insert(MyCartDao.TABLE_NAME, null, values);
					MyLogUtil.i(TAG, "成功插入" + rowID + "数据");
				}
			}
		}
	}
	
	
	/**
	 * 添加购物车数据
	 * 
	 * @param data
	 */
	public synchronized void insertMsgUserInfo(Yydbarticle data) {
		SQLiteDatabase db = cartHelper.getWritableDatabase();
		if (db.isOpen()) {
			// Upserts by yydb_id exactly as the YydbListData overload does.
			boolean exit = isExit(data.getYydb_id());
			if (exit) {// 已存在则更新
				ContentValues values = getValues(data);
				int update = db.update(MyCartDao.TABLE_NAME, values, "yydb_id=?", new String[] { data.getYydb_id() + "" });
				MyLogUtil.i(TAG, "更新" + update + "数据");
			} else {
				if (data.getYydb_id() != 0) {// 插入到数据库
					ContentValues values = getValues(data);
					long rowID = db.insert(MyCartDao.TABLE_NAME, null, values);
					MyLogUtil.i(TAG, "成功插入" + rowID + "数据");
				}
			}
		}
	}
	/**
	 * 更新 商品num
	 */
	public void upDate(long yydb_id,int num){
		// Reads the current row, swaps in the new num and writes the row back. Example: for a row
		// with yydb_id 42 and num 5, upDate(42, 8) leaves num 8 and every other column as read. If
		// no row has that yydb_id, the update matches nothing and 0 is logged; a num of 0 writes
		// the row's existing num back.
		SQLiteDatabase db = cartHelper.getWritableDatabase();
		CartData cartData = getCartData(yydb_id+"");
		ContentValues values = getValues(cartData,num);
		int update = db.update(MyCartDao.TABLE_NAME, values, "yydb_id=?", new String[] { yydb_id + "" });
		MyLogUtil.i(TAG, "更新" + update + "数据");
	}
	/**
	 * 根据yydb_id删除购物车数据
	 * 
	 * @param id
	 */
	public synchronized void deleteMsgUserInfo(long id) {
		SQLiteDatabase db = cartHelper.getWritableDatabase();
		if (db.isOpen()) {
			// Removes the row whose yydb_id equals id, and the count is 0 when none matched.
			int delete = db.delete(MyCartDao.TABLE_NAME, "yydb_id=?", new String[] { id + "" });
			MyLogUtil.i("删除yydb_id===>>>" + id);
			MyLogUtil.i("删除数据条数===>>>" + delete);
		}
	}

	/**
	 * 获取购物车中所有商品id
	 * 
	 * @return
	 */
	public List<Long> getProList() {
		// Collects product_id from every row in table order, and duplicates stay if several yydb
		// entries share a product.
		List<Long> mProdectId = new ArrayList<Long>();
		SQLiteDatabase db = cartHelper.getReadableDatabase();
		List<CartData> mCartList = new ArrayList<CartData>();
		mCartList.removeAll(mCartList);
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery("select * from " + MyCartDao.TABLE_NAME, null);
			while (cursor.moveToNext()) {
				long cartProductId=cursor.getLong(cursor.getColumnIndex(MyCartDao.COLUMN_PRODUCT_ID));
				mProdectId.add(cartProductId);
			}
			cursor.close();
			return mProdectId;
		}
		return mProdectId;
	}

	public synchronized void deleteDb() {
		SQLiteDatabase db = cartHelper.getWritableDatabase();
		if (db.isOpen()) {// 删除表中所有数据
			// A null where clause deletes every row, and the returned count is the number removed.
			int delete = db.delete(MyCartDao.TABLE_NAME, null, null);
			Log.i(TAG, "成功删除了" + delete);
		}
	}

	/**
	 * 关闭数据库
	 */
	public synchronized void closeDB() {
		// The helper drops its singleton, but cartHelper still points at the old helper. Later calls
		// reopen the database through that old helper until onInit runs again.
		if (cartHelper != null) {
			cartHelper.closeDB();
		}
	}
}
