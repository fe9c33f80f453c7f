/*
 * Shows a shop's web page in a WebView and offers a button that dials the shop's phone number.
 * onCreate points both buttons in BUTTONS at this activity's onClick and sets up the WebView.
 * onResume reads "shop_url" and "shop_tel" from the launching intent and loads the page each time
 * the activity comes back to the foreground. InfoWebViewClient keeps links inside the view and
 * manages the ProgressDialog in mProgress.
 */
package com.dalnonex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

public class CompanyActivity extends Activity implements View.OnClickListener {
	final Activity activity = this;
	ProgressDialog	mProgress;
	/**
	 * Each id here must exist in the company_webview layout, because initComponent calls
	 * setOnClickListener on every lookup result.
	 */
	static final int[] BUTTONS = new int[] {
		R.id.buttonCompanyBack,
		R.id.buttonCompanyCall
	};
	
	private String shop_url;	// intent에서 받은 업체 URL
	
	private WebView infoWebView = null;
	private String shop_tel = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_webview);
		
		initComponent();
		
		// layout 에 있는 webview에 접근
		infoWebView = (WebView) findViewById(R.id.webViewCompany);
		infoWebView.setWebViewClient(new InfoWebViewClient());
		// WebSettings 클래스: 웹 뷰(WebView)의 세팅/환경설정
		infoWebView.getSettings().setJavaScriptEnabled(true); // enable javascript
		infoWebView.getSettings().setLoadWithOverviewMode(true); // 웹뷰가 컨텐츠의 전체넓이에 맞게 보여지도록 함
		infoWebView.getSettings().setUseWideViewPort(true);
		infoWebView.getSettings().setBuiltInZoomControls(true); // 줌 기능 제공
	}
	
	@Override 
	protected void onResume() {
		super.onResume();
		
		Intent i = getIntent();
		shop_url = i.getStringExtra("shop_url");
		shop_tel = i.getStringExtra("shop_tel");
		Log.e("shop_url, shop_tel = ", shop_url+" , "+shop_tel);
	
		// This runs on every resume, so coming back from the dialer reloads the shop page.
		infoWebView.loadUrl(shop_url);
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
			case R.id.buttonCompanyBack:
				finish();
				break;
			case R.id.buttonCompanyCall:
				// With no number the call button does nothing. Hyphens are stripped before
				// building the tel: URI, so "12-34-56" becomes "tel:123456". ACTION_DIAL opens the
				// dialer with the number filled in rather than placing the call.
				if(shop_tel != null)
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+shop_tel.replace("-", ""))));
				break;
			default:
				break;
		}
	}
	
	public class InfoWebViewClient extends WebViewClient {
		
		@Override	// show the web page in webview but not in web browser
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Only the first page start builds and shows the dialog; once mProgress is set, later
			// page starts show nothing new.
			if (mProgress == null) {
				mProgress = new ProgressDialog(activity);
				mProgress.setTitle("Loading...");
				mProgress.setMessage("Please wait...");
				// Because the back key cannot close the dialog, the Cancel button below is the
				// manual way out.
				mProgress.setCancelable(false);
				mProgress.setButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mProgress.dismiss();
					}
				});
				mProgress.show();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if(mProgress.isShowing()) {
				mProgress.dismiss();
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			if(mProgress.isShowing()) {
				mProgress.dismiss();
			}
		}
	}
}
