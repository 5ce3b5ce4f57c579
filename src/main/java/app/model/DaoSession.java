package app.model;

import java.util.HashMap;
import java.util.Map;

import k.w_2;

import org.greenrobot.greendao.database.a_2;

import tw.gov.draronor.mydata.database.FirebaseMessageDao;
import tw.gov.draronor.mydata.database.NcaUserDao;
import tw.gov.draronor.mydata.database.UserDao;

public final class DaoSession extends w_2 {
    public final FirebaseMessageDao firebaseMessageDao;
    public final UserDao userDao;

    public DaoSession(a_2 db, HashMap daoMap) {
        super(db);
        // Each DAO gets its own copy of the shared config
        x6.a_2 firebaseMessageSource = (x6.a_2) daoMap.get(FirebaseMessageDao.class);
        x6.a_2 firebaseMessageDaoConfig = new x6.a_2(firebaseMessageSource);
        firebaseMessageDaoConfig.a();
        x6.a_2 ncaUserSource = (x6.a_2) daoMap.get(NcaUserDao.class);
        x6.a_2 ncaUserDaoConfig = new x6.a_2(ncaUserSource);
        ncaUserDaoConfig.a();
        x6.a_2 userSource = (x6.a_2) daoMap.get(UserDao.class);
        x6.a_2 userDaoConfig = new x6.a_2(userSource);
        userDaoConfig.a();

        this.firebaseMessageDao = new FirebaseMessageDao(firebaseMessageDaoConfig);
        // NcaUserDao has no field and is reachable only through the NcaUserDaoKey entry.
        NcaUserDao ncaUserDao = new NcaUserDao(ncaUserDaoConfig);
        this.userDao = new UserDao(userDaoConfig);
        ((Map)this.c).put(FirebaseMessageDaoKey.class, firebaseMessageDao);
        ((Map)this.c).put(NcaUserDaoKey.class, ncaUserDao);
        ((Map)this.c).put(UserDaoKey.class, userDao);
    }
}
