/*
 * Exercises DbHelper on its localDB table through the calls the screens make: count to choose
 * between insert and update, display and displayInt to read one column of the first matching row,
 * querySearch to flatten rows into a list, and delete to clear the table. The first test wraps
 * every step in open/close and shows that a second helper on the same Context reads what the first
 * stored. The second test replaces mydb with an in-memory database whose cursor factory records
 * every cursor, creates the table through dbOpenHelper.onCreate, and checks that each read closes
 * its cursor, including a read that fails.
 */
package ir.pelletia.kipo.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * localDB as the screens use it: one row per name (the order id, the cached catalogues), written
 * by count-then-insert-or-update and read back by name, across open/close cycles.
 */
@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {

    /**
     * Keeps one row per name: count returns 0 only for a name not yet stored, so a repeated put
     * updates that row instead of adding another.
     */
    private static void put(DbHelper db, String name, String value) {
        db.open();
        if (db.count("localDB", "nameServer = '" + name + "'") == 0) {
            db.insert("localDB", new String[]{"nameServer", "valueServer"}, List.of(name, value));
        } else {
            db.update("localDB", new String[]{"valueServer"}, List.of(value), "nameServer = '" + name + "'");
        }
        db.close();
    }

    private static String get(DbHelper db, String name) {
        db.open();
        try {
            // Reads position 0 of the matching rows; column 2 is valueServer, after id and
            // nameServer.
            return db.display("localDB", "nameServer='" + name + "'", 0, 2, null);
        } finally {
            // finally closes the helper even when display throws for a name with no row.
            db.close();
        }
    }

    @Test
    public void valuesAreKeptOnePerNameUpdatedInPlaceAndClearedTogether() {
        DbHelper db = new DbHelper(RuntimeEnvironment.getApplication());
        put(db, "orderID", "1000000");
        put(db, "net_hamrah", "[{\"Sign\":\"1\"}]");
        // Second put for orderID: count finds 1, so the value is updated in place, which the count
        // of 1 below confirms.
        put(db, "orderID", "1000001");

        assertEquals("1000001", get(db, "orderID"));
        assertEquals("[{\"Sign\":\"1\"}]", get(db, "net_hamrah"));
        db.open();
        assertEquals(Integer.valueOf(1), db.count("localDB", "nameServer = 'orderID'"));
        // A null where clause counts every row: orderID and net_hamrah make 2.
        assertEquals(Integer.valueOf(2), db.count("localDB", null));
        // displayInt returns the same column as an int, so the stored "1000001" comes back as
        // 1000001.
        assertEquals(1000001, db.displayInt("localDB", "nameServer='orderID'", 0, 2, null));
        // With two columns requested, the expected list is the orderID row's name followed by its
        // value.
        assertEquals(List.of("orderID", "1000001"), db.querySearch("SELECT nameServer, valueServer FROM localDB ORDER BY id", 2));

        // a fresh helper (a new screen) sees what an earlier one stored
        DbHelper other = new DbHelper(RuntimeEnvironment.getApplication());
        // A second DbHelper on the same Context reads the row the first helper stored, as a newly
        // opened screen would.
        assertEquals("[{\"Sign\":\"1\"}]", get(other, "net_hamrah"));

        db.open();
        db.delete();
        // After delete no row remains: count gives 0 and querySearch an empty list.
        assertEquals(Integer.valueOf(0), db.count("localDB", null));
        assertEquals(new ArrayList<String>(), db.querySearch("SELECT * FROM localDB", 3));
        db.close();
    }

    @Test
    public void everyCountAndReadClosesItsCursor() {
        final List<Cursor> cursors = new ArrayList<>();
        DbHelper db = new DbHelper(RuntimeEnvironment.getApplication());
        // In-memory database whose cursor factory records cursors in creation order, so
        // cursors.get(n) is the cursor of the nth read below.
        db.mydb = SQLiteDatabase.create((database, driver, table, query) -> {
            Cursor cursor = new SQLiteCursor(driver, table, query);
            cursors.add(cursor);
            return cursor;
        });
        // open() is never called on this database, so the helper's own onCreate creates the table
        // here.
        db.dbOpenHelper.onCreate(db.mydb);
        // The indexes below assume insert opens no cursor, so cursor 0 belongs to the count on the
        // next line.
        db.insert("localDB", new String[]{"nameServer", "valueServer"}, List.of("orderID", "1000001"));

        assertEquals(Integer.valueOf(1), db.count("localDB", "nameServer = 'orderID'"));
        assertTrue(cursors.get(0).isClosed());
        // Each count overload must close its own cursor before it returns, checked right after
        // each call.
        assertEquals(Integer.valueOf(1), db.count("localDB", null, "nameServer", null));
        assertTrue(cursors.get(1).isClosed());
        assertEquals(Integer.valueOf(1), db.count("localDB", null, "id"));
        assertTrue(cursors.get(2).isClosed());
        assertEquals("1000001", db.display("localDB", "nameServer='orderID'", 0, 2, null));
        assertTrue(cursors.get(3).isClosed());
        assertEquals(1000001, db.displayInt("localDB", "nameServer='orderID'", 0, 2, null));
        assertTrue(cursors.get(4).isClosed());
        assertEquals(List.of("orderID", "1000001"), db.querySearch("SELECT nameServer, valueServer FROM localDB", 2));
        assertTrue(cursors.get(5).isClosed());

        // a name not stored yet: no row at position 0
        try {
            // No row matches, so reading position 0 throws; the catch then checks that the cursor
            // was closed on this failing path as well.
            db.display("localDB", "nameServer='net_hamrah'", 0, 2, null);
            fail();
        } catch (RuntimeException expected) {
            assertTrue(cursors.get(6).isClosed());
        }
        // Closed directly, because open() never ran on this database.
        db.mydb.close();
    }
}
