/*
 * Robolectric tests of the main sign-in table. Each test starts MainActivity on a fresh database
 * and finds a row's cell views through cell. It reads that row's t_record entry through record and
 * counts rows through count. Tests then click cells, answer the dialogs that open, and check both
 * the stored column and the text shown.
 */
package com.work.signin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.work.signin.R;
import com.work.signin.utils.DateTime;
import com.work.signin.utils.DbUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class MainActivityTest {

	@Before
	public void resetDb() {
		// Static fields survive between Robolectric tests, so the shared database handle is
		// cleared before each one.
		DbUtils.db = null;
	}

	static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static TextView cell(MainActivity activity, int row, int id) {
		ViewGroup items = (ViewGroup) activity.findViewById(R.id.rl_main_items);
		// Rows are the children of rl_main_items in display order, and row 0 holds today's date.
		return (TextView) items.getChildAt(row).findViewById(id);
	}

	static Cursor record(MainActivity activity, TextView cell) {
		// The row's first child shows the record id as text, and that id keys the lookup.
		// moveToFirst leaves the cursor on that single row.
		String id = ((TextView) ((ViewGroup) cell.getParent()).getChildAt(0)).getText().toString();
		Cursor cur = DbUtils.getdb(activity).rawQuery("select * from t_record where id = ?", new String[] { id });
		cur.moveToFirst();
		return cur;
	}

	static int count(MainActivity activity, String sql) {
		Cursor cur = DbUtils.getdb(activity).rawQuery(sql, null);
		cur.moveToFirst();
		// Reads column 0 of the first row, so sql must return a single number, such as a count(*).
		return cur.getInt(0);
	}

	@Test
	public void firstStartAddsTestAccountAndReservedDaysOnce() {
		MainActivity activity = start();
		Cursor user = DbUtils.getdb(activity).rawQuery("select * from t_user", null);
		assertEquals(1, user.getCount());
		user.moveToFirst();
		assertEquals("测试", user.getString(user.getColumnIndex("userName")));
		// The stored password is a 32-character hex digest, the format Md5.toMd5 produces, not
		// plain text.
		assertEquals("e14fcd72fc01736928c70c08a0328de5", user.getString(user.getColumnIndex("password")));
		assertEquals(100, user.getInt(user.getColumnIndex("integral")));
		assertEquals(1, user.getInt(user.getColumnIndex("isLogin")));
		String userId = user.getString(user.getColumnIndex("id"));
		assertEquals(15, count(activity, "select count(*) from t_record where userId = " + userId));

		// A second start must add no second user and no further 15 days.
		start();
		assertEquals(1, count(activity, "select count(*) from t_user"));
		assertEquals(15, count(activity, "select count(*) from t_record"));
	}

	@Test
	public void tableShowsReservedDaysAndDrawsStoredValuesAgain() {
		MainActivity activity = start();
		assertEquals(15, ((ViewGroup) activity.findViewById(R.id.rl_main_items)).getChildCount());
		assertEquals(DateTime.format(Calendar.getInstance(), "MM月dd日"), cell(activity, 0, R.id.tv_temp_date).getText());

		ContentValues values = new ContentValues();
		values.put("shift", 2);
		values.put("goWork1", 1);
		values.put("offWork1", 2);
		values.put("remark", "调休");
		// Rows are matched by a date stored as yyyy年MM月dd日. This edits today's row directly so the
		// restart below tests drawing from storage.
		DbUtils.getdb(activity).update("t_record", values, "date = ?",
				new String[] { DateTime.format(Calendar.getInstance(), "yyyy年MM月dd日") });
		activity = start();
		// Stored codes map to text: shift 2 shows 中, goWork1 1 shows √ and offWork1 2 shows X. Row
		// 1 has no shift yet and shows the 班次 placeholder.
		assertEquals("中", cell(activity, 0, R.id.tv_temp_shift).getText());
		assertEquals("√", cell(activity, 0, R.id.tv_temp_gowork).getText());
		assertEquals("X", cell(activity, 0, R.id.tv_temp_offwork).getText());
		assertEquals("调休", cell(activity, 0, R.id.tv_temp_remark).getText());
		assertEquals("班次", cell(activity, 1, R.id.tv_temp_shift).getText());
	}

	@Test
	public void shiftChoiceIsStoredAndShown() {
		MainActivity activity = start();
		// Clicking item position which on row which must store stored[which] and show
		// shown[which]. For example, position 1 stores 3 and shows 晚.
		int[] stored = { 1, 3, 4 };
		String[] shown = { "早", "晚", "无" };
		for (int which = 0; which < 3; which++) {
			TextView tv = cell(activity, which, R.id.tv_temp_shift);
			tv.performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
			// Idling the main looper runs work posted by the click before the database and the
			// view are read.
			shadowOf(Looper.getMainLooper()).idle();
			Cursor cur = record(activity, tv);
			assertEquals(stored[which], cur.getInt(cur.getColumnIndex("shift")));
			assertEquals(shown[which], tv.getText());
			assertEquals("更新成功！", ShadowToast.getTextOfLatestToast());
		}
	}

	static void checkWorkCell(int cellId, String column) {
		MainActivity activity = start();
		int[] buttons = { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL };
		// The third expected text is row 2's untouched cell. This means the neutral choice must
		// leave the cell showing its unsigned placeholder.
		String[] shown = { "√", "X", cell(activity, 2, cellId).getText().toString() };
		for (int i = 0; i < 3; i++) {
			TextView tv = cell(activity, i, cellId);
			tv.performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(buttons[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Cursor cur = record(activity, tv);
			// Button i stores i + 1 (positive 1, negative 2, neutral 3), and every choice also
			// fills the matching column with the Time suffix, such as goWork1Time.
			assertEquals(i + 1, cur.getInt(cur.getColumnIndex(column)));
			assertNotNull(cur.getString(cur.getColumnIndex(column + "Time")));
			assertEquals(shown[i], tv.getText());
		}
		// 不签 on a signed cell clears its check mark
		TextView tv = cell(activity, 0, cellId);
		// Row 0 was signed with √ in the first pass of the loop above.
		tv.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Cursor cur = record(activity, tv);
		// The code becomes 3 and the text returns to the same placeholder as an untouched cell.
		assertEquals(3, cur.getInt(cur.getColumnIndex(column)));
		assertEquals(shown[2], tv.getText());
	}

	@Test
	public void goWorkChoiceIsStoredWithTime() {
		checkWorkCell(R.id.tv_temp_gowork, "goWork1");
	}

	@Test
	public void offWorkChoiceIsStoredWithTime() {
		checkWorkCell(R.id.tv_temp_offwork, "offWork1");
	}

	@Test
	public void remarkIsStoredTrimmedAndBlankInputChangesNothing() {
		MainActivity activity = start();
		TextView tv = cell(activity, 0, R.id.tv_temp_remark);
		// The blank second input must leave the earlier trimmed 加班 in the column and the cell, so
		// both passes expect the same result.
		String[] inputs = { "  加班  ", "   " };
		for (String input : inputs) {
			tv.performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) dialog.findViewById(R.id.editText1)).setText(input);
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Cursor cur = record(activity, tv);
			assertEquals("加班", cur.getString(cur.getColumnIndex("remark")));
			assertEquals("加班", tv.getText());
		}
	}

	@Test
	public void optionsMenuComesFromMainMenu() {
		MainActivity activity = start();
		assertNotNull(activity.getActionBar());
		Menu menu = new PopupMenu(activity, activity.findViewById(R.id.tv_main_set)).getMenu();
		assertTrue(activity.onCreateOptionsMenu(menu));
		// One item is expected: action_settings, titled 设置 under the zh-rCN qualifier.
		assertEquals(1, menu.size());
		assertEquals(R.id.action_settings, menu.getItem(0).getItemId());
		assertEquals("设置", menu.getItem(0).getTitle());
	}

	@Test
	public void settingsOpensDebugScreen() {
		MainActivity activity = start();
		activity.findViewById(R.id.tv_main_set).performClick();
		// Clicking the settings text must start DebugActivity. getNextStartedActivity returns the
		// intent that the click recorded.
		assertEquals(DebugActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
