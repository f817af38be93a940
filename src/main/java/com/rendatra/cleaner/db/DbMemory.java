/*
 * Manages a SQLite file named memorydata.db with two tables, memory and boostgame. Besides the
 * helper's own connection, openDatabase opens a separate read-write handle in sqLiteDatabase,
 * which the subclass calls before every query. close shuts both handles and then deletes the file,
 * so stored rows last only until close is called.
 */
package com.rendatra.cleaner.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.IOException;

public class DbMemory extends SQLiteOpenHelper {
	private static String DB_NAME = "memorydata.db";
	public SQLiteDatabase sqLiteDatabase;
	private Context mContext;
	private String filePath;
	public DbMemory(Context context) {
		super(context, DB_NAME, null, 1);
		this.mContext = context;
		// Keeps the directory with a trailing slash, so filePath + DB_NAME rebuilds the full file
		// path.
		filePath = context.getDatabasePath(DB_NAME).getParent() + "/";
	}

	public boolean checkExitsData(){
		try {
			File file = new File( filePath + DB_NAME);
			return (file.exists()) ? true : false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	public void openDatabase() {
		try {
			// Errors are ignored, leaving sqLiteDatabase unchanged, null if never opened.
			sqLiteDatabase = SQLiteDatabase.openDatabase(filePath + DB_NAME, null,
					SQLiteDatabase.OPEN_READWRITE);
		} catch (Exception e) {}
	}

	public void deleteDatabaseFile() {

		File file = new File( filePath + DB_NAME);
		file.delete();
	}


	public synchronized void close() {
		if (sqLiteDatabase != null)
			sqLiteDatabase.close();
		super.close();
		deleteDatabaseFile();

	}

	/**
	 * True if the file already existed; otherwise getReadableDatabase creates it, running
	 * onCreate, and false is returned.
	 */
	public boolean isCreateDatabase() throws IOException {

		boolean isRun = false;
		if (!checkExitsData()) {
			this.getReadableDatabase();
			isRun = false;
		}else {
			isRun = true;
		}

			return isRun;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE memory (pkg_name TEXT,lasttime TEXT,size TEXT)");
		db.execSQL("CREATE TABLE boostgame (pkg_name TEXT,ischeck TEXT)");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}
}
