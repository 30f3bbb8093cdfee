/*
 * Opens and hands out a SQLite database named "share" when shared, or "private_" plus the user id
 * otherwise. isAvailable builds the inner helper on first use and opens the read and write
 * handles, which getDatabase then returns. open just calls isAvailable, and close releases the
 * handles so the next call reopens them. When the helper creates a fresh database, it makes tables
 * dtable1_1 to dtable1_25 in one transaction, all with the same wide generic column set.
 */
package app.data.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.util.storage.DatabaseAccess;

import com.dorrinia.platform.tools.AppLogs;

/**
 * SQLite database manager, one database per user or a shared one
 */
public class DatabaseManager extends DatabaseAccess {

	/**
	 * Set only for a private database; it stays null when the shared constructor branch runs.
	 */
	public String ownerId = null;
	public SQLiteDatabase readDb = null;
	public SQLiteDatabase writeDb = null;
	public DbHelper helper = null;
	/**
	 * Passed to the helper; a higher value runs onUpgrade, which creates no tables because
	 * setupDatabase only creates them when isnew is true.
	 */
	public int version = 1;
	public Context context = null;
	public String dbName;

	public DatabaseManager(Context context, String userId) {
		this(context, false, userId);
	}

	@Override
	public SQLiteDatabase getDatabase(boolean readable) {
		// Returns null until isAvailable has opened the handles; true selects the read handle.
		return readable ? readDb : writeDb;
	}

	@Override
	public Boolean isAvailable() {
		if (helper == null) {
			// Uses the application context, so the helper does not keep a shorter-lived context
			// alive.
			helper = new DbHelper(context.getApplicationContext(), dbName, null,
					version);
		}
		if (helper != null)
			if (writeDb == null || readDb == null) {
				writeDb = helper.getWritableDatabase();
				readDb = helper.getReadableDatabase();
			}
		if (writeDb == null || readDb == null) {
			logError("Sqlite helper error");
			return false;
		}
		return true;
	}

	public void close() {
		if (writeDb != null) {
			if (writeDb.isOpen()) {
				// The helper's close shuts its open database; the handles are cleared afterwards.
				helper.close();
			}
		}
		if (readDb != null) {
			if (readDb.isOpen()) {
				helper.close();
			}
		}
		// Clearing both makes the next isAvailable or open call reopen through the helper.
		writeDb = null;
		readDb = null;
	}

	public void open() {
		isAvailable();
	}

	/**
	 * For example, userId "42" gives "private_42"; with share true the userId is ignored and
	 * ownerId stays null.
	 */
	public DatabaseManager(Context context, boolean share, String userId) {
		this.context = context;
		if (share) {
			dbName = "share";
		} else {
			this.ownerId = userId;
			dbName = "private_" + userId;
		}
	}

	public class DbHelper extends SQLiteOpenHelper {

		public DbHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
			name.equals("share");
		}

		/**
		 * base1 is the first number in each table name and base2 the count, so (1, 25) creates
		 * dtable1_1 to dtable1_25. Any failing statement skips setTransactionSuccessful, so all
		 * are rolled back and false is returned.
		 */
		public final boolean createTables(SQLiteDatabase db, int base1, int base2) {
			StringBuilder sb = buildColumns();
			boolean rlt = false;
			StringBuffer sbSql = new StringBuffer();
			try {
				db.beginTransaction();
				for (int tccv = 1; tccv <= base2; ++tccv) {
					sbSql.append(buildCreateTable(base1, tccv));
					// The shared column string is appended to every statement and is cleared only
					// in the finally block.
					sbSql.append(sb);
					db.execSQL(sbSql.toString());
					// Resets the buffer so the next statement starts empty.
					sbSql.setLength(0);
				}
				db.setTransactionSuccessful();
				rlt = true;
			} catch (Exception e) {
				AppLogs.logException(e);
			} finally {
				try {
					db.endTransaction();
					sbSql.setLength(0);
					sb.setLength(0);
				} catch (Exception ex) {
					AppLogs.logException(ex);
				}
			}
			return rlt;
		}

		public final void setupDatabase(SQLiteDatabase db, boolean isnew, int old,
				int nnew) {
			// If the given handle is read-only, the helper's writable handle is used instead so
			// the CREATE statements can run.
			if (db.isReadOnly()) {
				AppLogs.log("db", "isReadOnly");
				try {
					AppLogs.log("db", "db is read");
					SQLiteDatabase writableDb = getWritableDatabase();
					if (writableDb != null) {
						AppLogs.log("db", "getwritedb");
						db = writableDb;
					}
				} catch (Exception e) {
					AppLogs.logException(e);
				}
			}
			if (isnew) {
				AppLogs.log("db", "isNew");
				createTables(db, 1, 25);
			}
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			AppLogs.log("db", "onCreate");
			setupDatabase(db, true, 0, 0);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			AppLogs.log("db", "onUpgrade");
			setupDatabase(db, false, oldVersion, newVersion);
		}

		public final StringBuilder buildColumns() {

			StringBuilder sb = new StringBuilder();
			// The column list ends with ");", which closes the parenthesis opened by
			// buildCreateTable.
			sb.append("id INTEGER PRIMARY KEY AUTOINCREMENT COLLATE BINARY,");

			for (int i = 1; i <= 60; i++) {
				sb.append("data" + i + " varchar(400),");
			}
			for (int i = 1; i <= 20; i++) {
				sb.append("int" + i + " INTEGER,");
			}
			for (int i = 1; i <= 30; i++) {
				sb.append("double" + i + " DBOULE,");
			}
			for (int i = 1; i <= 5; i++) {
				sb.append("real" + i + " REAL,");
			}
			for (int i = 1; i <= 20; i++) {
				sb.append("text" + i + " TEXT,");
			}
			for (int i = 1; i <= 10; i++) {
				sb.append("blob" + i + " blob,");
			}
			int i = 1;
			for (; i <= 20; i++) {
				sb.append("ext" + i + " varchar(1300)");
				// A comma goes only between ext columns, so the last one sits directly before
				// ");".
				if (i < 20) {
					sb.append(",");
				}
			}
			return sb.append(");");
		}

		public final String buildCreateTable(int dbVer, int tableVer) {
			// For example, (1, 8) gives "CREATE TABLE IF NOT EXISTS dtable1_8 (", the table
			// DemoRecordDao uses. IF NOT EXISTS lets the statements run again without error.
			return "CREATE TABLE IF NOT EXISTS dtable" + dbVer + "_" + tableVer
					+ " (";
		}

	}
}
