/*
 * Stores and loads CombStyleItem objects in the style table through a single CombStyleDBHelper,
 * reached through the shared instance from getInstance. Each operation gets a database from the
 * helper, runs SQL assembled from the column constants, and for reads copies STYLE_ID, STATUS and
 * STYLE_NAME into the item's id, status and title. Exceptions are printed and swallowed, so
 * failures come back as null, a short or empty list, 0 or false.
 */
package com.lanralio.simulatestocks.sqlitedo;

import static com.lanralio.simulatestocks.sqlitedo.CombStyleDBHelper.STYLE_ID;
import static com.lanralio.simulatestocks.sqlitedo.CombStyleDBHelper.STYLE_NAME;
import static com.lanralio.simulatestocks.sqlitedo.CombStyleDBHelper.STYLE_STATUS;
import static com.lanralio.simulatestocks.sqlitedo.CombStyleDBHelper.TABLE_NAME;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanralio.simulatestocks.combination.CombStyleItem;

import java.util.ArrayList;
import java.util.List;

public class CombStyleDbDao {

    private CombStyleDBHelper dbHelper;
    /**
     * The last database handle obtained by any method; it is replaced on each call and closed only
     * in clearTable.
     */
    private SQLiteDatabase db;


    private static CombStyleDbDao moduleDao;
    private static Context context;

    public CombStyleDbDao(Context context) {
        dbHelper = new CombStyleDBHelper(context);
    }

    public static CombStyleDbDao getInstance(Context ctx) {
        if (moduleDao == null) {
            // Double-checked locking creates the DAO once; whatever Context later callers pass,
            // they get that first instance, built from and keeping only the application context.
            synchronized (CombStyleDbDao.class) {
                if (moduleDao == null) {
                    moduleDao = new CombStyleDbDao(
                            ctx.getApplicationContext());
                }
            }
        }
        context = ctx.getApplicationContext();
        return moduleDao;
    }

    public boolean hasModule(int id) {

        // A failed lookup also gives false, since selectById returns null after catching the
        // error.
        return selectById(id) != null;
    }

    //根据id获取模块的数据
    public CombStyleItem selectById(int id) {
        Cursor cursor = null;

        CombStyleItem obj = null;
        try {
            db = dbHelper.getReadableDatabase();
            String sql = "select * from " + TABLE_NAME + " where "
                    + STYLE_ID + " = " + id;
            cursor = db.rawQuery(sql, null);
            // An unknown id leaves moveToFirst false and the result null; if duplicates exist,
            // only the first row is read.
            if (cursor != null && cursor.moveToFirst()) {
                obj = new CombStyleItem();

                obj.setId(cursor.getInt(cursor.getColumnIndex(STYLE_ID)));
                obj.setStatus(cursor.getInt(cursor.getColumnIndex(STYLE_STATUS)));
                obj.setTitle(cursor.getString(cursor.getColumnIndex(STYLE_NAME)));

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
    public List<CombStyleItem> selectAll() {
        List<CombStyleItem> list = new ArrayList<>();
        Cursor cursor = null;

        try {
            db = dbHelper.getReadableDatabase();
            String sql = "select * from " + TABLE_NAME + " order by " + STYLE_ID;
            cursor = db.rawQuery(sql, null);
            // Items are ordered by ascending STYLE_ID; an exception partway through leaves the
            // items already read in the returned list.
            while (cursor.moveToNext()) {
                CombStyleItem obj = new CombStyleItem();

                obj.setId(cursor.getInt(cursor.getColumnIndex(STYLE_ID)));
                obj.setStatus(cursor.getInt(cursor.getColumnIndex(STYLE_STATUS)));
                obj.setTitle(cursor.getString(cursor.getColumnIndex(STYLE_NAME)));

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
    public long insertCombStyleItem(CombStyleItem model) {
        long id = 0;
        // An id already present returns 0 and writes nothing; for example, inserting id 2 twice
        // gives a row id the first time and 0 the second. A failed SQLiteDatabase.insert yields
        // -1.
        CombStyleItem obj = selectById(model.getId());
        if (obj != null) {
            return  id;
        } else {
            try {
                db = dbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                if (model != null) {

                    values.put(CombStyleDBHelper.STYLE_ID, model.getId());
                    // The status is stored as an integer next to the id and title, and selectById
                    // and selectAll read it back unchanged.
                    values.put(CombStyleDBHelper.STYLE_STATUS, model.getStatus());
                    values.put(CombStyleDBHelper.STYLE_NAME, model.getTitle());

                    id = db.insert(TABLE_NAME, null, values);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return id;
        }
    }

    //删除模块
    public boolean deleteModel(int id) {
        boolean ret = false;
        try {
            db = dbHelper.getWritableDatabase();
            // Removes all rows carrying this id and reports true when r is at least 1, so an id
            // with no rows gives false.
            int r = db.delete(TABLE_NAME, STYLE_ID+" = "+id,null);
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
                    // Closing here shuts the helper's shared database as well; other methods
                    // reopen it through the helper on their next call.
                    db.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void colseDbHelper(){
        // Closes the helper's open database, if any; the helper stays usable and opens the file
        // again on demand.
        if (dbHelper != null) {
            dbHelper.close();
        }
    }

}
