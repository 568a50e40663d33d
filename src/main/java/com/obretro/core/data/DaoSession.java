package com.obretro.core.data;

import java.util.Map;

import org.greenrobot.greendao.c_2;
import org.greenrobot.greendao.d.d;
import org.greenrobot.greendao.e.a_2;

/**
 * 多DAO实体的Session管理接口
 *
 */
public class DaoSession extends c_2 {

    private final a_2 hotHairKindDaoConfig;
    private final a_2 smsInfoDaoConfig;
    private final a_2 systemNotifyInfoDaoConfig;

    private final HotHairKindDao hotHairKindDao;
    private final SmsInfoDao smsInfoDao;
    private final SystemNotifyInfoDao systemNotifyInfoDao;

    public DaoSession(org.greenrobot.greendao.c.a_2 db, d type, Map<Class<? extends org.greenrobot.greendao.a_2<?, ?>>, a_2>
            daoConfigMap) {
        super(db);

        // Each lookup needs the DAO class registered in DaoMaster; a missing entry returns null
        // and this constructor throws.
        hotHairKindDaoConfig = daoConfigMap.get(HotHairKindDao.class).a();
        hotHairKindDaoConfig.a(type);

        smsInfoDaoConfig = daoConfigMap.get(SmsInfoDao.class).a();
        smsInfoDaoConfig.a(type);

        systemNotifyInfoDaoConfig = daoConfigMap.get(SystemNotifyInfoDao.class).a();
        systemNotifyInfoDaoConfig.a(type);

        // The configs are set up before the DAOs are built from them.
        hotHairKindDao = new HotHairKindDao(hotHairKindDaoConfig, this);
        smsInfoDao = new SmsInfoDao(smsInfoDaoConfig, this);
        systemNotifyInfoDao = new SystemNotifyInfoDao(systemNotifyInfoDaoConfig, this);

        // Registration maps each entity class to its DAO within this session.
        registerDao(HotHairKind.class, hotHairKindDao);
        registerDao(SmsInfo.class, smsInfoDao);
        registerDao(SystemNotifyInfo.class, systemNotifyInfoDao);
    }

    /**
     * Covers the same three configs as the constructor; a new DAO must be added to both.
     */
    public void clear() {
        hotHairKindDaoConfig.c();
        smsInfoDaoConfig.c();
        systemNotifyInfoDaoConfig.c();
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
