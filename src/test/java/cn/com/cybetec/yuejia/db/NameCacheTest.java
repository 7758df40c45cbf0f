/*
 * Runs the friend and group name tables on the Robolectric application. Each test opens the
 * helper, inserts a row, updates it, reads it back through a cursor, and closes the cursor and the
 * helper.
 */
package cn.com.cybetec.yuejia.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The friend and group name cache behind chat. */
@RunWith(RobolectricTestRunner.class)
public class NameCacheTest {

    @Test
    public void friendIsStoredUpdatedAndReadBack() {
        FriendsInfoDB db = new FriendsInfoDB(RuntimeEnvironment.getApplication());
        db.open();
        // Updating an unknown friend returns false. The later count of 1 shows it inserted
        // nothing.
        assertFalse(db.updateFriend("7", "x", "y"));
        db.insertFriend("7", "老王", "http://img/7.png");
        assertTrue(db.updateFriend("7", "王五", "http://img/7b.png"));
        Cursor c = db.friendInfo("7");
        assertTrue(c.moveToFirst());
        assertEquals("王五", c.getString(c.getColumnIndex(FriendsInfoDB.FI_NAME)));
        assertEquals("http://img/7b.png", c.getString(c.getColumnIndex(FriendsInfoDB.FI_FACE)));
        // Still one row after the insert and the update, so the update rewrote the row rather than
        // adding another.
        assertEquals(1, c.getCount());
        c.close();
        db.close();
    }

    @Test
    public void groupIsStoredUpdatedAndReadBack() {
        GroupInfoDB db = new GroupInfoDB(RuntimeEnvironment.getApplication());
        db.open();
        db.insertGroup("12", "周末去露营(群)", "http://img/a.png");
        assertTrue(db.updateGroup("12", "改名(群)", "http://img/b.png"));
        Cursor c = db.groupInfo("12");
        assertTrue(c.moveToFirst());
        assertEquals("改名(群)", c.getString(c.getColumnIndex(GroupInfoDB.GROUP_NAME)));
        // An unknown group id gives an empty cursor, not null.
        assertEquals(0, db.groupInfo("13").getCount());
        c.close();
        db.close();
    }
}
