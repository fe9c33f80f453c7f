/*
 * Shows the purchase page for one product in an embedded WebView. onCreate wires the close button,
 * configures the WebView, and loads a URL built from the "prodId" intent extra. InfoWebViewClient
 * keeps followed links inside the same view and drives the ProgressDialog held in mProgress: it
 * opens when a page starts and is dismissed when that page finishes or fails.
 */
package com.dalnonex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

public class BuyActivity extends Activity {
	/**
	 * Kept so the inner client can pass the activity as the dialog's Context.
	 */
	final Activity activity = this;
	ProgressDialog	mProgress;
	
	private final String BUY_URL = "http://deals.example/mobile/payment/login.php?";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		Log.e("", "BuyActivity onCreate");
		setContentView(R.layout.webview);
		
		// 닫기 버튼
		Button btn = (Button) findViewById(R.id.buttonWbviewClose);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	
		// layout 에 있는 webview에 접근
		WebView infoWebView = (WebView) findViewById(R.id.webView1);
		infoWebView.setWebViewClient(new InfoWebViewClient());
		// WebSettings 클래스: 웹 뷰(WebView)의 세팅/환경설정
		infoWebView.getSettings().setJavaScriptEnabled(true); // enable javascript
		infoWebView.getSettings().setLoadWithOverviewMode(true); // 웹뷰가 컨텐츠의 전체넓이에 맞게 보여지도록 함
        infoWebView.getSettings().setUseWideViewPort(true);
        infoWebView.getSettings().setBuiltInZoomControls(true); // 줌 기능 제공
		
		String prodId = getIntent().getStringExtra("prodId");
		
		// The product id is appended after the trailing "?", so a prodId of "17" yields BUY_URL
		// followed by "product_id=17".
		String fullUrl = BUY_URL +"product_id="+prodId;
		Log.e("fullUrl = ", fullUrl);
		infoWebView.loadUrl(fullUrl);
	}
	
	public class InfoWebViewClient extends WebViewClient {
		
		@Override	// show the web page in webview but not in web browser
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The dialog is built and shown only while mProgress is still null, so only the first
			// page start in this activity shows it.
			if (mProgress == null) {
				mProgress = new ProgressDialog(activity);
				mProgress.setTitle("Loading...");
				mProgress.setMessage("Please wait...");
				// The back key cannot dismiss it, so the Cancel button is the user's only way to
				// close it before loading ends.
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
