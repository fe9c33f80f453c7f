/*
 * Shows one product's deal page: prices, buyer count, discount rate, a live countdown to the sale
 * end, and two images. onCreate picks one of two modes. Opened with a "prodInfo" extra, it shows
 * that product and offers a back button; otherwise it acts as the main screen, fetches the current
 * product list over HTTP and shows the first entry. Buttons open the purchase page (through a
 * login dialog if no user id is stored), the talk screen, or the shop page, passing data from
 * h_prodInfo or prodId. A CountDownTimer in aCountDownTimer updates the remaining time every
 * second until the activity is destroyed.
 */
package com.dalnonex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnonex.mod.ImageDownloader;
import com.dalnonex.mod.LoginReqRes;
import com.dalnonex.mod.ParserHandler;

import java.io.Serializable;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class NowProdActivity extends Activity implements View.OnClickListener {
	static final int[] BUTTONS = new int[] {
		R.id.buttonBuy,
		R.id.buttonReply,
		R.id.buttonDetail,
		R.id.buttonCompany
	};
	
	EditText edtID;
	EditText edtPWD;

	final Activity activity = this;
	/**
	 * True when no product was passed in; it decides whether back asks to quit or simply returns
	 * to the previous screen.
	 */
	boolean isMain = false;
	
	private ArrayList<Hashtable<String, String>> al;
	
	private final String REQ_URL = "http://deals.example/mobile/mGetProductMain.php";
	
	private final ImageDownloader imageDownloader = new ImageDownloader();
	private ProgressDialog dialog = null; // 로딩시 띄울 Progress Dialog
	private CountDownTimer aCountDownTimer = null;
	/**
	 * Holds the product row on screen; fillComponent and the shop button both read it by key.
	 */
	private Hashtable<String, String> h_prodInfo = null;
	private AlertDialog _dlg = null;
	
	/**
	 * Filled from product_id in fillComponent and passed to the buy and talk screens.
	 */
	private String prodId = "";
	
	private Button buttonNowProdBack = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nowprod);
		
		buttonNowProdBack = (Button) findViewById(R.id.buttonNowProdBack);
		buttonNowProdBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		Serializable data = getIntent().getSerializableExtra("prodInfo");
		if(data != null) {
			isMain = false;
			buttonNowProdBack.setVisibility(View.VISIBLE);
			
			// The extra is cast to a Map of field names to strings and copied into a Hashtable, so
			// both modes hand fillComponent the same type.
			Map<String, String> prodInfo = (Map<String, String>)data;
			h_prodInfo = new Hashtable<String, String>(prodInfo);
		} else {
			isMain = true;
			buttonNowProdBack.setVisibility(View.INVISIBLE);
			
			al = startGetNowProdListAsHTTPXmlReq();
			// Only the first fetched product is shown; an empty list leaves h_prodInfo null and
			// leads to finish below.
			h_prodInfo = al.size() > 0 ? al.get(0) : null;
		}
		if(h_prodInfo != null) {
			initComponent();
			fillComponent(h_prodInfo);
		}
		else {
			Log.e("", "NowProdActivity onCreate: xml 수신 오류!");
			// Without product data there is nothing to show, so the activity closes right after
			// creation.
			finish();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Dismisses the loading dialog opened by the reply button once the talk screen covers this
		// one.
		stopProgDlg();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the per-second ticks so they stop writing into this activity's views.
		if(aCountDownTimer != null)
			aCountDownTimer.cancel();
	}
		
	private void initComponent() {
		for(int btnId:BUTTONS) {
			Button btn = (Button) findViewById(btnId);
			btn.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.buttonBuy:
				// Sign-in state is checked on each click, so a login done elsewhere goes straight
				// to the purchase page.
				if (isLogined())
					goBuy();
				else
					showDialog(2);
				break;
			case R.id.buttonDetail:
				Toast.makeText(this, "현재 상세정보 화면입니다.", Toast.LENGTH_SHORT).show();
				break;
			case R.id.buttonReply:
				// The loading dialog is created on the first click and reshown on later clicks;
				// stopProgDlg hides it in onStop.
				if (dialog == null)
					dialog = ProgressDialog.show(this, "", "Loading. Please wait...", true);
				else
					dialog.show();
				
				startActivity(new Intent(this, TalkActivity.class).putExtra("prodId", prodId));
				break;
			case R.id.buttonCompany:
				// Without a shop URL a toast is shown and no screen opens. shop_tel is read with
				// toString, so a row that has shop_url must also carry shop_tel.
				if(h_prodInfo.get("shop_url") == null) {
					Toast.makeText(this, "업체정보가 없습니다.", Toast.LENGTH_SHORT).show();
					return;
				}
				
				Intent _intent = new Intent(activity, CompanyActivity.class)
         		 .putExtra("shop_url", h_prodInfo.get("shop_url").toString())
         		 .putExtra("shop_tel", h_prodInfo.get("shop_tel").toString());
				startActivity(_intent);
				break;
			default:
				break;
		}
	}
	
	private void goBuy() {
		startActivity(new Intent(this, BuyActivity.class).putExtra("prodId", prodId));
	}
	
	// 다이얼로그 생성자 추가
	@Override
	protected Dialog onCreateDialog(int id) {
        switch(id) {
        case 2:
        	 LayoutInflater factory = LayoutInflater.from(this);
      		 View textEntryView = factory.inflate(R.layout.login, null);
      		 edtID = (EditText) textEntryView.findViewById(R.id.edtID);
      		 edtPWD = (EditText) textEntryView.findViewById(R.id.edtPWD);
      		 _dlg = new AlertDialog.Builder(this)
      	 		.setTitle("로그인이 필요합니다.")
      	 		.setView(textEntryView)
      	 		.setPositiveButton(
      	 			"확인", new DialogInterface.OnClickListener() {
      	 				public void onClick(
      	 					DialogInterface arg0, int arg1) {	 
      	 					// Passes the entered id and password to LoginReqRes. On success the
      	 					// fields are cleared and the purchase page opens; on failure dialog 3
      	 					// reports it.
      	 					boolean rst = new LoginReqRes().getResultAsLoginInfo(
      	 							NowProdActivity.this, 
      	 							edtID.getText().toString(), 
      	 							edtPWD.getText().toString(),
      	 							false
      	 					);
      	 					if(rst) {
      	 						edtPWD.setText("");
      	 						edtID.setText("");
      	 						Toast.makeText(activity, "정상적으로 로그인되었습니다.", Toast.LENGTH_SHORT).show();
      	 						goBuy();
      	 					} else {
      	 						activity.showDialog(3);
      	 					}
      	 				}})
      	 		.setNegativeButton("취소", null)
      	 		.create();
      		 edtID.requestFocus(); // 자동으로 id입력창에 포커스 주기.
             break;
        case 3:
      	   // 잘못된 파라메터로 로그인을 시도한 경우
      	   _dlg = null; // 바로 띄우는 대화상자라 로그인 대화상자를 3번으로 넘기지 않는다.
      	   new AlertDialog.Builder(this)
      			.setTitle("로그인 실패")
      			.setMessage("인증에 실패하였습니다.")
      			.setNegativeButton("닫기", null)
      			.show();
      	   break;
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
        // For ids other than 2, 3 and 5, this returns whatever _dlg last held.
        return _dlg;
	}
	
	private boolean isLogined() {
    	// SharedPreferences 읽기
    	boolean rst = false;
    	String usr_id  = getSharedPreferences("USERINFO", MODE_PRIVATE).getString("usr_id", "NULL");
    	// Any stored id other than the default "NULL" counts as signed in.
    	if(!usr_id.equals("NULL"))
    		rst = true;
    	
    	return rst;
    }
	
	private void stopProgDlg() {
    	if (dialog != null)
    		dialog.dismiss();
    }
	
	private void fillComponent(Hashtable<String, String> h_prodInfo) {
		prodId = h_prodInfo.get("product_id").toString();
		Log.e("", "this.prodId = "+prodId);
		
		// 정가 정보
    	TextView orinInfo = (TextView) findViewById(R.id.textViewOrinInfo);
    	orinInfo.setText(h_prodInfo.get("price_normal") + "원");
    	orinInfo.setPaintFlags(orinInfo.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG); // 긋기기능 적용
    	
		// 할인 정보
		TextView disInfo = (TextView) findViewById(R.id.textViewDisInfo);
		disInfo.setText(h_prodInfo.get("price_discount") + "원");
		
		// 구매자 정보
		TextView buyPeopleInfo = (TextView) findViewById(R.id.textViewBuyPeople);
		buyPeopleInfo.setText(h_prodInfo.get("buy_count")+" / "+h_prodInfo.get("buy_max") + " 명 구매");
		
		// 원형 할인율 표시
		TextView discountRate = (TextView)findViewById(R.id.textViewNowProdDiscountCircle);
		discountRate.setText(h_prodInfo.get("discount_rate")+"%");
		
		// 남은시간 정보
		    // Display Time Info
	        String saleEndFull = h_prodInfo.get("sale_end").replaceAll("-", "").replaceAll(":", "").replaceAll(" ", "");
	        
	        try {
				Date tmpDate = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA).parse(saleEndFull);
				final Calendar endCal = new GregorianCalendar();
		        endCal.setTime(tmpDate);
		        
		        // CountDown
		        // 이전에 생성된 타이머가 존재한다면 cancel 시킨다.
		        if(aCountDownTimer != null) {
		        	aCountDownTimer.cancel();
		        	aCountDownTimer = null;
		        }
		        
			    // The timer's length is the time left until the sale end, and it ticks every 1000
			    // ms.
			    aCountDownTimer = new CountDownTimer(endCal.getTimeInMillis() - System.currentTimeMillis(), 1000) {
	        		final SimpleDateFormat rstFormatter = new SimpleDateFormat("mm분 ss초", Locale.KOREA);
	        		
			        @Override
			        public void onFinish() {}
			
			        @Override
			        public void onTick(long millisUntilFinished) {
			        	  
			        	Calendar cal = Calendar.getInstance();
			        	// Each tick recomputes the gap from the current clock instead of using
			        	// millisUntilFinished.
			        	long diff = endCal.getTimeInMillis() - cal.getTime().getTime();
			        	
			        	// Hours come from integer division by 3,600,000 and are not wrapped at 24.
			        	// Minutes and seconds come from formatting diff as an instant. For a diff
			        	// of 9,045,000 ms the hour part is 2, and in a time zone whose offset is
			        	// whole hours the text reads "2시간 30분 45초".
			        	String remainString = String.valueOf((diff) / (1000 * 60 * 60)) + "시간 ";
			        	remainString += rstFormatter.format(new Date(diff));
			        	
			        	((TextView)findViewById(R.id.textViewRemainTime)).setText(remainString);
			        }
			     }.start();
			} catch (Exception e1) {
				// If the sale end fails to parse, the trace is printed and no countdown starts,
				// but the images below still load.
				e1.printStackTrace();
			}  
	        
	    // 이미지
		ImageView topImageView = (ImageView)findViewById(R.id.imageViewTop); 
		// imageDownloader receives each URL with its target view: image_url1 fills the top view
		// and desc_image the bottom one.
		imageDownloader.download(h_prodInfo.get("image_url1").toString(), topImageView);
		ImageView bottomImageView = (ImageView)findViewById(R.id.imageViewBottom);
		imageDownloader.download(h_prodInfo.get("desc_image").toString(), bottomImageView);
	}
	
	private ArrayList<Hashtable<String, String>> startGetNowProdListAsHTTPXmlReq() {
		ParserHandler myParserHandler = new ParserHandler();
		// Same handler setup as the purchased-items list, but with the element names of this
		// response.
		myParserHandler.setTokenElemStr("products", "product");
		try {
			/* 1. 요청 (request to server) */
			URL url = new URL(REQ_URL);
			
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
			
			// The fetch and parse run on the calling thread, which here is onCreate, so the screen
			// appears only after the response is read.
			xr.parse(new InputSource(url.openStream()));	// 파싱하려는 XML 문서를 열어 파싱
		} catch (Exception e) {
			e.printStackTrace();
		}
			
		// On any exception the trace is printed and the rows collected so far are returned.
		return myParserHandler.getParsedData();
	}
	
	@Override
	public void onBackPressed() {
		// In main mode back asks to quit through dialog 5; opened from another screen, it returns
		// there.
		if(isMain) {
			// showDialog 메소드를 호출하여 종료 확인 대화창을 띄워줌
				showDialog(5);
		} else {
			super.onBackPressed();
		}
	}
}
