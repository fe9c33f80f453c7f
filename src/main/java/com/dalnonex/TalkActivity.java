package com.dalnonex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnonex.mod.ImageDownloader;
import com.dalnonex.mod.LoginReqRes;
import com.dalnonex.mod.ParserHandler;

import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

// [■■] 토크리스트 Activity
public class TalkActivity extends Activity implements AdapterView.OnItemClickListener, DialogInterface.OnClickListener, android.view.View.OnClickListener{	
	private final String REQ_URL = "http://shop.example/mobile/mGetTalk.php?prodCode="; //토크리스트 request url
	private String prodId = "";	// 상품 번호
	private ListView listview;
	private GroupAdapter adapter;
	private ArrayList<Hashtable<String, String>> al;
	private final ImageDownloader imageDownloader = new ImageDownloader();
	
	private TextView empty;	// 리스트 -> 값없을 때 나오는 TextView
	EditText edtID;
	EditText edtPWD;
	int prevItem = -1; // 리스트 -1 할당 (아직 선택 안된 경우)
 
	public void onCreate(Bundle bundle){
		super.onCreate(bundle);
		setContentView(R.layout.talk);
		listview = (ListView)findViewById(R.id.talklistview);
		listview.setEmptyView(empty); // 리스트 비어있을 때 empty
		Button btn = (Button)findViewById(R.id.buttonRegNewTalk);
		btn.setOnClickListener(this);
		btn = (Button)findViewById(R.id.buttonRegNewTalkBack);
		btn.setOnClickListener(this);
		
		//Intent로 부터 상품번호 받아온다.
		prodId = getIntent().getStringExtra("prodId");
	}
	
	//[■■] TalkActivity - onResume
	protected void onResume(){
		super.onResume();
		// ListView 내용 만들기
		al = startGetTalkListAsHTTPXmlReq();
		if(al.size() > 0){
			adapter = new GroupAdapter(this, R.layout.talkcell, al); // 어댑터 생성
			listview.setAdapter(adapter);	// 어댑터 등록
			listview.setOnItemClickListener(this); // 리스너 등록
		}
		else	// 리스트 사이즈가 0일때 - 표시 없음
			Log.e("", "조회 항목 없음");
	}
	
	//[■■] 리스트 아이템 클릭 리스너
	public void onItemClick(AdapterView<?> av, View vv, int position, long id){
		prevItem = position;
		if(isLogined())	// 로그인되었을 때
			showTalkReqActivity(position);	//리액션 창으로 넘어감
		else // 로그인 안되었다면
			showDialog(1);	//로그인 할거냐는 창(메시지 다이얼로그)
	}
	
	//[■■] 로그인 유무 체크 
	private boolean isLogined(){
		boolean rst = false;
		SharedPreferences pref = getSharedPreferences("USERINFO", MODE_PRIVATE);
		if(!pref.getString("usr_id", "NULL").equals("NULL"))
			rst = true;
		return rst;
	}

	//[■■] 버튼 클릭 리스너
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.buttonRegNewTalkBack:
				finish();
				break;
			case R.id.buttonRegNewTalk:
				prevItem = -1; // 새글이므로 선택 항목 초기화
				if(isLogined()) // 로그인 되어 있을때
					showTalkReqActivity(-1); // 새글 올리는 것임.
				else // 로그인 안되었다면
					showDialog(1);	//로그인 할거냐는 창(메시지 다이얼로그)
				break;
			default:
				break;
		}
	}
	
	//[■■] 토크 등록 화면 띄우기 (idx가 -1이면 새글, 아니면 해당 글에 대한 댓글)
	private void showTalkReqActivity(int idx){
		Intent _intent = new Intent(TalkActivity.this, TalkReqActivity.class);	// activity 전환되는거임
		_intent.putExtra("prodId", prodId);
		if(idx != -1)
			_intent.putExtra("ttNo", al.get(idx).get("ttNo").toString());	// 글 번호 putextra	
		startActivity(_intent);
	}
	
	//[■■] 다이얼로그 수행부
	protected Dialog onCreateDialog(int id){
		AlertDialog _dlg = null;
		if(id == 1){
			View textEntryView = LayoutInflater.from(this).inflate(R.layout.login, null);
			edtID = (EditText)textEntryView.findViewById(R.id.edtID);
			edtPWD = (EditText)textEntryView.findViewById(R.id.edtPWD);
			_dlg = new AlertDialog.Builder(this)
			.setTitle("로그인이 필요합니다.")
			.setView(textEntryView)
			.setPositiveButton("확인", this)
			.setNegativeButton("취소", this)
			.create();
			edtID.requestFocus();
		}else if(id == 2){
			new AlertDialog.Builder(this)
			.setTitle("로그인 실패")	// 로그인에 실패.
			.setMessage("인증에 실패하였습니다.")
			.setNegativeButton("닫기", null)
			.show();
		}	
		return _dlg;
	}

	//[■■] 다이얼로그 버튼 클릭시 수행
	public void onClick(DialogInterface dialog, int which) {
		Log.e("","onClick = "+ which);
		if(which == DialogInterface.BUTTON_POSITIVE){	// 로그인 액션 실행. LoginReqRes를 통해 로그인 액션 실행.
			boolean rst = new LoginReqRes().getResultAsLoginInfo(this, edtID.getText().toString(), edtPWD.getText().toString(), false);
			if(rst){
				//멤버변수 초기화
				edtPWD.setText("");
				edtID.setText("");
				Toast.makeText(TalkActivity.this, "정상적으로 로그인되었습니다.", Toast.LENGTH_SHORT).show();
				showTalkReqActivity(prevItem);
			}
			else
				showDialog(2);	// 로그인 에러.
		}
	}
	
	//[■■] REQ_URL에서 전송값 파싱해서 리턴하기
	private ArrayList<Hashtable<String, String>> startGetTalkListAsHTTPXmlReq(){
		// XML 요청 구현 START - org.xml.sax 이용
		// 태그 토글 변수에 2개 태그 셋팅
    	ParserHandler myParserHandler = new ParserHandler();
    	myParserHandler.setTokenElemStr("producttalk", "talk");
		
		try{
			// REQ_URL로 xml불러와서 파싱
			URL url = new URL(REQ_URL + prodId);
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
			xr.parse(new InputSource(url.openStream()));
		}catch(Exception e){
			e.printStackTrace();
		}
		return myParserHandler.getParsedData();	// 파싱된 데이터를 hashtable > arraylist로 리턴
		// XML 요청 구현 END
	}
	
	//[■■] 그룹 아답터 클래스
	private class GroupAdapter extends ArrayAdapter<Object>{
		private ArrayList<Hashtable<String, String>> item;
		private Hashtable<String, String> temp;

		public GroupAdapter(Context ctx, int resourceID, ArrayList item) {
			super(ctx, resourceID, item);
			this.item = item;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.talkcell, null);	// 토크리스트 1개에 대한 xml
			}
			
			temp = item.get(position);
			if(temp != null){
				TextView textViewttIDttRegidate =  (TextView) v.findViewById(R.id.textViewttIDttRegidate); //아이디, 등록날짜
				TextView textViewttContent =  (TextView) v.findViewById(R.id.textViewttContent); //토크내용
				ImageView imageViewReplyArrow =  (ImageView) v.findViewById(R.id.imageViewReplyArrow); 
				// reply 여부에 따라 cell색깔이 다르다.
				if(!temp.get("ttIsReply").toString().equals("1")){
					//아니면
					imageViewReplyArrow.setImageDrawable(null);
					v.setBackgroundColor(Color.rgb(210, 210, 210));
					
				}
				else{
					//1이면
					//앞에 이미지를 붙인다.
					imageViewReplyArrow.setImageResource(R.drawable.replyarrow);
					//배경이 다르다.
					v.setBackgroundColor(Color.rgb(235, 235, 235));	
				}
				
				//아이디, 등록날짜
				textViewttIDttRegidate.setText(temp.get("ttID").toString()+" ["+temp.get("ttRegidate").toString()+"]");
				//토크내용
				textViewttContent.setText(temp.get("ttContent").toString());
			}
	
			return v;
		}
	}
}
