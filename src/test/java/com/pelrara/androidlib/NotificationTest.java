/*
 * Tests Util's notification scheduling together with AlarmReceiver. Before each test the activity
 * is launched, and shadows of its AlarmManager and NotificationManager are kept. Util's static
 * methods schedule or cancel alarms, and fire() delivers one alarm's broadcast so the receiver
 * posts a notification, which the shadows then show.
 */
package com.pelrara.androidlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;

    /**
     * Runs before every test, so each Util call in a test happens with the activity already
     * launched.
     */
    @Before
    public void launch() {
        Context activity = AppLaunch.launch(null);
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Sending the PendingIntent only queues the broadcast. Idling the main looper delivers it to
     * the receiver, whatever the alarm's trigger time.
     */
    private void fire(ShadowAlarmManager.ScheduledAlarm alarm) throws PendingIntent.CanceledException {
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firedAlarmShowsNotificationThatOpensTheActivity() throws Exception {
        long now = System.currentTimeMillis();
        // A delay of 60 seconds under code 7 should give a wake-up alarm at about now + 60,000 ms.
        Util.notifCreate(60, "Daily bonus", "Come back to spin", 7);

        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        assertEquals(AlarmManager.RTC_WAKEUP, scheduled.get(0).type);
        // The 5,000 ms margin covers the time between reading the clock and scheduling.
        assertTrue(Math.abs(scheduled.get(0).triggerAtTime - (now + 60000)) < 5000);

        fire(scheduled.get(0));

        List<Notification> shown = notifications.getAllNotifications();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("Daily bonus", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back to spin", notification.extras.getString(Notification.EXTRA_TEXT));
        // The content intent must target the launched activity's class, which is the class the
        // receiver read from its "activity" extra.
        assertEquals(OverrideNativeActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void sameCodeReplacesAndCancelRemovesOnlyItsCode() {
        // Code 7 is used twice with different delays, yet only one alarm remains, so the second
        // call replaces the first.
        Util.notifCreate(60, "first", "text", 7);
        Util.notifCreate(120, "second", "text", 7);
        assertEquals(1, alarms.getScheduledAlarms().size());

        // Code 8 is added and code 7 is cancelled; only the alarm for code 8 must be left.
        Util.notifCreate(60, "other", "text", 8);
        Util.notifCancel(7);

        List<ShadowAlarmManager.ScheduledAlarm> left = alarms.getScheduledAlarms();
        assertEquals(1, left.size());
        // The remaining PendingIntent's request code is 8, so the code passed to notifCreate is
        // used as the request code.
        assertEquals(8, shadowOf(left.get(0).operation).getRequestCode());
    }

    @Test
    public void clearAllLeavesNoNotificationShown() throws Exception {
        // A one-second delay, fired at once, puts one notification on screen before notifClearAll
        // is called.
        Util.notifCreate(1, "title", "text", 7);
        fire(alarms.getScheduledAlarms().get(0));
        assertEquals(1, notifications.size());

        Util.notifClearAll();

        assertEquals(0, notifications.size());
    }
}
