/*
 * Tests login through LoginReqRes, the launch-time check of a saved login, the settings login
 * sub-tab, and the login prompt from the buy button, plus the my-products list that depends on
 * login. Each test takes the member from the first row of the members data file and checks the
 * USERINFO preferences the app writes.
 */
package com.dalnonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.dalnonex.mod.LoginReqRes;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppHarness {
	@Test
	public void loginStoresTheMemberOnlyForTheRightPassword() throws Exception {
		Map<String, String> member = member();
		serverDown();
		// With the proxy port pointed at 1 the request cannot connect, so login must return false
		// before the wrong-password case is tried with the server back.
		assertFalse(new LoginReqRes().getResultAsLoginInfo(app, member.get("usr_id"), member.get("usr_pw"), true));
		serverUp();
		assertFalse(new LoginReqRes().getResultAsLoginInfo(app, member.get("usr_id"), "wrong", true));
		// Neither failed attempt may leave a user id in the preferences.
		assertNull(prefs().getString("usr_id", null));

		assertTrue(new LoginReqRes().getResultAsLoginInfo(app, member.get("usr_id"), member.get("usr_pw"), true));
		for (String key : new String[] { "usr_id", "usr_name", "usr_nickname" })
			assertEquals(member.get(key), prefs().getString(key, null));
		// With the last argument true, isSave must be stored as "1".
		assertEquals("1", prefs().getString("isSave", null));
	}

	@Test
	public void launchKeepsOnlyASavedLoginOfAKnownUser() throws Exception {
		// Three launches cover three cases: a saved id the server knows is kept, an unknown id is
		// cleared, and a known id saved with isSave "0" is cleared too.
		prefs().edit().putString("isSave", "1").putString("usr_id", member().get("usr_id")).commit();
		launch();
		assertEquals(member().get("usr_id"), prefs().getString("usr_id", null));

		prefs().edit().putString("usr_id", "nobody").commit();
		launch();
		assertNull(prefs().getString("usr_id", null));

		prefs().edit().putString("isSave", "0").putString("usr_id", member().get("usr_id")).commit();
		launch();
		assertNull(prefs().getString("usr_id", null));
	}

	@Test
	public void settingsLoginTabLogsInAndOut() throws Exception {
		dalnonex main = launch();
		SettingActivity settings = tab(main, 3);
		SettingLoginActivity login = tab(settings, 2);
		// While logged out the login box is visible and the logout button invisible; a successful
		// login swaps the two.
		View box = login.findViewById(R.id.linearLayoutLoginBox), logout = login.findViewById(R.id.buttonSettingLogOut);
		assertEquals(View.VISIBLE, box.getVisibility());
		assertEquals(View.INVISIBLE, logout.getVisibility());

		type(login.getWindow().getDecorView(), R.id.editTextSettingID, member().get("usr_id"));
		// Only the id is typed, so the empty password is expected to raise a toast.
		login.findViewById(R.id.buttonSettingLoginOk).performClick();
		assertEquals("아이디 혹은 패스워드를 입력하여 주십시오.", ShadowToast.getTextOfLatestToast());
		type(login.getWindow().getDecorView(), R.id.editTextSettingPW, "wrong");
		login.findViewById(R.id.buttonSettingLoginOk).performClick();
		assertEquals("로그인 실패", title(dialog()));
		// The dialog's context may be wrapped, so base contexts are unwrapped until an Activity is
		// reached. That activity must be the settings activity that hosts the sub-tab.
		Context shownOn = dialog().getContext();
		while (!(shownOn instanceof Activity))
			shownOn = ((ContextWrapper) shownOn).getBaseContext();
		assertSame(settings, shownOn);

		type(login.getWindow().getDecorView(), R.id.editTextSettingPW, member().get("usr_pw"));
		((CheckBox) login.findViewById(R.id.checkBoxIsLoginAuto)).setChecked(true);
		login.findViewById(R.id.buttonSettingLoginOk).performClick();
		assertEquals("1", prefs().getString("isSave", null));
		// A successful login clears the id field.
		assertEquals("", text(login.getWindow().getDecorView(), R.id.editTextSettingID));
		assertEquals(View.VISIBLE, logout.getVisibility());
		assertEquals(View.INVISIBLE, box.getVisibility());

		login.findViewById(R.id.buttonRegMember).performClick();
		// The join and find buttons each start an activity whose data is a fixed page URL.
		assertEquals("http://shop.example/mobile/members/join.php", shadowOf(app).getNextStartedActivity().getDataString());
		login.findViewById(R.id.buttonFindIDPW).performClick();
		assertEquals("http://shop.example/mobile/members/membersearch.php", shadowOf(app).getNextStartedActivity().getDataString());

		logout.performClick();
		assertNull(prefs().getString("usr_id", null));
		assertEquals(View.VISIBLE, box.getVisibility());
	}

	@Test
	public void buyOpensThePurchasePageOnceLoggedIn() throws Exception {
		String id = data("products").get(0).get("product_id");
		NowProdActivity now = tab(launch(), 0);
		now.findViewById(R.id.buttonBuy).performClick();
		AlertDialog login = dialog();
		assertEquals("로그인이 필요합니다.", title(login));
		// Each wrong password must add exactly one failure dialog, counted over all dialogs shown
		// so far: one after the first try, two after the second.
		for (int failures = 1; failures <= 2; failures++) {
			answerLogin(login, "wrong");
			assertEquals(failures, ShadowDialog.getShownDialogs().stream()
					.filter(d -> "로그인 실패".equals(title((AlertDialog) d))).count());
			now.findViewById(R.id.buttonBuy).performClick();
		}

		answerLogin(login, member().get("usr_pw"));
		assertEquals(member().get("usr_id"), prefs().getString("usr_id", null));
		// After a successful login the buy screen starts, and its web view loads the payment page
		// with the product id appended.
		BuyActivity buy = next(BuyActivity.class);
		assertEquals("http://deals.example/mobile/payment/login.php?product_id=" + id,
				shadowOf(buy.<WebView>findViewById(R.id.webView1)).getLastLoadedUrl());
		buy.findViewById(R.id.buttonWbviewClose).performClick();
		assertTrue(buy.isFinishing());

		// Once logged in, pressing buy again starts BuyActivity directly and passes the product id
		// in the prodId extra.
		now.findViewById(R.id.buttonBuy).performClick();
		Intent again = shadowOf(app).getNextStartedActivity();
		assertEquals(BuyActivity.class.getName(), again.getComponent().getClassName());
		assertEquals(id, again.getStringExtra("prodId"));
	}

	@Test
	public void myProductsListsTheMembersOrdersUntilLogout() throws Exception {
		String memid = member().get("usr_id");
		List<Map<String, String>> orders = data("orders");
		// Only orders whose memid equals the member's id are expected, in file order.
		orders.removeIf(order -> !order.get("memid").equals(memid));
		dalnonex main = launch();
		login();
		ListView list = ((MyProdActivity) tab(main, 2)).findViewById(R.id.listViewMyProd);
		assertEquals(orders.size(), list.getAdapter().getCount());
		for (int i = 0; i < orders.size(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(orders.get(i).get("product_title"), text(row, R.id.textViewMyProdTitle));
			assertEquals(orders.get(i).get("ordernum"), text(row, R.id.textViewMyProdOrderNum));
			assertEquals(orders.get(i).get("res_date"), text(row, R.id.textViewMyProdResDate));
			assertEquals(orders.get(i).get("res_state"), text(row, R.id.textViewMyProdResState));
			assertEquals(orders.get(i).get("res_info"), text(row, R.id.textViewMyProdResInfo));
		}

		// Logging out through the settings sub-tab and then reselecting the my-products tab must
		// leave the same list's adapter empty.
		tab(tab(main, 3), 2).findViewById(R.id.buttonSettingLogOut).performClick();
		tab(main, 2);
		assertEquals(0, list.getAdapter().getCount());
	}
}
