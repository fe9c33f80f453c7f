/*
 * Lets a logged-in user write a new product talk post or a reply to an existing one, and submits
 * it. onCreate reads prodId and an optional ttNo from the intent, and a null ttNo means a new
 * post. The submit button opens a confirmation dialog. Its positive button builds a parameter
 * table, turns it into a GET URL with convertFullReq and passes it to sendNewContent, which parses
 * the XML reply and shows dialog 2 on success or dialog 3 otherwise. Closing dialog 2 finishes the
 * activity.
 */
package com.dalnonex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dalnonex.mod.ParserHandler;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

//[■■] 토크(에 대한 리액션 / 새 글) 올리는 Activity
public class TalkReqActivity extends Activity implements android.view.View.OnClickListener{	
	/**
	 * The base URL ends in "?" so convertFullReq can append key=value pairs directly.
	 */
	private final String REPLY_WRITE_ADDR = "http://shop.example/mobile/mProcessTalk.php?"; // 토크 등록 request url
	private EditText editTextRegNewReply; // 리액션에 대한 comment
	private String prodId = "";	// productId
	private String ttNo = ""; // 글(토크)번호.

	/**
	 * Holds the dialog built by onCreateDialog; each branch overwrites it, so it is only the
	 * return slot.
	 */
	private AlertDialog _dlg = null;
	
	//[■■] TalkReqActivity onCreate
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.talkreq);
        prodId = getIntent().getStringExtra("prodId"); // 프로덕트 아이디
        ttNo = getIntent().getStringExtra("ttNo"); // 글번호
        
        Button btn = (Button)findViewById(R.id.buttonUpTalk);
        btn.setOnClickListener(this);
        ((Button)findViewById(R.id.buttonRegNewReplyBack)).setOnClickListener(this);
        // ttNo is null when TalkActivity starts this screen from its new-post button, which adds
        // no ttNo extra; the same null test later picks ttIsReply 0 or 1.
        if(ttNo == null)
        	btn.setText("새글등록");
        else
        	btn.setText("댓글등록");
        
        Log.e("", "TalkReqActivity onCreate: prodId="+ prodId +", ttNo="+ ttNo);
        
        editTextRegNewReply = (EditText)findViewById(R.id.editTextRegNewReply); // 리액션 comment 입력창
        editTextRegNewReply.requestFocus(); // focus
        
        // The soft keyboard is toggled once, on the Timer's own thread, 200 ms after onCreate.
        Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);					
			}
		}, 200);
	}
	
	//[■■] 버튼 onclick Listener
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.buttonRegNewReplyBack:
				finish();
				break;
			case R.id.buttonUpTalk:
				// Only an empty field is rejected; whitespace-only text passes and reaches the
				// confirmation dialog.
				if(editTextRegNewReply.getText().length() == 0) //아무것도 입력하지 않고 버튼누른 경우
					Toast.makeText(TalkReqActivity.this, "작성한 내용이 없습니다.", Toast.LENGTH_SHORT).show();
				else
					showDialog(1);
				break;
			default:
				break;
		}	
	}
	
	//[■■] 다이얼로그 표시부
	protected Dialog onCreateDialog(int id){
		
		// Activity caches dialogs by id, so this runs once per id, but the listener reads the edit
		// text at click time, so the current text is sent.
		if(id == 1)// 다이얼로그1: 새글등록 
			_dlg = new AlertDialog.Builder(this)
			.setTitle("신규글등록")
			.setMessage("작성한 글을 등록하시겠습니까?")
			.setPositiveButton("예", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					//리액션글을 리스트에 등록하는 reg
					//shared Preferences의 usd_id받아야한다.
					SharedPreferences pref = getSharedPreferences("USERINFO", MODE_PRIVATE);
					Hashtable h_keyValues = new Hashtable();
					// With no stored user, the "usd" value is the literal string NULL.
					h_keyValues.put("usd", pref.getString("usr_id", "NULL"));
					h_keyValues.put("mode", "ins");
					h_keyValues.put("code", prodId);
					
					// tt가 Reply냐 아니냐에 따라서 넘어가는 파라메터가 달라진다.
					if(ttNo != null){
						//리액션일 경우만
						h_keyValues.put("ttSNo", ttNo);
						h_keyValues.put("ttIsReply", "1");
					}
					else
						h_keyValues.put("ttIsReply", "0");
					
					// Content and nickname are URL-encoded as EUC-KR; if that charset were
					// rejected, the exception skips both puts and the request goes out without
					// ttContent and ttName.
					try {
						h_keyValues.put("ttContent", URLEncoder.encode(editTextRegNewReply.getText().toString(), "euc-kr"));
						h_keyValues.put("ttName", URLEncoder.encode(pref.getString("usr_nickname", "NULL"), "euc-kr"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
					String fullReq = convertFullReq(REPLY_WRITE_ADDR, h_keyValues);
		      		sendNewContent(fullReq);
				}})
			//위에 상품번호, 유저ID와 현재 사용자가 쓴 리액션comment를 insert관련 request url로 날려서 리액션게시.
			.setNegativeButton("아니요", null)
			.create();
		else if(id == 2) // 다이얼로그2: 등록성공
		{
			_dlg = new AlertDialog.Builder(this)
			.setTitle("등록성공")
			.setMessage("정상적으로 등록되었습니다.")
			.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					TalkReqActivity.this.finish();
	            }
			})
			.create();
		}
		else if(id == 3) // 다이얼로그3: 등록실패
		{
			_dlg = new AlertDialog.Builder(this)
			.setTitle("등록실패")
			.setMessage("등록중 문제가 발생하였습니다.")
			.setNegativeButton("닫기", null)
			.create();
		}
		return _dlg;
	}
	
	// 요청 주소 뒤에 key=value& 형태로 파라미터를 이어붙인다.
	private String convertFullReq(String _reqUrl, Hashtable hKeyValues){
		// Hashtable key order is unspecified, so parameter order may vary. Every pair ends in "&",
		// e.g. the base plus mode=ins&code=42&ttIsReply=0& with a trailing ampersand. Values are
		// appended unchanged, so only the fields encoded earlier are escaped.
		Iterator<String> itr = hKeyValues.keySet().iterator();
		
		String rstFull = _reqUrl;
		while(itr.hasNext()){
			String tmpKey = itr.next(); 
			rstFull+= tmpKey+"="+ hKeyValues.get(tmpKey).toString()+"&";			
		}
		return rstFull;
	}

	private void sendNewContent(String fullReq) {
		ParserHandler myParserHandler = new ParserHandler();
    	myParserHandler.setTokenElemStr(null, "talk");
		
		try{
			// fullReq로 xml불러와서 파싱
			URL url = new URL(fullReq);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			try{
				// 외부 엔티티 처리 끄기
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}catch(Exception fe){
				// 지원하지 않는 파서는 그대로 진행
			}
			xr.setContentHandler(myParserHandler);
			// A failure while opening or parsing is only printed; control still reaches the result
			// check below.
			xr.parse(new InputSource(url.openStream()));
		}catch(Exception e){
			e.printStackTrace();
		}
		
		ArrayList<Hashtable<String, String>> aryHST = myParserHandler.getParsedData();	// 파싱된 데이터를 hashtable > arraylist로 리턴
		// Success needs the first parsed record's regresult to equal "1"; an empty list, a missing
		// key or any other value shows dialog 3.
		String regresult = aryHST.size() > 0 ? aryHST.get(0).get("regresult") : null;
		if( "1".equals(regresult)) // 성공
            showDialog(2);
        else	// 성공이 아닌경우 != "1" 
            showDialog(3);
	}
	
	public void onBackPressed(){
		Log.e("", "onBackPressed");
		super.onBackPressed();
	}
	
	

}
