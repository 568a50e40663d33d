/*
 * greenDAO accessor mapping HotHairKind entities to the HOT_HAIR_KIND table. Its five columns,
 * KIND, NAME, TYPE, URL and IMAGE, share one order across createTable, the Properties ordinals,
 * the 1-based bind positions and the 0-based cursor offsets. Changing a column means changing all
 * four together. The entity has no key: the key type is Void, every key method returns null, and
 * hasKey returns false. Rows are therefore reached through queries on Properties, not by key.
 */
package com.obretro.core.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class HotHairKindDao extends AbstractDao<HotHairKind, Void> {
    public static final String TABLENAME = "HOT_HAIR_KIND";

    public HotHairKindDao(DaoConfig config) {
        super(config);
    }

    public HotHairKindDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }


    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // One prefix serves both the table and index statements, so with ifNotExists true a
        // repeated call leaves an existing schema alone.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"HOT_HAIR_KIND\" (" +
                "\"KIND\" INTEGER NOT NULL ," + // 0: kind
                "\"NAME\" TEXT," + // 1: name
                "\"TYPE\" INTEGER NOT NULL ," + // 2: type
                "\"URL\" TEXT," + // 3: url
                "\"IMAGE\" TEXT);"); // 4: image
        // Inserting a second row with the same non-null NAME fails on this unique index. In
        // SQLite, NULL names do not collide with each other.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_HOT_HAIR_KIND_NAME ON HOT_HAIR_KIND (\"NAME\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HOT_HAIR_KIND\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, HotHairKind entity) {
        // Bindings are cleared first because null Strings are skipped below. A reused statement
        // would otherwise carry the previous entity's value into that slot instead of NULL.
        stmt.clearBindings();

        // kind and type are primitive ints, so they are always bound, at positions 1 and 3.
        stmt.bindLong(1, entity.getKind());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getType());

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }

        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(5, image);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, HotHairKind entity) {
        // Same binding logic for the platform SQLiteStatement overload. Both overloads must change
        // together or the two statement paths will write different rows.
        stmt.clearBindings();

        stmt.bindLong(1, entity.getKind());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getType());

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }

        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(5, image);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // With no key column, there is nothing to read.
        return null;
    }

    /**
     * @inheritdoc
     */
    @Override
    public HotHairKind readEntity(Cursor cursor, int offset) {
        // offset is added to every index so the entity can be read from a cursor whose
        // HOT_HAIR_KIND columns start later. For example, with offset 2 the name comes from column
        // 3. String columns become null when the cell is NULL.
        HotHairKind entity = new HotHairKind( //
                cursor.getInt(offset + 0), // kind
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.getInt(offset + 2), // type
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // url
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // image
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, HotHairKind entity, int offset) {
        // Refills an existing instance in place, using the same column order as the
        // constructor-based readEntity.
        entity.setKind(cursor.getInt(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Void updateKeyAfterInsert(HotHairKind entity, long rowId) {
        // The SQLite rowId is discarded because the entity has no key field to store it in.
        return null;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Void getKey(HotHairKind entity) {
        return null;
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(HotHairKind entity) {
        return false;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true, marking entities of this type as updateable through the DAO.
        return true;
    }

    /**
     * Properties of entity HotHairKind.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal matches the column's position in createTable. The false flag marks the
         * property as not a primary key.
         */
        public final static Property Kind = new Property(0, int.class, "kind", false, "KIND");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property Url = new Property(3, String.class, "url", false, "URL");
        public final static Property Image = new Property(4, String.class, "image", false, "IMAGE");
    }
}
