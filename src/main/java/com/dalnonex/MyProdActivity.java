/*
 * Lists the signed-in user's purchased products. On every resume, refreshActivity reads the stored
 * user id from the "USERINFO" preferences. When an id is present it fetches an XML list over HTTP,
 * parses it with ParserHandler into one Hashtable per row, and binds the rows to the ListView
 * through GroupAdapter. When no id is stored it empties any list shown earlier. Pressing back
 * opens a confirmation dialog whose positive button finishes the activity.
 */
package com.dalnonex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class MyProdActivity extends Activity {
	final Activity activity = this;
	private AlertDialog _dlg = null;
	
	private ListView listview;
	private TextView empty;
	/**
	 * Holds the rows from the last fetch. It stays null until a signed-in refresh runs, and
	 * GroupAdapter holds this same list.
	 */
	private ArrayList<Hashtable<String, String>> al;
	private GroupAdapter adapter;
	
	private String usr_id;
	private final String REQ_URL = "http://deals.example/mobile/mGetMyProduct.php?memid=";

	@Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myprod);
        Log.e("", "MyProdActivity onCreate");
        
        listview = (ListView)findViewById(R.id.listViewMyProd);
        listview.setEmptyView(empty);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing here rather than in onCreate picks up a sign-in or sign-out done on other
		// screens before the user returns.
		refreshActivity();
	}
	
	private void refreshActivity() {
    	Log.e("MyProdActivity","refreshActivity 호출");
    	
    	// 1. SharedPreferences 읽기
    	usr_id  = getSharedPreferences("USERINFO", MODE_PRIVATE).getString("usr_id", "NULL");
    	// "NULL" is the default passed to getString, so a missing usr_id entry and a stored
    	// literal "NULL" both count as signed out.
    	if(usr_id.equals("NULL")) {	// 로그인 전
    		// Clearing the list and attaching a fresh adapter blanks the rows of a user who signed
    		// out. Before any fetch al is null, and nothing is touched.
    		if(al != null)	{ al.clear();
	    		adapter = new GroupAdapter(this, R.layout.myprod_cell, al);
	    		listview.setAdapter(adapter);
    		}
    	}
    	else {						// 로그인 후
    		// 2. xml 받아옴 al: ArrayList<HashTable>
    		al = startGetMyProdListAsHTTPXmlReq();
    		// With no rows, the adapter set by an earlier refresh stays on the list.
    		if (al.size() > 0) {
    			adapter = new GroupAdapter(this, R.layout.myprod_cell, al);
    			listview.setAdapter(adapter);
    		} else {
    			Log.e("", "조회 항목 없음");
    		}
    	}
    }
	
	private ArrayList<Hashtable<String, String>> startGetMyProdListAsHTTPXmlReq() {
		ParserHandler myParserHandler = new ParserHandler();
		myParserHandler.setTokenElemStr("mylist", "product");
		try {
			/* 1. 요청 (request to server) */
			String strURL = REQ_URL + URLEncoder.encode(usr_id, "UTF-8");
			URL url = new URL(strURL);
			
			/* 2. 응답 & 결과 데이터의 파싱(parsing) */
			// 1) SAXParserFactory -> SAXParser
			// 2) SAXParser -> XMLReader
			// 3) XMLReader - Handler 설정 -> XML 문서 파싱
			SAXParserFactory spf = SAXParserFactory.newInstance();	
			SAXParser sp = spf.newSAXParser();	
			XMLReader xr = sp.getXMLReader();	
			// 외부 엔티티 해석 차단
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			
			xr.setContentHandler(myParserHandler);
			
			// Opening the stream and parsing both happen on the calling thread, so refreshActivity
			// waits until the whole response has been read.
			xr.parse(new InputSource(url.openStream()));	// 파싱하려는 XML 문서를 열어 파싱
		} catch (Exception e) {
			e.printStackTrace();
		}
			
		// If any step throws, the stack trace is printed and whatever the handler has collected so
		// far is still returned.
		return myParserHandler.getParsedData();
	}

	// 다이얼로그 생성자 추가
    @Override
    protected Dialog onCreateDialog(int id) {
        // Only id 5 builds a dialog; for any other id the method returns whatever _dlg already
        // holds. Activity caches the result per id, so this runs once for id 5.
        switch(id) {
        case 5:
          _dlg = new AlertDialog.Builder(this)
               .setTitle("종료")
               .setMessage("프로그램을 종료하시겠습니까?")
               .setPositiveButton(
                    "예", new DialogInterface.OnClickListener() {
                         public void onClick(
                              DialogInterface arg0, int arg1) {
                              activity.finish();
                         }})
               .setNegativeButton("아니요", null)
               .create();
        }
        return _dlg;
    }
    
    @Override
	public void onBackPressed() {
    	// showDialog 메소드를 호출하여 종료 확인 대화창을 띄워줌
    	showDialog(5);
	}
    

    private class GroupAdapter extends ArrayAdapter<Object>{
		private ArrayList<Hashtable<String, String>> item; 
		
		/**
		 * The same list goes to ArrayAdapter and into item, so getView reads rows by the positions
		 * the adapter reports.
		 */
		public GroupAdapter(Context ctx, int resourceID, ArrayList _item){
            super(ctx, resourceID, _item);
            this.item = _item;
		}
		
		private Hashtable<String, String> temp;
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// A recycled row view handed in by the ListView is reused; a new one is inflated only
			// when none is given.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.myprod_cell, null);
			}
			temp = item.get(position);
			// Each value is read with toString, so a non-null row must carry all five keys.
			if (temp != null) {
				//상품 이름
				((TextView) v.findViewById(R.id.textViewMyProdTitle))
					.setText(temp.get("product_title").toString());
				//주문번호
				((TextView) v.findViewById(R.id.textViewMyProdOrderNum))
					.setText(temp.get("ordernum").toString());
				//결제 완료 날짜
				((TextView) v.findViewById(R.id.textViewMyProdResDate))
					.setText(temp.get("res_date").toString());
				//주문 상태
				((TextView) v.findViewById(R.id.textViewMyProdResState))
					.setText(temp.get("res_state").toString());
				//주문 정보
				((TextView) v.findViewById(R.id.textViewMyProdResInfo))
					.setText(temp.get("res_info").toString());
			}
			return v;
		}
	}
}
