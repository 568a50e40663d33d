// Stands in for xUtils 2's com.lidroid.xutils.DbUtils: objects stored in Android's SQLite, one table a
// class (named by TableUtils), one column a stored field. The id column is the @Id field, else the
// field named "id"; an int or long id without @NoAutoIncrement is given by the database on save.
// Values always go in as bind parameters. Reads of a table that does not exist yet give null.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.db.table.TableUtils;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DbUtils {

    private static final String DB_NAME = "xUtils.db";
    private static final HashMap<String, DbUtils> instances = new HashMap<String, DbUtils>();

    private final String path;
    private SQLiteDatabase database;

    private DbUtils(String path) {
        this.path = path;
    }

    /** One instance a database file; it opens the database again after close(). */
    public static synchronized DbUtils create(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String path = app.getDatabasePath(DB_NAME).getPath();
        DbUtils db = instances.get(path);
        if (db == null) {
            db = new DbUtils(path);
            instances.put(path, db);
        }
        return db;
    }

    public synchronized SQLiteDatabase getDatabase() {
        if (database == null || !database.isOpen()) {
            new java.io.File(path).getParentFile().mkdirs();
            database = SQLiteDatabase.openOrCreateDatabase(path, null);
        }
        return database;
    }

    /**
     * In xUtils 2, close() also removes the instance from the cache, so a later create() builds a
     * new one; here the same instance stays cached and getDatabase() reopens the file.
     */
    public synchronized void close() {
        if (database != null && database.isOpen()) {
            database.close();
        }
        database = null;
    }

    public void createTableIfNotExist(Class<?> entityType) throws DbException {
        Field id = getId(entityType);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(TableUtils.getTableName(entityType)).append(" (");
        boolean first = true;
        for (Field field : getColumns(entityType)) {
            sql.append(first ? "" : ", ").append(field.getName()).append(' ').append(columnType(field.getType()));
            if (field.equals(id)) {
                sql.append(isAutoIncrement(id) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
            first = false;
        }
        sql.append(")");
        execNonQuery(sql.toString());
    }

    public void save(Object entity) throws DbException {
        // Through insert, this save writes a database-generated int or long id back onto the
        // object; in xUtils 2, save leaves that field unset, and saveBindingId is the call that
        // sets it.
        createTableIfNotExist(entity.getClass());
        insert(entity);
    }

    public void saveAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        createTableIfNotExist(entities.get(0).getClass());
        SQLiteDatabase db = getDatabase();
        // Every batch write here always runs in one transaction; xUtils 2 opens transactions only
        // after configAllowTransaction(true), and that setting is off by default.
        db.beginTransaction();
        try {
            for (Object entity : entities) {
                insert(entity);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Writes each row by its id: the stored row is replaced, or a new one is added. */
    public void replaceAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        createTableIfNotExist(entities.get(0).getClass());
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            for (Object entity : entities) {
                db.replaceOrThrow(TableUtils.getTableName(entity.getClass()), null, values(entity, true));
            }
            db.setTransactionSuccessful();
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            db.endTransaction();
        }
    }

    /** Updates the row of each object's id, or saves the object when there is none. */
    public void saveOrUpdateAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        createTableIfNotExist(entities.get(0).getClass());
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            for (Object entity : entities) {
                Field id = getId(entity.getClass());
                int updated = db.update(TableUtils.getTableName(entity.getClass()), values(entity, true),
                        id.getName() + "=?", new String[]{String.valueOf(id.get(entity))});
                if (updated == 0) {
                    insert(entity);
                }
            }
            db.setTransactionSuccessful();
        } catch (RuntimeException | IllegalAccessException e) {
            throw new DbException(e);
        } finally {
            db.endTransaction();
        }
    }

    public void delete(Object entity) throws DbException {
        Class<?> entityType = entity.getClass();
        if (!tableExists(entityType)) {
            return;
        }
        try {
            Field id = getId(entityType);
            execNonQuery(new SqlInfo("DELETE FROM " + TableUtils.getTableName(entityType)
                    + " WHERE " + id.getName() + "=?", id.get(entity)));
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        if (tableExists(entityType)) {
            execNonQuery("DELETE FROM " + TableUtils.getTableName(entityType));
        }
    }

    public <T> T findFirst(Selector selector) throws DbException {
        List<T> list = find(selector.getEntityType(), selector.toSqlInfo("*", 1));
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public <T> List<T> findAll(Selector selector) throws DbException {
        return find(selector.getEntityType(), selector.toSqlInfo("*", 0));
    }

    public long count(Selector selector) throws DbException {
        if (!tableExists(selector.getEntityType())) {
            return 0;
        }
        Cursor cursor = execQuery(selector.toSqlInfo("COUNT(*)", 0));
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public List<DbModel> findDbModelAll(DbModelSelector selector) throws DbException {
        if (!tableExists(selector.getEntityType())) {
            return null;
        }
        Cursor cursor = execQuery(selector.toSqlInfo());
        try {
            List<DbModel> result = new ArrayList<DbModel>();
            while (cursor.moveToNext()) {
                DbModel model = new DbModel();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    model.add(cursor.getColumnName(i), cursor.getString(i));
                }
                result.add(model);
            }
            return result;
        } finally {
            cursor.close();
        }
    }

    public void execNonQuery(SqlInfo sqlInfo) throws DbException {
        try {
            getDatabase().execSQL(sqlInfo.getSql(), sqlInfo.getBindArgs());
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void execNonQuery(String sql) throws DbException {
        execNonQuery(new SqlInfo(sql));
    }

    public Cursor execQuery(SqlInfo sqlInfo) throws DbException {
        try {
            return getDatabase().rawQuery(sqlInfo.getSql(), sqlInfo.getBindArgsAsStrings());
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public Cursor execQuery(String sql) throws DbException {
        return execQuery(new SqlInfo(sql));
    }

    private boolean tableExists(Class<?> entityType) throws DbException {
        Cursor cursor = execQuery(new SqlInfo("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?",
                TableUtils.getTableName(entityType)));
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private <T> List<T> find(Class<?> entityType, SqlInfo sqlInfo) throws DbException {
        if (!tableExists(entityType)) {
            return null;
        }
        Cursor cursor = execQuery(sqlInfo);
        try {
            List<T> result = new ArrayList<T>();
            List<Field> columns = getColumns(entityType);
            java.lang.reflect.Constructor<?> constructor = entityType.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                @SuppressWarnings("unchecked")
                T entity = (T) constructor.newInstance();
                for (Field field : columns) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0 && !cursor.isNull(index)) {
                        field.set(entity, readValue(cursor, index, field.getType()));
                    }
                }
                result.add(entity);
            }
            return result;
        } catch (ReflectiveOperationException e) {
            throw new DbException(e);
        } finally {
            cursor.close();
        }
    }

    private void insert(Object entity) throws DbException {
        Field id = getId(entity.getClass());
        boolean auto = id != null && isAutoIncrement(id);
        try {
            long rowId = getDatabase().insertOrThrow(TableUtils.getTableName(entity.getClass()), null,
                    values(entity, !auto));
            if (auto) {
                id.set(entity, id.getType() == int.class || id.getType() == Integer.class ? (Object) (int) rowId : (Object) rowId);
            }
        } catch (RuntimeException | IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private static ContentValues values(Object entity, boolean withId) throws DbException {
        Field id = getId(entity.getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : getColumns(entity.getClass())) {
                if (!withId && field.equals(id)) {
                    continue;
                }
                Object v = field.get(entity);
                String name = field.getName();
                if (v == null) {
                    values.putNull(name);
                } else if (v instanceof Boolean) {
                    values.put(name, ((Boolean) v) ? 1 : 0);
                } else if (v instanceof Double || v instanceof Float) {
                    values.put(name, ((Number) v).doubleValue());
                } else if (v instanceof Number) {
                    values.put(name, ((Number) v).longValue());
                } else {
                    values.put(name, v.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
        return values;
    }

    private static Object readValue(Cursor cursor, int index, Class<?> t) {
        if (t == int.class || t == Integer.class) {
            return cursor.getInt(index);
        } else if (t == long.class || t == Long.class) {
            return cursor.getLong(index);
        } else if (t == boolean.class || t == Boolean.class) {
            return cursor.getInt(index) == 1;
        } else if (t == double.class || t == Double.class) {
            return cursor.getDouble(index);
        } else if (t == float.class || t == Float.class) {
            return cursor.getFloat(index);
        }
        return cursor.getString(index);
    }

    /** The stored fields of the class and its superclasses. */
    private static List<Field> getColumns(Class<?> entityType) {
        List<Field> columns = new ArrayList<Field>();
        for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                columns.add(field);
            }
        }
        return columns;
    }

    private static Field getId(Class<?> entityType) {
        Field byName = null;
        for (Field field : getColumns(entityType)) {
            if (field.getAnnotation(Id.class) != null) {
                return field;
            }
            if (byName == null && (field.getName().equals("id") || field.getName().equals("_id"))) {
                byName = field;
            }
        }
        return byName;
    }

    private static boolean isAutoIncrement(Field id) {
        Class<?> t = id.getType();
        return id.getAnnotation(NoAutoIncrement.class) == null
                && (t == int.class || t == Integer.class || t == long.class || t == Long.class);
    }

    private static String columnType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        return "TEXT";
    }
}
