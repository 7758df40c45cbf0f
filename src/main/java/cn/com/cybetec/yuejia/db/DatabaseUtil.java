/*
 * Opens one SQLite database through the nested helper and hands it to subclasses in the protected
 * sqLiteDatabase field, which stays null until open() succeeds. Subclasses must call open() before
 * their queries and close() when done; when no database exists yet, the first open runs the create
 * statements held in GroupInfoDB and FriendsInfoDB.
 */
package cn.com.cybetec.yuejia.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseUtil {
	protected SQLiteDatabase sqLiteDatabase;
	private final Context context;
	private DatabaseHelper databaseHelper;
	private static final String DATABASE_NAME = "yuejiaDb";
	private static final int DATABASE_VERSION = 1;

	public DatabaseUtil(Context context) {
		this.context = context;
	}

	public DatabaseUtil open() {
		try {
			databaseHelper = new DatabaseHelper(context);
			sqLiteDatabase = databaseHelper.getWritableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

	public void close() {

		databaseHelper.close();
	}

	class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {

			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			db.execSQL(GroupInfoDB.CREATE_GROUPINFO);
			db.execSQL(FriendsInfoDB.CREATE_FRIENDSINFO);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion,
				int newVersion) {

			super.onDowngrade(db, oldVersion, newVersion);
		}

	}

}
