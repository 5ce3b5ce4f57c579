/*
 * Creates the three tables of the "mydata-db" database at DaoMaster's schema version. Because
 * onCreate is final, subclasses can only decide how upgrades behave. They must drop the old tables
 * before calling onCreate, since its plain CREATE TABLE statements fail on tables that already
 * exist.
 */
package app.model;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

public abstract class SchemaHelper extends DatabaseOpenHelper {
  @Override
  public final void onCreate(Database db) {
    // The version is used here only for the log line.
    int version = DaoMaster.SCHEMA_VERSION;
    Log.i("greenDAO", "Creating tables for schema version " + version);

    // Appending the empty string changes nothing, so each statement is just "CREATE TABLE "
    // followed by the table definition.
    StringBuilder builder = (new StringBuilder("CREATE TABLE ")).append("");
    // IS_READ is the only column that may not be null, and it is stored as an INTEGER.
    String columns = "\"FIREBASE_MESSAGE\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
            "\"TITLE\" TEXT," +
            "\"MSG\" TEXT," +
            "\"TYPE\" TEXT," +
            "\"URL\" TEXT," +
            "\"TIME\" TEXT," +
            "\"SUBTYPE\" TEXT," +
            "\"IS_READ\" INTEGER NOT NULL );";
    db.execSQL(builder.append(columns).toString());

    builder = (new StringBuilder("CREATE TABLE ")).append("");
    // ACCOUNT and PERSON_ID are required, and the other columns may be null.
    columns = "\"NCA_USER\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
            "\"ACCOUNT\" TEXT NOT NULL ," +
            "\"PERSON_ID\" TEXT NOT NULL ," +
            "\"NAME\" TEXT," +
            "\"BIRTH_YYYMMDD\" TEXT);";
    db.execSQL(builder.append(columns).toString());

    builder = (new StringBuilder("CREATE TABLE ")).append("");
    // USER has the same five columns as NCA_USER plus four optional text columns.
    columns = "\"USER\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
            "\"ACCOUNT\" TEXT NOT NULL ," +
            "\"PERSON_ID\" TEXT NOT NULL ," +
            "\"NAME\" TEXT," +
            "\"BIRTH_YYYMMDD\" TEXT," +
            "\"E_MAIL\" TEXT," +
            "\"PHONE\" TEXT," +
            "\"PERMISSION\" TEXT," +
            "\"SITE_ID\" TEXT);";
    db.execSQL(builder.append(columns).toString());
  }

  public SchemaHelper(Context context) {
    // When this version is higher than the one stored in an existing database, the subclass's
    // onUpgrade runs instead of onCreate.
    super(context, "mydata-db", DaoMaster.SCHEMA_VERSION);
  }
}
