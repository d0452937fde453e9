/*
 * Reads and writes job positions in the JOB_TABLE of the JobDBHelper database, mapping each row to
 * a JobInfo with a position ID, certificate ID and name. A shared instance comes from getInstance.
 * Callers can look up one position, list all positions of a certificate, insert a position only
 * when its ID is absent, delete one, or clear the table. Each data method fetches a handle from
 * the helper into db first, so calls need no set order, and a handle closed by clearTable is
 * opened again by the next call. Database errors are caught, printed and turned into the method's
 * default result.
 */
package com.lanralio.simulatestocks.sqlitedo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanralio.simulatestocks.entity.JobInfo;

import java.util.ArrayList;
import java.util.List;

public class JobDbDao
{
    /**
     * Owned by this instance and closed by colseDbHelper.
     */
    private JobDBHelper dbHelper;

    /**
     * Overwritten by every query and write, so it holds whichever handle was fetched last.
     */
    private SQLiteDatabase db;

    private static JobDbDao moduleDao;

    private static Context context;

    public JobDbDao(Context context)
    {
        dbHelper = new JobDBHelper(context);
    }

    /**
     * Double-checked locking creates the singleton once. The application context is used so the
     * shared instance does not keep a short-lived caller context alive.
     */
    public static JobDbDao getInstance(Context c)
    {
        if (moduleDao == null)
        {
            synchronized (JobDbDao.class)
            {
                if (moduleDao == null)
                {
                    moduleDao = new JobDbDao(c.getApplicationContext());
                }
            }
        }
        context = c.getApplicationContext();
        return moduleDao;
    }

    /**
     * 是否存在此职位
     *
     * @param id 职位的标识
     * @return 是否存在
     */
    public boolean hasModule(int id)
    {
        // Also false when the query throws, because selectByPositionId returns null in that case
        // too.
        return this.selectByPositionId(id) != null;
    }
    /**
     * 获取某职位的详细信息
     *
     * @param id 职位的标识
     * @return 职位信息，不存在时为 null
     */
    public JobInfo selectByPositionId(int id)
    {
        // Stays null when no row matches or the query throws.
        JobInfo jobInfo = null;

        Cursor cursor = null;

        try
        {
            this.db = dbHelper.getReadableDatabase();

            // For id 7 this builds "select * from JOB_TABLE where POSITION_ID = 7".
            String sql = "select * from " + JobDBHelper.TABLE_NAME
                    + " where " + JobDBHelper.POSITION_ID + " = " + id;

            cursor = this.db.rawQuery(sql, null);
            // Only the first matching row is read; later rows with the same position ID are
            // ignored.
            if (cursor != null && cursor.moveToFirst())
            {
                jobInfo = new JobInfo();
                jobInfo.setPositionId(cursor
                        .getInt(cursor.getColumnIndex(JobDBHelper.POSITION_ID)));
                jobInfo.setCertifyId(cursor
                        .getInt(cursor.getColumnIndex(JobDBHelper.CERTIFY_ID)));
                jobInfo.setPositionName(cursor
                        .getString(cursor.getColumnIndex(JobDBHelper.POSITION_NAME)));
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
        return jobInfo;
    }

    public List<JobInfo> selectAllByCertifyId(int certifyId)
    {
        // Returned even on error, so callers get an empty list rather than null.
        List<JobInfo> list = new ArrayList<>();

        Cursor cursor = null;

        try
        {
            this.db = dbHelper.getReadableDatabase();

            // For certifyId 3 this selects only rows whose CERTIFY_ID is 3, in ascending
            // POSITION_ID order.
            String sql = "select * from " + JobDBHelper.TABLE_NAME
                    + " where " + JobDBHelper.CERTIFY_ID + " = " + certifyId
                    +" order by "+JobDBHelper.POSITION_ID;

            cursor = this.db.rawQuery(sql, null);
            // The cursor starts before the first row, so the loop visits every row and ends at
            // once when nothing matches.
            while (cursor.moveToNext())
            {
                JobInfo jobInfo = new JobInfo();
                jobInfo.setPositionId(cursor
                        .getInt(cursor.getColumnIndex(JobDBHelper.POSITION_ID)));
                jobInfo.setCertifyId(cursor
                        .getInt(cursor.getColumnIndex(JobDBHelper.CERTIFY_ID)));
                jobInfo.setPositionName(cursor
                        .getString(cursor.getColumnIndex(JobDBHelper.POSITION_NAME)));

                list.add(jobInfo);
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
     * 新增职位，已存在时不插入
     *
     * @param module
     * @return 新行的 ID，未插入时为 0
     */
    public long insertJobInfo(JobInfo module)
    {
        long count = 0;
        // A stored position ID returns 0 without writing. This check is what keeps repeated
        // position IDs out, since the table has no key.
        JobInfo temp = this.selectByPositionId(module.getPositionId());
        if(temp != null)
        {
            return count;
        }
        try
        {
            this.db = dbHelper.getWritableDatabase();

            ContentValues cv = new ContentValues();

            if (module != null)
            {
                cv.put(JobDBHelper.POSITION_ID, module.getPositionId());
                cv.put(JobDBHelper.CERTIFY_ID,module.getCertifyId());
                cv.put(JobDBHelper.POSITION_NAME,module.getPositionName());

                // SQLiteDatabase.insert returns the new row ID, or -1 when the insert fails
                // without throwing.
                count = db.insert(JobDBHelper.TABLE_NAME, null, cv);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * 删除职位信息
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

            int count = db.delete(JobDBHelper.TABLE_NAME,
                     JobDBHelper.POSITION_ID + " = " + id, null);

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
            String sql = "delete from " + JobDBHelper.TABLE_NAME;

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
        // Only the helper is closed here; SQLiteOpenHelper.close also closes the database it has
        // open.
        if (this.dbHelper != null)
        {
            this.dbHelper.close();
        }
    }
}
