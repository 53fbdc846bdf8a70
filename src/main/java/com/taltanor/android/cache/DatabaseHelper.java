/*
 * Opens the SQLite database taltanor_db2 at versionNumber and creates two tables, cache2 for
 * cached list JSON and userinfo2 for the stored user. DatabaseManager keeps one instance and takes
 * readable or writable databases from it; onCreate and onUpgrade run on that first database
 * access, not in the constructor.
 */
package com.taltanor.android.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.taltanor.android.image.TextHelper;

final class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Raising this runs onUpgrade on existing installs. onCreate runs only when taltanor_db2 does not
	 * exist yet.
	 */
	private static int versionNumber = 3;

	public DatabaseHelper(Context context) {
		this(context, "taltanor_db2");
	}

	private DatabaseHelper(Context context, String dbName) {
		this(context, dbName, (byte) 0);
	}

	private DatabaseHelper(Context context, String dbName, byte reserved) {
		super(context, dbName, null, versionNumber);
	}

	@Override
	public final synchronized void close() {
		TextHelper.logDebug("AppDatabase", "Close Database.");
		super.close();
	}

	@Override
	public final void onCreate(SQLiteDatabase sqLiteDatabase) {
		// On conflict replace makes a second insert with the same url or id overwrite the earlier
		// row, so inserts act as upserts; column names must match CacheTable and UserInfoTable.
		TextHelper.logDebug("AppDatabase", "Create Database.");
		//usercache
		sqLiteDatabase
				.execSQL("create table cache2 (url text primary key on conflict replace, uid integer,data NTEXT,remark NTEXT, time integer )");
		//userinfo table
		sqLiteDatabase
				.execSQL("create table userinfo2 (id integer primary key on conflict replace, name text not null, avatar text, avatarV integer, gender integer, credit integer, vip integer, sync text, qq text, msn text, mobile text, birth text, birthcity text, residecity text, friendnum integer, fans_count integer, following_count integer, broadcastnum integer ,concernplacenum integer,commandplacenum integer,badgenum integer,spacenote text)");
	}

	@Override
	public final void onOpen(SQLiteDatabase sqLiteDatabase) {
		TextHelper.logDebug("AppDatabase", "Open Database.");
		super.onOpen(sqLiteDatabase);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
		TextHelper.logDebug("AppDatabase", "Upgrade Database.");
		// With versionNumber at 3, every upgrade to this version takes this branch and only
		// creates cache2; the drop branch runs only for a target other than 3 from an old version
		// other than 2.
		if(newVersion == 3 || oldVersion == 2) {
		   sqLiteDatabase
			   .execSQL("create table cache2 (url text primary key on conflict replace, uid integer,data NTEXT,remark NTEXT, time integer )");
		}
		 else {   
			sqLiteDatabase.execSQL("DROP TABLE IF EXISTS cache2");
			sqLiteDatabase.execSQL("DROP TABLE IF EXISTS userinfo2");
		}
		return;
	}
}
