/*
 * Lets greenDAO store NcaUser in NCA_USER, which has five columns: _id, account, personId, name
 * and birthYyymmdd. Inserts and updates go through bindValues, loads go through readKey and
 * readEntity, and updateKeyAfterInsert puts the new row id into the entity. Properties names the
 * columns for query builders.
 */
package tw.gov.draronor.mydata.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import model.NcaUser;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps NcaUser to NCA_USER. Column positions match between readEntity, the Properties order and the
 * 1-based bind indices, so Name is read at offset + 3 and bound at 4.
 */
public final class NcaUserDao extends AbstractDao<NcaUser, Long> {
    public static final String TABLENAME = "NCA_USER";

    @Override
    public final Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public final NcaUser readEntity(Cursor cursor, int offset) {
        // Columns 1 and 2 are read without isNull, which matches bindValues binding them every
        // time. Columns 0, 3 and 4 turn NULL into null.
        NcaUser user = new NcaUser(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), cursor.getString(offset + 1),
                cursor.getString(offset + 2), cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        return user;
    }

    /**
     * Same columns as readEntity(Cursor, int), written into an existing entity.
     */
    @Override
    public final void readEntity(Cursor cursor, NcaUser entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.account = cursor.getString(offset + 1);
        entity.personId = cursor.getString(offset + 2);
        entity.name = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.birthYyymmdd = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
    }

    @Override
    public final Long updateKeyAfterInsert(NcaUser entity, long rowId) {
        // Stores the new row id so the entity gains its key, after which hasKey returns true.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public final Long getKey(NcaUser entity) {
        return entity != null ? entity.id : null;
    }

    @Override
    public final boolean hasKey(NcaUser entity) {
        // Dereferences entity, so a null entity throws here, while getKey returns null for it.
        return entity.id != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, NcaUser entity) {
        // Clearing first stops a reused statement from keeping the previous user's name or
        // birthYyymmdd when this user's value is null and therefore left unbound.
        stmt.clearBindings();
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // account and personId are bound with no null check. SQLiteStatement.bindString throws
        // IllegalArgumentException on null, so both must be set before any insert or update.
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
    }

    /**
     * Mirrors bindValues(SQLiteStatement, NcaUser) for the other statement type, so change both
     * together.
     */
    @Override
    public final void bindValues(DatabaseStatement statement, NcaUser entity) {
        statement.clearBindings();
        Long id = entity.id;
        if (id != null) {
            statement.bindLong(1, id);
        }

        // This version also binds account and personId without a null check, so the same non-null
        // rule applies.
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
    }

    public NcaUserDao(DaoConfig config) {
        super(config);
    }

    public static class Properties {
        /**
         * Id is the only primary-key property and is stored in column _id. The other four are
         * String columns with upper-case names.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Account = new Property(1, String.class, "account", false, "ACCOUNT");
        public static final Property PersonId = new Property(2, String.class, "personId", false, "PERSON_ID");
        public static final Property Name = new Property(3, String.class, "name", false, "NAME");
        public static final Property BirthYyymmdd = new Property(4, String.class, "birthYyymmdd", false, "BIRTH_YYYMMDD");

        public Properties() {
        }
    }
}
