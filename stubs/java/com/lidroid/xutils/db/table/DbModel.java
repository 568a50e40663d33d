// Stands in for xUtils 2's com.lidroid.xutils.db.table.DbModel: one row of a DbModelSelector query,
// read by column name.
package com.lidroid.xutils.db.table;

import java.util.HashMap;

public class DbModel {

    private final HashMap<String, String> values = new HashMap<String, String>();

    public void add(String columnName, String value) {
        values.put(columnName, value);
    }

    public String getString(String columnName) {
        return values.get(columnName);
    }

    /** Booleans are stored as 1 or 0. */
    public boolean getBoolean(String columnName) {
        String value = values.get(columnName);
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }
}
