/*
 * Robolectric tests for the database export button. exportDb builds a DebugActivity, clicks the
 * button and returns the latest toast text. records dumps the t_record rows so the exported copy
 * can be compared with the live database.
 */
package com.work.signin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.work.signin.R;
import com.work.signin.utils.DbUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class DebugActivityTest {

	@Before
	public void resetDb() {
		// Robolectric gives each test a fresh application but keeps static fields, so the static
		// handle is cleared before every test.
		DbUtils.db = null;
	}

	static String exportDb() {
		Activity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
		debug.findViewById(R.id.debug_btn_exportDb).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	static String records(SQLiteDatabase db) {
		Cursor cur = db.rawQuery("select id, userId, date, week from t_record order by id", null);
		StringBuilder sb = new StringBuilder();
		while (cur.moveToNext()) {
			// The four columns are joined with no separator, one row per line. The test only needs
			// both databases to produce the same text.
			sb.append(cur.getString(0)).append(cur.getString(1)).append(cur.getString(2)).append(cur.getString(3)).append('\n');
		}
		return sb.toString();
	}

	@Test
	public void exportCopiesTheDatabase() {
		// Starting MainActivity first creates the database with its 15 rows, so there is a file to
		// copy.
		MainActivity main = MainActivityTest.start();
		File copy = new File(main.getExternalFilesDir(null), "signin_db");
		assertEquals("已导出到" + copy.getPath(), exportDb());
		SQLiteDatabase db = SQLiteDatabase.openDatabase(copy.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		String expected = records(DbUtils.getdb(main));
		assertEquals(15, expected.split("\n").length);
		assertEquals(expected, records(db));
	}

	@Test
	public void exportWithoutDatabaseToastsTheError() {
		// No MainActivity is started in this test, so no signin_db file has been created and the
		// copy fails into the error toast.
		assertTrue(exportDb().startsWith("导出失败："));
	}
}
