/*
 * Builds this session's three table DAOs from a shared config map and registers each one under its
 * entity class. Each DAO works on its own config copy, with an identity scope of the given type,
 * so cached entities belong to this session. Callers reach the message and user DAOs through the
 * public fields, or any of the three through a lookup by entity class.
 */
package app.model;

import java.util.Map;

import model.NcaUser;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import tw.gov.draronor.mydata.database.FirebaseMessageDao;
import tw.gov.draronor.mydata.database.NcaUserDao;
import tw.gov.draronor.mydata.database.UserDao;

public final class DaoSession extends AbstractDaoSession {
    public final FirebaseMessageDao firebaseMessageDao;
    public final UserDao userDao;

    public DaoSession(Database db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Each DAO gets its own copy of the shared config
        DaoConfig firebaseMessageDaoConfig = new DaoConfig(daoConfigMap.get(FirebaseMessageDao.class));
        // The identity scope is set on the copy, so the configs kept in the shared map are not
        // altered.
        firebaseMessageDaoConfig.initIdentityScope(type);
        DaoConfig ncaUserDaoConfig = new DaoConfig(daoConfigMap.get(NcaUserDao.class));
        ncaUserDaoConfig.initIdentityScope(type);
        DaoConfig userDaoConfig = new DaoConfig(daoConfigMap.get(UserDao.class));
        userDaoConfig.initIdentityScope(type);

        this.firebaseMessageDao = new FirebaseMessageDao(firebaseMessageDaoConfig);
        // NcaUserDao has no field and is reachable only through getDao(NcaUser.class).
        NcaUserDao ncaUserDao = new NcaUserDao(ncaUserDaoConfig);
        this.userDao = new UserDao(userDaoConfig);
        // Lookups by entity class use MessageItem and UserInfo, whose names differ from those of
        // the DAOs registered for them.
        registerDao(MessageItem.class, firebaseMessageDao);
        registerDao(NcaUser.class, ncaUserDao);
        registerDao(UserInfo.class, userDao);
    }
}
