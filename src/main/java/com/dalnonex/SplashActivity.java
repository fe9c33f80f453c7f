/*
 * Shows the splash layout, then posts a delayed task on this thread's Handler that calls finish()
 * after SPLASH_MILLIS (2000 ms), so the splash closes itself.
 */
package com.dalnonex;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

// [■■] 스플래시 Activity - 잠시 보여준 뒤 스스로 닫힌다.
public class SplashActivity extends Activity {
	static final long SPLASH_MILLIS = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		new Handler().postDelayed(new Runnable() {
			public void run() {
				finish();
			}
		}, SPLASH_MILLIS);
	}
}
