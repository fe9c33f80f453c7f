/*
 * Collects flat XML records into a list of maps during SAX parsing: each token element opens a new
 * map, each child element's text is stored under its local name, and the map is appended when the
 * token element closes. An init element resets the list, and with no init element the list resets
 * at every token element. Set the names before parsing, then read getParsedData.
 */
package com.dalnonex.mod;

import java.util.ArrayList;
import java.util.Hashtable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParserHandler extends DefaultHandler{

	private boolean isCatching = false;
	private String recentStr = "";
	public ArrayList<Hashtable<String, String>> v_datas = new ArrayList<Hashtable<String, String>>();
	public Hashtable<String, String> h_data;
	private String initStr ="";
	private String tokenString = "";
	
	public ArrayList<Hashtable<String, String>> getParsedData(){
		return v_datas;
	}
	
	public void setTokenElemStr(String init, String token){
		initStr = init;
		tokenString = token;
	}
	
	@Override
	public void startDocument() throws SAXException {
	}

	@Override
	public void endDocument() throws SAXException {
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (initStr!=null&&localName.equals(initStr)){
			v_datas = new ArrayList<Hashtable<String, String>>();
		}else if (localName.equals(tokenString)){
			// without an init element the list starts with each token element
			if (initStr==null)
				v_datas = new ArrayList<Hashtable<String, String>>();
			h_data = new Hashtable<String, String>();
		}else{
			recentStr = "";
			isCatching = true;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (localName.equals(tokenString)){
			v_datas.add(h_data);
		}else{
			h_data.put(localName, recentStr);
			isCatching = false;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (isCatching) {			
			// Text can arrive in several chunks, so it is appended until the element ends.
			recentStr += new String(ch, start, length);
		}else
			recentStr = "";
	}
	
	
}
