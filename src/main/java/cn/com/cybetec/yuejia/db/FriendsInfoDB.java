/*
 * Stores friends in the friendsinfo table through the database that the inherited open() sets up,
 * so open() must come first. Updates and lookups match on the friendid column, not on the
 * autoincrement id.
 */
package cn.com.cybetec.yuejia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class FriendsInfoDB extends DatabaseUtil {
	public static final String CREATE_FRIENDSINFO = "create table friendsinfo (id integer primary key autoincrement, friendid varchar not null, name varchar, avatar varchar);";

	public static final String FI_ID = "id";

	public static final String FI_FRIEND_ID = "friendid";

	public static final String FI_NAME = "name";

	public static final String FI_FACE = "avatar";

	private final static String TABLE_FRIENDSINFO = "friendsinfo";

	public FriendsInfoDB(Context ctx) {
		super(ctx);
	}

	/**
	 * Adds a row without checking friendid, so inserting the same friend twice leaves two rows
	 * that later updates and lookups both match.
	 */
	public void insertFriend(String frindid, String name, String avatar) {

		ContentValues initialValues = new ContentValues();
		initialValues.put(FI_FRIEND_ID, frindid);
		initialValues.put(FI_NAME, name);
		initialValues.put(FI_FACE, avatar);
		sqLiteDatabase.insert(TABLE_FRIENDSINFO, null, initialValues);

	}

	/**
	 * Only name and avatar change; the result is true when at least one row had this friendid, so
	 * false means nothing matched.
	 */
	public boolean updateFriend(String frindid, String name, String avatar) {

		ContentValues initialValues = new ContentValues();
		initialValues.put(FI_NAME, name);
		initialValues.put(FI_FACE, avatar);
		return sqLiteDatabase.update(TABLE_FRIENDSINFO, initialValues,
				FI_FRIEND_ID + "=?", new String[] { frindid }) > 0;
	}

	/**
	 * The cursor's columns come in the order name, friendid, avatar.
	 */
	public Cursor friendInfo(String userid) {
		return sqLiteDatabase.query(TABLE_FRIENDSINFO, new String[] { FI_NAME,
				FI_FRIEND_ID, FI_FACE }, FI_FRIEND_ID + " =?",
				new String[] { String.valueOf(userid) }, null, null, null);
	}

}
