/*
 * Stores groups in the groupinfo table through the database that the inherited open() sets up, so
 * open() must come first. Rows are matched by groupid, not by the autoincrement id.
 */
package cn.com.cybetec.yuejia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class GroupInfoDB extends DatabaseUtil {
	public static final String CREATE_GROUPINFO = "create table groupinfo (id integer primary key autoincrement, groupid varchar not null, name varchar, avatar varchar);";

	public static final String ID = "id";

	public static final String GROUP_ID = "groupid";

	public static final String GROUP_NAME = "name";

	public static final String GROUP_FACE = "avatar";

	private final static String TABLE_GROUPINFO = "groupinfo";

	public GroupInfoDB(Context ctx) {
		super(ctx);
	}

	/**
	 * There is no check for an existing groupid, so a second insert with the same groupid adds a
	 * duplicate row.
	 */
	public void insertGroup(String groupid, String name, String avatar) {

		ContentValues initialValues = new ContentValues();
		initialValues.put(GROUP_ID, groupid);
		initialValues.put(GROUP_NAME, name);
		initialValues.put(GROUP_FACE, avatar);
		sqLiteDatabase.insert(TABLE_GROUPINFO, null, initialValues);

	}

	/**
	 * Returns true when at least one row had this groupid; false means no row matched and nothing
	 * changed.
	 */
	public boolean updateGroup(String groupid, String name, String avatar) {

		ContentValues initialValues = new ContentValues();
		initialValues.put(GROUP_NAME, name);
		initialValues.put(GROUP_FACE, avatar);
		return sqLiteDatabase.update(TABLE_GROUPINFO, initialValues, GROUP_ID
				+ "=?", new String[] { groupid }) > 0;
	}

	/**
	 * Columns come back as name, groupid, avatar.
	 */
	public Cursor groupInfo(String groupid) {
		return sqLiteDatabase.query(TABLE_GROUPINFO, new String[] { GROUP_NAME,
				GROUP_ID, GROUP_FACE }, GROUP_ID + " =?",
				new String[] { String.valueOf(groupid) },
				null, null, null);
	}

}
