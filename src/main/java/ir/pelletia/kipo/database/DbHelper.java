/*
 * Runs all reads and writes on one SQLite handle obtained from DbOpenHelper. open() must come
 * before any other call because it fills mydb, and close() ends the session. count, display and
 * displayInt each query every column and close the cursor in finally, even when reading throws.
 * insert and update map parallel column and value lists into ContentValues.
 */
package ir.pelletia.kipo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DbHelper {

    SQLiteDatabase mydb;
    DbOpenHelper dbOpenHelper;
    Context context;

    public DbHelper(Context context) {
        this.context = context;
        dbOpenHelper = new DbOpenHelper(context);

    }

    public void open() {
        mydb = dbOpenHelper.getWritableDatabase();
    }

    /**
     * mydb keeps its stale reference after this, so call open() again before any further use.
     */
    public void close() {
        if (dbOpenHelper != null) {
            dbOpenHelper.close();
        }
    }

    public Integer count(String _tablename, String _condition) {
        return count(_tablename, _condition, null, null);

    }

    /**
     * Counts the result rows; with _groupBy set it counts groups instead, e.g. five rows in two
     * groups gives 2.
     */
    public Integer count(String _tablename, String _condition, String _groupBy, String _orderBy) {
        Cursor _c = mydb.query(_tablename, null, _condition, null, _groupBy, null, _orderBy);
        try {
            return _c.getCount();
        } finally {
            _c.close();
        }
    }

    public Integer count(String _tablename, String _condition, String _orderBy) {
        return count(_tablename, _condition, null, _orderBy);
    }

    /**
     * Empties localDB but keeps the table itself.
     */
    public void delete() {
        mydb.delete("localDB", null, null);
    }

    /**
     * Insert method
     *
     * @param _table_name
     * @param _columnToInsert
     * @param _value
     */
    public void insert(String _table_name, String[] _columnToInsert, List<?> _value) {
        ContentValues values = new ContentValues();
        // Element i fills column i. Only Integer and String values are stored, values of other
        // classes are left out, and a null element makes getClass throw.
        for (int i = 0; i < _columnToInsert.length; i++) {
            if (_value.get(i).getClass().equals(Integer.class)) {
                values.put(_columnToInsert[i], (Integer) _value.get(i));
            } else if (_value.get(i).getClass().equals(String.class)) {
                values.put(_columnToInsert[i], (String) _value.get(i));
            }
        }
        // With id as the null column hack, an empty ContentValues still adds a row, and that row
        // gets an AUTOINCREMENT id.
        mydb.insert(_table_name, "id", values);
    }

    /**
     * Update Method
     *
     * @param tablename
     * @param _columnToUpdate
     * @param _value
     * @param _condition
     */
    public void update(String tablename, String[] _columnToUpdate, List<?> _value, String _condition) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < _columnToUpdate.length; i++) {
            if (_value.get(i).getClass().equals(Integer.class)) {
                values.put(_columnToUpdate[i], (Integer) _value.get(i));
            } else if (_value.get(i).getClass().equals(String.class)) {
                values.put(_columnToUpdate[i], (String) _value.get(i));
            }
        }

        // A null _condition updates every row.
        mydb.update(tablename, values, _condition, null);
    }

    /**
     * @param _tableName
     * @param _condition
     * @param _location
     * @param _columnIndex
     * @return Display as String
     */

    public String display(String _tableName, String _condition, int _location, int _columnIndex, String _orderby) {
        Cursor _c;
        _c = mydb.query(_tableName, null, _condition, null, null, null, _orderby);
        try {
            // _location is zero-based; if it falls outside the result, no row is current and the
            // read below throws.
            _c.moveToPosition(_location);
            return _c.getString(_columnIndex);
        } finally {
            _c.close();
        }
    }

    public int displayInt(String _tableName, String _condition, int _location, int _columnIndex, String _orderby) {
        Cursor _c;
        _c = mydb.query(_tableName, null, _condition, null, null, null, _orderby);
        try {
            _c.moveToPosition(_location);
            return _c.getInt(_columnIndex);
        } finally {
            _c.close();
        }
    }


    /**
     * SearchQuery
     *
     * @param _query
     * @param _value
     * @return arraylist
     */
    public ArrayList<String> querySearch(String _query, int _value) {
        ArrayList<String> list = new ArrayList<>();
        Cursor cursor = mydb.rawQuery(_query, null);
        try {
            // An empty result gives an empty list; otherwise the first _value columns of row one
            // are returned, e.g. _value 2 on (a, b, c) gives [a, b].
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();

                for (int i = 0; i < _value; i++) {
                    list.add(cursor.getString(i));
                }
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
