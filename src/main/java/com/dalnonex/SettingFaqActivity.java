/*
 * Downloads the FAQ XML synchronously on creation, parses it into one string map per entry, and
 * lists each entry's question and answer through the inner adapter. Rows are not clickable. Back
 * presses are passed to the tab host that embeds this screen.
 */
package com.dalnonex;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnonex.mod.ParserHandler;

import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class SettingFaqActivity extends Activity {

	private GroupAdapter adapter;
	private ListView listview;
	private TextView empty;
	private ArrayList<Hashtable<String, String>> al;

	private final String REQ_URL = "http://shop.example/mobile/mGetFAQ.xml";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_faq);
		Log.e("", "SettingActivity onCreate");

		listview = (ListView) findViewById(R.id.listViewSettingFaq);

		al = this.startGetFaqListAsHTTPXmlReq();

		// An adapter is attached only when rows were parsed; on zero rows the list is left without
		// one and a log line is written.
		if (al.size() > 0) {
			adapter = new GroupAdapter(this, R.layout.setting_faq_cell, al);
			listview.setAdapter(adapter);
		} else {
			Log.e("", "조회 항목 없음");
		}
	}

	// Downloads and parses the FAQ XML
	private ArrayList<Hashtable<String, String>> startGetFaqListAsHTTPXmlReq() {
		ParserHandler myParserHandler = new ParserHandler();
		// The element names faqlist and faq are set on the handler before any parsing starts.
		myParserHandler.setTokenElemStr("faqlist", "faq");
		try {
			URL url = new URL(REQ_URL);

			/* Get a SAXParser from the SAXPArserFactory. */
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();

			/* Get the XMLReader of the SAXParser we created. */
			XMLReader xr = sp.getXMLReader();
			// External entities are disabled where the parser supports it so the document cannot
			// pull in outside resources; an unsupported feature leaves the parser as it is.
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
			// Failures are only printed; the method still returns what the handler collected by
			// then.
			e.printStackTrace();
		}
		return myParserHandler.getParsedData();
	}
	
	@Override
	public void onBackPressed() {

		// This screen runs inside a tab of SettingActivity, so the back press goes to that host,
		// which shows the exit confirmation; getParent() is non-null only while embedded that way.
		getParent().onBackPressed();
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

			// Reuses a recycled row when one is passed in and inflates the cell layout only
			// otherwise.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.setting_faq_cell, null);
			}
			temp = item.get(position);

			if (temp != null) {

				TextView textViewFaqTitle = (TextView) v
						.findViewById(R.id.textViewFaqTitle);
				TextView textViewFaqContent = (TextView) v
						.findViewById(R.id.textViewFaqContent);

				// Each row reads the answer and question keys; if a key is missing, get returns
				// null and the toString call throws.
				String strContent = temp.get("answer").toString();

				textViewFaqTitle.setText(temp.get("question").toString());
				textViewFaqContent.setText(strContent);
			}

			return v;
		}

	}

}
