// Stands in for xUtils 2's com.lidroid.xutils.db.sqlite.Selector: a SELECT of whole rows of a class's
// table, conditions joined in the order written.
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.table.TableUtils;

import java.util.ArrayList;
import java.util.List;

public class Selector {

    private final Class<?> entityType;
    private final WhereBuilder where = new WhereBuilder();
    private String orderBy;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /**
     * In this stub, where appends with AND, while in xUtils 2 it replaces any earlier conditions
     * with a new WhereBuilder, so calling it twice combines conditions here.
     */
    public Selector where(String columnName, String op, Object value) {
        where.append("AND", columnName, op, value);
        return this;
    }

    public Selector and(String columnName, String op, Object value) {
        where.append("AND", columnName, op, value);
        return this;
    }

    public Selector and(WhereBuilder group) {
        where.append("AND", group);
        return this;
    }

    public Selector or(String columnName, String op, Object value) {
        where.append("OR", columnName, op, value);
        return this;
    }

    public Selector orderBy(String columnName, boolean desc) {
        orderBy = columnName + (desc ? " DESC" : " ASC");
        return this;
    }

    /** "*" for the rows, "COUNT(*)" for their number; limit 0 means all rows. */
    public SqlInfo toSqlInfo(String what, int limit) {
        StringBuilder sql = new StringBuilder("SELECT ").append(what).append(" FROM ")
                .append(TableUtils.getTableName(entityType));
        List<Object> args = new ArrayList<Object>();
        where.appendTo(sql, args);
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (limit > 0) {
            sql.append(" LIMIT ").append(limit);
        }
        return new SqlInfo(sql.toString(), args.toArray());
    }
}
