/*
 * Starts SmsService on any broadcast it receives. Its static helpers register this device with the
 * Tencent XG push service, or reset that registration, and hand the resulting token to
 * DataHelper.xGToken.
 */
package com.obretro.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obretro.core.helper.AsynHelper;
import com.obretro.core.helper.DataHelper;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

public class SmsServiceBootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// No extras are added, so SmsService sees type 0 and runs its message-fetch path.
		Intent myIntent = new Intent(context,SmsService.class);
		context.startService(myIntent);		
	}	
	

    public static void XGPush(final Context context,String cell){
        boolean isService = XGPushManager.isEnableService(context);
        if(isService){
        	// Nothing happens when the push service is disabled. On success, non-null data is cast
        	// to String and passed to CommitToken; failures are only logged.
        	XGPushManager.registerPush(context, cell,new XGIOperateCallback() {
					public void onSuccess(Object data, int flag) {
						if(data!=null){
							CommitToken((String)data,context);
						}
					}
					
					public void onFail(Object data, int errCode, String msg) {
						Log.d("TPush", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
					}
				});
        }
    }
    
    
    public static void unBindAccount(final Context context){
        boolean isService = XGPushManager.isEnableService(context);
        if(isService){
        	// Registers again with the account "*" in place of a cell number and with no callback,
        	// so the outcome is never observed.
        	XGPushManager.registerPush(context, "*");
        }
    }
    
    static void CommitToken(String token,Context mContext){
    	DataHelper.Instance(mContext).xGToken(token, new AsynHelper.OnResultListener(){
			@Override
			public void OnResult(AsynHelper.AsynRequestParam mParam) {
				// Only status 1 is logged; any other status is dropped without a message.
				if( mParam.mStatus == 1 )
                {
                    Log.e("obretro", "提交token成功");
                }
			}
    	});
    }
}
