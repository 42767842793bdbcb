/*
 * Shows the signed-in user's daily attendance rows from the t_record table and lets each row's
 * shift, clock-in, clock-out and remark cells be changed through dialogs. onCreate runs isLogin
 * before initDbData and initUI because both of them read the user id from the User singleton that
 * isLogin fills. initDbData inserts the rows for the coming days, and initUI inflates one row per
 * record and stacks the rows by chaining view ids. Each cell listener reads the record id from its
 * row, writes the chosen value to the database and then repaints the cell through the matching
 * update*View helper.
 */
package com.work.signin.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.work.signin.R;
import com.work.signin.bean.User;
import com.work.signin.utils.DateTime;
import com.work.signin.utils.DbUtils;
import com.work.signin.utils.Md5;
import com.work.signin.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MainActivity extends Activity {

	private Context context;
	LayoutInflater inflater;
	RelativeLayout rl_main_items;
	TextView tv_main_set;
	/**
	 * Dialog positions 0, 1 and 2 are stored by shiftListener as shift codes 1, 3 and 4. Code 2
	 * can be displayed by updateShiftView but is not offered here.
	 */
	final String[] shiftArr = { "早班", "晚班", "无" };
	/**
	 * initDbData uses this count both as the look-ahead offset it checks and as the number of days
	 * it fills, starting from today; 15 gives today plus the next 14 days.
	 */
	int DateAfter = 15; // 此间预留天数
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.tv_main_set) {
				Intent it = new Intent(context, DebugActivity.class);
				startActivity(it);
			}
		}
	};
	/**
	 * Next view id to give an inflated row. Each row is placed BELOW the id one less than its own,
	 * so the first row (1000) points at 999, which matches no child, and sits at the top. The
	 * field is not reset between initUI calls.
	 */
	int rlId = 1000;
	View.OnClickListener shiftListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			// Relies on the row's first child being the TextView into which initUI writes the
			// record id.
			LinearLayout ll = (LinearLayout) v.getParent();
			TextView tv_id = (TextView) ll.getChildAt(0);
			final String id = tv_id.getText().toString();
			new AlertDialog.Builder(context).setTitle("选择班次")
					.setItems(shiftArr, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The cell is restyled before the id check, so it looks marked even
							// when no update follows.
							v.setBackgroundResource(R.drawable.sel_grass2half);
							dialog.cancel();
							// An empty id text skips the database write and the repaint.
							if (id.length() > 0) {
								// The picked position is mapped to a stored code: 0 to 1, 1 to 3,
								// 2 to 4. Any other position leaves 0.
								int shift = 0;
								if (which == 0)
									shift = 1;
								else if (which == 1) {
									shift = 3;
								} else if (which == 2) {
									shift = 4;
								}
								ContentValues values = new ContentValues();
								values.put("shift", shift);
								DbUtils.getdb(context).update("t_record", values,
										" Id is ? ", new String[] { id });
								ToastUtils.toastShort(context, "更新成功！");
								// The cell is repainted with the same code that was stored, so it
								// matches what initUI shows after a reload.
								updateShiftView((TextView) v, shift);
							}
						}
					}).create().show();
		}
	};
	/**
	 * The positive, negative and neutral buttons store clock-in codes 1, 2 and 3 in goWork1,
	 * together with the current time. Code 3 makes updateWorkView restore the unsigned look.
	 */
	View.OnClickListener goWorkListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			LinearLayout ll = (LinearLayout) v.getParent();
			TextView tv_id = (TextView) ll.getChildAt(0);
			final String id = tv_id.getText().toString();
			new AlertDialog.Builder(context)
					.setTitle("是否签到？")
					.setPositiveButton("签到",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
									updateDB_gowork(id, 1);
									updateWorkView((TextView) v, 1);
								}
							})
					.setNegativeButton("忘签",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
									updateDB_gowork(id, 2);
									updateWorkView((TextView) v, 2);
								}
							})
					.setNeutralButton("不签",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
									updateDB_gowork(id, 3);
									updateWorkView((TextView) v, 3);
								}
							}).create().show();
		}
	};
	/**
	 * Same flow as goWorkListener, but it writes the offWork1 columns. updateWorkView picks the
	 * restored label from the cell's view id.
	 */
	View.OnClickListener offWorkListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			LinearLayout ll = (LinearLayout) v.getParent();
			TextView tv_id = (TextView) ll.getChildAt(0);
			final String id = tv_id.getText().toString();
			new AlertDialog.Builder(context)
					.setTitle("是否签到？")
					.setPositiveButton("签到",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
									updateDB_offwork(id, 1);
									updateWorkView((TextView) v, 1);
								}
							})
					.setNegativeButton("忘签",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
									updateDB_offwork(id, 2);
									updateWorkView((TextView) v, 2);
								}
							})
					.setNeutralButton("不签",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
									updateDB_offwork(id, 3);
									updateWorkView((TextView) v, 3);
								}
							}).create().show();
		}
	};
	View.OnClickListener remarkListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			TextView tv = (TextView) v;
			String str = tv.getText().toString();
			// A fresh EditText is inflated for each click and prefilled with the cell's current
			// text.
			final EditText et = (EditText) inflater.inflate(
					R.layout.temp_edit, null);
			et.setText(str);
			LinearLayout ll = (LinearLayout) v.getParent();
			TextView tv_id = (TextView) ll.getChildAt(0);
			final String id = tv_id.getText().toString();
			new AlertDialog.Builder(context)
					.setTitle("添加/修改备注").setNegativeButton("取消", null)
					.setView(et)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							// Input that is empty after trimming is ignored, so this dialog cannot
							// clear a stored remark.
							String remark = et.getText().toString().trim();
							if (remark.length() > 0) {
								ContentValues values = new ContentValues();
								values.put("remark", remark);
								DbUtils.getdb(context).update("t_record", values,
										" Id is ? ", new String[] { id });
								ToastUtils.toastShort(context, "更新成功！");
								updateRemarkView((TextView) v, remark);
							}
						}

					}).create().show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Set first, because the listeners, isLogin and initDbData all use it for database and
		// toast calls.
		context = this;
		inflater = getLayoutInflater();
		rl_main_items = (RelativeLayout) findViewById(R.id.rl_main_items);
		tv_main_set = (TextView) findViewById(R.id.tv_main_set);
		tv_main_set.setOnClickListener(listener);
		// The order matters: the user id must be loaded before rows are inserted or queried for
		// it.
		isLogin();
		initDbData();
		initUI();
	}

	private void initUI() { // 显示界面
		// Clears earlier rows so that rebuilding does not add duplicates.
		rl_main_items.removeAllViews();

		// The numeric user id is joined straight into the SQL without quotes.
		Cursor cur = DbUtils.getdb(context).rawQuery("select * from t_record where userId is " +
				User.getInstance().getUserId(), null);
		// When no rows exist, initDbData inserts them, but this call does not rebuild the list, so
		// the new rows appear only on a later initUI.
		if (cur.getCount() > 0) {
			while (cur.moveToNext()) {
				LinearLayout ll = (LinearLayout) inflater.inflate(
						R.layout.temp_items, null);
				ll.setId(rlId);// 新添加布局的id属性
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);// 获取布局参数
				// Chains this row under the one built just before it.
				params.addRule(RelativeLayout.BELOW, rlId - 1);// 添加参数
				ll.setLayoutParams(params);// 添加布局参数
				rlId++;

				TextView tv_id = (TextView) ll.findViewById(R.id.tv_temp_id);
				TextView tv_date = (TextView) ll.findViewById(R.id.tv_temp_date);
				TextView tv_week = (TextView) ll.findViewById(R.id.tv_temp_week);
				TextView tv_shift = (TextView) ll.findViewById(R.id.tv_temp_shift);
				TextView tv_gowork = (TextView) ll
						.findViewById(R.id.tv_temp_gowork);
				TextView tv_offwork = (TextView) ll
						.findViewById(R.id.tv_temp_offwork);
				TextView tv_remark = (TextView) ll.findViewById(R.id.tv_temp_remark);

				tv_shift.setOnClickListener(shiftListener);
				tv_gowork.setOnClickListener(goWorkListener);
				tv_offwork.setOnClickListener(offWorkListener);
				tv_remark.setOnClickListener(remarkListener);

				String id = cur.getString(cur.getColumnIndex("id"));
				String date = cur.getString(cur.getColumnIndex("date"));
				String remark = cur.getString(cur.getColumnIndex("remark"));
				String week = cur.getString(cur.getColumnIndex("week"));
				int shift = cur.getInt(cur.getColumnIndex("shift"));
				int goWork1 = cur.getInt(cur.getColumnIndex("goWork1"));
				int offWork1 = cur.getInt(cur.getColumnIndex("offWork1"));
				tv_id.setText(id);
				// Stored dates use the yyyy年MM月dd日 pattern. Everything up to and including the
				// year character is dropped, leaving the month and day.
				tv_date.setText(date
						.substring(date.indexOf("年") + 1, date.length()));
				// Drops the first character of the stored EEE weekday text.
				tv_week.setText(week.substring(1, week.length()));
				// initDbData inserts no remark, so new rows have a null remark and keep the
				// layout's default cell. Only non-blank remarks mark the cell.
				if (remark != null && remark.trim().length() > 0) {
					updateRemarkView(tv_remark, remark);
				}
				updateShiftView(tv_shift, shift);
				updateWorkView(tv_gowork, goWork1);
				updateWorkView(tv_offwork, offWork1);
				rl_main_items.addView(ll);
			}
		} else {
			initDbData();
		}
		cur.close();
	}

	private void updateUIbg(TextView v) {
		v.setBackgroundResource(R.drawable.sel_grass2half);
	}

	/**
	 * Codes 1 to 4 get a label and the marked background. Any other code, such as 0, leaves the
	 * cell as the layout made it.
	 */
	private void updateShiftView(TextView tv, int index) {
		if (index == 1) {
			updateUIbg(tv);
			tv.setText("早");
		} else if (index == 3) {
			updateUIbg(tv);
			tv.setText("晚");
		} else if (index == 2) {
			updateUIbg(tv);
			tv.setText("中");
		}else if (index == 4) {
			updateUIbg(tv);
			tv.setText("无");
		}
	}

	/**
	 * Codes 1 (√) and 2 (X) mark the cell. Code 3 puts back the cell's unsigned text and
	 * background; code 0 leaves the cell as it is.
	 */
	private void updateWorkView(TextView tv, int index) {
		if (index == 1) {
			updateUIbg(tv);
			tv.setText("√");
		} else if (index == 2) {
			updateUIbg(tv);
			tv.setText("X");
		} else if (index == 3) {
			tv.setBackgroundResource(R.drawable.sel_while2half);
			// The label comes from the view id, so one helper serves both the clock-in and
			// clock-out columns.
			tv.setText(tv.getId() == R.id.tv_temp_gowork ? "上班" : "下班");
		}
	}

	private void updateRemarkView(TextView tv, String str) {
		tv.setText(str);
		updateUIbg(tv);
	}

	/**
	 * Stores the clock-in code together with a time stamp from DateTime.getTimeString, matched on
	 * the record id.
	 */
	private void updateDB_gowork(String id, int goWork) {
		ContentValues values = new ContentValues();
		values.put("goWork1", goWork);
		values.put("goWork1Time", DateTime.getTimeString());
		DbUtils.getdb(context).update("t_record", values, " Id is ? ",
				new String[] { id });
		ToastUtils.toastShort(context, "更新成功！");
	}

	/**
	 * Same as updateDB_gowork, but for the offWork1 and offWork1Time columns.
	 */
	private void updateDB_offwork(String id, int offWork) {
		ContentValues values = new ContentValues();
		values.put("offWork1", offWork);
		values.put("offWork1Time", DateTime.getTimeString());
		DbUtils.getdb(context).update("t_record", values, " Id is ? ",
				new String[] { id });
		ToastUtils.toastShort(context, "更新成功！");
	}

	public void initDbData() {// 初始化预留天数内的数据
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, DateAfter);
		// The look-ahead date is formatted with the same pattern as stored dates so the string
		// comparison can match.
		String afterDate = DateTime.format(c, "yyyy年MM月dd日");
		log(afterDate);
		// Both formats use the default locale, so the stored weekday text depends on the device
		// language.
		SimpleDateFormat weekFormat = new SimpleDateFormat("EEE");
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
		Cursor cur = DbUtils.getdb(context).rawQuery("select * from t_record where date is '" + afterDate 
				+ "' and userId is " + User.getInstance().getUserId(), null);
		// The loop runs only when no row exists for the look-ahead date. It then checks days 0 to
		// DateAfter-1 one at a time and inserts only the dates that are missing for this user.
		if (cur.getCount() == 0) {
			for (int i = 0; i < DateAfter; i++) {
				c = Calendar.getInstance();
				c.add(Calendar.DATE, i);
				String tempDate = dateFormat.format(c.getTime());
				log(tempDate);
				// The previous cursor is closed before the variable is reassigned. The last cursor
				// is closed after the loop.
				cur.close();
				cur = DbUtils.getdb(context).rawQuery("select * from t_record where date is '" + tempDate 
						+ "' and userId is " + User.getInstance().getUserId(), null);
				if(cur.getCount()==0){
					String week = weekFormat.format(c.getTime());
					log(week);
					ContentValues values = new ContentValues();
					values.put("userId", User.getInstance().getUserId());
					values.put("date", tempDate);
					values.put("week", week);
					DbUtils.getdb(context).insert("t_record", null, values);
					log("插入" + tempDate + "  " + week);
				}
			}
		}
		cur.close();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * When no user has isLogin = 1, inserts a default test account with an MD5-hashed password,
	 * login flag 1 and an integral of 100. It then queries again and loads the logged-in user into
	 * the User singleton.
	 */
	private void isLogin() {
		Cursor cursor = DbUtils.getdb(context).rawQuery(
				"select * from t_user where isLogin = 1", null);
		if (cursor.getCount() == 0) {// 无已登录用户时添加测试账号
			ContentValues values = new ContentValues();
			values.put("userName", "测试");
			values.put("password", Md5.toMd5("123456"));
			values.put("isLogin", 1);
			values.put("integral", 100);
			DbUtils.getdb(context).insert("t_user", null, values);
		}
		cursor.close();
		cursor = DbUtils.getdb(context).rawQuery(
				"select * from t_user where isLogin = 1", null);
		if (cursor.getCount() > 0) {
			// If several users are flagged as logged in, the first returned row is used.
			cursor.moveToNext();
			int id = cursor.getInt(cursor.getColumnIndex("id"));
			String userName = cursor.getString(cursor.getColumnIndex("userName"));
			int integral = cursor.getInt(cursor.getColumnIndex("integral"));
			User user = User.getInstance();
			user.setUserId(id);
			user.setUserName(userName);
			user.setIntegral(integral);
		} else {
			// Reached only if the query still finds no logged-in user after the insert attempt.
			// The User singleton is then left as it was.
			ToastUtils.toastShort(context, "添加测试账号错误！");
		}
		cursor.close();
	}

	/**
	 * Writes info-level log lines under one tag, each prefixed with a colon.
	 */
	public void log(String str) {
		Log.i("signin main", ":" + str);
	}
}
