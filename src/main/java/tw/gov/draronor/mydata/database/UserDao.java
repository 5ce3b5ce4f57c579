package tw.gov.draronor.mydata.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.model.UserInfo;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;

import v6.a_2;
import v6.c_2;

/**
 * Maps UserInfo to the USER table. A column's position is its cursor index in l, the first
 * Properties argument, and its bind index minus one. For example, SiteId is read at 8 and bound at
 * 9.
 */
public final class UserDao extends a_2 {
    public static final String TABLENAME = "USER";

    @Override
    public final Long m(Cursor cursor) {
        return cursor.isNull(0) ? null : Long.valueOf(cursor.getLong(0));
    }

    @Override
    public final Object l(Cursor cursor) {
        // Only account and personId are read without a NULL check. The other text columns come
        // back as null.
        UserInfo user = new UserInfo(cursor.isNull(0) ? null : Long.valueOf(cursor.getLong(0)), cursor.getString(1),
                cursor.getString(2), cursor.isNull(3) ? null : cursor.getString(3),
                cursor.isNull(4) ? null : cursor.getString(4), cursor.isNull(5) ? null : cursor.getString(5),
                cursor.isNull(6) ? null : cursor.getString(6), cursor.isNull(7) ? null : cursor.getString(7),
                cursor.isNull(8) ? null : cursor.getString(8));
        return user;
    }

    /**
     * Writes the generated row id back onto the entity and returns it.
     */
    @Override
    public final Long q(Object entity, long rowId) {
        ((UserInfo)entity).id = rowId;
        return rowId;
    }

    /**
     * Returns null for a null entity or for one with no id yet.
     */
    @Override
    public final Long e(Object entity) {
        UserInfo user = (UserInfo) entity;
        return user != null ? user.id : null;
    }

    @Override
    public final void b(SQLiteStatement stmt, Object entity) {
        UserInfo user = (UserInfo) entity;
        // Clearing first makes every null field skipped below bind as NULL instead of the value
        // left by the previous entity.
        stmt.clearBindings();
        Long id = user.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // account and personId are bound unconditionally. SQLiteStatement.bindString throws
        // IllegalArgumentException on null, so both must be set.
        stmt.bindString(2, user.account);
        stmt.bindString(3, user.personId);
        String name = user.name;
        if (name != null) {
            stmt.bindString(4, name);
        }

        String birthYyymmdd = user.birthYyymmdd;
        if (birthYyymmdd != null) {
            stmt.bindString(5, birthYyymmdd);
        }

        String eMail = user.eMail;
        if (eMail != null) {
            stmt.bindString(6, eMail);
        }

        String phone = user.phone;
        if (phone != null) {
            stmt.bindString(7, phone);
        }

        String permission = user.permission;
        if (permission != null) {
            stmt.bindString(8, permission);
        }

        String siteId = user.siteId;
        if (siteId != null) {
            stmt.bindString(9, siteId);
        }
    }

    /**
     * Same nine bindings as b through the other statement type, so change both together. Anything
     * but a StandardDatabaseStatement fails the cast.
     */
    @Override
    public final void c(Object entity, DatabaseStatement db) {
        UserInfo user = (UserInfo) entity;
        StandardDatabaseStatement statement = (StandardDatabaseStatement) db;
        statement.clearBindings();
        Long id = user.id;
        if (id != null) {
            statement.bindLong(1, id);
        }

        statement.bindString(2, user.account);
        statement.bindString(3, user.personId);
        String name = user.name;
        if (name != null) {
            statement.bindString(4, name);
        }

        String birthYyymmdd = user.birthYyymmdd;
        if (birthYyymmdd != null) {
            statement.bindString(5, birthYyymmdd);
        }

        String eMail = user.eMail;
        if (eMail != null) {
            statement.bindString(6, eMail);
        }

        String phone = user.phone;
        if (phone != null) {
            statement.bindString(7, phone);
        }

        String permission = user.permission;
        if (permission != null) {
            statement.bindString(8, permission);
        }

        String siteId = user.siteId;
        if (siteId != null) {
            statement.bindString(9, siteId);
        }
    }

    public UserDao(x6.a_2 config) {
        super(config);
    }

    public static class Properties {
        public static final c_2 Id = new c_2(0, Long.class, true, "_id");
        public static final c_2 Account = new c_2(1, String.class, false, "ACCOUNT");
        public static final c_2 PersonId = new c_2(2, String.class, false, "PERSON_ID");
        public static final c_2 Name = new c_2(3, String.class, false, "NAME");
        public static final c_2 BirthYyymmdd = new c_2(4, String.class, false, "BIRTH_YYYMMDD");
        public static final c_2 EMail = new c_2(5, String.class, false, "E_MAIL");
        public static final c_2 Phone = new c_2(6, String.class, false, "PHONE");
        public static final c_2 Permission = new c_2(7, String.class, false, "PERMISSION");
        public static final c_2 SiteId = new c_2(8, String.class, false, "SITE_ID");

        public Properties() {
        }
    }
}
