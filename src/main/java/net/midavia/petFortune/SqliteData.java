/*
 * Keeps the app's SQLite database as a single lazily created helper bound to the application
 * context, so no activity is held. Its one table queues link taps with the tap's year, month and
 * day, one row per tap, each with an auto-increment id.
 */
package net.midavia.petFortune;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database, one instance per process. Link taps that could not be counted by the server
 * are queued in button_link_access_temp.
 */
public class SqliteData extends SQLiteOpenHelper {

	private static SqliteData instance;

	private SqliteData(Context context) {
		// Version 1; onCreate runs only when the database file does not exist yet.
		super(context, "petFortune.db", null, 1);
	}

	/**
	 * synchronized so that two first callers cannot both create a helper. Once the instance
	 * exists, later context arguments are ignored.
	 */
	public static synchronized SqliteData getInstance(Context context, AssetManager assets) {
		if (instance == null) {
			instance = new SqliteData(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE button_link_access_temp (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "buttonName TEXT, year INTEGER, month INTEGER, day INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	// queues one tap of buttonName on the given day
	public void insertButtonLinkAccessTemp(String buttonName, int year, int month, int day) {
		// Values are bound as parameters, so buttonName is stored as given. getWritableDatabase
		// opens the file, or creates it on first use.
		getWritableDatabase().execSQL(
				"INSERT INTO button_link_access_temp (buttonName, year, month, day) VALUES (?, ?, ?, ?)",
				new Object[] { buttonName, year, month, day });
	}
}
