/*
 * Lets greenDAO store UserInfo in USER, which has nine columns from _id through siteId. bindValues
 * fills insert and update statements, readKey and readEntity rebuild users from cursor rows, and
 * updateKeyAfterInsert copies the generated row id into the entity. getAll copies every row into
 * an ArrayList, and Properties names the columns for queries.
 */
package tw.gov.draronor.mydata.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.model.UserInfo;

import java.util.ArrayList;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps UserInfo to the USER table. A column's position is its cursor index in readEntity (added to
 * offset), the first Properties argument, and its bind index minus one. For example, SiteId is read
 * at offset + 8 and bound at 9.
 */
public final class UserDao extends AbstractDao<UserInfo, Long> {
    public static final String TABLENAME = "USER";

    @Override
    public final Long readKey(Cursor cursor, int offset) {
        // A NULL _id yields a null key, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public final UserInfo readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order 0 to 8. account and personId are read directly
        // with getString because bindValues always binds them, while the seven other columns, id
        // included, check isNull so NULL becomes null.
        UserInfo user = new UserInfo(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), cursor.getString(offset + 1),
                cursor.getString(offset + 2), cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        return user;
    }

    /**
     * Same columns as readEntity(Cursor, int), written into an existing entity.
     */
    @Override
    public final void readEntity(Cursor cursor, UserInfo entity, int offset) {
        // Reassigns all nine fields, so every value the entity held before is replaced, and
        // nullable fields are set back to null when their column is NULL.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.account = cursor.getString(offset + 1);
        entity.personId = cursor.getString(offset + 2);
        entity.name = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.birthYyymmdd = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.eMail = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.phone = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.permission = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.siteId = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
    }

    @Override
    public final Long updateKeyAfterInsert(UserInfo entity, long rowId) {
        // Giving the entity its new row id makes hasKey return true and lets later updates find
        // the row.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public final Long getKey(UserInfo entity) {
        // Returns null for a null entity instead of throwing, and hasKey below has no such guard.
        return entity != null ? entity.id : null;
    }

    @Override
    public final boolean hasKey(UserInfo entity) {
        return entity.id != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true marks UserInfo as an entity greenDAO may modify, such as by setting its
        // key after an insert.
        return true;
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, UserInfo entity) {
        // Null nullable fields are skipped rather than bound, so clearing is what makes them NULL.
        // For example, updating a user whose phone is null leaves index 7 unbound, the row gets
        // NULL, and readEntity later gives a null phone rather than a value left on a reused
        // statement.
        stmt.clearBindings();
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // account and personId have no null check. SQLiteStatement.bindString throws
        // IllegalArgumentException on null, so callers must set both before an insert or update.
        stmt.bindString(2, entity.account);
        stmt.bindString(3, entity.personId);
        String name = entity.name;
        if (name != null) {
            stmt.bindString(4, name);
        }

        String birthYyymmdd = entity.birthYyymmdd;
        if (birthYyymmdd != null) {
            stmt.bindString(5, birthYyymmdd);
        }

        String eMail = entity.eMail;
        if (eMail != null) {
            stmt.bindString(6, eMail);
        }

        String phone = entity.phone;
        if (phone != null) {
            stmt.bindString(7, phone);
        }

        String permission = entity.permission;
        if (permission != null) {
            stmt.bindString(8, permission);
        }

        String siteId = entity.siteId;
        if (siteId != null) {
            stmt.bindString(9, siteId);
        }
    }

    /**
     * Same nine bindings as bindValues(SQLiteStatement, UserInfo) through the other statement type,
     * so change both together.
     */
    @Override
    public final void bindValues(DatabaseStatement statement, UserInfo entity) {
        statement.clearBindings();
        Long id = entity.id;
        if (id != null) {
            statement.bindLong(1, id);
        }

        // Uses the same unconditional binds as the SQLiteStatement version, so the same non-null
        // rule holds here.
        statement.bindString(2, entity.account);
        statement.bindString(3, entity.personId);
        String name = entity.name;
        if (name != null) {
            statement.bindString(4, name);
        }

        String birthYyymmdd = entity.birthYyymmdd;
        if (birthYyymmdd != null) {
            statement.bindString(5, birthYyymmdd);
        }

        String eMail = entity.eMail;
        if (eMail != null) {
            statement.bindString(6, eMail);
        }

        String phone = entity.phone;
        if (phone != null) {
            statement.bindString(7, phone);
        }

        String permission = entity.permission;
        if (permission != null) {
            statement.bindString(8, permission);
        }

        String siteId = entity.siteId;
        if (siteId != null) {
            statement.bindString(9, siteId);
        }
    }

    public UserDao(DaoConfig config) {
        super(config);
    }

    public ArrayList<UserInfo> getAll() {
        // Returns a new ArrayList of every USER row, which the caller may modify without touching
        // the list loadAll built.
        return new ArrayList<>(loadAll());
    }

    public static class Properties {
        /**
         * Arguments are ordinal, Java type, field name, primary-key flag and column name. Id is
         * the only key and is stored in _id, and field names such as eMail map to columns such as
         * E_MAIL.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Account = new Property(1, String.class, "account", false, "ACCOUNT");
        public static final Property PersonId = new Property(2, String.class, "personId", false, "PERSON_ID");
        public static final Property Name = new Property(3, String.class, "name", false, "NAME");
        public static final Property BirthYyymmdd = new Property(4, String.class, "birthYyymmdd", false, "BIRTH_YYYMMDD");
        public static final Property EMail = new Property(5, String.class, "eMail", false, "E_MAIL");
        public static final Property Phone = new Property(6, String.class, "phone", false, "PHONE");
        public static final Property Permission = new Property(7, String.class, "permission", false, "PERMISSION");
        public static final Property SiteId = new Property(8, String.class, "siteId", false, "SITE_ID");

        public Properties() {
        }
    }
}
