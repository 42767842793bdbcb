/*
 * Debug screen with one button that copies the app's SQLite database file, byte for byte, into the
 * app's external files folder. It then reports the outcome in a short toast.
 */
package com.work.signin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.work.signin.R;
import com.work.signin.utils.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 调试界面
 *
 */
public class DebugActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_debug);

		findViewById(R.id.debug_btn_exportDb).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exportDb();
			}
		});
	}

	/**
	 * Copies the database file signin_db into the external files folder under the same name,
	 * replacing an older copy.
	 */
	private void exportDb() {// 导出数据库
		File out = new File(getExternalFilesDir(null), "signin_db");
		try (InputStream in = new FileInputStream(getDatabasePath("signin_db"));
				OutputStream os = new FileOutputStream(out)) {
			byte[] buf = new byte[8192];
			int len;
			// The loop stops when read reports end of stream. Only the len bytes actually read are
			// written, so the copy has the source's exact length.
			while ((len = in.read(buf)) > 0) {
				os.write(buf, 0, len);
			}
			ToastUtils.toastShort(this, "已导出到" + out.getPath());
		} catch (IOException e) {
			// A missing source database ends up here as an IOException, so the user sees the error
			// text in a toast instead of the app crashing.
			ToastUtils.toastShort(this, "导出失败：" + e.getMessage());
		}
	}

}
