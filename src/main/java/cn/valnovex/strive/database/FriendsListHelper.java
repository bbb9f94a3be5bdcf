/*
 * Opens the local friend database and creates the friendslist table the first time the database is
 * created. The file name and version come from the caller.
 */
package cn.valnovex.strive.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 好友数据库，表 friendslist（头像列名为 headimurl）
 */
public class FriendsListHelper extends SQLiteOpenHelper {

	/**
	 * user_id has no unique constraint, so the schema itself allows the same user to appear twice.
	 */
	private static final String FRIENDS_TABLE_CREATE = "CREATE TABLE friendslist ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "user_id INTEGER,"
			+ "nick_name TEXT,"
			+ "headimurl TEXT);";

	public FriendsListHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(FRIENDS_TABLE_CREATE);
	}

	/**
	 * An empty upgrade leaves the existing table unchanged when the version number rises.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
