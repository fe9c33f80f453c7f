/*
 * Tests what launching the main tab activity does: the four tab labels, today's product in the
 * first tab and the splash start. It also checks that an unreachable server neither drops a saved
 * login nor finishes any screen but the first tab's.
 */
package com.dalnonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TabWidget;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class LaunchTest extends AppHarness {
	@Test
	public void launchShowsFourTabsWithTodaysProductAndStartsSplash() throws Exception {
		dalnonex main = launch();

		TabWidget tabs = main.getTabWidget();
		List<String> labels = new ArrayList<>();
		for (int i = 0; i < tabs.getTabCount(); i++)
			labels.add(text(tabs.getChildTabViewAt(i), android.R.id.title));
		assertEquals(Arrays.asList("오늘의상품", "상품더보기", "내상품", "설정"), labels);
		assertEquals(0, main.getTabHost().getCurrentTab());
		NowProdActivity now = (NowProdActivity) main.getLocalActivityManager().getActivity("Tab01");
		assertEquals(data("products").get(0).get("price_discount") + "원", text(now.getWindow().getDecorView(), R.id.textViewDisInfo));
		// The splash is only recorded as started here; it is not created.
		assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anUnreachableServerKeepsTheSavedLoginAndCrashesNoScreen() throws Exception {
		prefs().edit().putString("isSave", "1").putString("usr_id", member().get("usr_id")).commit();
		serverDown();
		dalnonex main = launch();
		assertEquals(member().get("usr_id"), prefs().getString("usr_id", null));
		// With the proxy port at 1, only the first tab's activity is expected to finish. Tabs 1 to
		// 3 and the settings tab's second sub-tab must stay open.
		assertTrue(main.getLocalActivityManager().getActivity("Tab01").isFinishing());
		for (int i = 1; i < 4; i++)
			assertFalse(tab(main, i).isFinishing());
		assertFalse(tab(tab(main, 3), 1).isFinishing());
	}

	@Test
	public void splashClosesItself() {
		launch();
		SplashActivity splash = next(SplashActivity.class);
		assertFalse(splash.isFinishing());
		// Advancing the main looper's clock by exactly SPLASH_MILLIS is enough to run the splash's
		// delayed finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.SPLASH_MILLIS));
		assertTrue(splash.isFinishing());
	}
}
