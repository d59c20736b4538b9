/*
 * Creates the userlogin SQLite table, which holds an autoincrement id, a username and a password
 * for UserLoginStore.
 */
package app.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserDbHelper extends SQLiteOpenHelper {

	public UserDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		// The factory argument is not passed on; null selects SQLite's default cursor factory.
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String create = "create table if not exists userlogin(_id integer primary key autoincrement,username String,password String)";
		db.execSQL(create);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
