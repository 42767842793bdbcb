package com.work.signin;

import android.view.ViewGroup;
import android.widget.TextView;

import com.work.signin.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start of the app in its host here: launches MainActivity under Robolectric and prints the
 * title and each row of the table. Run it with mvn -q test -Dtest=StartApp. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class StartApp {

	@Test
	public void start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println(((TextView) activity.findViewById(R.id.tv_main_title)).getText());
		ViewGroup items = (ViewGroup) activity.findViewById(R.id.rl_main_items);
		for (int i = 0; i < items.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) items.getChildAt(i);
			StringBuilder line = new StringBuilder();
			for (int j = 1; j < row.getChildCount(); j++) {
				line.append(((TextView) row.getChildAt(j)).getText()).append('\t');
			}
			System.out.println(line.toString().trim());
		}
	}
}
