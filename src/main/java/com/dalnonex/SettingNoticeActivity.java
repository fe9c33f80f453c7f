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
import org.xml.sax.XMLReader;

// [■■] 세팅 - 공지사항 Activity
public class SettingNoticeActivity extends Activity{
   private final String REQ_URL = "http://shop.example/mobile/mGetNotice.php?bType=1"; //공지사항 request url  
	private ListView listview;
	private GroupAdapter adapter;
	private ArrayList<Hashtable<String, String>> al;
	private TextView empty;	// 리스트 -> 값없을 때 나오는 TextView
	
	//[■■] SettingNoticeActivity - onCreate 
	protected void onCreate(Bundle bundle) {	    
        super.onCreate(bundle);
        setContentView(R.layout.setting_notice);
        Log.e("", "SettingActivity onCreate");
        
        listview = (ListView)findViewById(R.id.listViewSettingNotice); 

      	// ListView 내용 만들기
      	al = startGetNoticeListAsHTTPXmlReq(); //공지사항 목록 전송 및 목록 만들기
      	
        if(al.size() > 0){
        	adapter = new GroupAdapter(this, R.layout.setting_notice_cell, al); //공지사항갯수 만큼 cell만들기
        	listview.setAdapter(adapter); // 어댑터 등록
        }
        else	// 리스트 사이즈가 0일때 - 표시 없음
        	Log.e("", "조회 항목 없음");
	}
	
	//[■■] REQ_URL에서 전송값 파싱해서 리턴하기
	private ArrayList<Hashtable<String, String>> startGetNoticeListAsHTTPXmlReq(){
		// XML 요청 구현 START - org.xml.sax 이용
		// 태그 토글 변수에 2개 태그 셋팅
    	ParserHandler myParserHandler = new ParserHandler();
    	myParserHandler.setTokenElemStr("boards", "notice");
		
		try{
			// REQ_URL로 xml불러와서 파싱
			URL url = new URL(REQ_URL);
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

	//[■■] 1depth 세팅 화면에서 취소(뒤로가기) -> 2depth 세팅화면으로
	public void onBackPressed() {
		getParent().onBackPressed();	//부모액티비티에 백키눌렸다고 전송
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
				v = vi.inflate(R.layout.setting_notice_cell, null);	// 공지사항 1개에 대한 xml
			}
			
			temp = item.get(position);
			if(temp != null){
				TextView textViewNoticeTitle =  (TextView) v.findViewById(R.id.textViewNoticeTitle); //글제목
				TextView textViewNoticeContent =  (TextView) v.findViewById(R.id.textViewNoticeContent); //글내용
				
				
				//이미지가 올라가있는 경우에 이미지부분을 버린다.
				String strContent = temp.get("nContent").toString();
        		try{
	            	if(strContent.indexOf("IMG") != -1){
	            		String subStr = strContent.substring(strContent.indexOf("IMG")-1, strContent.length());
	            		strContent = (strContent.substring(0, strContent.indexOf("IMG")-1) + subStr.substring(subStr.indexOf(">")+1)).trim();
	            		subStr = subStr.substring( 0, subStr.indexOf(">")+1);
	            		subStr = subStr.replaceAll("<IMG src=\"", "");
	            		subStr = subStr.replaceAll("\">", "");//이미지는 보이지 않는다.
	            	}
	            }catch(Exception e){
	            	Log.e("e.getMessage() = ", e.getMessage());
            	}
        		textViewNoticeTitle.setText(temp.get("nTitle").toString());
				textViewNoticeContent.setText(strContent);
				
			}
	
			return v;
		}
	}
}
