/*
 * Fetches a product list as XML over HTTP when the screen is created and shows each product as a
 * list row with thumbnail, category, title, purchase count, price and discount rate. Tapping a row
 * opens NowProdActivity with that row's data. onCreate calls the download-and-parse method
 * synchronously and hands the resulting list of string maps to the inner adapter. onItemClick
 * indexes that same list, so the two stay in step only while the adapter is built from it.
 * Pressing back asks for confirmation through a managed dialog before finishing.
 */
package com.dalnonex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnonex.mod.ImageDownloader;
import com.dalnonex.mod.ParserHandler;

import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class OtherProdActivity extends Activity implements AdapterView.OnItemClickListener {
	final Activity activity = this;
	private AlertDialog _dlg = null;

	private final String REQ_URL = "http://shop.example/mobile/mGetProductList.php";

	private GroupAdapter adapter;
	private ListView listview;
	private TextView empty;
	/**
	 * Rows parsed from the XML, one map per product, shared by the adapter for drawing and by
	 * onItemClick for lookup.
	 */
	private ArrayList<Hashtable<String, String>> al;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.otherprod);

		listview = (ListView) findViewById(R.id.myprodlistview);
		listview.setEmptyView(empty);
		al = this.startGetOtherProdListAsHTTPXmlReq();
		// The adapter and click listener are attached only when at least one row came back; with
		// zero rows the list gets no adapter and only a log line is written.
		if (al.size() > 0) {
			adapter = new GroupAdapter(this, R.layout.otherprodcell, al);
			listview.setAdapter(adapter);
			listview.setOnItemClickListener(this);
		} else {
			Log.e("", "조회 항목 없음");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position comes from the list view, which indexes the adapter built over al, so it
		// selects the same map that was drawn in that row.
		Hashtable<String, String> h_oneRowInfo = al.get(position);

		Intent mainIntent = new Intent(this, NowProdActivity.class);
		// Hashtable is Serializable, so the whole row travels to the next screen as a single extra
		// under prodInfo.
		mainIntent.putExtra("prodInfo", h_oneRowInfo);

		startActivity(mainIntent);
	}

	// Downloads and parses the product list XML
	private ArrayList<Hashtable<String, String>> startGetOtherProdListAsHTTPXmlReq() {
		// The handler is given the element names products and product before parsing starts, and
		// what it collects is what getParsedData returns below.
		ParserHandler myParserHandler = new ParserHandler();
		myParserHandler.setTokenElemStr("products", "product");
		try {
			URL url = new URL(REQ_URL);

			/* Get a SAXParser from the SAXPArserFactory. */
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();

			/* Get the XMLReader of the SAXParser we created. */
			XMLReader xr = sp.getXMLReader();
			// Turning off external general and parameter entities stops the parser from fetching
			// outside resources named in the document; a parser that rejects these features is
			// used as it is.
			try {
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				// parser does not support switching these features
			}
			/* Create a new ContentHandler and apply it to the XML-Reader */

			xr.setContentHandler(myParserHandler);

			/* Parse the location. */

			xr.parse(new InputSource(url.openStream()));

		} catch (Exception e) {
			// Any failure (URL, network or parse) is only printed, and execution falls through to
			// return whatever the handler holds at that point.
			e.printStackTrace();
		}
		return myParserHandler.getParsedData();
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		// showDialog keeps the created dialog per id, so this runs once for id 5; id 1 and any
		// other id return the current value of _dlg.
		switch (id) {

		case 1:
			break;

		case 5:
			// The negative button has no listener, so it only dismisses the dialog, while the
			// positive one finishes this activity.
			_dlg = new AlertDialog.Builder(activity).setTitle("종료").setMessage(
					"프로그램을 종료하시겠습니까?").setPositiveButton("예",
					new DialogInterface.OnClickListener() {
						// 양의 버튼을 눌렀을 때의 동작을 정의
						public void onClick(DialogInterface arg0, int arg1) {
							activity.finish();
						}

					}).setNegativeButton("아니요", null).create();
			break;
		}

		return _dlg;

	}

	@Override
	public void onBackPressed() {
		// Back does not leave at once; it opens the exit confirmation built under id 5 in
		// onCreateDialog.
		this.showDialog(5);
	}

	private class GroupAdapter extends ArrayAdapter<Object> {

		private ArrayList<Hashtable<String, String>> item;
		private Hashtable<String, String> temp;

		public GroupAdapter(Context ctx, int resourceID,
				ArrayList itemcategory) {
			super(ctx, resourceID, itemcategory);
			item = itemcategory;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			// convertView is a recycled row from the list; inflating only when it is null keeps
			// the number of row views to those needed on screen.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.otherprodcell, null);
			}

			// temp is overwritten on every call and only used within this call.
			temp = item.get(position);

			if (temp != null) {
				// Row shading alternates by position: odd rows are lighter (position 3 gets
				// 235,235,235) and even rows darker (position 0 gets 210,210,210); both branches
				// set a color because a recycled view keeps its previous background.
				if (position % 2 == 1) {
					v.setBackgroundColor(Color.rgb(235, 235, 235));

				} else {

					v.setBackgroundColor(Color.rgb(210, 210, 210));
				}

				ImageView thumbImageView = (ImageView) v
						.findViewById(R.id.imageView1);
				TextView textViewCategoty = (TextView) v
						.findViewById(R.id.textViewCategoty);
				TextView textViewTitle = (TextView) v
						.findViewById(R.id.textViewTitle);
				TextView textViewBuy = (TextView) v
						.findViewById(R.id.textViewBuy);
				TextView textViewDiscount = (TextView) v
						.findViewById(R.id.textViewDiscount);

				TextView textViewDiscountRate = (TextView) v
						.findViewById(R.id.textViewDiscountRate);

				// The thumbnail URL comes from the image_url2 key and is handed to ImageDownloader
				// together with the target view.
				imageDownloader.download(temp.get("image_url2").toString(),
						thumbImageView);

				textViewCategoty.setText(temp.get("product_category")
						.toString());
				textViewTitle.setText(temp.get("product_title").toString());
				// Shows sold count over maximum; buy_count 12 and buy_max 50 give "12/50 명 구매".
				textViewBuy.setText(temp.get("buy_count").toString() + "/"
						+ temp.get("buy_max").toString() + " 명 구매");
				textViewDiscount.setText(temp.get("price_discount").toString()
						+ "원~");
				textViewDiscountRate.setText(temp.get("discount_rate")
						.toString()
						+ "%");
			}
			return v;
		}
	}

	/**
	 * Created with the activity instance and shared by every row the adapter draws.
	 */
	private final ImageDownloader imageDownloader = new ImageDownloader();
}
