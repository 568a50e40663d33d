/*
 * Shared base for the API client classes. It holds the JSON response key names that the subclasses
 * read, a context-bound singleton, login state taken from the uid stored in Cfgman, and a
 * query-parameter encoder. The subclasses build their request strings from getUID and encodeParam.
 */
package com.obretro.core.client;

import android.content.Context;

import com.obretro.Cfgman;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class BaseService {

	
	protected static BaseService dataHelper = null;
	protected static String RESULT_STATUS = "status";
	protected static String RESULT_INFO = "info";
	protected static String RESULT_LIST = "list";
	private Context mContext;
	protected BaseService()
	{
		
	}
	/**
	 * Only one instance is ever created, but each call replaces its context with the newest ctx,
	 * so the context belongs to the last caller.
	 */
	protected static BaseService getInstance(Context ctx)
	{
		if(dataHelper == null)
		{
			dataHelper = new BaseService();
		}
		dataHelper.mContext = ctx;
		return dataHelper;
	}
	protected boolean isLogin()
	{
		return getUID() != null && getUID().length() > 0;
	}
	protected void logout()
	{
		// Clearing uid makes isLogin false. SaveConfig then writes the cleared uid to the saved
		// configuration.
		Cfgman.Instance(mContext).uid = null;
		Cfgman.Instance(mContext).SaveConfig();
	}
	protected String getUID()
	{
		return Cfgman.Instance(mContext).uid;
	}
	/**
	 * String.valueOf turns null into the text "null" before encoding. UTF-8 form encoding turns "a
	 * b&c" into "a+b%26c". If the encoding is unsupported, the raw text goes out unencoded.
	 */
	protected static String encodeParam(String value) {
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}
}
