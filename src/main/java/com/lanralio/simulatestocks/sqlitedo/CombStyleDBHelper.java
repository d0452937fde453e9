/*
 * Opens the SQLite file comb_style_db and defines one table of styles, where each row holds an
 * integer id, an integer status and a text name. Every constructor discards its name, factory and
 * version arguments and passes the fixed DB_NAME and DB_VERSION to SQLiteOpenHelper, so all
 * instances share one file and schema.
 */
package com.lanralio.simulatestocks.sqlitedo;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CombStyleDBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "comb_style_db";
    private static final int DB_VERSION = 1;

    public static final String TABLE_NAME = "COMB_STYLE_TABLE";
    public static final String STYLE_ID = "STYLE_ID";
    public static final String STYLE_NAME = "STYLE_NAME";
    /**
     * The Java constant is STYLE_STATUS, but the column name in SQL is just STATUS, and queries
     * must use that name.
     */
    public static final String STYLE_STATUS = "STATUS";

    public CombStyleDBHelper(
            Context context, String name,  SQLiteDatabase.CursorFactory factory,
            int version, DatabaseErrorHandler errorHandler) {
        super(context, DB_NAME, null, DB_VERSION, errorHandler);
    }

    public CombStyleDBHelper(
            Context context, String name,  SQLiteDatabase.CursorFactory factory,
            int version) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public CombStyleDBHelper(
            Context context, String name,  int version) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public CombStyleDBHelper(
            Context context, String name) {
        this(context,DB_NAME,DB_VERSION);
    }

    public CombStyleDBHelper(
            Context context) {
        this(context,DB_NAME,DB_VERSION);
    }

    //创建表的SQL语句
    @Override
    public void onCreate(SQLiteDatabase db) {
        // No primary key or unique constraint is declared, so rows with the same STYLE_ID can
        // coexist; the DAO checks for the id before it inserts.
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append(TABLE_NAME + " (");
        sb.append(STYLE_ID+" INTEGER, ");
        sb.append(STYLE_STATUS + " INTEGER, ");
        sb.append(STYLE_NAME + " TEXT)");

        db.execSQL(sb.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {

        // An upgrade discards the table and every stored style, then calls onCreate to build it
        // again empty.
        db.execSQL("drop table if exists "+TABLE_NAME);
        onCreate(db);
    }
}
