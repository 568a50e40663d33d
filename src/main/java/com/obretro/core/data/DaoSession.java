/*
 * Per-session access to the three DAOs. For each one it clones the DaoConfig from the map built by
 * DaoMaster, gives the clone its own identity scope of the requested type, builds the DAO on it
 * and registers it by entity class, so session-level calls reach the right DAO.
 */
package com.obretro.core.data;

import java.util.Map;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 多DAO实体的Session管理接口
 *
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig hotHairKindDaoConfig;
    private final DaoConfig smsInfoDaoConfig;
    private final DaoConfig systemNotifyInfoDaoConfig;

    private final HotHairKindDao hotHairKindDao;
    private final SmsInfoDao smsInfoDao;
    private final SystemNotifyInfoDao systemNotifyInfoDao;

    public DaoSession(org.greenrobot.greendao.database.Database db, IdentityScopeType type, Map<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's entity cache apart from other sessions of the same master;
        // if DaoMaster did not register the class, get returns null and this chain throws.
        hotHairKindDaoConfig = daoConfigMap.get(HotHairKindDao.class).clone();
        hotHairKindDaoConfig.initIdentityScope(type);

        smsInfoDaoConfig = daoConfigMap.get(SmsInfoDao.class).clone();
        smsInfoDaoConfig.initIdentityScope(type);

        systemNotifyInfoDaoConfig = daoConfigMap.get(SystemNotifyInfoDao.class).clone();
        systemNotifyInfoDaoConfig.initIdentityScope(type);

        hotHairKindDao = new HotHairKindDao(hotHairKindDaoConfig, this);
        smsInfoDao = new SmsInfoDao(smsInfoDaoConfig, this);
        systemNotifyInfoDao = new SystemNotifyInfoDao(systemNotifyInfoDaoConfig, this);

        registerDao(HotHairKind.class, hotHairKindDao);
        registerDao(SmsInfo.class, smsInfoDao);
        registerDao(SystemNotifyInfo.class, systemNotifyInfoDao);
    }

    /**
     * Empties each identity scope, so later loads read from the database instead of returning
     * cached instances.
     */
    public void clear() {
        hotHairKindDaoConfig.clearIdentityScope();
        smsInfoDaoConfig.clearIdentityScope();
        systemNotifyInfoDaoConfig.clearIdentityScope();
    }

    public HotHairKindDao getHotHairKindDao() {
        return hotHairKindDao;
    }

    public SmsInfoDao getSmsInfoDao() {
        return smsInfoDao;
    }

    public SystemNotifyInfoDao getSystemNotifyInfoDao() {
        return systemNotifyInfoDao;
    }

}
