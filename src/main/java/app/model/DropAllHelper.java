package app.model;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.database.Database;

public final class DropAllHelper extends SchemaHelper {
  @Override
  public final void onUpgrade(Database db, int oldVersion, int newVersion) {
    // Every upgrade path drops all rows, whatever the two versions are. The drops must come first
    // because onCreate's CREATE TABLE statements have no IF NOT EXISTS.
    Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
    // IF EXISTS lets the drop go through on a database where this table was never created.
    db.execSQL((new StringBuilder("DROP TABLE ")).append("IF EXISTS ").append("\"FIREBASE_MESSAGE\"").toString());
    db.execSQL((new StringBuilder("DROP TABLE ")).append("IF EXISTS ").append("\"NCA_USER\"").toString());
    db.execSQL((new StringBuilder("DROP TABLE ")).append("IF EXISTS ").append("\"USER\"").toString());
    this.onCreate(db);
  }

  public DropAllHelper(Context context) {
    super(context);
  }
}
