/*
 * Reads and writes the option stocks kept in OPTION_TABLE through OptionDBHelper, as OptionStock
 * objects. Rows are found by id or by symbol. Symbol is the key that insertOptionStock and
 * deleteModel work with, and NetStockDbDao.selectAllByCode uses selectBySymbol to flag search
 * results. Callers share one instance from getInstance until colseDbHelper closes the database and
 * drops it. Every method catches and prints its own exceptions and returns null, 0 or false
 * instead.
 */
package com.lanralio.simulatestocks.sqlitedo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanralio.simulatestocks.entity.OptionStock;

public class OptionDbDao {
    /**
     * Owned by this instance; colseDbHelper closes it and sets it to null.
     */
    private OptionDBHelper dbHelper;
    /**
     * Overwritten by each method with the connection it fetched, and closed by clearTable and
     * colseDbHelper.
     */
    private SQLiteDatabase db;

    private static OptionDbDao moduleDao = null;
    private static Context context;

    public OptionDbDao(Context activity) {
        dbHelper = new OptionDBHelper(activity);
    }

    public static OptionDbDao getInstance(Context activity) {
        if (null == moduleDao) {
            synchronized (OptionDbDao.class) {
                if (null == moduleDao) {
                    moduleDao = new OptionDbDao(activity.getApplicationContext());
                }
            }
        }
        context = activity.getApplicationContext();
        return moduleDao;
    }

    /**
     * @Description:判断是否存在自选股信息
     * @return:如果为null则返回false
     */
    public boolean hasModule(int id) {
        // A query error inside selectById also yields null, so it is reported here as false.
        OptionStock module = selectById(id);
        return module != null ? true : false;
    }


    /**
     * @Description:通过id查询自选股信息
     * @return:如果为null则返回null
     */
    public OptionStock selectById(int id) {
        OptionStock module = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            // Only the first matching row is read, although the table does not keep ids unique.
            String sql = "select * from " + OptionDBHelper.TABLE_NAME + " where " + OptionDBHelper.STOCK_ID + " = " + id;
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                module = new OptionStock();
                module.setId(cursor.getInt(cursor.getColumnIndex(OptionDBHelper.STOCK_ID)));
                module.setSymbol(cursor.getString(cursor.getColumnIndex(OptionDBHelper.STOCK_SYMBOL)));
                module.setStockName(cursor.getString(cursor.getColumnIndex(OptionDBHelper.STOCK_NAME)));
                module.setUserId(cursor.getString(cursor.getColumnIndex(OptionDBHelper.USER_ID)));
                module.setCreateTime(cursor.getString(cursor.getColumnIndex(OptionDBHelper.CREATE_TIME)));
                module.setSortTime(cursor.getString(cursor.getColumnIndex(OptionDBHelper.SORT_TIME)));

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return module;
    }


    public OptionStock selectBySymbol(String symbol) {
        OptionStock module = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            String sql = "select * from " + OptionDBHelper.TABLE_NAME + " where " + OptionDBHelper.STOCK_SYMBOL + " = ?";
            // String.valueOf turns a null symbol into the text "null", so a null argument matches
            // only rows whose symbol is literally "null" rather than failing the bind.
            cursor = db.rawQuery(sql, new String[]{String.valueOf(symbol)});
            if (cursor != null && cursor.moveToFirst()) {
                module = new OptionStock();
                module.setId(cursor.getInt(cursor.getColumnIndex(OptionDBHelper.STOCK_ID)));
                module.setSymbol(cursor.getString(cursor.getColumnIndex(OptionDBHelper.STOCK_SYMBOL)));
                module.setStockName(cursor.getString(cursor.getColumnIndex(OptionDBHelper.STOCK_NAME)));
                module.setUserId(cursor.getString(cursor.getColumnIndex(OptionDBHelper.USER_ID)));
                module.setCreateTime(cursor.getString(cursor.getColumnIndex(OptionDBHelper.CREATE_TIME)));
                module.setSortTime(cursor.getString(cursor.getColumnIndex(OptionDBHelper.SORT_TIME)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return module;
    }


    /**
     * Returns 0 without writing when the symbol is already stored; otherwise the new row id from
     * insert, which is -1 if SQLite rejects the row. Unlike NetStockDbDao.insertNetStock,
     * duplicates are judged by symbol, so two rows may share an id.
     */
    public long insertOptionStock(OptionStock module) {
        ContentValues cv;
        long value = 0;
        final OptionStock genModule = selectBySymbol(module.getSymbol());
        if (genModule == null) {
            try {
                db = dbHelper.getWritableDatabase();
                cv = new ContentValues();
                if (module != null) {
                    cv.put(OptionDBHelper.STOCK_ID, module.getId());
                    cv.put(OptionDBHelper.STOCK_SYMBOL, module.getSymbol());
                    cv.put(OptionDBHelper.STOCK_NAME, module.getStockName());
                    cv.put(OptionDBHelper.USER_ID, module.getUserId());
                    cv.put(OptionDBHelper.CREATE_TIME, module.getCreateTime());
                    cv.put(OptionDBHelper.SORT_TIME, module.getSortTime());

                    value = db.insert(OptionDBHelper.TABLE_NAME, null, cv);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Deletes every row with this symbol and returns true if at least one was removed; no match or
     * an error gives false.
     */
    public boolean deleteModel(String symbol) {
        int value = 0;
        try {

            db = dbHelper.getWritableDatabase();
            value = db.delete(OptionDBHelper.TABLE_NAME, OptionDBHelper.STOCK_SYMBOL + " = ?", new String[]{symbol});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value == 0 ? false : true;
    }

    /**
     * Removes every row but keeps the table, then closes the connection held in db.
     */
    public void clearTable() {
        try {
            db = dbHelper.getWritableDatabase();
            String sql = "delete from " + OptionDBHelper.TABLE_NAME;
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (db != null) {
                    db.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Afterwards the singleton is dropped, so the next getInstance builds a new one with a new helper.
     */
    public void colseDbHelper() {
        // The connection is closed before the helper that opened it.
        if (null != db) {
            db.close();
        }

        if (null != dbHelper) {
            dbHelper.close();
            dbHelper = null;
        }
        moduleDao = null;
    }
}
