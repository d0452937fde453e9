/*
 * Defines the SQLite database "job_db" with one table, JOB_TABLE, holding a position ID, a
 * certificate ID and a position name in each row. SQLiteOpenHelper calls onCreate when the file is
 * first made and onUpgrade when DB_VERSION rises.
 */
package com.lanralio.simulatestocks.sqlitedo;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class JobDBHelper extends SQLiteOpenHelper
{
    //数据库的名称
    private static final String DB_NAME = "job_db";

    /**
     * Public so that JobDbDao builds its SQL from the same table and column names.
     */
    public static final String TABLE_NAME = "JOB_TABLE";

    //职位ID字段
    public static final String POSITION_ID = "POSITION_ID";
    //证书ID字段
    public static final String CERTIFY_ID = "CERTIFY_ID";
    //职位名称字段
    public static final String POSITION_NAME = "POSITION_NAME";

    /**
     * Raising this makes onUpgrade drop and rebuild the table.
     */
    private static final int DB_VERSION = 1;

    public JobDBHelper(Context context)
    {
        this(context, DB_NAME, DB_VERSION);
    }

    /**
     * Every overload ignores its name, factory and version arguments and opens DB_NAME at
     * DB_VERSION with the default cursor factory.
     */
    public JobDBHelper(Context context, String name)
    {
        this(context, DB_NAME, DB_VERSION);
    }

    public JobDBHelper(Context context, String name, int version)
    {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public JobDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public JobDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler)
    {
        super(context, DB_NAME, null, DB_VERSION, errorHandler);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase)
    {
        // No column is a key, so the table itself allows repeated position IDs.
        String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + POSITION_ID + " INTEGER, "
                + CERTIFY_ID + " INTEGER, "
                + POSITION_NAME + " TEXT)";
        sqLiteDatabase.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1)
    {
        // All rows are lost here, because onCreate rebuilds the table empty.
        sqLiteDatabase.execSQL("drop table if exists "+TABLE_NAME);
        this.onCreate(sqLiteDatabase);
    }
}
