/*
 * Wraps SQLiteDatabase calls behind an availability check. Every insert, update, delete and query
 * first asks isAvailable and then obtains the database through getDatabase: true for reads, false
 * for writes. When the store is unavailable, write methods return -1 and query methods return
 * null, so callers must check for both. The query and queryWithOrder variants fill defaults into
 * queryFull. rawQuery and rawQueryArgs funnel into rawQueryWithFactory.
 */
package app.util.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseAccess {

	/**
	 * Read only by logError.
	 */
	public boolean enabled=true;

	public int delete(String sTableName, String sWhereClause, String[] whereArgs) {
		boolean bAvialable=isAvailable();
		if(!bAvialable){
			return -1;
		}
		SQLiteDatabase database=getDatabase(false);
		return database.delete(sTableName, sWhereClause, whereArgs);
	}

	public Cursor rawQuery(String sql) {
		return rawQueryArgs(sql, null);
	}

	/**
	 * Unlike queryFull, this path has no try block, so SQL errors propagate to the caller.
	 */
	public Cursor rawQueryWithFactory(SQLiteDatabase.CursorFactory cursorFactory, String sql, String[] selectionArgs, String editTable) {
		boolean bAvialable=isAvailable();
		if(!bAvialable){
			return null;
		}
		SQLiteDatabase database=getDatabase(true);
		return database.rawQueryWithFactory(cursorFactory, sql, selectionArgs, editTable);
	}

	public Cursor rawQueryArgs(String sql, String[] selectionArgs) {
		return rawQueryWithFactory(null, sql, selectionArgs, null);
	}

	public int count(String sTableName, String sWhereClause, String[] whereArgs) {
		// The optional where clause is appended verbatim. For example, count("msg", "uid=?",
		// {"7"}) runs "select count(*) from msg where uid=?" with "7" bound. A null clause counts
		// every row.
		Cursor c = rawQueryArgs("select count(*) from " + sTableName + (sWhereClause == null ? "" : " where " + sWhereClause), whereArgs);
		if (c == null) {
			return 0;
		}
		// An unavailable store, or a cursor with no row, both yield 0, so a zero count does not
		// prove the table is empty.
		int n = c.moveToFirst() ? c.getInt(0) : 0;
		c.close();
		return n;
	}

	public long insert(String sTableName, ContentValues cvalue) {
		boolean bAvialable=isAvailable();
		if(!bAvialable){
			return -1;
		}
		SQLiteDatabase database=getDatabase(false);
		return database.insert(sTableName, null, cvalue);
	}

	public SQLiteDatabase getDatabase(boolean readOnly){
		throw null;
	}

	public Boolean isAvailable() {
		throw null;
	}

	public void logError(String sMessage){
		if(enabled){

		}
	}

	public int update(String sTableName, ContentValues cvalue, String sWhereClause, String[] whereArg) {
		boolean bAvialable=isAvailable();
		if(!bAvialable){
			return -1;
		}
		SQLiteDatabase db=getDatabase(false);
		return db.update(sTableName, cvalue, sWhereClause, whereArg);
	}

	public Cursor query(String sTable, String[] columns, String selection, String[] selectionArgs){
		return queryFull(null,false, sTable, columns, selection, selectionArgs, null, null, null, null);
	}

	public Cursor queryWithOrder(String sTable, String[] columns, String selection, String[] selectionArgs, String sOrderBy){
		return queryFull(null,false, sTable, columns, selection, selectionArgs, null, null, sOrderBy, null);
	}

	public Cursor queryWithOrderLimit(String sTable, String[] columns, String selection, String[] selectionArgs, String sOrderBy,String sLimit){
		return queryFull(null,false, sTable, columns, selection, selectionArgs, null, null, sOrderBy, sLimit);
	}

	public Cursor queryFull(SQLiteDatabase.CursorFactory factory, boolean distinct, String table, String[] columns,
							String selection, String[] selectionArgs, String groupBy, String having,
							String orderBy, String limit) {
		// A query that throws is reduced to null after its message goes to logError, so callers
		// see the same value as for an unavailable store.
		boolean bAvailable=isAvailable();
		if(!bAvailable){
			return null;
		}
		try{
			return getDatabase(true).queryWithFactory(factory, distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
		}catch (Exception e){
			logError(e.getMessage());
		}
		return null;
	}

}
