/*
 * Checks DBHelper's upgrade from version 1 to 2. A version-1 database holding only t_user is built
 * by hand, then reopened through DBHelper at version 2. The existing user row must survive, and an
 * empty t_record table must be added.
 */
package com.work.signin.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

	@Test
	public void upgradeCreatesMissingRecordTableAndKeepsUsers() {
		Context context = RuntimeEnvironment.getApplication();
		SQLiteDatabase old = context.openOrCreateDatabase("old_db", Context.MODE_PRIVATE, null);
		old.execSQL("create table t_user(id integer primary key autoincrement not null, userName varchar(10))");
		old.execSQL("insert into t_user(userName) values('老用户')");
		// With version 1 stored, SQLiteOpenHelper at version 2 runs its upgrade path instead of
		// its create path.
		old.setVersion(1);
		old.close();

		SQLiteDatabase db = new DBHelper(context, "old_db", null, 2).getWritableDatabase();
		Cursor user = db.rawQuery("select userName from t_user", null);
		assertEquals(1, user.getCount());
		user.moveToFirst();
		assertEquals("老用户", user.getString(0));
		// Querying t_record would throw if the table were missing. Zero rows shows the upgrade
		// created it without adding any rows.
		assertEquals(0, db.rawQuery("select * from t_record", null).getCount());
	}
}
