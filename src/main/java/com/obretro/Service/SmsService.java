/*
 * Handles push-triggered work off the main thread; each start Intent carries an int type and a
 * text content. Types 0 and 1 query the notify and message helpers, broadcast NOTIFYSYNC, and
 * broadcast MESSAGESYNC and post a notification when a new message exists. Types 3 to 7 post a
 * notification at once, and other types do nothing. Nothing runs unless Cfgman holds a logged-in
 * uid.
 */
package com.obretro.Service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.obretro.Cfgman;
import com.obretro.Const;
import com.obretro.R;
import com.obretro.core.data.SmsInfo;
import com.obretro.core.data.SystemNotifyInfo;
import com.obretro.core.helper.NotifyHelper;
import com.obretro.core.helper.SmsHelper;
import com.obretro.ui.activity.ChatMainActivity;
import com.obretro.ui.activity.JoinActivity;
import com.obretro.ui.activity.MyHelpGuestsActivity;
import com.obretro.ui.activity.ReservationActivity;
import com.obretro.ui.activity.SystemMessageActivity;
import com.obretro.utility.PrefsUtil;

public class SmsService extends IntentService {
	
	public SmsService() {
		super("SmsService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A missing type extra reads as 0, so a start with no extras, like the one
		// SmsServiceBootReceiver sends, takes the message-fetch path.
		int type = intent.getIntExtra("type", 0);
		String content = intent.getStringExtra("content");
		 getMessage(type,content);
	}

	public void getMessage(final int type,final String content) {
		if (Cfgman.Instance(getApplicationContext()).uid == null)
			return;
		// Type 2 and any value above 7 match no case and return silently.
		switch (type) {
		case 0:
		case 1:
			NotifyHelper.Instance(this).GetNewNotify(
					new NotifyHelper.OnGetNewNotifyListener() {

						@Override
						public void OnGetNewNotify(SystemNotifyInfo sysInfo) {
							Intent ins = new Intent("NOTIFYSYNC");
							ins.putExtra("Notify", sysInfo);
							// The type is sent as a String, so receivers must read NotifyType with
							// getStringExtra.
							ins.putExtra("NotifyType", String.valueOf(type));
							sendBroadcast(ins);

						}
					});

			SmsHelper.Instance(this).GetNewSms(new SmsHelper.OnGetNewSmsListener() {
				
				@Override
				public void OnGetNewSms(SmsInfo newSms) {
					// A null result means there is no new message, so neither the notification nor
					// MESSAGESYNC is sent.
					if (newSms != null) {
						Intent ins = new Intent("MESSAGESYNC");						
						showNotification(SmsService.this,type,content);
                        sendBroadcast(ins);
					}
				}
			});
			break;
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
			showNotification(this, type,content);
			break;
		}
	}
	
	
	  private void showNotification(Context context,int type,String content) {
	        Notification notification=new Notification(R.drawable.icon,null,System.currentTimeMillis());
	        NotificationManager mNotificationManager= (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
	        //设置通知为默认的音效
	        notification.defaults=Notification.DEFAULT_SOUND;
	        //点击后自动取消通知
	        notification.flags |= Notification.FLAG_AUTO_CANCEL;        

	        Intent ints=new Intent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
	        
	        Intent ins = new Intent("NOTIFYSYNC");
	        String NotifyText = null;
	        ins.putExtra("NotifyType", String.valueOf(type));
	        NotifyText = content;
	        switch (type) {
			case 0:
			case 1:
				 // If the latest unread message comes from the user id in
				 // BoboApplication.mToSmsUserID, the method returns before posting anything. A
				 // sender uid of "0" keeps the passed content as the text instead of the
				 // sender-name message.
				 SmsInfo smsInfo=SmsHelper.Instance(context).GetLastUnReadSms();
				 if(!smsInfo.mSoUid.equals(BoboApplication.mToSmsUserID)){					 
					 if(smsInfo.mSoUid.compareTo("0")!=0)
					   NotifyText = getResources().getString(R.string.sms_info1)+smsInfo.mSoUname+getResources().getString(R.string.sms_info2);
					 ints.setClass(context, ChatMainActivity.class);
				 }
				 else 
					 return;
				break;
			case 3:
				ints.setClass(context, JoinActivity.class);
		         break;
			case 4:
				ints.setClass(context, JoinActivity.class);
				break;
			case 5: // 预定日程
				// Types 5, 6 and 7 each set a PrefsUtil flag and broadcast NOTIFYSYNC carrying
				// only NotifyType, while types 3 and 4 broadcast nothing. For type 5 with content
				// "x", NEW_ORDER_TIP becomes true, NotifyType is "5", and the notification shows
				// "x" and opens ReservationActivity.
				PrefsUtil.put(context, Const.NEW_ORDER_TIP, true);
				ints.setClass(context, ReservationActivity.class);
				sendBroadcast(ins);
				break;
			case 6: // 新增访客
				PrefsUtil.put(context, Const.NEW_GUEST_TIP, true);
				ints.setClass(context, MyHelpGuestsActivity.class); 
				sendBroadcast(ins);
				break;
			case 7: // 新博客
				PrefsUtil.put(context, Const.NEW_PUBLISH_TIP, true);
				ints.setClass(context, SystemMessageActivity.class);
				sendBroadcast(ins);
				break;
			}
	        // Request code 0 and notification id 0 are the same for every type, so each call
	        // replaces the notification shown before instead of adding another.
	        PendingIntent contentIntent= PendingIntent.getActivity(context, 0, ints, 0);
	        notification.setLatestEventInfo(context, context.getResources().getString(R.string.sms_new_info)
	                      , NotifyText, contentIntent);
	        mNotificationManager.notify(0 , notification);
	    	}
}
