/*
 * Owns the app's SQLite database through one lazily created instance. That instance opens a
 * writable handle when it is constructed and offers thin query, insert, update and delete helpers
 * over it. Table creation is split: the issue table is made here, last_read by
 * Document.createTable and downloadservice by DBDownloadService. onUpgrade alters downloadservice
 * for older schema versions. After opening, the constructor also adds two count columns to
 * last_read when they are missing. execute and getAllProducts return null when their query throws.
 */
package com.android.viewerlib.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.viewerlib.serviceManager.DBDownloadService;

/**
 * Process-wide singleton over ralvotor_v13.db, with schema version 3.
 */
public class DBHandler extends SQLiteOpenHelper {
	/**
	 * Shared instance, created by the first getdatabaseHelperInstance call.
	 */
	private static DBHandler databaseHelperInstance = null;
	private static final String DB_NAME = "ralvotor_v13.db";
	private static final String DB_ISSUE_TABLE = "issue";
	private static final int DB_VERSION = 3;
	/**
	 * Directory built from the package name; only openDatabase uses it.
	 */
	private String databasePath = "";
	private SQLiteDatabase db;
	private static final String TAG = "com.android.viewerlib.utility.DBHelper";


	private DBHandler(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		RWViewerLog.d(TAG, " DBHandler after Super");
		String PACKAGE_NAME = context.getApplicationContext().getPackageName();
		databasePath = "data/data/" + PACKAGE_NAME + "/databases/";
		// getWritableDatabase runs onCreate or onUpgrade as needed before returning, so the schema
		// is in place before updateLastReadTable queries last_read through db.
		db = this.getWritableDatabase();
		RWViewerLog.d(TAG, " DBHandler db " + db);

		updateLastReadTable();
	}

	/**
	 * The first context passed wins; later calls return the same instance whatever context they
	 * pass.
	 */
	public static DBHandler getdatabaseHelperInstance(Context context) {
		RWViewerLog.d(TAG, " getdatabaseHelperInstance " + databaseHelperInstance);
		if (databaseHelperInstance == null)
			databaseHelperInstance = new DBHandler(context);
		return databaseHelperInstance;
	}

	private void updateLastReadTable()
	{
		RWViewerLog.d(TAG, " updateLastReadTable ");
		String table_name = "last_read";

		String newColumnName = "downloadPages";
		// Adds downloadPages and totalPages to last_read when either is missing, each as int
		// defaulting to 0. A table made by Document.createTable already has both, so both checks
		// pass and nothing is altered.
		if(!isTableColumnExists(table_name, newColumnName))
		{
			String newColumnDataType = "int";
			String newColumnDefaultValue = "0";
			addNewColumn(newColumnName, newColumnDataType, newColumnDefaultValue);
		}

		newColumnName = "totalPages";
		if(!isTableColumnExists(table_name, newColumnName))
		{
			String newColumnDataType = "int";
			String newColumnDefaultValue = "0";
			addNewColumn(newColumnName, newColumnDataType, newColumnDefaultValue);
		}
	}


	/**
	 * True when at least one issue row has the given volume_id.
	 */
	public boolean Productexists(int volumeId) {
		Cursor cursor = null;
		try {


			String query = "SELECT * FROM " + DB_ISSUE_TABLE + " WHERE volume_id="
					+ volumeId;

			cursor = db.rawQuery(query,null);
		} catch (Exception e) {

		}


		int total =cursor.getCount();
		boolean exist;
		if(total>0)
			exist=true;
		else
			exist=false;
		cursor.close();

		return exist;

	}

	public void addNewColumn(String newColumnName, String newColumnDataType, String newColumnDefaultValue)
	{
		String table_name = "last_read";


		// Always alters last_read, whatever the caller. A null default omits the DEFAULT clause.
		// For example, ("x","int","0") yields ALTER TABLE last_read ADD COLUMN x int DEFAULT 0.
		if(newColumnDefaultValue!=null)
		{
			db.execSQL("ALTER TABLE " + table_name + " ADD COLUMN " + newColumnName + " " + newColumnDataType + " DEFAULT " + newColumnDefaultValue);
		}
		else
		{
			db.execSQL("ALTER TABLE " + table_name + " ADD COLUMN " + newColumnName + " " + newColumnDataType);
		}
	}

	public boolean delete(String tableName, int rowId) {
		// True when at least one row matched the _id condition.
		return db.delete(tableName, "_id =" + rowId, null) > 0;
	}

	public void deleteAll(String tableName) {
		db.execSQL("delete from " + tableName);
	}

	public Cursor execute(String sqlStr)

	{
		Cursor cursor = null;
		try {
			// Returns null if the query throws; callers must close any non-null cursor.
			cursor = db.rawQuery(sqlStr, null);

		} catch (Exception e) {

		}

		return cursor;

	}

	public Cursor getAllProducts()

	{
		Cursor cursor = null;
		try {
			// created_on is varchar, so DESC orders rows by text rather than by numeric date.
			cursor = db.rawQuery("SELECT * FROM " + DB_ISSUE_TABLE
					+ " ORDER BY created_on DESC", null);

		} catch (Exception e) {

		}

		return cursor;

	}

	// ------ database helper functions

	public long insert(String tableName, String nullColumnHack,
					   ContentValues values) {

		return db.insert(tableName, nullColumnHack, values);
	}

	public boolean isTableColumnExists(String tableName, String columnName)
	{
		// Column names come from the cursor's metadata, so the check works even when the table has
		// no rows. A null cursor is reported as the column existing.
		Cursor mCursor = db.rawQuery("select * from '" + tableName + "'", null);
		if(mCursor!= null)
		{
			if (mCursor.getColumnIndex(columnName) == -1)
			{
				mCursor.close();
				return false;
			}
			mCursor.close();
		}
		return true;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		RWViewerLog.d(TAG, " onCreate db " + db);
		// Runs only on a fresh database; last_read is created with downloadPages and totalPages
		// already present.
		create_issue_table(db);
		Document.createTable(db);
		createTable(db,"downloadservice");
		RWViewerLog.d(TAG, "onCreate ends");
	}

	private void create_issue_table(SQLiteDatabase db) {
		String Query = "";
		try {

			Query = "CREATE TABLE " + DB_ISSUE_TABLE + " ("

					+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"

					// Mag Product Details
					+ "volume_id INTEGER," + "volume_name varchar(100),"
					+ "title_id INTEGER DEFAULT NULL,"
					+ "title_name varchar(100),"
					+ "publisher_id INTEGER DEFAULT NULL,"
					+ "publisher_name varchar(100),"

					// Mag Specific
					+ "Type varchar(100) DEFAULT NULL,"
					+ "Language varchar(100) DEFAULT NULL,"
					+ "Category varchar(100) DEFAULT NULL,"
					+ "Date varchar(100) DEFAULT NULL,"

					// Location
					+ "DirectoryPath varchar(100), "
					+ "TotalPages INTEGER,"
					+ "DownloadPages INTEGER,"

					// created date
					+ "created_on varchar(100)" + ")";

			db.execSQL(Query);

		}

		catch (Exception e) {

			RWViewerLog.e("Exception=", "" + e.toString());

		}

	}

	private void createTable(SQLiteDatabase db, String table_name) {
		RWViewerLog.d(TAG, " createTable table_name " + table_name);
		switch (table_name)
		{
			case "downloadservice":
				DBDownloadService dbDownloadService=new DBDownloadService();
				dbDownloadService.createTableDownloadService(db);
				break;
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		RWViewerLog.d(TAG, " onUpgrade db " + db+" oldVersion "+oldVersion+" newVersion "+newVersion);
		DBDownloadService dbDownloadService=new DBDownloadService();
		boolean isCreated=false;
		// Version 1 with no downloadservice table creates it and sets isCreated, so the version-3
		// step skips addNewColumn1. Version 1 with the table runs addNewColumn and then
		// addNewColumn1. Version 2 runs only addNewColumn1.
		if(oldVersion<2)
		{
			RWViewerLog.d(TAG, " onUpgrade oldVersion < 2 ");
			if(!dbDownloadService.isTableExist(db))
			{
				RWViewerLog.d(TAG, " onUpgrade creating table ");
				createTable(db,"downloadservice");
				isCreated=true;
			}
			else
			{
				RWViewerLog.d(TAG, " onUpgrade adding column");
				dbDownloadService.addNewColumn(db);

			}
		}

		if(oldVersion<3)
		{
			RWViewerLog.d(TAG, " onUpgrade oldVersion < 3 adding column ");
			if(!isCreated)
				dbDownloadService.addNewColumn1(db);

		}



	}

	public boolean openDatabase() {
		boolean isOpen = false;
		try {
			// A failed open leaves db on its previous handle, so the result tells whether any
			// handle is held rather than whether this open worked.
			db = SQLiteDatabase.openDatabase(databasePath + DB_NAME, null,
					SQLiteDatabase.OPEN_READWRITE);
		} catch (Exception e) {

		}

		if (db != null) {
			isOpen = true;

		}
		return isOpen;
	}

	public int update(String tableName, ContentValues values,
					  String whereClause, String[] whereArgs) {
		return db.update(tableName, values, whereClause, whereArgs);
	}

	public void updatePageno(String volume_id, int pageno) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("DownloadPages", pageno);
			String wClause = "volume_id=?";
			// Writes the issue table's DownloadPages column, which is separate from
			// last_read.downloadPages; failures are ignored.
			db.update(DB_ISSUE_TABLE, cv, wClause, new String[]{String.valueOf(volume_id)});
		} catch (Exception e) {

		}

	}

	public int delete(String tableName, String whereClause,
					  String[] whereArgs) {
		return db.delete(tableName, whereClause, whereArgs);
	}
}
