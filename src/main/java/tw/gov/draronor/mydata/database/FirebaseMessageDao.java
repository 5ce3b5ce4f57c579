package tw.gov.draronor.mydata.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.model.MessageItem;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;

import v6.a_2;
import v6.c_2;

/**
 * Maps MessageItem to FIREBASE_MESSAGE. Each column has one position: its cursor index in m and l,
 * the first Properties argument, and its bind index minus one, since binds are 1-based. Change all
 * three together.
 */
public final class FirebaseMessageDao extends a_2 {
    public static final String TABLENAME = "FIREBASE_MESSAGE";

    @Override
    public final Long m(Cursor cursor) {
        // Column 0 holds the id. A NULL there yields null rather than the 0 getLong would give.
        return cursor.isNull(0) ? null : Long.valueOf(cursor.getLong(0));
    }

    @Override
    public final Object l(Cursor cursor) {
        MessageItem message = new MessageItem(cursor.isNull(0) ? null : Long.valueOf(cursor.getLong(0)),
                cursor.isNull(1) ? null : cursor.getString(1), cursor.isNull(2) ? null : cursor.getString(2),
                cursor.isNull(3) ? null : cursor.getString(3), cursor.isNull(4) ? null : cursor.getString(4),
                cursor.isNull(5) ? null : cursor.getString(5), cursor.isNull(6) ? null : cursor.getString(6),
                cursor.getShort(7) != 0);
        return message;
    }

    /**
     * Stores the new row id on the entity and returns it unchanged.
     */
    @Override
    public final Long q(Object entity, long rowId) {
        ((MessageItem)entity).id = rowId;
        return rowId;
    }

    /**
     * Returns null for a null entity or for one without an id.
     */
    @Override
    public final Long e(Object entity) {
        MessageItem message = (MessageItem) entity;
        return message != null ? message.id : null;
    }

    @Override
    public final void b(SQLiteStatement stmt, Object entity) {
        MessageItem message = (MessageItem) entity;
        // Clearing first means a field skipped below for being null binds as NULL, not as the
        // previous entity's value.
        stmt.clearBindings();
        Long id = message.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String title = message.title;
        if (title != null) {
            stmt.bindString(2, title);
        }

        String msg = message.msg;
        if (msg != null) {
            stmt.bindString(3, msg);
        }

        String type = message.type;
        if (type != null) {
            stmt.bindString(4, type);
        }

        String url = message.url;
        if (url != null) {
            stmt.bindString(5, url);
        }

        String time = message.time;
        if (time != null) {
            stmt.bindString(6, time);
        }

        String subtype = message.subtype;
        if (subtype != null) {
            stmt.bindString(7, subtype);
        }

        // isRead is always bound, as 1 or 0. l reads any nonzero value back as true.
        stmt.bindLong(8, message.isRead ? 1L : 0L);
    }

    /**
     * Same bindings as b for the other statement type, so keep both in step. Only a
     * StandardDatabaseStatement passes the cast.
     */
    @Override
    public final void c(Object entity, DatabaseStatement db) {
        MessageItem message = (MessageItem) entity;
        StandardDatabaseStatement statement = (StandardDatabaseStatement) db;
        statement.clearBindings();
        Long id = message.id;
        if (id != null) {
            statement.bindLong(1, id);
        }

        String title = message.title;
        if (title != null) {
            statement.bindString(2, title);
        }

        String msg = message.msg;
        if (msg != null) {
            statement.bindString(3, msg);
        }

        String type = message.type;
        if (type != null) {
            statement.bindString(4, type);
        }

        String url = message.url;
        if (url != null) {
            statement.bindString(5, url);
        }

        String time = message.time;
        if (time != null) {
            statement.bindString(6, time);
        }

        String subtype = message.subtype;
        if (subtype != null) {
            statement.bindString(7, subtype);
        }

        statement.bindLong(8, message.isRead ? 1L : 0L);
    }

    public FirebaseMessageDao(x6.a_2 config) {
        super(config);
    }

    public static class Properties {
        public static final c_2 Id = new c_2(0, Long.class, true, "_id");
        public static final c_2 Title = new c_2(1, String.class, false, "TITLE");
        public static final c_2 Msg = new c_2(2, String.class, false, "MSG");
        public static final c_2 Type = new c_2(3, String.class, false, "TYPE");
        public static final c_2 Url = new c_2(4, String.class, false, "URL");
        public static final c_2 Time = new c_2(5, String.class, false, "TIME");
        public static final c_2 Subtype = new c_2(6, String.class, false, "SUBTYPE");
        public static final c_2 IsRead = new c_2(7, Boolean.TYPE, false, "IS_READ");

        public Properties() {
        }
    }
}
