/*
 * Stand-in for the xUtils 2.x SDK (com.lidroid.xutils), which no registry serves: its DbUtils.
 * create(Context) gives a handle on the app's database; delete(Class, WhereBuilder) really deletes
 * the matching rows from the table the app keeps that class in. The app's only DbUtils entity is
 * OptionStock, whose rows the app's own code (sqlitedo/OptionDbDao) keeps in OptionDBHelper's
 * OPTION_TABLE, so that class is mapped to that table and its field names to the table's columns.
 * For any other class there is no table and delete does nothing. It has no save/find/update,
 * no table creation from annotations and no DbException (SQL errors stay unchecked).
 */
package com.lidroid.xutils;

import android.content.Context;
import android.database.SQLException;

import com.lanralio.simulatestocks.sqlitedo.OptionDBHelper;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.util.HashMap;
import java.util.Map;

public class DbUtils {

    /** 按名字比较，这样本类不依赖实体类本身。 */
    private static final String OPTION_STOCK = "com.lanralio.simulatestocks.entity.OptionStock";

    /** OptionStock 的字段名 → OPTION_TABLE 的列名（与 OptionDbDao 的对应一致）。 */
    private static final Map<String, String> OPTION_STOCK_COLUMNS = new HashMap<String, String>();

    static {
        OPTION_STOCK_COLUMNS.put("id", OptionDBHelper.STOCK_ID);
        OPTION_STOCK_COLUMNS.put("symbol", OptionDBHelper.STOCK_SYMBOL);
        OPTION_STOCK_COLUMNS.put("stockName", OptionDBHelper.STOCK_NAME);
        OPTION_STOCK_COLUMNS.put("userId", OptionDBHelper.USER_ID);
        OPTION_STOCK_COLUMNS.put("createTime", OptionDBHelper.CREATE_TIME);
        OPTION_STOCK_COLUMNS.put("sortTime", OptionDBHelper.SORT_TIME);
    }

    private final Context context;

    private DbUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public static DbUtils create(Context context) {
        return new DbUtils(context);
    }

    /**
     * 删除表中满足条件的行。没有这个类的表时什么也不做。
     */
    public void delete(Class<?> entityType, WhereBuilder whereBuilder) {
        if (!OPTION_STOCK.equals(entityType.getName())) {
            return;
        }
        String column = OPTION_STOCK_COLUMNS.get(whereBuilder.getColumnName());
        if (column == null) {
            throw new SQLException("no such column: " + whereBuilder.getColumnName());
        }
        OptionDBHelper helper = new OptionDBHelper(context);
        try {
            helper.getWritableDatabase().delete(OptionDBHelper.TABLE_NAME,
                    whereBuilder.toWhereClause(column), whereBuilder.getWhereArgs());
        } finally {
            helper.close();
        }
    }
}
