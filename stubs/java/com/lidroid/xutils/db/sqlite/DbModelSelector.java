// Stands in for xUtils 2's com.lidroid.xutils.db.sqlite.DbModelSelector: a SELECT of chosen columns of
// a class's table, with GROUP BY (each groupBy call adds a column) and ORDER BY.
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.table.TableUtils;

import java.util.ArrayList;
import java.util.List;

public class DbModelSelector {

    private final Class<?> entityType;
    private final WhereBuilder where = new WhereBuilder();
    private String columns = "*";
    private final List<String> groupBy = new ArrayList<String>();
    private String orderBy;

    private DbModelSelector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static DbModelSelector from(Class<?> entityType) {
        return new DbModelSelector(entityType);
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public DbModelSelector select(String... columnNames) {
        columns = android.text.TextUtils.join(",", columnNames);
        return this;
    }

    /**
     * In this stub, where appends with AND like and does, while in xUtils 2 where replaces any
     * earlier conditions with a new WhereBuilder.
     */
    public DbModelSelector where(String columnName, String op, Object value) {
        where.append("AND", columnName, op, value);
        return this;
    }

    public DbModelSelector and(String columnName, String op, Object value) {
        where.append("AND", columnName, op, value);
        return this;
    }

    public DbModelSelector groupBy(String columnName) {
        groupBy.add(columnName);
        return this;
    }

    public DbModelSelector orderBy(String columnName, boolean desc) {
        orderBy = columnName + (desc ? " DESC" : " ASC");
        return this;
    }

    public SqlInfo toSqlInfo() {
        StringBuilder sql = new StringBuilder("SELECT ").append(columns).append(" FROM ")
                .append(TableUtils.getTableName(entityType));
        List<Object> args = new ArrayList<Object>();
        where.appendTo(sql, args);
        if (!groupBy.isEmpty()) {
            sql.append(" GROUP BY ").append(android.text.TextUtils.join(",", groupBy));
        }
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        return new SqlInfo(sql.toString(), args.toArray());
    }
}
