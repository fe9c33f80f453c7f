/*
 * Tests the settings tab: its three sub-tabs and the screens they start, and the notice and FAQ
 * lists against their data files. It also checks which activity owns the quit dialog that back
 * shows.
 */
package com.dalnonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TabWidget;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SettingTest extends AppHarness {
	@Test
	public void settingsTabHasThreeSubTabsThatStartTheirScreens() {
		SettingActivity settings = tab(launch(), 3);
		TabWidget tabs = settings.getTabWidget();
		String[] labels = { "공지사항", "자주묻는질문", "개인정보" };
		Class<?>[] screens = { SettingNoticeActivity.class, SettingFaqActivity.class, SettingLoginActivity.class };
		assertEquals(labels.length, tabs.getTabCount());
		for (int i = 0; i < labels.length; i++) {
			assertEquals(labels[i], text(tabs.getChildTabViewAt(i), android.R.id.title));
			// Each sub-tab indicator must be 60 pixels high.
			assertEquals(60, tabs.getChildTabViewAt(i).getLayoutParams().height);
			assertEquals(screens[i], tab(settings, i).getClass());
		}
	}

	@Test
	public void noticesShowTitlesAndContentsWithoutTheirImage() throws Exception {
		List<Map<String, String>> notices = data("notices");
		// Only notices with bType "1" are expected in the list, in file order.
		notices.removeIf(notice -> !notice.get("bType").equals("1"));
		ListView list = tab(tab(launch(), 3), 0).findViewById(R.id.listViewSettingNotice);
		assertEquals(notices.size(), list.getAdapter().getCount());
		for (int i = 0; i < notices.size(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			String content = notices.get(i).get("nContent");
			// The row shows the content with every uppercase <IMG ...> tag removed and the ends
			// trimmed, so "<IMG src=a>Hi " becomes "Hi".
			content = content.replaceAll("<IMG[^>]*>", "").trim();
			assertEquals(notices.get(i).get("nTitle"), text(row, R.id.textViewNoticeTitle));
			assertEquals(content, text(row, R.id.textViewNoticeContent));
		}
	}

	@Test
	public void faqShowsQuestionsWithAnswers() throws Exception {
		List<Map<String, String>> faqs = data("faq");
		ListView list = tab(tab(launch(), 3), 1).findViewById(R.id.listViewSettingFaq);
		assertEquals(faqs.size(), list.getAdapter().getCount());
		for (int i = 0; i < faqs.size(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(faqs.get(i).get("question"), text(row, R.id.textViewFaqTitle));
			assertEquals(faqs.get(i).get("answer"), text(row, R.id.textViewFaqContent));
		}
	}

	@Test
	public void backAsksToQuitOnTheScreenThatOwnsIt() {
		dalnonex main = launch();
		SettingActivity settings = tab(main, 3);
		for (int i = 0; i < 3; i++) {
			tab(settings, i).onBackPressed();
			// Back in any sub-tab must raise a dialog owned by the settings activity that hosts
			// it. Back in list tabs 1 and 2 must raise one owned by that tab's own activity.
			assertSame(settings, ShadowDialog.getLatestDialog().getOwnerActivity());
		}
		for (int i = 1; i < 3; i++) {
			Activity list = tab(main, i);
			list.onBackPressed();
			assertSame(list, ShadowDialog.getLatestDialog().getOwnerActivity());
		}
		// Tab 3 is selected again before back on the settings activity itself, and the positive
		// button of its quit dialog finishes it.
		tab(main, 3);
		settings.onBackPressed();
		assertEquals("종료", title(dialog()));
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(settings.isFinishing());
	}
}
