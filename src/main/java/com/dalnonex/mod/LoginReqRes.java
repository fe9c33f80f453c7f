/*
 * Checks a user against a remote login service by sending values in a GET query and reading the
 * XML reply through ParserHandler, keyed on the member element. The full check saves the returned
 * id, names and save flag in the private USERINFO preferences when the user exists. The id-only
 * check clears those entries when the user does not exist. Both return true only when the first
 * member record has usr_exist equal to 1, and false when no record was read.
 */
package com.dalnonex.mod;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class LoginReqRes {

	private final String REQ_URL = "http://deals.example/mobile/mLoginUser.php?";
	private final String REQ_URL_NOTPS = "http://deals.example/mobile/mLoginUserNotPS.php?";
	
	public boolean getResultAsLoginInfo(Context c, String id, String pass, boolean isSave){

		boolean bResult = false;

		ParserHandler myParserHandler = new ParserHandler();
		// A null init element makes the handler restart its list at each member element, so only
		// the last member in the reply is kept.
		myParserHandler.setTokenElemStr(null, "member");
		
		Hashtable<String,String> h_info;
		
		try {
			// The id and password go URL-encoded as UTF-8 into the usd and ups parameters;
			// String.valueOf turns a null argument into the text null.
			URL url = new URL(REQ_URL+"usd="+URLEncoder.encode(String.valueOf(id), "UTF-8")
					+"&ups="+URLEncoder.encode(String.valueOf(pass), "UTF-8"));
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			xr.setContentHandler(myParserHandler);
			xr.parse(new InputSource(url.openStream()));
			
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		// Exceptions above are only printed, so a failed request or parse reaches here with an
		// empty list and returns false.
		if (myParserHandler.getParsedData().isEmpty())	return bResult;
		h_info = myParserHandler.getParsedData().get(0);
		
		if (h_info.get("usr_exist").equals("1")){
			bResult = true;
			
			SharedPreferences pref = c.getSharedPreferences("USERINFO",Context.MODE_PRIVATE);    
		  	SharedPreferences.Editor editor = pref.edit();
		  	editor.putString("usr_id", h_info.get("usr_id").toString());
		  	editor.putString("usr_name", h_info.get("usr_name").toString());
		  	editor.putString("usr_nickname", h_info.get("usr_nickname").toString());
		  	// The save choice is stored as the text 1 or 0 rather than a boolean.
		  	if (isSave)	editor.putString("isSave", "1");
		  	else	editor.putString("isSave", "0");
		  	// commit writes synchronously before the method returns.
		  	editor.commit();  
		}
		
		return bResult;
	}
	
	
	public boolean getResultAsLoginInfoNotPS(Context c, String id){
		boolean bResult = false;

		ParserHandler myParserHandler = new ParserHandler();
		myParserHandler.setTokenElemStr(null, "member");
		Hashtable<String,String> h_info;
		
		try {
			URL url = new URL(REQ_URL_NOTPS+"usd="+URLEncoder.encode(String.valueOf(id), "UTF-8"));
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			xr.setContentHandler(myParserHandler);
			xr.parse(new InputSource(url.openStream()));
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		if (myParserHandler.getParsedData().isEmpty())	return bResult;
		h_info = myParserHandler.getParsedData().get(0);
		
		if (h_info.get("usr_exist").equals("1")){
			bResult = true;
		}else{
			// unknown user: clear the stored login
			SharedPreferences pref = c.getSharedPreferences("USERINFO",Context.MODE_PRIVATE);    
		  	SharedPreferences.Editor editor = pref.edit();
		  	// Putting a null string removes the key from the preferences.
		  	editor.putString("usr_id", null);
		  	editor.putString("usr_name", null);
		  	editor.putString("usr_nickname", null);
		  	editor.putString("isSave", "0");
		  	editor.commit();
		}
		
		return bResult;
	}
}
