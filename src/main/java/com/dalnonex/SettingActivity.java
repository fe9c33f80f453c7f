/*
 * Hosts three tabs, each running its own activity from an Intent: a notice list, the FAQ list and
 * the login screen. Tab heights are fixed after all tabs are added. Back presses here, and those
 * the child activities forward through getParent(), open an exit confirmation that finishes this
 * host.
 */
package com.dalnonex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TabHost;

@SuppressWarnings("deprecation")
public class SettingActivity extends TabActivity implements TabHost.TabContentFactory {

	final Activity activity = this;
	private AlertDialog _dlg = null;

	/**
	 * Height given to each tab indicator; layout params heights are in pixels.
	 */
	static final int TAB_HEIGHT = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		Log.e("", "SettingSubActivity onCreate");

		final TabHost tabHost = getTabHost();

		tabHost.addTab(tabHost.newTabSpec("TabSetting01")
				.setIndicator("공지사항", null)
				.setContent(new Intent(this, SettingNoticeActivity.class)));

		tabHost.addTab(tabHost.newTabSpec("TabSetting02")
				.setIndicator("자주묻는질문", null)
				.setContent(new Intent(this, SettingFaqActivity.class)));

		tabHost.addTab(tabHost.newTabSpec("TabSetting03")
				.setIndicator("개인정보", null)
				.setContent(new Intent(this, SettingLoginActivity.class)));

		tabHost.setCurrentTab(0);

		// Runs after every addTab call so each indicator view already exists in the tab widget
		// when its height is set.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = TAB_HEIGHT;
		}
	}

	@Override
	public View createTabContent(String arg0) {
		return null;
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		// Same exit confirmation as the other screens: id 5 builds it once and other ids return
		// _dlg unchanged.
		switch (id) {

		case 1:

			break;

		case 5:
			_dlg = new AlertDialog.Builder(activity).setTitle("종료").setMessage(
					"프로그램을 종료하시겠습니까?").setPositiveButton("예",
					new DialogInterface.OnClickListener() {
						// 양의 버튼을 눌렀을 때의 동작을 정의
						public void onClick(DialogInterface arg0, int arg1) {
							activity.finish();
						}

					}).setNegativeButton("아니요", null).create();
			break;
		}

		return _dlg;

	}

	@Override
	public void onBackPressed() {
		this.showDialog(5);
	}

}
