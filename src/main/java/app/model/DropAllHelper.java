package app.model;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.database.a_2;
import org.greenrobot.greendao.database.d_2;

public final class DropAllHelper extends SchemaHelper {
  @Override
  public final void A(a_2 db, int oldVersion, int newVersion) {
    // Every upgrade path drops all rows, whatever the two versions are. The drops must come first
    // because v's CREATE TABLE statements have no IF NOT EXISTS.
    Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
    d_2 database = (d_2) db;
    // IF EXISTS lets the drop go through on a database where this table was never created.
    database.f((new StringBuilder("DROP TABLE ")).append("IF EXISTS ").append("\"FIREBASE_MESSAGE\"").toString());
    database.f((new StringBuilder("DROP TABLE ")).append("IF EXISTS ").append("\"NCA_USER\"").toString());
    database.f((new StringBuilder("DROP TABLE ")).append("IF EXISTS ").append("\"USER\"").toString());
    this.v(db);
  }

  public DropAllHelper(Context context) {
    super(context);
  }
}
