/*
 * Keeps saved usernames and passwords in the userlogin table through one lazily created shared
 * instance. Each method opens the database, runs one statement and closes it again, so no
 * connection is held between calls.
 */
package app.sdk.db.user;

import app.net.util.StringCodec;
import app.sdk.db.UserDbHelper;
import app.sdk.model.LoginRequest;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class UserLoginStore {
	public static UserLoginStore instance;
	public UserDbHelper dbHelper = null;

	public UserLoginStore(Context context) {
		dbHelper = new UserDbHelper(context, "userlogin.db", null, 1);
	}
	
	/**
	 * Later calls reuse the first instance, so the helper keeps the context given on the first
	 * call.
	 */
	public static UserLoginStore getInstance(Context context){
		if(instance == null){
			instance = new UserLoginStore(context);
		}
		return instance;
	}

	public boolean hasUser(String username) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		boolean hasuser = false;
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery(
					"select * from userlogin where username=?",
					new String[] { username });
			if (cursor.moveToNext()) {
				hasuser = true;
			}
			cursor.close();
		}
		db.close();
		return hasuser;
	}

	/**
	 * Every call inserts a new row, so saving an existing username adds a duplicate instead of
	 * updating it.
	 */
	public void saveUser(String username, String password) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			String sql = "insert into userlogin(username,password) values(?,?)";
			db.execSQL(sql, new Object[] { username, password });
		}
		db.close();
	}

	public void deleteUser(String username) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			String sql = "delete from userlogin where username=?";
			// Removes every row with that username, including duplicates from repeated saves.
			db.execSQL(sql, new String[] { username });
		}
		db.close();
	}

	public LoginRequest loadLastUser() {
		// When no row exists, the empty LoginRequest is returned with username and password unset.
		LoginRequest loginReq = new LoginRequest();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (db.isOpen()) {
			String sql = "select * from  userlogin";
			Cursor cursor = db.rawQuery(sql, null);
			String username = "";
			String password = "";
			// Takes the last row the unordered query returns.
			if (cursor.moveToLast()) {
				username = cursor.getString(cursor.getColumnIndex("username"));
				password = cursor.getString(cursor.getColumnIndex("password"));
				loginReq.username = username;
				// The stored password goes through StringCodec.unscramble before it is returned.
				loginReq.password = StringCodec.unscramble(password);
			}
			cursor.close();
		}
		db.close();
		return loginReq;
	}

}
