/*
 * Opens the histry_stock database and creates its HISTRY_STOCK table, which holds a stock's id,
 * symbol, name, code, spelling and option flag together with a search time. The flag is an INTEGER
 * column and the time is stored as text. Every constructor ignores its name, factory and version
 * arguments and opens DB_NAME at DB_VERSION. onUpgrade drops the table and creates it again, so a
 * version change discards stored history.
 */
package com.lanralio.simulatestocks.sqlitedo;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SearchHistryDBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "histry_stock";
    /**
     * Raising this makes SQLiteOpenHelper run onUpgrade on the next open, which clears the
     * history.
     */
    private static final int DB_VERSION = 1;


    public static final String TABLE_NAME = "HISTRY_STOCK";


    public static final String STOCK_ID = "STOCK_ID";
    public static final String STOCK_SYMBOL = "STOCK_SYMBOL";
    public static final String STOCK_NAME = "STOCK_NAME";
    /**
     * Stored as TEXT, so comparisons on it in SQL are string comparisons, not numeric or date
     * ones.
     */
    public static final String SEARCH_TIME = "SEARCH_TIME";
    public static final String STOCK_CODE = "STOCK_CODE";
    public static final String CN_SPELL = "CN_SPELL";
    public static final String IS_OPTION = "IS_OPTION";

    /**
     * The name, factory and version arguments are ignored; every constructor ends in this super
     * call with the fixed name and version.
     */
    public SearchHistryDBHelper(Context context, String name, int version) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public SearchHistryDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                                int version) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public SearchHistryDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                                int version, DatabaseErrorHandler errorHandler) {
        super(context, DB_NAME, null, DB_VERSION, errorHandler);
    }

    public SearchHistryDBHelper(Context context, String name) {
        this(context, DB_NAME, DB_VERSION);
    }

    public SearchHistryDBHelper(Context context) {
        this(context, DB_NAME, DB_VERSION);
    }


    /**
     * SEARCH_TIME sits third, so the column order differs from NET_STOCK; code reading these rows
     * should look columns up by name, not by position. No column is unique, so nothing here stops
     * repeated rows.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + STOCK_ID + " INTEGER, "
                + STOCK_SYMBOL + " TEXT, "
                + SEARCH_TIME + " TEXT, "
                + STOCK_NAME + " TEXT, "
                + STOCK_CODE + " TEXT, "
                + CN_SPELL + " TEXT, "
                + IS_OPTION + " INTEGER)");
    }

    /**
     * Replaces the table instead of migrating it, so all history rows are lost on a version
     * change.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists " + TABLE_NAME);
        onCreate(db);
    }
}
