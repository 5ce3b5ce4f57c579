/*
 * Lets greenDAO store and load MessageItem rows in FIREBASE_MESSAGE. The library calls bindValues
 * to fill insert and update statements and calls readKey and readEntity to turn cursor rows back
 * into items. updateKeyAfterInsert hands the new row id back to the item, and Properties names
 * each column for queries. The four public helpers at the end wrap loadAll and updateInTx, so
 * callers get an ArrayList or a single-transaction batch update.
 */
package tw.gov.draronor.mydata.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.model.MessageItem;

import java.util.ArrayList;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps MessageItem to FIREBASE_MESSAGE. Each column has one position: its cursor index (added to
 * offset) in readKey and readEntity, the first Properties argument, and its bind index minus one,
 * since binds are 1-based. Change all three together.
 */
public final class FirebaseMessageDao extends AbstractDao<MessageItem, Long> {
    public static final String TABLENAME = "FIREBASE_MESSAGE";

    @Override
    public final Long readKey(Cursor cursor, int offset) {
        // Column 0 is _id, and a NULL there yields a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public final MessageItem readEntity(Cursor cursor, int offset) {
        // Arguments follow column order 0 to 7. The seven nullable columns are checked with
        // isNull, so NULL becomes null, while the read flag is taken as a short, so 1 gives true
        // and 0 gives false.
        MessageItem message = new MessageItem(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
                cursor.getShort(offset + 7) != 0);
        return message;
    }

    /**
     * Same columns as readEntity(Cursor, int), written into an existing entity.
     */
    @Override
    public final void readEntity(Cursor cursor, MessageItem entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.title = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.msg = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.type = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.url = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.time = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.subtype = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.read = cursor.getShort(offset + 7) != 0;
    }

    @Override
    public final Long updateKeyAfterInsert(MessageItem entity, long rowId) {
        // Writing the row id back gives a newly inserted item its key, so hasKey turns true and
        // later updates or deletes can find the row.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public final Long getKey(MessageItem entity) {
        return entity != null ? entity.id : null;
    }

    @Override
    public final boolean hasKey(MessageItem entity) {
        // Unlike getKey, this reads entity.id directly, so the entity must not be null.
        return entity.id != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true marks MessageItem as an entity greenDAO may modify, such as by setting
        // its key after an insert.
        return true;
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, MessageItem entity) {
        // A null field is skipped rather than bound, and greenDAO reuses statements, so clearing
        // is what turns such a field into NULL instead of the previous item's value.
        stmt.clearBindings();
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String title = entity.title;
        // For example, a message whose title is null leaves index 2 unbound, the row stores NULL,
        // and readEntity gives null for title.
        if (title != null) {
            stmt.bindString(2, title);
        }

        String msg = entity.msg;
        if (msg != null) {
            stmt.bindString(3, msg);
        }

        String type = entity.type;
        if (type != null) {
            stmt.bindString(4, type);
        }

        String url = entity.url;
        if (url != null) {
            stmt.bindString(5, url);
        }

        String time = entity.time;
        if (time != null) {
            stmt.bindString(6, time);
        }

        String subtype = entity.subtype;
        if (subtype != null) {
            stmt.bindString(7, subtype);
        }

        // read is always bound, as 1 or 0. readEntity reads any nonzero value back as true.
        stmt.bindLong(8, entity.read ? 1L : 0L);
    }

    /**
     * Same bindings as bindValues(SQLiteStatement, MessageItem) for the other statement type, so
     * keep both in step.
     */
    @Override
    public final void bindValues(DatabaseStatement statement, MessageItem entity) {
        statement.clearBindings();
        Long id = entity.id;
        if (id != null) {
            statement.bindLong(1, id);
        }

        String title = entity.title;
        if (title != null) {
            statement.bindString(2, title);
        }

        String msg = entity.msg;
        if (msg != null) {
            statement.bindString(3, msg);
        }

        String type = entity.type;
        if (type != null) {
            statement.bindString(4, type);
        }

        String url = entity.url;
        if (url != null) {
            statement.bindString(5, url);
        }

        String time = entity.time;
        if (time != null) {
            statement.bindString(6, time);
        }

        String subtype = entity.subtype;
        if (subtype != null) {
            statement.bindString(7, subtype);
        }

        statement.bindLong(8, entity.read ? 1L : 0L);
    }

    public FirebaseMessageDao(DaoConfig config) {
        super(config);
    }

    public ArrayList<MessageItem> getAllMessages() {
        // Copies loadAll into a new ArrayList holding every row, so the caller can change the
        // returned list freely. getAll below does the same thing.
        return new ArrayList<>(loadAll());
    }

    public ArrayList<MessageItem> getAll() {
        return new ArrayList<>(loadAll());
    }

    public void updateMessages(Iterable<MessageItem> messages) {
        // updateInTx updates every item in one transaction and matches rows by id. updateAll below
        // does the same thing.
        updateInTx(messages);
    }

    public void updateAll(Iterable<MessageItem> messages) {
        updateInTx(messages);
    }

    public static class Properties {
        /**
         * Arguments are ordinal, Java type, field name, primary-key flag and column name. Id is
         * the only key, and its column is _id.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Title = new Property(1, String.class, "title", false, "TITLE");
        public static final Property Msg = new Property(2, String.class, "msg", false, "MSG");
        public static final Property Type = new Property(3, String.class, "type", false, "TYPE");
        public static final Property Url = new Property(4, String.class, "url", false, "URL");
        public static final Property Time = new Property(5, String.class, "time", false, "TIME");
        public static final Property Subtype = new Property(6, String.class, "subtype", false, "SUBTYPE");
        /**
         * Boolean.TYPE is the primitive boolean, so the entity has no null state for this column.
         * The field is named read and the column IS_READ.
         */
        public static final Property IsRead = new Property(7, Boolean.TYPE, "read", false, "IS_READ");

        public Properties() {
        }
    }
}
