/*
 * Stores a friend list of user id, nickname and avatar URL in the friendslist table of a database
 * opened through FriendsListHelper, and answers lookups by user_id. A single lazily created
 * instance keeps the context and helper from the first getInstance call. addFriends inserts
 * without checking for an existing user_id, so the lookups take the last matching row when several
 * rows share one.
 */
package cn.valnovex.strive.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.valnovex.strive.http.resp.data.FriendsInfo;
import cn.valnovex.strive.util.Contacts;

import java.util.ArrayList;
import java.util.List;

public class FriendsDao {
	private static final String TABLE_FRIENDS_LIST = "friendslist";
	private static final String TAG = FriendsDao.class.getSimpleName();
	private FriendsListHelper helper;
	private static FriendsDao instance;
	private Context context;
	
	
	private FriendsDao(Context context){
		this.context = context;
		helper = new FriendsListHelper(context, "redpackagesdb", 1);
	}
	
	/**
	 * Only the first caller's context is kept; later arguments are ignored once the instance
	 * exists.
	 */
	public static synchronized FriendsDao getInstance(Context context){
		if(instance == null){
			instance = new FriendsDao(context);
		}
		return instance;
	}
	
	/**
	 * 添加好友
	 * @param user_id
	 * @param nick_name
	 * @param headimgurl
	 */
	public void addFriends(long user_id, String nick_name, String headimgurl){
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("user_id", user_id);
		values.put("nick_name", nick_name);
		values.put("headimurl", headimgurl);
		
		// "_id" is the null-column hack, which applies only to empty values, so with three keys
		// here it has no effect.
		db.insert(TABLE_FRIENDS_LIST, "_id", values);
	}
	
	public List<FriendsInfo> getAllFriends(){
		List<FriendsInfo> list = new ArrayList<FriendsInfo>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query(TABLE_FRIENDS_LIST, null, null, null, null, null, null);
		while(cursor.moveToNext()){
			int id = cursor.getInt((cursor.getColumnIndex("user_id")));
			String nick_name = cursor.getString(cursor.getColumnIndex("nick_name"));
			String headimurl = cursor.getString(cursor.getColumnIndex("headimurl"));
			list.add(new FriendsInfo(id, nick_name, headimurl));
		}
		cursor.close();
		// After reading, observers registered on Contacts.uri are notified through the context's
		// ContentResolver.
		context.getContentResolver().notifyChange(Contacts.uri, null);
		
		return list;
	}
	
	/**
	 * 判断该数据库里是否存在该用户
	 * @param user_id
	 * @return
	 */
	public boolean isExit(long user_id){
		boolean exit = true;
		SQLiteDatabase db = helper.getReadableDatabase();
		// A count of 0 gives false, and one or more matching rows give true.
		Cursor cursor = db.query(TABLE_FRIENDS_LIST, null, "user_id = ?", new String[]{""+user_id}, null, null, null);
		if(cursor == null || cursor.getCount() == 0){
			exit =  false;
			cursor.close();
			// The database is closed on both branches, and the helper reopens it on the next
			// getReadableDatabase or getWritableDatabase call.
			db.close();
		}else {
			exit = true;
			cursor.close();
			db.close();
		}
		return exit;
	}
	public int deleteUser(long user_id){
		SQLiteDatabase db = helper.getReadableDatabase();
		int delete = db.delete(TABLE_FRIENDS_LIST, "user_id = ?", new String[]{user_id+""});
		return delete;
	}
	public String queryUserNick(long user_id){
		String nick_name = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query(TABLE_FRIENDS_LIST, null, "user_id = ?", new String[]{user_id+""}, null, null, null, null);
		// If several rows share the user_id, the last one's nickname wins, and the result is null
		// when there is none.
		while(cursor.moveToNext()){
			nick_name = cursor.getString(cursor.getColumnIndex("nick_name"));
		}
		cursor.close();
		return nick_name;
	}
	public String queryHeaderUrl(long user_id){
		String headimurl = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query(TABLE_FRIENDS_LIST, null, "user_id = ?", new String[]{user_id+""}, null, null, null, null);
		while(cursor.moveToNext()){
			headimurl = cursor.getString(cursor.getColumnIndex("headimurl"));
		}
		cursor.close();
		return headimurl;
	}
	public void deleteAllInfo(){
		SQLiteDatabase db = helper.getWritableDatabase();
		// A null where clause empties the whole table.
		db.delete(TABLE_FRIENDS_LIST, null, null);
	}
}
