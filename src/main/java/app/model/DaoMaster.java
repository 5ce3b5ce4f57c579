/*
 * greenDAO master that binds the database to the schema version and the three registered DAO
 * classes. It hands out DaoSessions that share that database and the per-DAO configurations built
 * during registration.
 */
package app.model;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

import tw.gov.draronor.mydata.database.FirebaseMessageDao;
import tw.gov.draronor.mydata.database.NcaUserDao;
import tw.gov.draronor.mydata.database.UserDao;

/**
 * Entry point to the three DAOs. Open the database with SchemaHelper or DropAllHelper and start a
 * session with newSession.
 */
public final class DaoMaster extends AbstractDaoMaster {
    /**
     * This is the version the schema declares; the constructor passes it to AbstractDaoMaster
     * together with the database.
     */
    public static final int SCHEMA_VERSION = 8;

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(FirebaseMessageDao.class);
        registerDaoClass(NcaUserDao.class);
        registerDaoClass(UserDao.class);
    }

    @Override
    public DaoSession newSession() {
        // With the Session identity scope, a row loaded twice within one session comes back as the
        // same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
