/*
 * Builds GET URLs for the server API and converts PHP second-based timestamps into date strings.
 * Callers construct it with a module and an action, add parameters with putParams, then call
 * buildGetCallUrl. That call joins the base address, "<module>.php?ac=<action>" and the encoded
 * parameters.
 */
package com.chat.tongchengyaoai.util;

import com.chat.tongchengyaoai.service.MainApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

/**
 * 拼接提交URL
 *
 */
public class CallWebApi {
	private static final String urlCharSet = "utf-8";
	private String urlM; //请求模块
	private String urlA; //请求方法
	/**
	 * A TreeMap keeps keys sorted, so putting uid=5 and then hash=x still yields "&hash=x&uid=5".
	 * A repeated key replaces the earlier value.
	 */
	private Map<String, String> paramMap = new TreeMap<String, String>();

	/**
	 * 构造需要提交的URL
	 *
	 * @param m Model
	 * @param a Action
	*/
	public CallWebApi(MainApplication mApplication,String m,String a){
		this.urlM = m;
		this.urlA = a;
		this.application=mApplication;
	}
	private MainApplication application;

	/**
	 * 写入变量
	 */
	public void putParams(String Key,String Value){
		this.paramMap.put(Key, Value);
	}

	/**
	 * 生成GET提交字符串
	 * @return
	 */
	public String buildGetCallUrl(){
		// The base address comes from the api.url system property, falling back to the built-in
		// default.
		String httpURL=System.getProperty("api.url", "http://api.example:2015/adr/");
		httpURL += this.urlM+".php";
		httpURL += "?ac="+this.urlA;
		httpURL += paramsToString();
		return httpURL;
	}


	/**
	 * 拼接参数字符串
	 * @return
	 */
	private String paramsToString(){
		String string="";
		if(this.paramMap.size() > 0){
			Iterator<Map.Entry<String, String>> iterator = this.paramMap.entrySet().iterator();
			Entry<String, String> rowSet;
			while(iterator.hasNext()){
				rowSet = iterator.next();
				String rowKey = rowSet.getKey();
				String rowValue = rowSet.getValue();
				if (rowValue == null){
					rowValue = "";
				}
				try {
					// Only values are URL-encoded as UTF-8; keys and the action go in as given. A
					// null value becomes an empty parameter such as "&cid=".
					rowValue = URLEncoder.encode(rowValue, urlCharSet);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				string += "&"+rowKey+"="+rowValue;
			}
		 }
		return string;
	}



	/**
　     * 将PHP时间戳转换为指定格式的日期字符串
　      */
	public static String phpTimeStringToDateString(String timeStr,String formatStr){
		// Appending "000" turns seconds into milliseconds, so "1" becomes 1000 ms; a non-numeric
		// string makes Long.parseLong throw.
		String time = timeStr+"000";
		SimpleDateFormat df = new SimpleDateFormat(formatStr);//设置日期格式
		return df.format(new Date(Long.parseLong(time)));
	
	}
	public static String phpTimeStringToDateString(String timeStr){
		String formatStr="yyyy-MM-dd HH:mm:ss";
		return phpTimeStringToDateString(timeStr,formatStr);
	
	}

}
