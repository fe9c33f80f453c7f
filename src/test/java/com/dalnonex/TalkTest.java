/*
 * Tests the talk board reached from today's product's reply button: the list of talks and replies,
 * the login prompt before writing, posting a talk and a reply, and the failure dialog. openTalks
 * builds TalkActivity from the intent the reply button started, and post fills the form and
 * confirms its dialog.
 */
package com.dalnonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class TalkTest extends AppHarness {
	/** Today's product's reply button, as a user taps it. */
	ActivityController<TalkActivity> openTalks() {
		tab(launch(), 0).findViewById(R.id.buttonReply).performClick();
		// The controller is returned so a test can pause and resume the list to see its posts
		// appear.
		return Robolectric.buildActivity(TalkActivity.class, shadowOf(app).getNextStartedActivity()).setup();
	}

	static List<String> talkNumbers(TalkActivity talk) {
		ListView list = talk.findViewById(R.id.talklistview);
		List<String> numbers = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			numbers.add(((Map<?, ?>) list.getAdapter().getItem(i)).get("ttNo").toString());
		return numbers;
	}

	static void post(TalkReqActivity form, String content) {
		type(form.getWindow().getDecorView(), R.id.editTextRegNewReply, content);
		form.findViewById(R.id.buttonUpTalk).performClick();
		assertEquals("신규글등록", title(dialog()));
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void talkListShowsTheProductsTalksWithRepliesUnderTheirTalk() throws Exception {
		String id = data("products").get(0).get("product_id");
		TalkActivity talk = openTalks().get();
		assertEquals(id, talk.getIntent().getStringExtra("prodId"));
		ListView list = talk.findViewById(R.id.talklistview);
		List<String> numbers = talkNumbers(talk);
		for (Map<String, String> expected : data("talks")) {
			// Talks of other products are skipped, and each remaining talk is located in the list
			// by its ttNo.
			if (!expected.get("prodCode").equals(id))
				continue;
			int index = numbers.indexOf(expected.get("ttNo"));
			View row = list.getAdapter().getView(index, null, list);
			assertEquals(expected.get("ttID") + " [" + expected.get("ttRegidate") + "]", text(row, R.id.textViewttIDttRegidate));
			assertEquals(expected.get("ttContent"), text(row, R.id.textViewttContent));
			boolean reply = expected.get("ttIsReply").equals("1");
			// Replies have a 235 grey background and a reply-arrow image, while top-level talks
			// have 210 and no arrow.
			int grey = reply ? 235 : 210;
			assertEquals(Color.rgb(grey, grey, grey), ((ColorDrawable) row.getBackground()).getColor());
			assertEquals(reply, ((ImageView) row.findViewById(R.id.imageViewReplyArrow)).getDrawable() != null);
			// A reply must sit below the talk that its ttSNo names.
			assertTrue(index > numbers.indexOf(expected.get("ttSNo")) || !reply);
		}
		talk.findViewById(R.id.buttonRegNewTalkBack).performClick();
		assertTrue(talk.isFinishing());
	}

	@Test
	public void loggedOutWritingAsksForALoginFirst() throws Exception {
		TalkActivity talk = openTalks().get();
		talk.findViewById(R.id.buttonRegNewTalk).performClick();
		AlertDialog login = dialog();
		assertEquals("로그인이 필요합니다.", title(login));
		answerLogin(login, "wrong");
		assertEquals("로그인 실패", title(dialog()));

		((ListView) talk.findViewById(R.id.talklistview)).performItemClick(null, 0, 0);
		assertTrue(login.isShowing());
		answerLogin(login, member().get("usr_pw"));
		assertEquals(member().get("usr_id"), prefs().getString("usr_id", null));
		assertEquals(talkNumbers(talk).get(0), next(TalkReqActivity.class).getIntent().getStringExtra("ttNo"));
	}

	@Test
	public void postingATalkAndAReplyListsThem() throws Exception {
		ActivityController<TalkActivity> talks = openTalks();
		TalkActivity talk = talks.get();
		login();
		talk.findViewById(R.id.buttonRegNewTalk).performClick();
		TalkReqActivity form = next(TalkReqActivity.class);
		// A new talk's form has no ttNo extra, unlike a reply's form, and the button label differs
		// between them.
		assertNull(form.getIntent().getStringExtra("ttNo"));
		assertEquals("새글등록", text(form.getWindow().getDecorView(), R.id.buttonUpTalk));
		// Submitting empty content shows a toast.
		form.findViewById(R.id.buttonUpTalk).performClick();
		assertEquals("작성한 내용이 없습니다.", ShadowToast.getTextOfLatestToast());
		String content = "주차는 무료인가요? " + System.nanoTime();
		post(form, content);
		assertEquals("등록성공", title(dialog()));
		// The negative button of the success dialog closes the form.
		press(dialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(form.isFinishing());

		// Pausing and resuming refreshes the list, so the new talk can be found by its
		// nanoTime-suffixed content.
		talks.pause().resume();
		List<String> numbers = talkNumbers(talk);
		ListView list = talk.findViewById(R.id.talklistview);
		int index = 0;
		while (!text(list.getAdapter().getView(index, null, list), R.id.textViewttContent).equals(content))
			index++;
		list.performItemClick(null, index, index);
		form = next(TalkReqActivity.class);
		assertEquals(numbers.get(index), form.getIntent().getStringExtra("ttNo"));
		assertEquals("댓글등록", text(form.getWindow().getDecorView(), R.id.buttonUpTalk));
		post(form, "무료입니다 " + content);
		assertEquals("등록성공", title(dialog()));

		talks.pause().resume();
		// After the reply posts and the list reloads, the reply must be the row right below its
		// talk. It must show the member's id before the date and carry the nickname as ttName.
		View reply = list.getAdapter().getView(index + 1, null, list);
		assertEquals("무료입니다 " + content, text(reply, R.id.textViewttContent));
		assertEquals(member().get("usr_id"), text(reply, R.id.textViewttIDttRegidate).split(" ")[0]);
		assertEquals(member().get("usr_nickname"), ((Map<?, ?>) list.getAdapter().getItem(index + 1)).get("ttName"));
	}

	@Test
	public void aPostTheServerRefusesOrNeverGetsShowsTheFailureDialog() {
		ActivityController<TalkActivity> talks = openTalks();
		TalkActivity talk = talks.get();
		// An unknown usr_id makes the server refuse the post, and with the server down the request
		// cannot connect. Both cases must show the failure dialog, and the second one must be
		// owned by the form.
		prefs().edit().putString("usr_id", "nobody").commit();
		talk.findViewById(R.id.buttonRegNewTalk).performClick();
		post(next(TalkReqActivity.class), "등록되지 않는 글");
		assertEquals("등록실패", title(dialog()));

		serverDown();
		talks.pause().resume();
		talk.findViewById(R.id.buttonRegNewTalk).performClick();
		TalkReqActivity form = next(TalkReqActivity.class);
		post(form, "전해지지 않는 글");
		assertEquals(form, dialog().getOwnerActivity());
		assertEquals("등록실패", title(dialog()));
	}
}
