/*
 * Keeps a city table in a SQLite database that lives only in memory and is filled from a
 * comma-separated assets file on the first query. Both query methods go through getDb, so each
 * DBManager instance loads the file once and later calls reuse the same database. The returned
 * cursors belong to the caller.
 */
package cn.com.cybetec.yuejia.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import cn.com.cybetec.yuejia.constant.CommonConstant;

/**
 * 城市表：首次查询时把 assets 中的 city.text（每行 id,name）读入内存数据库
 */
public class DBManager {

    private Context context;
    private SQLiteDatabase db;

    public DBManager(Context context) {
        this.context = context;
    }

    private SQLiteDatabase getDb() {
        if (db == null) {
            // A null path gives an in-memory database, so each new instance rebuilds the table and
            // nothing is written to disk.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE city (id TEXT, name TEXT)");
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        context.getAssets().open(CommonConstant.textCityName), "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] parts = line.split(",");
                    // Only lines that split into exactly two fields are inserted. A line such as
                    // 01,Alpha inserts id 01, while a blank line or one with a third field is
                    // skipped.
                    if (parts.length == 2) {
                        db.execSQL("INSERT INTO city (id, name) VALUES (?, ?)", new Object[]{parts[0].trim(), parts[1].trim()});
                    }
                }
                reader.close();
            } catch (IOException e) {
                // A read failure surfaces as an unchecked exception from whichever query triggered
                // the loading.
                throw new IllegalStateException(e);
            }
        }
        return db;
    }

    /** 按城市名查 id，名称带不带“市”都可 */
    public Cursor fetchfId(String cityName) {
        // Given X, rows named X and rows named X市 both match.
        return getDb().rawQuery("SELECT id FROM city WHERE name = ? OR name = ?", new String[]{cityName, cityName + "市"});
    }

    /** 全部城市名 */
    public Cursor fetchAll() {
        return getDb().rawQuery("SELECT name FROM city", null);
    }
}
