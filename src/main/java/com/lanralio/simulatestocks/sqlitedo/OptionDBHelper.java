/*
 * Opens the option_stock database and creates its OPTION_TABLE, whose rows hold a stock id, symbol
 * and name plus a user id and creation and sort times stored as text. Every constructor ignores
 * its name, factory and version arguments and always uses DB_NAME and DB_VERSION. A version change
 * drops the table and creates it again, so stored rows are lost.
 */
package com.lanralio.simulatestocks.sqlitedo;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OptionDBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "option_stock";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on the next open.
     */
    private static final int DB_VERSION = 1;


    public static final String TABLE_NAME = "OPTION_TABLE";


    public static final String STOCK_ID = "STOCK_ID";
    public static final String STOCK_SYMBOL = "STOCK_SYMBOL";
    public static final String STOCK_NAME = "STOCK_NAME";
    public static final String USER_ID = "USER_ID";
    public static final String CREATE_TIME = "CREATE_TIME";
    public static final String SORT_TIME = "SORT_TIME";

    /**
     * The name, factory and version arguments are ignored, so every constructor opens the same
     * file at the fixed version.
     */
    public OptionDBHelper(Context context, String name, int version) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public OptionDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                          int version) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public OptionDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                          int version, DatabaseErrorHandler errorHandler) {
        super(context, DB_NAME, null, DB_VERSION, errorHandler);
    }

    public OptionDBHelper(Context context, String name) {
        this(context, DB_NAME, DB_VERSION);
    }

    public OptionDBHelper(Context context) {
        this(context, DB_NAME, DB_VERSION);
    }


    /**
     * No column is a key or unique, so duplicate rows are prevented only by callers such as
     * OptionDbDao.insertOptionStock, which checks the symbol.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + STOCK_ID + " INTEGER, "
                + STOCK_SYMBOL + " TEXT, "
                + STOCK_NAME + " TEXT, "
                + USER_ID + " TEXT, "
                + CREATE_TIME + " TEXT, "
                + SORT_TIME + " TEXT)");
    }

    /**
     * Drops the table and all its rows on any version change instead of migrating them.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists " + TABLE_NAME);
        onCreate(db);
    }
}
