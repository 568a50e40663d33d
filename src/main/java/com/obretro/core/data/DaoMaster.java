/*
 * greenDAO entry point for a local database of three entity tables. The constructor registers the
 * three DAO classes, which fills the config map that newSession hands to each DaoSession.
 * OpenHelper creates the tables when the database file is new. DevOpenHelper also handles a
 * version change by dropping and recreating every table.
 */
package com.obretro.core.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 490):知道如何创建模式，管理DaO会话和DAO。
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Compared with the version stored in the database file; a file with an older version triggers
     * onUpgrade when opened.
     */
    public static final int SCHEMA_VERSION = 490;

    /** 创建所有的表 */
    public static void createAllTables(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        HotHairKindDao.createTable(db, ifNotExists);
        SmsInfoDao.createTable(db, ifNotExists);
        SystemNotifyInfoDao.createTable(db, ifNotExists);
    }

    /** 删除所有的表 */
    public static void dropAllTables(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // ifExists lets the drop pass over tables that are not present.
        HotHairKindDao.dropTable(db, ifExists);
        SmsInfoDao.dropTable(db, ifExists);
        SystemNotifyInfoDao.dropTable(db, ifExists);
    }

    /**
     * Abstract: concrete subclasses such as DevOpenHelper supply the upgrade behaviour.
     */
    public static abstract class OpenHelper extends org.greenrobot.greendao.database.DatabaseOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(org.greenrobot.greendao.database.Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists is false because onCreate runs only for a new, empty database.
            createAllTables(db, false);
        }
    }

    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        org.greenrobot.greendao.database.Database db = new DevOpenHelper(context, name).getWritableDb();
        return new DaoMaster(db).newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(org.greenrobot.greendao.database.Database db) {
        super(db, SCHEMA_VERSION);
        // DaoSession reads a config for each of these three classes from daoConfigMap; a class
        // left out here makes that lookup return null.
        registerDaoClass(HotHairKindDao.class);
        registerDaoClass(SmsInfoDao.class);
        registerDaoClass(SystemNotifyInfoDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope caches loaded entities per session, so loading one key twice in the same
        // session returns the same instance.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * On upgrade drops all tables and creates them afresh.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(org.greenrobot.greendao.database.Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists is true so a table missing from the old schema does not stop the drop;
            // every stored row is lost before onCreate rebuilds empty tables.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
