/*
 * Schedules a one-shot wake-up alarm for a lesson and, when that alarm's broadcast arrives, turns
 * the lesson carried in the intent into a local XGPushManager notification that opens
 * MainActivity. setAlarm and cancelAlarm both build the PendingIntent from the same explicit
 * intent, with the lesson id as request code. Because the extras are not part of PendingIntent
 * matching, a cancel for an id finds the alarm an earlier setAlarm registered for that id.
 */
package com.obretro.Service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;

import com.obretro.core.data.EducationInfo;
import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPushManager;
import com.obretro.utility.DateUtils;

public class AlarmBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A partial wake lock keeps the CPU running from the alarm firing until the notification
        // is queued; it is released at the end of the method.
        PowerManager pm=(PowerManager)context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl=pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,"");
        wl.acquire();
        Bundle extras=intent.getExtras();
        // The lesson comes back as the serializable extra that setAlarm stored under this same
        // key.
        EducationInfo educationInfo=(EducationInfo)extras.getSerializable("EducationInfo");
        if(educationInfo!=null){
            XGLocalMessage msg = new XGLocalMessage();
            msg.setTitle("开课提醒");
            msg.setContent(educationInfo.getTitle() + "马上开始了，限时免费哦~");
            // The notification is dated at the lesson's begin time, not at the earlier alarm time.
            msg.setDate(educationInfo.getBegindate());
            msg.setActivity("com.obretro.ui.activity.MainActivity");
            msg.setBuilderId(educationInfo.getId());
            XGPushManager.addLocalNotification(context, msg);
        }
        wl.release();
    }

    public static void setAlarm(Context context, EducationInfo educationInfo) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent=new Intent(context, AlarmBroadcastReceiver.class);
        intent.putExtra("EducationInfo",educationInfo);
        long b=DateUtils.toMillis(educationInfo.getBegindate());
        // FLAG_UPDATE_CURRENT with the id as request code means calling setAlarm again for the
        // same lesson swaps in the new extras, and the following set replaces the earlier alarm.
        // For example, a lesson beginning at 10:00:00 gives an alarm at 09:58:00.
        PendingIntent sender=PendingIntent.getBroadcast(context,educationInfo.getId(),intent,PendingIntent.FLAG_UPDATE_CURRENT);
        // fire two minutes before the lesson begins
        am.set(AlarmManager.RTC_WAKEUP, b - 120 * 1000, sender);
    }

    public  static void cancelAlarm(Context context, EducationInfo educationInfo){
        Intent intent = new Intent(context, AlarmBroadcastReceiver.class);
        // Flags 0 return the existing PendingIntent that matches this intent and id, which is what
        // cancel needs to find the scheduled alarm.
        PendingIntent sender = PendingIntent.getBroadcast(context,educationInfo.getId(), intent, 0);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }
}
