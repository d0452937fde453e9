/*
 * Stand-in for the xUtils 2.x SDK (com.lidroid.xutils), which no registry serves: its WhereBuilder.
 * b(column, op, value) builds one condition "column op ?" whose value is only ever bound as a
 * parameter, never put into the SQL text. It has no and/or/expr chaining and no "in"/"between".
 */
package com.lidroid.xutils.db.sqlite;

public class WhereBuilder {

    private final String columnName;
    private final String op;
    private final Object value;

    private WhereBuilder(String columnName, String op, Object value) {
        this.columnName = columnName;
        this.op = op;
        this.value = value;
    }

    /**
     * @param columnName 实体类的字段名
     * @param op         比较符，如 "="
     * @param value      比较的值，作为 SQL 参数绑定
     */
    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder(columnName, op, value);
    }

    /** 条件里的字段名（实体类的字段名）。 */
    public String getColumnName() {
        return columnName;
    }

    /** 条件的 SQL，tableColumn 是字段在表里的列名，值只留一个 "?"。 */
    public String toWhereClause(String tableColumn) {
        return tableColumn + " " + op + " ?";
    }

    /** 与 "?" 对应的参数。String.valueOf 把 null 变成文本 "null"。 */
    public String[] getWhereArgs() {
        return new String[]{String.valueOf(value)};
    }
}
