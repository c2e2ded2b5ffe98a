package com.meltevel.barScanner.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

/**
 * Keeps the scan history in one table (id, type, date, result). Callers open the database with
 * openDataBase() before a read or write and close() it afterwards.
 */
public class Databasehelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "barcode.db";
    private static final String TABLE = "barcode";

    private SQLiteDatabase myDataBase;

    public Databasehelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, date TEXT, result TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Creates the database file and its table on the first call; later calls find them in place.
     */
    public void createDataBase() throws IOException {
        try {
            getWritableDatabase();
        } catch (SQLiteException e) {
            throw new IOException(e);
        }
    }

    public void openDataBase() {
        myDataBase = getWritableDatabase();
    }

    /**
     * All saved scans, newest first.
     */
    public Cursor getallBarcodeDetail() {
        return myDataBase.rawQuery("SELECT id, type, date, result FROM " + TABLE + " ORDER BY id DESC", null);
    }

    public Cursor getBarcodeDetail(String id) {
        return myDataBase.rawQuery("SELECT id, type, date, result FROM " + TABLE + " WHERE id = ?", new String[]{id});
    }

    public long insertCode(String type, String date, String result) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("date", date);
        values.put("result", result);
        return myDataBase.insert(TABLE, null, values);
    }

    public void deleteCode(String id) {
        myDataBase.delete(TABLE, "id = ?", new String[]{id});
    }

    public void deleteCode() {
        myDataBase.delete(TABLE, null, null);
    }
}
