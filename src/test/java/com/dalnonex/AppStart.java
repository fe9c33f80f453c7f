/*
 * Runs the app's launcher activity under Robolectric and prints a text snapshot of its first
 * screen. The snapshot lists the tab labels, with the selected one in brackets, then every
 * non-empty text of visible views in the current tab's content, walked depth-first.
 */
package com.dalnonex;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start, not a test: resolves the launcher activity from the manifest, creates it
 * and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The launcher class is read from the manifest's launch intent rather than named here,
		// then cast to TabActivity, so a launcher that is not a tab host fails on the next line.
		Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		TabActivity app = (TabActivity) Robolectric.buildActivity(main, launch).setup().get();
		TabWidget tabs = app.getTabWidget();
		StringBuilder screen = new StringBuilder("\ntabs:");
		for (int i = 0; i < tabs.getTabCount(); i++)
			screen.append(i == app.getTabHost().getCurrentTab() ? " [" : " ")
					.append(((TextView) tabs.getChildTabViewAt(i).findViewById(android.R.id.title)).getText())
					.append(i == app.getTabHost().getCurrentTab() ? "]" : "");
		screen.append("\n");
		texts(app.getTabHost().getCurrentView(), screen);
		System.out.println(screen);
	}

	static void texts(View view, StringBuilder screen) {
		// An invisible or gone view hides its whole subtree, so recursion stops here and none of
		// its descendants are printed.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			screen.append("  ").append(((TextView) view).getText()).append("\n");
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), screen);
	}
}
