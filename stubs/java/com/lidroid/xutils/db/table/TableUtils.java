// Stands in for xUtils 2's com.lidroid.xutils.db.table.TableUtils: a class's table is named after the
// class, dots turned to underscores (the callers' own SQL names com_obretro_core_data_SmsInfo).
package com.lidroid.xutils.db.table;

public class TableUtils {

    public static String getTableName(Class<?> entityType) {
        return entityType.getName().replace('.', '_');
    }
}
