/*
 * Stores and reads stock rows in the NET_STOCK table opened through StocksDBHelper, mapping each
 * row to a NetStock. Callers get the shared instance from getInstance, which also records the
 * application context that selectAllByCode needs for its login check. Search results are marked as
 * option stocks either by their own IS_OPTION column or, when a user is logged in, by a matching
 * symbol in OptionDbDao's table. Each method fetches a connection into the shared db field before
 * using it, and every failure is caught and printed, so callers see null, an empty list, 0 or
 * false instead of an exception.
 */
package com.lanralio.simulatestocks.sqlitedo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanralio.simulatestocks.entity.NetStock;
import com.lanralio.simulatestocks.entity.OptionStock;
import com.lanralio.simulatestocks.util.SharedKit;

import java.util.ArrayList;
import java.util.List;

public class NetStockDbDao {
    /**
     * Created once per instance; each method opens the database lazily through getReadableDatabase
     * or getWritableDatabase.
     */
    private StocksDBHelper dbHelper;
    /**
     * Reassigned at the start of every method, so it holds whichever connection was fetched last;
     * clearTable closes it.
     */
    private SQLiteDatabase db;

    private static NetStockDbDao moduleDao = null;
    private static Context context;

    /**
     * Calling this directly skips getInstance, so the static context stays unset until getInstance
     * runs.
     */
    public NetStockDbDao(Context activity) {
        dbHelper = new StocksDBHelper(activity);
    }

    public static NetStockDbDao getInstance(Context activity) {
        if (null == moduleDao) {
            synchronized (NetStockDbDao.class) {
                if (null == moduleDao) {
                    // The application context is kept rather than the caller's, so the long-lived
                    // singleton does not hold on to an Activity.
                    moduleDao = new NetStockDbDao(activity.getApplicationContext());
                }
            }
        }
        // This is replaced on every call, even after the instance exists, so it always holds the
        // latest caller's application context. selectAllByCode uses it for the login check.
        context = activity.getApplicationContext();
        return moduleDao;
    }

    /**
     * @Description:判断是否存在股票信息
     * @return:如果为null则返回false
     */
    public boolean hasModule(int id) {
        // selectById also returns null when the query throws, so a database error reads here as
        // false.
        NetStock module = selectById(id);
        return module != null ? true : false;
    }


    /**
     * @Description:通过id查询股票信息
     * @return:如果为null则返回null
     */
    public NetStock selectById(int id) {
        NetStock module = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            // The id is an int, so concatenating it cannot break the SQL; only the first matching
            // row is read.
            String sql = "select * from " + StocksDBHelper.TABLE_NAME + " where " + StocksDBHelper.STOCK_ID + " = " + id;
            cursor = db.rawQuery(sql, null);
            // An empty result leaves moveToFirst false and module null, which is the "not found"
            // signal for hasModule, updateByModule and insertNetStock.
            if (cursor != null && cursor.moveToFirst()) {
                module = new NetStock();
                module.setId(cursor.getInt(cursor.getColumnIndex(StocksDBHelper.STOCK_ID)));
                module.setSymbol(cursor.getString(cursor.getColumnIndex(StocksDBHelper.STOCK_SYMBOL)));
                module.setStockName(cursor.getString(cursor.getColumnIndex(StocksDBHelper.STOCK_NAME)));
                module.setStockCode(cursor.getString(cursor.getColumnIndex(StocksDBHelper.STOCK_CODE)));
                module.setCnSpell(cursor.getString(cursor.getColumnIndex(StocksDBHelper.CN_SPELL)));
                // The flag is stored as 0 or 1; any value of 1 or more counts as true, so 2 maps
                // to true and 0 or -1 to false.
                int isCanDelte = (cursor.getInt(cursor.getColumnIndex(StocksDBHelper.IS_OPTION)));
                if (isCanDelte >= 1) {
                    module.setOption(true);
                } else {
                    module.setOption(false);
                }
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

    public List<NetStock> selectAllByCode(String code) {
        NetStock module = null;
        List<NetStock> modules = new ArrayList<>();
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            // The symbol may match anywhere while the spelling must match from its start: code
            // "ab" matches symbol "xaby" but only a spelling such as "abc", not "cab". Rows come
            // back in ascending STOCK_ID order.
            String sql = "select * from " + StocksDBHelper.TABLE_NAME + " where " + StocksDBHelper.STOCK_SYMBOL + " like ?"
                    + " or " + StocksDBHelper.CN_SPELL + " like ?"
                    + " order by " + StocksDBHelper.STOCK_ID;
            cursor = db.rawQuery(sql, new String[]{"%" + code + "%", code + "%"});
            while (cursor.moveToNext()) {
                module = new NetStock();
                module.setId(cursor.getInt(cursor.getColumnIndex(StocksDBHelper.STOCK_ID)));
                module.setSymbol(cursor.getString(cursor.getColumnIndex(StocksDBHelper.STOCK_SYMBOL)));
                module.setStockName(cursor.getString(cursor.getColumnIndex(StocksDBHelper.STOCK_NAME)));
                module.setStockCode(cursor.getString(cursor.getColumnIndex(StocksDBHelper.STOCK_CODE)));
                module.setCnSpell(cursor.getString(cursor.getColumnIndex(StocksDBHelper.CN_SPELL)));
                int isCanDelte = (cursor.getInt(cursor.getColumnIndex(StocksDBHelper.IS_OPTION)));
                if (isCanDelte >= 1) {
                    module.setOption(true);
                } else {
                    module.setOption(false);
                }

                // This check can only raise the flag: a row with IS_OPTION 0 whose symbol exists
                // in the option table is returned as an option stock. It runs one extra query per
                // matched row.
                if (SharedKit.isLogin(context)){
                    OptionStock optionStock = OptionDbDao.getInstance(context).selectBySymbol(module.getSymbol());
                    if (null != optionStock){
                        module.setOption(true);
                    }
                }

                modules.add(module);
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
        return modules;
    }

    /**
     * Only IS_OPTION is written; other fields of module are ignored. Returns the number of rows
     * changed, which is 0 when module is null, the id is not stored, the flag is unchanged or an
     * error occurs.
     */
    public int updateByModule(NetStock module) {
        ContentValues cv;
        int value = 0;
        try {

            db = dbHelper.getWritableDatabase();
            cv = new ContentValues();
            if (module != null) {
                // Comparing with the stored row skips the write when the flag already matches.
                final NetStock genModule = selectById(module.getId());
                if (genModule != null) {
                    if (genModule.isOption() != module.isOption()) {
                        final boolean canDelete = module.isOption();
                        if (canDelete) {
                            cv.put(StocksDBHelper.IS_OPTION, 1);
                        } else {
                            cv.put(StocksDBHelper.IS_OPTION, 0);
                        }

                        value = db.update(StocksDBHelper.TABLE_NAME, cv, StocksDBHelper.STOCK_ID + " = " + module.getId(), null);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }


    /**
     * Returns 0 without writing when a row with this id already exists; otherwise the new row id
     * from insert, which is -1 if SQLite rejects the row.
     */
    public long insertNetStock(NetStock module) {
        ContentValues cv;
        long value = 0;
        // The table has no key constraint, so this lookup is what keeps STOCK_ID values from
        // repeating.
        final NetStock genModule = selectById(module.getId());
        if (genModule == null) {
            try {
                db = dbHelper.getWritableDatabase();
                cv = new ContentValues();
                if (module != null) {
                    cv.put(StocksDBHelper.STOCK_ID, module.getId());
                    cv.put(StocksDBHelper.STOCK_SYMBOL, module.getSymbol());
                    cv.put(StocksDBHelper.STOCK_NAME, module.getStockName());
                    cv.put(StocksDBHelper.STOCK_CODE, module.getStockCode());
                    cv.put(StocksDBHelper.CN_SPELL, module.getCnSpell());
                    final boolean canDelete = module.isOption();
                    if (canDelete) {
                        cv.put(StocksDBHelper.IS_OPTION, 1);
                    } else {
                        cv.put(StocksDBHelper.IS_OPTION, 0);
                    }

                    value = db.insert(StocksDBHelper.TABLE_NAME, null, cv);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Removes every row with this id and returns true if at least one went; no match or an error
     * gives false.
     */
    public boolean deleteModel(int id) {
        int value = 0;
        try {

            db = dbHelper.getWritableDatabase();
            value = db.delete(StocksDBHelper.TABLE_NAME, StocksDBHelper.STOCK_ID + " = " + id, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value == 0 ? false : true;
    }

    /**
     * Empties the table but keeps it, then closes the connection; later calls reopen it through
     * dbHelper.
     */
    public void clearTable() {
        try {
            db = dbHelper.getWritableDatabase();
            String sql = "delete from " + StocksDBHelper.TABLE_NAME;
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
     * The helper is closed but the singleton and its helper stay in place, so later calls open the
     * database again through the same helper.
     */
    public void colseDbHelper() {
        if (null != dbHelper) {
            dbHelper.close();
        }
    }
}
