// Stands in for xUtils 2's com.lidroid.xutils.db.sqlite.WhereBuilder: the WHERE part of Selector and
// DbModelSelector, each value a bind parameter.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {

    private final StringBuilder clause = new StringBuilder();
    private final List<Object> values = new ArrayList<Object>();

    public static WhereBuilder b(String columnName, String op, Object value) {
        WhereBuilder builder = new WhereBuilder();
        builder.append("AND", columnName, op, value);
        return builder;
    }

    public WhereBuilder or(String columnName, String op, Object value) {
        append("OR", columnName, op, value);
        return this;
    }

    /** Joins another builder's conditions as one parenthesized condition. */
    void append(String join, WhereBuilder group) {
        if (clause.length() > 0) {
            clause.append(' ').append(join).append(' ');
        }
        clause.append('(').append(group.clause).append(')');
        values.addAll(group.values);
    }

    /**
     * In this stub, each value becomes a single ? bind argument, even after IN or BETWEEN, where
     * xUtils 2 expands a collection of values.
     */
    void append(String join, String columnName, String op, Object value) {
        if (clause.length() > 0) {
            clause.append(' ').append(join).append(' ');
        }
        clause.append(columnName).append(' ').append(op).append(" ?");
        values.add(value);
    }

    void appendTo(StringBuilder sql, List<Object> args) {
        if (clause.length() > 0) {
            sql.append(" WHERE ").append(clause);
            args.addAll(values);
        }
    }
}
