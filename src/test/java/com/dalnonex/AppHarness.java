package com.dalnonex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnonex.mod.LoginReqRes;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the tests share: the app launched as Android joins it, and the stand-in's data files. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
	static final String PORT = System.getProperty("http.proxyPort");
	final Application app = RuntimeEnvironment.getApplication();

	/** From here on the app's requests go to a port where nothing listens, as when the server can't be reached. */
	static void serverDown() {
		System.setProperty("http.proxyPort", "1");
	}

	@After
	public void serverUp() {
		System.setProperty("http.proxyPort", PORT);
	}

	/** The rows of a data file of the stand-in server (stubs/data). */
	static List<Map<String, String>> data(String name) throws Exception {
		List<String> lines = Files.readAllLines(Paths.get("stubs/data", name + ".tsv"));
		String[] keys = lines.get(0).split("\t");
		List<Map<String, String>> rows = new ArrayList<>();
		for (String line : lines.subList(1, lines.size())) {
			String[] cells = line.split("\t", -1);
			Map<String, String> row = new HashMap<>();
			for (int i = 0; i < keys.length; i++)
				row.put(keys[i], cells[i]);
			rows.add(row);
		}
		return rows;
	}

	static dalnonex launch() {
		return Robolectric.buildActivity(dalnonex.class).setup().get();
	}

	/** Chooses a tab as a user does and returns the activity it shows. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T tab(TabActivity host, int index) {
		host.getTabHost().setCurrentTab(index);
		idle();
		return (T) host.getLocalActivityManager().getActivity(host.getTabHost().getCurrentTabTag());
	}

	/** Creates the activity that the app started last, from the app's own intent. */
	<T extends Activity> T next(Class<T> type) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static String title(AlertDialog dialog) {
		return shadowOf(dialog).getTitle().toString();
	}

	static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		idle();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static void type(View root, int id, String value) {
		((TextView) root.findViewById(id)).setText(value);
	}

	static Map<String, String> member() throws Exception {
		return data("members").get(0);
	}

	void login() throws Exception {
		new LoginReqRes().getResultAsLoginInfo(app, member().get("usr_id"), member().get("usr_pw"), false);
	}

	/** Answers the app's login dialog with the stand-in's first member and the given password. */
	static void answerLogin(AlertDialog login, String password) throws Exception {
		type(login.getWindow().getDecorView(), R.id.edtID, member().get("usr_id"));
		type(login.getWindow().getDecorView(), R.id.edtPWD, password);
		press(login, DialogInterface.BUTTON_POSITIVE);
	}

	SharedPreferences prefs() {
		return app.getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
	}

	/** Waits for ImageDownloader and checks that the view shows the stand-in's image at url. */
	static void assertImage(String url, ImageView view) throws Exception {
		for (int i = 0; i < 200 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
			Thread.sleep(20);
			idle();
		}
		java.awt.image.BufferedImage served = ImageIO.read(new File("stubs/images", url.substring(url.lastIndexOf('/') + 1)));
		assertEquals(served.getWidth(), ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
		assertEquals(served.getHeight(), ((BitmapDrawable) view.getDrawable()).getBitmap().getHeight());
	}
}
