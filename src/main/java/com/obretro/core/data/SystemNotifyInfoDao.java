/*
 * Maps SystemNotifyInfo objects to rows of the SYSTEM_NOTIFY_INFO SQLite table for greenDAO, and
 * rows back to objects. Nineteen columns appear in the same order in Properties, createTable, both
 * bindValues overloads and both readEntity methods. Sixteen of them are ints stored as NOT NULL
 * INTEGER, and three are Strings stored as nullable TEXT. There is no primary key, so the key
 * methods return null or false. A unique index on REAL_UID does let the database reject a second
 * row with the same non-null realUid.
 */
package com.obretro.core.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "SYSTEM_NOTIFY_INFO".
*/
public class SystemNotifyInfoDao extends AbstractDao<SystemNotifyInfo, Void> {

    /**
     * The table name matches the quoted literals in createTable and dropTable and the table named
     * in the index statement.
     */
    public static final String TABLENAME = "SYSTEM_NOTIFY_INFO";

    /**
     * Properties of entity SystemNotifyInfo.
     */
    public static class Properties {
        /**
         * Ordinal k maps to bind position k+1 and to cursor column offset+k. For example, realUid,
         * ordinal 18, is bound at position 19 and read from offset+18.
         */
        public final static Property INewLookMySpace = new Property(0, int.class, "iNewLookMySpace", false, "I_NEW_LOOK_MY_SPACE");
        public final static Property ISaveMyImage = new Property(1, int.class, "iSaveMyImage", false, "I_SAVE_MY_IMAGE");
        public final static Property INewBoboClass = new Property(2, int.class, "iNewBoboClass", false, "I_NEW_BOBO_CLASS");
        public final static Property INewBadge = new Property(3, int.class, "iNewBadge", false, "I_NEW_BADGE");
        public final static Property IShowGameBtn = new Property(4, int.class, "iShowGameBtn", false, "I_SHOW_GAME_BTN");
        public final static Property IFansNum = new Property(5, int.class, "iFansNum", false, "I_FANS_NUM");
        public final static Property IGroupNews = new Property(6, int.class, "iGroupNews", false, "I_GROUP_NEWS");
        public final static Property IShowNewFans = new Property(7, int.class, "iShowNewFans", false, "I_SHOW_NEW_FANS");
        public final static Property INewTehui = new Property(8, int.class, "iNewTehui", false, "I_NEW_TEHUI");
        public final static Property IFavNum = new Property(9, int.class, "iFavNum", false, "I_FAV_NUM");
        public final static Property SCommumerTtitle = new Property(10, String.class, "sCommumerTtitle", false, "S_COMMUMER_TTITLE");
        /**
         * sBgID is declared int and stored as NOT NULL INTEGER, so it is bound with bindLong and
         * read with getInt, like the counters around it.
         */
        public final static Property SBgID = new Property(11, int.class, "sBgID", false, "S_BG_ID");
        public final static Property IBlogNum = new Property(12, int.class, "iBlogNum", false, "I_BLOG_NUM");
        public final static Property IAttNum = new Property(13, int.class, "iAttNum", false, "I_ATT_NUM");
        public final static Property IShowNewMemMsg = new Property(14, int.class, "iShowNewMemMsg", false, "I_SHOW_NEW_MEM_MSG");
        public final static Property ISurveyCnt = new Property(15, int.class, "iSurveyCnt", false, "I_SURVEY_CNT");
        public final static Property SSurveyTitle = new Property(16, String.class, "sSurveyTitle", false, "S_SURVEY_TITLE");
        public final static Property IManBtnStatus = new Property(17, int.class, "iManBtnStatus", false, "I_MAN_BTN_STATUS");
        /**
         * realUid is the only indexed column, covered by the unique index built in createTable.
         */
        public final static Property RealUid = new Property(18, String.class, "realUid", false, "REAL_UID");
    };


    /**
     * Builds the DAO from a config alone, with no DaoSession attached.
     */
    public SystemNotifyInfoDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    /**
     * This variant also hands the given DaoSession to the base class.
     */
    public SystemNotifyInfoDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // The same constraint string is spliced into both the CREATE TABLE and the CREATE UNIQUE
        // INDEX statements. With ifNotExists true, each statement is skipped when its object
        // already exists; with false, either one raises an error in that case. The table statement
        // must run first because the index refers to the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SYSTEM_NOTIFY_INFO\" (" +
                "\"I_NEW_LOOK_MY_SPACE\" INTEGER NOT NULL ," + // 0: iNewLookMySpace
                "\"I_SAVE_MY_IMAGE\" INTEGER NOT NULL ," + // 1: iSaveMyImage
                "\"I_NEW_BOBO_CLASS\" INTEGER NOT NULL ," + // 2: iNewBoboClass
                "\"I_NEW_BADGE\" INTEGER NOT NULL ," + // 3: iNewBadge
                "\"I_SHOW_GAME_BTN\" INTEGER NOT NULL ," + // 4: iShowGameBtn
                "\"I_FANS_NUM\" INTEGER NOT NULL ," + // 5: iFansNum
                "\"I_GROUP_NEWS\" INTEGER NOT NULL ," + // 6: iGroupNews
                "\"I_SHOW_NEW_FANS\" INTEGER NOT NULL ," + // 7: iShowNewFans
                "\"I_NEW_TEHUI\" INTEGER NOT NULL ," + // 8: iNewTehui
                "\"I_FAV_NUM\" INTEGER NOT NULL ," + // 9: iFavNum
                "\"S_COMMUMER_TTITLE\" TEXT," + // 10: sCommumerTtitle
                "\"S_BG_ID\" INTEGER NOT NULL ," + // 11: sBgID
                "\"I_BLOG_NUM\" INTEGER NOT NULL ," + // 12: iBlogNum
                "\"I_ATT_NUM\" INTEGER NOT NULL ," + // 13: iAttNum
                "\"I_SHOW_NEW_MEM_MSG\" INTEGER NOT NULL ," + // 14: iShowNewMemMsg
                "\"I_SURVEY_CNT\" INTEGER NOT NULL ," + // 15: iSurveyCnt
                "\"S_SURVEY_TITLE\" TEXT," + // 16: sSurveyTitle
                "\"I_MAN_BTN_STATUS\" INTEGER NOT NULL ," + // 17: iManBtnStatus
                "\"REAL_UID\" TEXT);"); // 18: realUid
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_SYSTEM_NOTIFY_INFO_REAL_UID ON SYSTEM_NOTIFY_INFO" +
                " (\"REAL_UID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // In SQLite, dropping the table also removes its unique index, so no separate DROP INDEX
        // is needed.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SYSTEM_NOTIFY_INFO\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement from one entity at 1-based positions one above each
     * ordinal. The SQLiteStatement overload below must bind the same values at the same positions.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SystemNotifyInfo entity) {
        // Clearing first leaves a skipped null String as SQL NULL instead of a value left over
        // from an earlier use of the statement.
        stmt.clearBindings();
        // Int fields are bound unconditionally, widened to long, since their columns are NOT NULL.
        stmt.bindLong(1, entity.getINewLookMySpace());
        stmt.bindLong(2, entity.getISaveMyImage());
        stmt.bindLong(3, entity.getINewBoboClass());
        stmt.bindLong(4, entity.getINewBadge());
        stmt.bindLong(5, entity.getIShowGameBtn());
        stmt.bindLong(6, entity.getIFansNum());
        stmt.bindLong(7, entity.getIGroupNews());
        stmt.bindLong(8, entity.getIShowNewFans());
        stmt.bindLong(9, entity.getINewTehui());
        stmt.bindLong(10, entity.getIFavNum());
 
        // A null title is left unbound, so the column is stored as NULL and readEntity restores it
        // as null.
        String sCommumerTtitle = entity.getSCommumerTtitle();
        if (sCommumerTtitle != null) {
            stmt.bindString(11, sCommumerTtitle);
        }
        stmt.bindLong(12, entity.getSBgID());
        stmt.bindLong(13, entity.getIBlogNum());
        stmt.bindLong(14, entity.getIAttNum());
        stmt.bindLong(15, entity.getIShowNewMemMsg());
        stmt.bindLong(16, entity.getISurveyCnt());
 
        String sSurveyTitle = entity.getSSurveyTitle();
        if (sSurveyTitle != null) {
            stmt.bindString(17, sSurveyTitle);
        }
        stmt.bindLong(18, entity.getIManBtnStatus());
 
        // A null realUid is stored as NULL; SQLite treats NULLs as distinct in a unique index, so
        // many rows may lack it. A non-null value already present in another row makes the insert
        // or update fail on the unique index.
        String realUid = entity.getRealUid();
        if (realUid != null) {
            stmt.bindString(19, realUid);
        }
    }

    /**
     * Binds exactly as the DatabaseStatement overload above does, for the Android SQLiteStatement
     * path; a change to one must be copied to the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SystemNotifyInfo entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getINewLookMySpace());
        stmt.bindLong(2, entity.getISaveMyImage());
        stmt.bindLong(3, entity.getINewBoboClass());
        stmt.bindLong(4, entity.getINewBadge());
        stmt.bindLong(5, entity.getIShowGameBtn());
        stmt.bindLong(6, entity.getIFansNum());
        stmt.bindLong(7, entity.getIGroupNews());
        stmt.bindLong(8, entity.getIShowNewFans());
        stmt.bindLong(9, entity.getINewTehui());
        stmt.bindLong(10, entity.getIFavNum());
 
        String sCommumerTtitle = entity.getSCommumerTtitle();
        if (sCommumerTtitle != null) {
            stmt.bindString(11, sCommumerTtitle);
        }
        stmt.bindLong(12, entity.getSBgID());
        stmt.bindLong(13, entity.getIBlogNum());
        stmt.bindLong(14, entity.getIAttNum());
        stmt.bindLong(15, entity.getIShowNewMemMsg());
        stmt.bindLong(16, entity.getISurveyCnt());
 
        String sSurveyTitle = entity.getSSurveyTitle();
        if (sSurveyTitle != null) {
            stmt.bindString(17, sSurveyTitle);
        }
        stmt.bindLong(18, entity.getIManBtnStatus());
 
        String realUid = entity.getRealUid();
        if (realUid != null) {
            stmt.bindString(19, realUid);
        }
    }

    /**
     * Since there is no key column, the row id SQLite returns after an insert is discarded here
     * and never stored in the entity.
     */
    @Override
    protected final Void updateKeyAfterInsert(SystemNotifyInfo entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    /**
     * Returns null for every entity, because no column is a key, including realUid despite its
     * unique index.
     */
    @Override
    public Void getKey(SystemNotifyInfo entity) {
        return null;
    }

    /**
     * Reports false for every entity.
     */
    @Override
    public boolean hasKey(SystemNotifyInfo entity) {
        return false;
    }

    /**
     * Returning true lets the base class run updates for these entities.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Builds a new entity from one cursor row, where offset is the index of this table's first
     * column. For example, with offset 2, sCommumerTtitle (ordinal 10) is read from cursor column
     * 12.
     */
    @Override
    public SystemNotifyInfo readEntity(Cursor cursor, int offset) {
        // Only the three TEXT columns are checked with isNull, which turns SQL NULL into Java
        // null. The int columns are read directly, relying on NOT NULL.
        SystemNotifyInfo entity = new SystemNotifyInfo(
            cursor.getInt(offset + 0), // iNewLookMySpace
            cursor.getInt(offset + 1), // iSaveMyImage
            cursor.getInt(offset + 2), // iNewBoboClass
            cursor.getInt(offset + 3), // iNewBadge
            cursor.getInt(offset + 4), // iShowGameBtn
            cursor.getInt(offset + 5), // iFansNum
            cursor.getInt(offset + 6), // iGroupNews
            cursor.getInt(offset + 7), // iShowNewFans
            cursor.getInt(offset + 8), // iNewTehui
            cursor.getInt(offset + 9), // iFavNum
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // sCommumerTtitle
            cursor.getInt(offset + 11), // sBgID
            cursor.getInt(offset + 12), // iBlogNum
            cursor.getInt(offset + 13), // iAttNum
            cursor.getInt(offset + 14), // iShowNewMemMsg
            cursor.getInt(offset + 15), // iSurveyCnt
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // sSurveyTitle
            cursor.getInt(offset + 17), // iManBtnStatus
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18) // realUid
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity with the same offsets and null handling as the
     * method above; the two methods must stay aligned.
     */
    @Override
    public void readEntity(Cursor cursor, SystemNotifyInfo entity, int offset) {
        entity.setINewLookMySpace(cursor.getInt(offset + 0));
        entity.setISaveMyImage(cursor.getInt(offset + 1));
        entity.setINewBoboClass(cursor.getInt(offset + 2));
        entity.setINewBadge(cursor.getInt(offset + 3));
        entity.setIShowGameBtn(cursor.getInt(offset + 4));
        entity.setIFansNum(cursor.getInt(offset + 5));
        entity.setIGroupNews(cursor.getInt(offset + 6));
        entity.setIShowNewFans(cursor.getInt(offset + 7));
        entity.setINewTehui(cursor.getInt(offset + 8));
        entity.setIFavNum(cursor.getInt(offset + 9));
        entity.setSCommumerTtitle(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSBgID(cursor.getInt(offset + 11));
        entity.setIBlogNum(cursor.getInt(offset + 12));
        entity.setIAttNum(cursor.getInt(offset + 13));
        entity.setIShowNewMemMsg(cursor.getInt(offset + 14));
        entity.setISurveyCnt(cursor.getInt(offset + 15));
        entity.setSSurveyTitle(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setIManBtnStatus(cursor.getInt(offset + 17));
        entity.setRealUid(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
     }
    
    /**
     * Returns null without touching the cursor, because no column forms a key.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    
}
