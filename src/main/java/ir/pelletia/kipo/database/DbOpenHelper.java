/*
 * Creates and versions the app's SQLite file, which is named after the package, at schema version
 * 1. onCreate runs TblUser once when the file is new. onUpgrade drops localDB and recreates it, so
 * raising the version number discards all stored rows.
 */
package ir.pelletia.kipo.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbOpenHelper extends SQLiteOpenHelper {
    public static final String TABLE_NAME = "localDB";
    public static final String COLUMN_ID = "id";
    public static final String nameServer = "nameServer";
    public static final String valueServer = "valueServer";
    public static final String COLUMN_netIrancel = "netIrancel";
    public static final String COLUMN_netRightel = "netRightel";
    public static final String COLUMN_chargeIrancel = "chargeIrancel";
    public static final String COLUMN_chargeHamrah = "chargeHamrah";
    public static final String COLUMN_chargeRightel = "chargeRightel";


    /**
     * Yields CREATE TABLE localDB(id INTEGER PRIMARY KEY AUTOINCREMENT,nameServer TEXT,valueServer
     * TEXT); only these three columns exist in the table.
     */
    String TblUser = "CREATE TABLE " + TABLE_NAME + "(" +
            COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" +
            "," +
            nameServer + " TEXT" +
            "," +
            valueServer + " TEXT" +
            ");";



    public DbOpenHelper(Context context) {
        super(context, context.getPackageName(), null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TblUser);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);

    }
}
