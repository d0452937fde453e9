/*
 * Keeps a history of stock searches as rows of the HISTRY_STOCK table, keyed by STOCK_ID, in the
 * database opened by a SearchHistryDBHelper. Callers get one shared instance from getInstance.
 * They read rows into StockSHistry objects, insert a row only when its STOCK_ID is absent, and
 * update only the option flag and search time of a stored row. Each data method fetches a handle
 * from the helper into db before using it, so calls need no set order, and a handle closed by
 * clearTable is opened again by the next call. Database errors are caught, printed and turned into
 * the method's default result: null, an empty or partial list, 0 or false.
 */
package com.lanralio.simulatestocks.sqlitedo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanralio.simulatestocks.entity.StockSHistry;

import java.util.ArrayList;
import java.util.List;

public class HistryStockDbDao
{
    /**
     * Owned by this instance and closed only by colseDbHelper.
     */
    private SearchHistryDBHelper dbHelper;

    /**
     * Overwritten by every query and write, so it holds whichever handle was fetched last;
     * colseDbHelper closes that one.
     */
    private SQLiteDatabase db;

    /**
     * Created lazily by getInstance and then shared by every caller of it.
     */
    private static HistryStockDbDao moduleDao;

    private static Context context;

    /**
     * Calling this directly gives an instance apart from the singleton, with its own helper.
     */
    public HistryStockDbDao(Context context)
    {
        dbHelper = new SearchHistryDBHelper(context);
    }

    /**
     * Double-checked locking creates the singleton once: the inner null test stops a second
     * instance when two threads pass the outer test together. The application context is used so
     * the shared instance does not keep a short-lived caller context alive.
     */
    public static HistryStockDbDao getInstance(Context c)
    {
        if (moduleDao == null)
        {
            synchronized (HistryStockDbDao.class)
            {
                if (moduleDao == null)
                {
                    moduleDao = new HistryStockDbDao(c.getApplicationContext());
                }
            }
        }
        context = c.getApplicationContext();
        return moduleDao;
    }

    /**
     * 是否存在此股票
     *
     * @param id 股票的标识
     * @return 是否存在
     */
    public boolean hasModule(int id)
    {
        // Also false when the query throws, because selectById returns null in that case too.
        return this.selectById(id) != null;
    }
    /**
     * 获取某股票的搜索历史记录
     *
     * @param id 股票的标识
     * @return 记录，不存在时为 null
     */
    public StockSHistry selectById(int id)
    {
        // Stays null when no row matches or the query throws.
        StockSHistry module = null;

        Cursor cursor = null;

        try
        {
            this.db = dbHelper.getReadableDatabase();

            String sql = "select * from HISTRY_STOCK where STOCK_ID = " + id;

            cursor = this.db.rawQuery(sql, null);
            // Only the first matching row is read; later rows with the same STOCK_ID are ignored.
            if (cursor != null && cursor.moveToFirst())
            {
                module = new StockSHistry();
                module.setId(cursor
                        .getInt(cursor.getColumnIndex("STOCK_ID")));
                module.setSymbol(cursor
                        .getString(cursor.getColumnIndex("STOCK_SYMBOL")));
                module.setStockName(cursor
                        .getString(cursor.getColumnIndex("STOCK_NAME")));
                module.setStockCode(cursor
                        .getString(cursor.getColumnIndex("STOCK_CODE")));
                module.setCnSpell(cursor
                        .getString(cursor.getColumnIndex("CN_SPELL")));
                module.setSearchTime(cursor
                        .getString(cursor.getColumnIndex("SEARCH_TIME")));
                // The flag is stored as an integer and any value of 1 or more counts as set, so 1
                // gives true and 0 gives false.
                int checked = cursor.getInt(cursor.getColumnIndex("IS_OPTION"));
                if (checked >= 1)
                {
                    module.setOption(true);
                }
                else
                {
                    module.setOption(false);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Runs on both the success path and the exception path, so the cursor is always
            // released.
            if (cursor != null)
            {
                try
                {
                    cursor.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        return module;
    }

    public List<StockSHistry> selectAll()
    {
        // Returned even on error, so callers get an empty list rather than null; rows read before
        // an exception stay in it.
        List<StockSHistry> list = new ArrayList<StockSHistry>();

        Cursor cursor = null;

        try
        {
            this.db = dbHelper.getReadableDatabase();

            // Orders rows by the SEARCH_TIME column in descending order, largest value first.
            String sql = "select * from HISTRY_STOCK order by SEARCH_TIME DESC";

            cursor = this.db.rawQuery(sql, null);
            // The cursor starts before the first row, so the loop visits every row and ends at
            // once on an empty table.
            while (cursor.moveToNext())
            {
                StockSHistry module = new StockSHistry();
                module.setId(cursor
                        .getInt(cursor.getColumnIndex("STOCK_ID")));
                module.setSymbol(cursor
                        .getString(cursor.getColumnIndex("STOCK_SYMBOL")));
                module.setStockName(cursor
                        .getString(cursor.getColumnIndex("STOCK_NAME")));
                module.setStockCode(cursor
                        .getString(cursor.getColumnIndex("STOCK_CODE")));
                module.setCnSpell(cursor
                        .getString(cursor.getColumnIndex("CN_SPELL")));
                module.setSearchTime(cursor
                        .getString(cursor.getColumnIndex("SEARCH_TIME")));

                // Same mapping as selectById: 1 or more is true.
                int checked = cursor.getInt(cursor.getColumnIndex("IS_OPTION"));
                if (checked >= 1)
                {
                    module.setOption(true);
                }
                else
                {
                    module.setOption(false);
                }

                list.add(module);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                try
                {
                    cursor.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        return list;
    }
    /**
     * 更新股票搜索历史记录
     *
     * @param module
     * @return 更新的行数
     */
    public int updateByModule(StockSHistry module)
    {
        // Stays 0 when module is null or the update throws.
        int count = 0;
        try
        {
            this.db = dbHelper.getWritableDatabase();

            ContentValues cv = new ContentValues();

            if (module != null)
            {
                // The stored row is read first so that only fields that differ are written. When
                // no row exists, temp is null and neither field is added.
                StockSHistry temp = this.selectById(module.getId());
                if ((temp != null) && temp.isOption() != module.isOption())
                {
                    boolean b = module.isOption();
                    if(b)
                    {
                        cv.put("IS_OPTION",1);
                    }
                    else
                    {
                        cv.put("IS_OPTION",0);
                    }
                }

                // The new search time is written only when it differs from the stored one.
                if((temp!=null)&&(!temp.getSearchTime().equals(module.getSearchTime())))
                {
                    cv.put("SEARCH_TIME",module.getSearchTime());
                }

                // Only changed columns are written; the rest keep their stored values. When
                // nothing changed, cv is empty, and SQLiteDatabase.update throws on empty values,
                // so the catch returns a count of 0.
                count = db.update("HISTRY_STOCK", cv,
                        "STOCK_ID = " + module.getId(), null);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * 新增股票搜索历史记录，已存在时不插入
     *
     * @param module
     * @return 新行的 ID，未插入时为 0
     */
    public long insertHistryStock(StockSHistry module)
    {
        long count = 0;
        // A stored STOCK_ID returns 0 without writing, so this method adds at most one row per
        // stock; changes to an existing row go through updateByModule.
        StockSHistry temp = this.selectById(module.getId());
        if(temp != null)
        {
            return count;
        }
        try
        {
            // Fetched after selectById, which had put a readable handle into db.
            this.db = dbHelper.getWritableDatabase();

            ContentValues cv = new ContentValues();

            if (module != null)
            {
                cv.put("STOCK_ID", module.getId());
                cv.put("STOCK_SYMBOL",module.getSymbol());
                cv.put("STOCK_NAME",module.getStockName());
                cv.put("STOCK_CODE",module.getStockCode());
                cv.put("SEARCH_TIME",module.getSearchTime());
                cv.put("CN_SPELL",module.getCnSpell());

                // Written as 1 or 0, which the readers map back with their 1-or-more test.
                boolean checked = module.isOption();
                if(checked)
                {
                    cv.put("IS_OPTION",1);
                }
                else
                {
                    cv.put("IS_OPTION",0);
                }

                // SQLiteDatabase.insert returns the new row ID, or -1 when the insert fails
                // without throwing.
                count = db.insert("HISTRY_STOCK", null, cv);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * 删除股票搜索历史记录
     *
     * @param id
     * @return 是否删除成功
     */
    public boolean deleteModel(int id)
    {
        boolean flag = false;
        try
        {
            this.db = dbHelper.getWritableDatabase();

            int count = db.delete("HISTRY_STOCK",
                     "STOCK_ID = " + id, null);

            // Any nonzero count gives true, including when several rows share the id.
            if (count != 0)
            {
                flag = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 清空表
     */
    public void clearTable()
    {
        try
        {
            this.db = dbHelper.getWritableDatabase();

            // Removes every row but keeps the table itself.
            String sql = "delete from HISTRY_STOCK";

            db.execSQL(sql);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                // Closes the handle after clearing; the next method reopens one through dbHelper.
                if (db != null)
                {
                    db.close();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public void colseDbHelper()
    {
        // Closes the last fetched handle first, then the helper.
        if (this.db != null)
        {
            this.db.close();
        }

        if (this.dbHelper != null)
        {
            this.dbHelper.close();
        }
    }
}
