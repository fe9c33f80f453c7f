/*
 * Tests the product screens against the products data file: today's product tab, the product list
 * tab and the product each row opens. It also covers the countdown stopping on destroy, the SAX
 * ParserHandler, and the back, detail and company buttons.
 */
package com.dalnonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnonex.mod.ParserHandler;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ProductTest extends AppHarness {
	@Test
	public void todaysProductTabShowsTheMainProduct() throws Exception {
		Map<String, String> product = data("products").get(0);
		dalnonex main = launch();
		View screen = ((NowProdActivity) tab(main, 0)).getWindow().getDecorView();

		TextView normal = screen.findViewById(R.id.textViewOrinInfo);
		assertEquals(product.get("price_normal") + "원", normal.getText().toString());
		// The normal price must be drawn struck through.
		assertTrue((normal.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals(product.get("price_discount") + "원", text(screen, R.id.textViewDisInfo));
		assertEquals(product.get("buy_count") + " / " + product.get("buy_max") + " 명 구매", text(screen, R.id.textViewBuyPeople));
		assertEquals(product.get("discount_rate") + "%", text(screen, R.id.textViewNowProdDiscountCircle));
		long end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(product.get("sale_end")).getTime();
		String remain = text(screen, R.id.textViewRemainTime);
		// Integer division floors the hours left, so 5 h 59 min gives 5. The screen computed its
		// value slightly earlier, so either 5 or 6 is accepted, followed by two-digit minutes and
		// seconds.
		long hours = (end - System.currentTimeMillis()) / 3600000;
		assertTrue(remain, remain.matches("(" + hours + "|" + (hours + 1) + ")시간 \\d\\d분 \\d\\d초"));
		// ImageDownloader fetches both images on worker threads; assertImage polls until a bitmap
		// appears and compares its size with the served file.
		assertImage(product.get("image_url1"), screen.findViewById(R.id.imageViewTop));
		assertImage(product.get("desc_image"), screen.findViewById(R.id.imageViewBottom));
	}

	@Test
	public void closingAProductStopsItsCountdown() {
		// Running the full lifecycle to destroy and then idling must leave no main-looper task
		// scheduled later than now, so no countdown tick is still pending.
		Robolectric.buildActivity(NowProdActivity.class).setup().pause().stop().destroy();
		idle();
		assertTrue(shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() <= SystemClock.uptimeMillis());
	}

	@Test
	public void parserKeepsEachFieldToItsOwnText() throws Exception {
		ParserHandler handler = new ParserHandler();
		handler.setTokenElemStr("products", "product");
		XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		reader.setContentHandler(handler);
		// The empty shop_url element sits between two filled ones. Text from a neighbour must not
		// leak into it, and it must read as an empty string rather than null.
		reader.parse(new InputSource(new StringReader(
				"<products><product><product_id>7</product_id><shop_url></shop_url><shop_tel>02-1</shop_tel></product></products>")));
		Map<String, String> product = handler.getParsedData().get(0);
		assertEquals("7", product.get("product_id"));
		assertEquals("", product.get("shop_url"));
		assertEquals("02-1", product.get("shop_tel"));
	}

	@Test
	public void productListRowsOpenTheirProduct() throws Exception {
		List<Map<String, String>> products = data("products");
		ListView list = ((OtherProdActivity) tab(launch(), 1)).findViewById(R.id.myprodlistview);
		assertEquals(products.size(), list.getAdapter().getCount());
		for (int i = 0; i < products.size(); i++) {
			Map<String, String> product = products.get(i);
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(product.get("product_category"), text(row, R.id.textViewCategoty));
			assertEquals(product.get("product_title"), text(row, R.id.textViewTitle));
			// List rows use a different format from today's tab: no spaces around the slash, and
			// "~" after the price.
			assertEquals(product.get("buy_count") + "/" + product.get("buy_max") + " 명 구매", text(row, R.id.textViewBuy));
			assertEquals(product.get("price_discount") + "원~", text(row, R.id.textViewDiscount));
			assertEquals(product.get("discount_rate") + "%", text(row, R.id.textViewDiscountRate));
			// Row backgrounds alternate between greys: even positions use 210 and odd positions
			// 235, so row 1 is rgb(235, 235, 235).
			int grey = i % 2 == 1 ? 235 : 210;
			assertEquals(Color.rgb(grey, grey, grey), ((ColorDrawable) row.getBackground()).getColor());
			assertImage(product.get("image_url2"), row.findViewById(R.id.imageView1));
		}

		// Clicking position 1 opens the second product in a new NowProdActivity. That screen shows
		// a back button and finishes on back without any dialog.
		list.performItemClick(null, 1, 1);
		NowProdActivity opened = next(NowProdActivity.class);
		assertEquals(products.get(1).get("price_discount") + "원", text(opened.getWindow().getDecorView(), R.id.textViewDisInfo));
		assertEquals(View.VISIBLE, opened.findViewById(R.id.buttonNowProdBack).getVisibility());
		opened.onBackPressed();
		assertTrue(opened.isFinishing());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void backOnTodaysProductAsksToQuit() {
		// On the tab itself, back first shows a quit dialog, and only its positive button finishes
		// the activity.
		NowProdActivity now = tab(launch(), 0);
		now.onBackPressed();
		assertEquals("종료", title(dialog()));
		assertFalse(now.isFinishing());
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(now.isFinishing());
	}

	@Test
	public void detailAndCompanyButtons() throws Exception {
		Map<String, String> product = data("products").get(0);
		NowProdActivity now = tab(launch(), 0);
		now.findViewById(R.id.buttonDetail).performClick();
		// The detail button only shows a toast here.
		assertEquals("현재 상세정보 화면입니다.", ShadowToast.getTextOfLatestToast());

		now.findViewById(R.id.buttonCompany).performClick();
		CompanyActivity company = next(CompanyActivity.class);
		assertEquals(product.get("shop_url"), shadowOf(company.<android.webkit.WebView>findViewById(R.id.webViewCompany)).getLastLoadedUrl());
		company.findViewById(R.id.buttonCompanyCall).performClick();
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dial number is shop_tel with its dashes removed, so 02-1 becomes tel:021.
		assertEquals("tel:" + product.get("shop_tel").replace("-", ""), dial.getDataString());
		company.findViewById(R.id.buttonCompanyBack).performClick();
		assertTrue(company.isFinishing());
	}

	@Test
	public void productWithoutShopUrlHasNoCompany() throws Exception {
		List<Map<String, String>> products = data("products");
		int index = 0;
		// Picks the first product with an empty shop_url; the data file must contain one, or the
		// loop runs past the end.
		while (!products.get(index).get("shop_url").isEmpty())
			index++;
		ListView list = ((OtherProdActivity) tab(launch(), 1)).findViewById(R.id.myprodlistview);
		list.performItemClick(null, index, index);
		next(NowProdActivity.class).findViewById(R.id.buttonCompany).performClick();
		assertEquals("업체정보가 없습니다.", ShadowToast.getTextOfLatestToast());
		// The next recorded start must be the splash, not CompanyActivity.
		assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
