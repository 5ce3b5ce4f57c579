/*
 * init opens a writable database through DropAllHelper and starts a DaoSession on it; calling init
 * again replaces database with a new session.
 */
package model;

import android.content.Context;

import app.model.DaoMaster;
import app.model.DaoSession;
import app.model.DropAllHelper;

/**
 * Holds the app's database session. database stays null until init runs.
 */
public class DatabaseManager {
    public DaoSession database;

    public void init(Context ctx) {
        database = new DaoMaster(new DropAllHelper(ctx).getWritableDb()).newSession();
    }
}
