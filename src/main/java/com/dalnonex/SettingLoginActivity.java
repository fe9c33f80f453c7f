/*
 * Shows either a login form or a logout button, depending on whether a user id is stored in the
 * USERINFO preferences. Login passes the typed id, password and auto-login choice to LoginReqRes
 * and switches the visible part on success; logout removes the stored user fields. Visibility is
 * rechecked in onResume, so returning to this tab reflects changes made elsewhere. Join and
 * account search open in the browser.
 */
package com.dalnonex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalnonex.mod.LoginReqRes;

public class SettingLoginActivity extends Activity implements
		android.view.View.OnClickListener {

	final Activity activity = this;
	private AlertDialog _dlg = null;

	EditText edtID;
	EditText edtPWD;

	Button btnLogOut;
	LinearLayout loginBoxLi;

	/**
	 * Each id here gets this activity as click listener in initComponent, and onClick dispatches
	 * on the same ids.
	 */
	final static int[] BUTTONS = { R.id.buttonSettingLoginOk,
			R.id.buttonRegMember, R.id.buttonFindIDPW,
			R.id.buttonSettingLogOut };

	private final String JOIN_URL = "http://shop.example/mobile/members/join.php";
	private final String SEARCH_URL = "http://shop.example/mobile/members/membersearch.php";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_login);
		Log.e("", "SettingActivity onCreate");

		// Must follow setContentView, since findViewById needs the inflated layout to return the
		// buttons.
		initComponent();

		btnLogOut = (Button) findViewById(R.id.buttonSettingLogOut);
		loginBoxLi = (LinearLayout) findViewById(R.id.linearLayoutLoginBox);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Rechecked on every resume, not only in onCreate, so the form or logout button matches
		// the stored state whenever the tab comes back.
		setLoginVisibility(isLogined());
	}

	private void setLoginVisibility(boolean isLogin) {
		if (isLogin) {
			btnLogOut.setVisibility(View.VISIBLE);
			loginBoxLi.setVisibility(View.INVISIBLE);
		} else {
			btnLogOut.setVisibility(View.INVISIBLE);
			loginBoxLi.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A stored id means logged in; "NULL" is the default returned when the key is absent, such as
	 * after logout removed it, so only a real stored value yields true.
	 */
	private boolean isLogined() {
		boolean rst = false;
		SharedPreferences pref = this.getSharedPreferences("USERINFO",
				Context.MODE_PRIVATE);
		String usr_id = pref.getString("usr_id", "NULL");
		if (!usr_id.equals("NULL")) {
			rst = true;
		}
		return rst;
	}

	private void initComponent() {
		for (int btnId : BUTTONS) {
			Button btn = (Button) findViewById(btnId);
			btn.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonSettingLoginOk:
			// OK

			edtID = (EditText) findViewById(R.id.editTextSettingID);
			edtPWD = (EditText) findViewById(R.id.editTextSettingPW);

			// An empty id or password stops here with a toast and sends no request.
			if (edtID.getText().length() == 0 || edtPWD.getText().length() == 0) {
				Toast.makeText(this, "아이디 혹은 패스워드를 입력하여 주십시오.",
						Toast.LENGTH_SHORT).show();
				return;
			}

			CheckBox chbIsSave = (CheckBox) findViewById(R.id.checkBoxIsLoginAuto);
			boolean isChbCheck = chbIsSave.isChecked();

			LoginReqRes lrr = new LoginReqRes();
			// isChbCheck carries the auto-login checkbox to LoginReqRes along with the
			// credentials; the boolean result decides the branch below.
			boolean rst = lrr.getResultAsLoginInfo(this, edtID.getText()
					.toString(), edtPWD.getText().toString(), isChbCheck);
		

			Log.e("",
					"editText = " + edtID.getText().toString() + " ; result = "
							+ rst);
			if (rst) {
				edtPWD.setText("");
				edtID.setText("");

				Toast.makeText(this, "정상적으로 로그인되었습니다.",
						Toast.LENGTH_SHORT).show();

				//키보드 내려감
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// Hides the soft keyboard through the id field's window token, since the form is
				// about to be hidden.
				imm.hideSoftInputFromWindow(edtID.getWindowToken(), 0);

				setLoginVisibility(true);
			} else {
				// Failure shows dialog 2, which onCreateDialog builds on the parent tab activity.
				showDialog(2);
			}

			break;
		case R.id.buttonRegMember:

			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(JOIN_URL)));

			break;
		case R.id.buttonFindIDPW:

			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse(SEARCH_URL)));

			break;

		case R.id.buttonSettingLogOut:

			SharedPreferences pref = this.getSharedPreferences("USERINFO",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = pref.edit();
			// Putting null for a key removes it, so isLogined then sees the "NULL" default; isSave
			// is set to "0" instead, and commit writes synchronously before the view is switched.
			edit.putString("usr_id", null);
			edit.putString("usr_name", null);
			edit.putString("usr_nickname", null);
			edit.putString("isSave", "0");
			edit.commit();

			setLoginVisibility(false);

			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 1:
			break;

		// The close button has no listener, so it only dismisses the alert.
		case 2:
			// the alert is shown directly on the parent tab activity
			new AlertDialog.Builder(this.getParent()).setTitle("로그인 실패")
			.setMessage("인증에 실패하였습니다.")
			.setNegativeButton("닫기", null)
					.show();
			break;

		}

		return _dlg;

	}

	@Override
	public void onBackPressed() {
		// Forwarded to the hosting SettingActivity, which asks whether to exit.
		getParent().onBackPressed();
	}

}
