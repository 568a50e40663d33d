/*
 * Maps SmsInfo objects to rows of the SMS_INFO SQLite table for greenDAO, and rows back to
 * objects, using 22 columns in one fixed order. That order appears five times: in the Properties
 * ordinals, the createTable column list, the bind positions in both bindValues overloads, and the
 * cursor offsets in both readEntity methods. Adding, removing or moving a column means changing
 * all five together. Strings travel as nullable TEXT, while the ints and the boolean travel as NOT
 * NULL INTEGER. The table has no primary key, so the DAO's key type is Void and every key method
 * returns null or false.
 */
package com.obretro.core.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "SMS_INFO".
*/
public class SmsInfoDao extends AbstractDao<SmsInfo, Void> {

    /**
     * The table name matches the quoted literal in createTable and dropTable, so renaming the
     * table means changing those strings too.
     */
    public static final String TABLENAME = "SMS_INFO";

    /**
     * Properties of entity SmsInfo.
     */
    public static class Properties {
        /**
         * In each descriptor, the first argument is the 0-based column ordinal and the last is the
         * SQL column name. The ordinal equals the cursor offset used in readEntity and is one less
         * than the bind position used in bindValues. The false flag marks none of these properties
         * as a primary key.
         */
        public final static Property Id = new Property(0, int.class, "id", false, "ID");
        public final static Property MSoUid = new Property(1, String.class, "mSoUid", false, "M_SO_UID");
        public final static Property MSoUname = new Property(2, String.class, "mSoUname", false, "M_SO_UNAME");
        public final static Property SoULogo = new Property(3, String.class, "SoULogo", false, "SO_ULOGO");
        public final static Property MToUid = new Property(4, String.class, "mToUid", false, "M_TO_UID");
        public final static Property MToUname = new Property(5, String.class, "mToUname", false, "M_TO_UNAME");
        public final static Property ToULogo = new Property(6, String.class, "ToULogo", false, "TO_ULOGO");
        public final static Property SmsDate = new Property(7, String.class, "SmsDate", false, "SMS_DATE");
        public final static Property SmsTitle = new Property(8, String.class, "SmsTitle", false, "SMS_TITLE");
        public final static Property SmsContent = new Property(9, String.class, "SmsContent", false, "SMS_CONTENT");
        /**
         * SmsType, SmsMaxMtid and Status are int and bRead is boolean, so unlike the String
         * properties they can never be null, and their columns are declared NOT NULL.
         */
        public final static Property SmsType = new Property(10, int.class, "SmsType", false, "SMS_TYPE");
        public final static Property SmsMaxMtid = new Property(11, int.class, "SmsMaxMtid", false, "SMS_MAX_MTID");
        public final static Property MyUid = new Property(12, String.class, "MyUid", false, "MY_UID");
        public final static Property MSmsGroup = new Property(13, String.class, "mSmsGroup", false, "M_SMS_GROUP");
        public final static Property ImgUrl = new Property(14, String.class, "imgUrl", false, "IMG_URL");
        public final static Property Textdetail = new Property(15, String.class, "textdetail", false, "TEXTDETAIL");
        public final static Property EnterUid = new Property(16, String.class, "enterUid", false, "ENTER_UID");
        public final static Property BgID = new Property(17, String.class, "bgID", false, "BG_ID");
        public final static Property NpID = new Property(18, String.class, "npID", false, "NP_ID");
        public final static Property GiveScoreUrl = new Property(19, String.class, "GiveScoreUrl", false, "GIVE_SCORE_URL");
        public final static Property Status = new Property(20, int.class, "Status", false, "STATUS");
        /**
         * bRead is stored as an INTEGER holding 1 or 0 rather than as text; bindValues and
         * readEntity do the conversion.
         */
        public final static Property BRead = new Property(21, boolean.class, "bRead", false, "B_READ");
    };


    /**
     * Builds the DAO from a config alone, with no DaoSession attached.
     */
    public SmsInfoDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    /**
     * This variant also hands the given DaoSession to the base class.
     */
    public SmsInfoDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // when SMS_INFO already exists; with false, SQLite raises an error in that case. ID is a
        // plain NOT NULL column with no PRIMARY KEY or UNIQUE constraint, so the table accepts
        // several rows with the same id.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SMS_INFO\" (" +
                "\"ID\" INTEGER NOT NULL ," + // 0: id
                "\"M_SO_UID\" TEXT," + // 1: mSoUid
                "\"M_SO_UNAME\" TEXT," + // 2: mSoUname
                "\"SO_ULOGO\" TEXT," + // 3: SoULogo
                "\"M_TO_UID\" TEXT," + // 4: mToUid
                "\"M_TO_UNAME\" TEXT," + // 5: mToUname
                "\"TO_ULOGO\" TEXT," + // 6: ToULogo
                "\"SMS_DATE\" TEXT," + // 7: SmsDate
                "\"SMS_TITLE\" TEXT," + // 8: SmsTitle
                "\"SMS_CONTENT\" TEXT," + // 9: SmsContent
                "\"SMS_TYPE\" INTEGER NOT NULL ," + // 10: SmsType
                "\"SMS_MAX_MTID\" INTEGER NOT NULL ," + // 11: SmsMaxMtid
                "\"MY_UID\" TEXT," + // 12: MyUid
                "\"M_SMS_GROUP\" TEXT," + // 13: mSmsGroup
                "\"IMG_URL\" TEXT," + // 14: imgUrl
                "\"TEXTDETAIL\" TEXT," + // 15: textdetail
                "\"ENTER_UID\" TEXT," + // 16: enterUid
                "\"BG_ID\" TEXT," + // 17: bgID
                "\"NP_ID\" TEXT," + // 18: npID
                "\"GIVE_SCORE_URL\" TEXT," + // 19: GiveScoreUrl
                "\"STATUS\" INTEGER NOT NULL ," + // 20: Status
                "\"B_READ\" INTEGER NOT NULL );"); // 21: bRead
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // ifExists true tolerates a missing table, while false makes SQLite raise an error; the
        // table's rows are dropped along with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SMS_INFO\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement from one entity when greenDAO runs through its
     * DatabaseStatement wrapper. The overload below does the same for a raw Android
     * SQLiteStatement, and the two must bind identical values at identical positions. Positions
     * are 1-based, one above the Property ordinal: SmsTitle, ordinal 8, is bound at position 9.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SmsInfo entity) {
        // Clearing first is what turns a skipped null String into SQL NULL. Without it, a reused
        // statement would keep the previous entity's value at any position this entity leaves
        // unbound.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String mSoUid = entity.getMSoUid();
        // A null string is simply not bound, so after clearBindings the column is written as NULL,
        // which readEntity turns back into null.
        if (mSoUid != null) {
            stmt.bindString(2, mSoUid);
        }
 
        String mSoUname = entity.getMSoUname();
        if (mSoUname != null) {
            stmt.bindString(3, mSoUname);
        }
 
        String SoULogo = entity.getSoULogo();
        if (SoULogo != null) {
            stmt.bindString(4, SoULogo);
        }
 
        String mToUid = entity.getMToUid();
        if (mToUid != null) {
            stmt.bindString(5, mToUid);
        }
 
        String mToUname = entity.getMToUname();
        if (mToUname != null) {
            stmt.bindString(6, mToUname);
        }
 
        String ToULogo = entity.getToULogo();
        if (ToULogo != null) {
            stmt.bindString(7, ToULogo);
        }
 
        String SmsDate = entity.getSmsDate();
        if (SmsDate != null) {
            stmt.bindString(8, SmsDate);
        }
 
        String SmsTitle = entity.getSmsTitle();
        if (SmsTitle != null) {
            stmt.bindString(9, SmsTitle);
        }
 
        String SmsContent = entity.getSmsContent();
        if (SmsContent != null) {
            stmt.bindString(10, SmsContent);
        }
        // Primitive columns are bound unconditionally, and the int getters widen to long, so a
        // value such as -1 is stored as -1.
        stmt.bindLong(11, entity.getSmsType());
        stmt.bindLong(12, entity.getSmsMaxMtid());
 
        String MyUid = entity.getMyUid();
        if (MyUid != null) {
            stmt.bindString(13, MyUid);
        }
 
        String mSmsGroup = entity.getMSmsGroup();
        if (mSmsGroup != null) {
            stmt.bindString(14, mSmsGroup);
        }
 
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(15, imgUrl);
        }
 
        String textdetail = entity.getTextdetail();
        if (textdetail != null) {
            stmt.bindString(16, textdetail);
        }
 
        String enterUid = entity.getEnterUid();
        if (enterUid != null) {
            stmt.bindString(17, enterUid);
        }
 
        String bgID = entity.getBgID();
        if (bgID != null) {
            stmt.bindString(18, bgID);
        }
 
        String npID = entity.getNpID();
        if (npID != null) {
            stmt.bindString(19, npID);
        }
 
        String GiveScoreUrl = entity.getGiveScoreUrl();
        if (GiveScoreUrl != null) {
            stmt.bindString(20, GiveScoreUrl);
        }
        stmt.bindLong(21, entity.getStatus());
        // true is stored as 1 and false as 0, to match the getShort(...) != 0 test used when
        // reading.
        stmt.bindLong(22, entity.getBRead() ? 1L: 0L);
    }

    /**
     * Binds exactly as the DatabaseStatement overload above does, position for position, so any
     * change to one must be copied to the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SmsInfo entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String mSoUid = entity.getMSoUid();
        if (mSoUid != null) {
            stmt.bindString(2, mSoUid);
        }
 
        String mSoUname = entity.getMSoUname();
        if (mSoUname != null) {
            stmt.bindString(3, mSoUname);
        }
 
        String SoULogo = entity.getSoULogo();
        if (SoULogo != null) {
            stmt.bindString(4, SoULogo);
        }
 
        String mToUid = entity.getMToUid();
        if (mToUid != null) {
            stmt.bindString(5, mToUid);
        }
 
        String mToUname = entity.getMToUname();
        if (mToUname != null) {
            stmt.bindString(6, mToUname);
        }
 
        String ToULogo = entity.getToULogo();
        if (ToULogo != null) {
            stmt.bindString(7, ToULogo);
        }
 
        String SmsDate = entity.getSmsDate();
        if (SmsDate != null) {
            stmt.bindString(8, SmsDate);
        }
 
        String SmsTitle = entity.getSmsTitle();
        if (SmsTitle != null) {
            stmt.bindString(9, SmsTitle);
        }
 
        String SmsContent = entity.getSmsContent();
        if (SmsContent != null) {
            stmt.bindString(10, SmsContent);
        }
        stmt.bindLong(11, entity.getSmsType());
        stmt.bindLong(12, entity.getSmsMaxMtid());
 
        String MyUid = entity.getMyUid();
        if (MyUid != null) {
            stmt.bindString(13, MyUid);
        }
 
        String mSmsGroup = entity.getMSmsGroup();
        if (mSmsGroup != null) {
            stmt.bindString(14, mSmsGroup);
        }
 
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(15, imgUrl);
        }
 
        String textdetail = entity.getTextdetail();
        if (textdetail != null) {
            stmt.bindString(16, textdetail);
        }
 
        String enterUid = entity.getEnterUid();
        if (enterUid != null) {
            stmt.bindString(17, enterUid);
        }
 
        String bgID = entity.getBgID();
        if (bgID != null) {
            stmt.bindString(18, bgID);
        }
 
        String npID = entity.getNpID();
        if (npID != null) {
            stmt.bindString(19, npID);
        }
 
        String GiveScoreUrl = entity.getGiveScoreUrl();
        if (GiveScoreUrl != null) {
            stmt.bindString(20, GiveScoreUrl);
        }
        stmt.bindLong(21, entity.getStatus());
        stmt.bindLong(22, entity.getBRead() ? 1L: 0L);
    }

    /**
     * Since there is no key column, the row id SQLite returns after an insert is discarded here
     * and never written into the entity.
     */
    @Override
    protected final Void updateKeyAfterInsert(SmsInfo entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    /**
     * Returns null for every entity because no column is a key, not even id.
     */
    @Override
    public Void getKey(SmsInfo entity) {
        return null;
    }

    /**
     * Reports false for every entity, whatever its id holds.
     */
    @Override
    public boolean hasKey(SmsInfo entity) {
        return false;
    }

    /**
     * Returning true lets the base class run updates for SmsInfo entities.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Builds a new SmsInfo from one cursor row. offset is the index of this table's first column
     * in that row, so column offset+k holds the property with ordinal k. For example, with offset
     * 3, SmsTitle (ordinal 8) is read from cursor column 11.
     */
    @Override
    public SmsInfo readEntity(Cursor cursor, int offset) {
        // Each TEXT column is checked with isNull first, so SQL NULL becomes Java null. The int
        // columns are read directly, relying on their NOT NULL declaration. The 22 arguments
        // follow ordinal order.
        SmsInfo entity = new SmsInfo(
            cursor.getInt(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mSoUid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mSoUname
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // SoULogo
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mToUid
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // mToUname
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // ToULogo
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // SmsDate
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // SmsTitle
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // SmsContent
            cursor.getInt(offset + 10), // SmsType
            cursor.getInt(offset + 11), // SmsMaxMtid
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // MyUid
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // mSmsGroup
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // imgUrl
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // textdetail
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // enterUid
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // bgID
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // npID
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // GiveScoreUrl
            cursor.getInt(offset + 20), // Status
            cursor.getShort(offset + 21) != 0 // bRead
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity from the row, using the same offsets and null
     * handling as the method above, so an object can be refilled without allocating a new one. The
     * two methods must stay aligned.
     */
    @Override
    public void readEntity(Cursor cursor, SmsInfo entity, int offset) {
        entity.setId(cursor.getInt(offset + 0));
        entity.setMSoUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMSoUname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSoULogo(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMToUid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMToUname(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setToULogo(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSmsDate(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSmsTitle(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSmsContent(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSmsType(cursor.getInt(offset + 10));
        entity.setSmsMaxMtid(cursor.getInt(offset + 11));
        entity.setMyUid(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setMSmsGroup(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setImgUrl(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setTextdetail(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setEnterUid(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setBgID(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setNpID(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setGiveScoreUrl(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setStatus(cursor.getInt(offset + 20));
        // Any non-zero stored value reads as true, so a row holding 2 also yields true.
        entity.setBRead(cursor.getShort(offset + 21) != 0);
     }
    
    /**
     * Returns null without reading the cursor, because no column forms a key.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    
}
