/*
 * Reads and writes CertifyInfo rows in the certify table through one CertifyDBHelper. getInstance
 * gives out a lazily built instance that is shared across the process and tied to the application
 * context. Each query method asks the helper for a database, runs SQL built from the column
 * constants, copies cursor columns into CertifyInfo setters and closes the cursor. Errors are
 * printed and swallowed, so callers get null, an empty or partial list, 0 or false instead of an
 * exception.
 */
package com.lanralio.simulatestocks.sqlitedo;

import static com.lanralio.simulatestocks.sqlitedo.CertifyDBHelper.CERTIFY_ID;
import static com.lanralio.simulatestocks.sqlitedo.CertifyDBHelper.CERTIFY_NAME;
import static com.lanralio.simulatestocks.sqlitedo.CertifyDBHelper.TABLE_NAME;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanralio.simulatestocks.entity.CertifyInfo;

import java.util.ArrayList;
import java.util.List;

public class CertifyDbDao {

    /**
     * Holds the handle from the most recent get…Database call; each method overwrites it, and only
     * clearTable closes it.
     */
    private CertifyDBHelper dbHelper;
    private SQLiteDatabase db;


    private static CertifyDbDao moduleDao;
    private static Context context;

    public CertifyDbDao(Context context) {
        dbHelper = new CertifyDBHelper(context);
    }

    public static CertifyDbDao getInstance(Context ctx) {
        // Double-checked locking builds the instance once; later calls return that instance
        // whatever Context they pass, and only the application context is kept, never the caller's
        // own.
        if (moduleDao == null) {
            synchronized (CertifyDbDao.class) {
                if (moduleDao == null) {
                    moduleDao = new CertifyDbDao(
                            ctx.getApplicationContext());
                }
            }
        }
        context = ctx.getApplicationContext();
        return moduleDao;
    }

    public boolean hasModule(int certifyId) {

        // Also false when the lookup threw, because selectById then returns null.
        return selectById(certifyId) != null;
    }

    //根据id获取模块的数据
    public CertifyInfo selectById(int certifyId) {
        Cursor cursor = null;

        CertifyInfo obj = null;
        try {
            db = dbHelper.getReadableDatabase();
            String sql = "select * from " + TABLE_NAME + " where "
                    + CERTIFY_ID + " = " + certifyId;
            cursor = db.rawQuery(sql, null);
            // When no row has this id, moveToFirst returns false and the method returns null; when
            // several rows share the id, only the first is mapped.
            if (cursor != null && cursor.moveToFirst()) {
                obj = new CertifyInfo();

                obj.setCertifyId(cursor.getInt(cursor.getColumnIndex(CERTIFY_ID)));
                obj.setCertifyTitle(cursor.getString(cursor.getColumnIndex(CERTIFY_NAME)));

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }

        }
        return obj;
    }


    //获取所有的模块
    public List<CertifyInfo> selectAll() {
        List<CertifyInfo> list = new ArrayList<CertifyInfo>();
        Cursor cursor = null;

        try {
            db = dbHelper.getReadableDatabase();
            String sql = "select * from " + TABLE_NAME + " order by " + CERTIFY_ID;
            cursor = db.rawQuery(sql, null);
            // Rows come back in ascending id order; if mapping fails partway through, the rows
            // already added are still returned.
            while (cursor.moveToNext()) {
                CertifyInfo obj = new CertifyInfo();

                obj.setCertifyId(cursor.getInt(cursor.getColumnIndex(CERTIFY_ID)));
                obj.setCertifyTitle(cursor.getString(cursor.getColumnIndex(CERTIFY_NAME)));

                list.add(obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        return list;
    }

    //添加模块
    public long insertCertifyInfo(CertifyInfo model) {
        long id = 0;
        // Example: if id 7 is already stored, this returns 0 without writing. Otherwise the result
        // is the row id from SQLiteDatabase.insert, which is -1 when the insert fails.
        CertifyInfo obj = selectById(model.getCertifyId());
        if (obj != null) {
            return  id;
        } else {
            try {
                db = dbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                if (model != null) {

                    values.put(CertifyDBHelper.CERTIFY_ID, model.getCertifyId());
                    values.put(CertifyDBHelper.CERTIFY_NAME, model.getCertifyTitle());

                    id = db.insert(TABLE_NAME, null, values);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return id;
        }
    }

    //删除模块
    public boolean deleteModel(int certifyId) {
        boolean ret = false;
        try {
            db = dbHelper.getWritableDatabase();
            // Deletes every row with this id; two rows with id 3 give r = 2 and true, and no match
            // gives false.
            int r = db.delete(TABLE_NAME, CERTIFY_ID+" = "+certifyId,null);
            if (r != 0) {
                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    //清空表中所有的数据
    public void clearTable(){
        try {
            db = dbHelper.getWritableDatabase();
            String sql = "delete from "+TABLE_NAME;
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (db != null) {
                    // This also closes the helper's shared database; the next get…Database call in
                    // any method opens it again.
                    db.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void colseDbHelper(){
        // Closes whatever database the helper has open; a later get…Database call on the same
        // helper reopens it.
        if (dbHelper != null) {
            dbHelper.close();
        }
    }

}
