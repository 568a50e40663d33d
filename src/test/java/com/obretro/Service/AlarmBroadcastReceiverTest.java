/*
 * Checks that AlarmBroadcastReceiver.setAlarm schedules a course reminder on the AlarmManager, and
 * that passing the alarm's saved intent back to onReceive posts the notification. Each test reads
 * the next scheduled alarm from Robolectric's ShadowAlarmManager. It then calls onReceive directly
 * with the PendingIntent's saved intent, so no clock has to move. Last, it reads the first
 * notification posted. The course helper sets only id, title and start time, so the receiver is
 * exercised with just those fields filled.
 */
package com.obretro.Service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.obretro.core.data.EducationInfo;
import com.obretro.utility.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmBroadcastReceiverTest {
	/** The reminder set for a course goes off two minutes before it begins and shows a notice. */
	@Test
	public void courseReminderIsShownTwoMinutesBeforeTheStart() {
		Application app = RuntimeEnvironment.getApplication();
		AlarmBroadcastReceiver.setAlarm(app, course(7, "剪发入门", "2030-01-02 20:00:00"));

		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		// The trigger time is the start minus 120 000 ms: for a start of 2030-01-02 20:00:00, as
		// DateUtils.toMillis reads it, the alarm is due at 19:58:00 the same day.
		assertEquals(DateUtils.toMillis("2030-01-02 20:00:00") - 120 * 1000, alarm.triggerAtTime);
		// Calling onReceive by hand with the saved intent takes the place of the alarm going off,
		// so the notice can be checked at once.
		new AlarmBroadcastReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());

		Notification notice = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		assertEquals("开课提醒", shadowOf(notice).getContentTitle());
		assertEquals("剪发入门马上开始了，限时免费哦~", shadowOf(notice).getContentText());
	}

	/** Set again after the course was renamed, the reminder names the course as it is now. */
	@Test
	public void aReminderSetAgainShowsTheChangedCourse() {
		Application app = RuntimeEnvironment.getApplication();
		AlarmBroadcastReceiver.setAlarm(app, course(8, "烫发基础", "2030-01-03 20:00:00"));
		// The second call keeps id 8 and changes the title. The test then reads only the next
		// scheduled alarm and the first notification, so it passes only when that alarm's intent
		// carries the newer title.
		AlarmBroadcastReceiver.setAlarm(app, course(8, "烫发进阶", "2030-01-03 20:00:00"));

		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		new AlarmBroadcastReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());

		Notification notice = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		assertEquals("烫发进阶马上开始了，限时免费哦~", shadowOf(notice).getContentText());
	}

	private static EducationInfo course(int id, String title, String begins) {
		EducationInfo course = new EducationInfo();
		course.setId(id);
		course.setTitle(title);
		course.setBegindate(begins);
		return course;
	}
}
