package com.obretro.core.client;

import android.content.Context;

import com.obretro.Cfgman;

public class BaseService {

	
	protected static BaseService dataHelper = null;
	protected static String RESULT_STATUS = "status";
	protected static String RESULT_INFO = "info";
	protected static String RESULT_LIST = "list";
	private Context mContext;
	protected BaseService()
	{
		
	}
	protected static BaseService getInstance(Context ctx)
	{
		if(dataHelper == null)
		{
			dataHelper = new BaseService();
		}
		// The context is replaced on every call, so the shared instance always holds the context
		// passed most recently.
		dataHelper.mContext = ctx;
		return dataHelper;
	}
	protected boolean isLogin()
	{
		return getUID() != null && getUID().length() > 0;
	}
	protected void logout()
	{
		Cfgman.Instance(mContext).uid = null;
		Cfgman.Instance(mContext).SaveConfig();
	}
	protected String getUID()
	{
		return Cfgman.Instance(mContext).uid;
	}
}
