package tw.gov.draronor.mydata.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import model.NcaUser;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;

import v6.a_2;
import v6.c_2;

/**
 * Maps NcaUser to NCA_USER. Column positions match between l, the Properties order and the 1-based
 * bind indices, so Name is read at 3 and bound at 4.
 */
public final class NcaUserDao extends a_2 {
    public static final String TABLENAME = "NCA_USER";

    @Override
    public final Long m(Cursor cursor) {
        return cursor.isNull(0) ? null : Long.valueOf(cursor.getLong(0));
    }

    @Override
    public final Object l(Cursor cursor) {
        // Account and personId are read without a NULL check. The other text columns come back as
        // null.
        NcaUser user = new NcaUser(cursor.isNull(0) ? null : Long.valueOf(cursor.getLong(0)), cursor.getString(1),
                cursor.getString(2), cursor.isNull(3) ? null : cursor.getString(3),
                cursor.isNull(4) ? null : cursor.getString(4));
        return user;
    }

    /**
     * Stores the new row id on the entity and returns it.
     */
    @Override
    public final Long q(Object entity, long rowId) {
        ((NcaUser)entity).id = rowId;
        return rowId;
    }

    @Override
    public final Long e(Object entity) {
        NcaUser user = (NcaUser) entity;
        return user != null ? user.id : null;
    }

    @Override
    public final void b(SQLiteStatement stmt, Object entity) {
        NcaUser user = (NcaUser) entity;
        // Clearing first makes skipped null fields bind as NULL rather than keep the previous
        // entity's value.
        stmt.clearBindings();
        Long id = user.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // account and personId must be non-null, because SQLiteStatement.bindString throws
        // IllegalArgumentException on null.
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
    }

    /**
     * Mirrors b for the other statement type, so change both together. The cast rejects anything
     * but StandardDatabaseStatement.
     */
    @Override
    public final void c(Object entity, DatabaseStatement db) {
        NcaUser user = (NcaUser) entity;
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
    }

    public NcaUserDao(x6.a_2 config) {
        super(config);
    }

    public static class Properties {
        public static final c_2 Id = new c_2(0, Long.class, true, "_id");
        public static final c_2 Account = new c_2(1, String.class, false, "ACCOUNT");
        public static final c_2 PersonId = new c_2(2, String.class, false, "PERSON_ID");
        public static final c_2 Name = new c_2(3, String.class, false, "NAME");
        public static final c_2 BirthYyymmdd = new c_2(4, String.class, false, "BIRTH_YYYMMDD");

        public Properties() {
        }
    }
}
