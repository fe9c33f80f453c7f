/*
 * Main tab screen. On start it either hands the saved user id to LoginReqRes for automatic login
 * or clears the stored user fields. It then launches the splash screen and builds four tabs, each
 * backed by its own activity, and shows the first one.
 */
package com.dalnonex;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TabHost;

import com.dalnonex.mod.LoginReqRes;

public class dalnonex extends TabActivity implements TabHost.TabContentFactory{
	
	//[■■] createTabContent - TabContentFactory override method
	public View createTabContent(String tag) {return null;}
	
	// [■■] OnCreate START
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);		
		// 로그인 정보 체크, isSave
		// 저장된 정보가 있을 경우 자동로그인
		SharedPreferences pref = getSharedPreferences("USERINFO", MODE_PRIVATE);
		String isSave = pref.getString("isSave", "NULL");
		// Auto-login runs only when isSave is exactly "1"; a missing key reads as "NULL" and falls
		// to the clearing branch.
		if(isSave.equals("1")){	//저장된 정보가 있을 경우 유저정보 확인
			String usr_id = pref.getString("usr_id", "NULL");
			checkExistuser(usr_id);
		}
		else{// sharedPreferences에 저장받은 정보 초기화
			SharedPreferences.Editor editor = pref.edit();
			// Putting null removes the key, so later reads such as TalkActivity.isLogined get
			// their "NULL" default and see no login.
			editor.putString("usr_id", null);
			editor.putString("usr_name", null);
			editor.putString("usr_nickname", null);
			editor.putString("isSave", "0");
			editor.commit();
		}

		// 스플래시
		startActivity(new Intent(this, SplashActivity.class));
		// tab 구성
		TabHost tabHost = getTabHost();
		
		TabHost.TabSpec spec; 
		Intent intent; 
		
		intent = new Intent(this, NowProdActivity.class);
		// Each tab's content is an Intent, so TabHost runs that activity inside the tab; the tags
		// Tab01 to Tab04 identify the tabs.
		spec = tabHost.newTabSpec("Tab01").setIndicator("오늘의상품", getResources().getDrawable(R.drawable.nowprodiconon)).setContent(intent); 
		tabHost.addTab(spec); 
		
		intent = new Intent(this, OtherProdActivity.class);
		spec = tabHost.newTabSpec("Tab02").setIndicator("상품더보기", getResources().getDrawable(R.drawable.otherprodiconon)).setContent(intent); 
		tabHost.addTab(spec); 
		
		intent = new Intent(this, MyProdActivity.class);
		spec = tabHost.newTabSpec("Tab03").setIndicator("내상품", getResources().getDrawable(R.drawable.myprodiconon)).setContent(intent); 
		tabHost.addTab(spec); 
		
		intent = new Intent(this, SettingActivity.class);
		spec = tabHost.newTabSpec("Tab04").setIndicator("설정", getResources().getDrawable(R.drawable.settingiconon)).setContent(intent); 
		tabHost.addTab(spec); 
		
		tabHost.setCurrentTab(0);
	} // OnCreate END
	
	//[■■] 유저정보 체크하기 (자동로그인부분)
	private void checkExistuser(String  usr_id){
		Log.e("", "checkExistuser");
		LoginReqRes loginReqRes = new LoginReqRes();
		loginReqRes.getResultAsLoginInfoNotPS(this, usr_id);
	}

}//end of dalnonex.java
