/*
 * Owns the app's SQLite database as a process-wide singleton. The device table holds one row per
 * serial number, read back into DevInfo objects; the devset table holds one setting row per
 * serial, and the insert here leaves any existing row in place.
 */
package com.mobile.loosafe.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.xm.DevInfo;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's database: the devices and each device's setting row.
 */
public class DBHelper extends SQLiteOpenHelper {
	private static DBHelper instance = null;

	private DBHelper(Context context) {
		super(context, "loosafe.db", null, 1);
	}

	public static synchronized DBHelper getInstance(Context context) {
		if (instance == null) {
			// The application context is stored so the singleton does not hold on to whichever
			// activity asked first.
			instance = new DBHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE device (serial TEXT PRIMARY KEY NOT NULL,"
				+ " name TEXT NOT NULL DEFAULT '', username TEXT NOT NULL DEFAULT '', password TEXT,"
				+ " push INTEGER NOT NULL DEFAULT 0)");
		db.execSQL("CREATE TABLE devset (serial TEXT PRIMARY KEY NOT NULL, alarm TEXT, record TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Stores the device's setting row; one already stored is kept as it is. */
	public void AddDevSetInfo(String serial, String alarm, String record) {
		ContentValues values = new ContentValues();
		values.put("serial", serial);
		values.put("alarm", alarm);
		values.put("record", record);
		getWritableDatabase().insertWithOnConflict("devset", null, values,
				SQLiteDatabase.CONFLICT_IGNORE);
	}

	public List<DevInfo> getDevInfo() {
		List<DevInfo> list = new ArrayList<DevInfo>();
		Charset gbk = Charset.forName("GBK");
		// The projection order fixes the column indexes read below: 0 is serial, 4 is push.
		Cursor c = getReadableDatabase().query("device", new String[] { "serial", "name",
				"username", "password", "push" }, null, null, null, null, null);
		try {
			while (c.moveToNext()) {
				DevInfo devinfo = new DevInfo();
				devinfo.SerialNumber = c.getString(0);
				// Both name columns are NOT NULL with an empty default, so getString returns a
				// string here; they are turned into GBK bytes.
				devinfo.DevName = c.getString(1).getBytes(gbk);
				devinfo.UserName = c.getString(2).getBytes(gbk);
				// The password column may be NULL, and then PassWord is null.
				devinfo.PassWord = c.getString(3);
				devinfo.bPushMsg = c.getInt(4);
				list.add(devinfo);
			}
		} finally {
			// Closed in finally so a failing row read still releases the cursor.
			c.close();
		}
		return list;
	}
}
