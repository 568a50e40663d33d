// Stands in for xUtils 2's com.lidroid.xutils.db.sqlite.SqlInfo: an SQL text with its bind values.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SqlInfo {

    private final String sql;
    private final List<Object> bindArgs = new ArrayList<Object>();

    public SqlInfo(String sql, Object... bindArgs) {
        this.sql = sql;
        if (bindArgs != null) {
            this.bindArgs.addAll(Arrays.asList(bindArgs));
        }
    }

    public String getSql() {
        return sql;
    }

    /** Values as SQLite stores them: a boolean is 1 or 0. */
    public Object[] getBindArgs() {
        Object[] args = new Object[bindArgs.size()];
        for (int i = 0; i < args.length; i++) {
            Object v = bindArgs.get(i);
            args[i] = v instanceof Boolean ? (((Boolean) v) ? 1L : 0L) : v;
        }
        return args;
    }

    /** The values as text, for queries (column affinity turns them back into numbers). */
    public String[] getBindArgsAsStrings() {
        Object[] args = getBindArgs();
        String[] strings = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            strings[i] = args[i] == null ? null : String.valueOf(args[i]);
        }
        return strings;
    }
}
