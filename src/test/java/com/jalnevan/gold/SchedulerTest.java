package com.jalnevan.gold;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SchedulerTest {
    private final Application ctx = RuntimeEnvironment.getApplication();
    private final TimeZone zone = TimeZone.getDefault();
    private final ShadowNotificationManager notes = shadowOf(ctx.getSystemService(NotificationManager.class));

    @After public void restoreZone() { TimeZone.setDefault(zone); }

    /**
     * Moves the default zone so that the local clock reads localMin now, and the longitude with it,
     * so that the prayers keep the same local times (Makkah's latitude, solar noon near 12:00).
     */
    private void clockAt(int localMin) {
        int off = Math.floorMod(localMin - (int) (System.currentTimeMillis() / 60000 % 1440) + 720, 1440) - 720;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d",
                off < 0 ? "-" : "+", Math.abs(off) / 60, Math.abs(off) % 60)));
        Prefs.setLocation(ctx, 21.4225, off / 4.0, "test");
    }

    private static int localMin(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
    }

    private ScheduledAlarm alarm(String action) {
        for (ScheduledAlarm a : shadowOf(ctx.getSystemService(AlarmManager.class)).getScheduledAlarms())
            if (action.equals(shadowOf(a.operation).getSavedIntent().getAction())) return a;
        throw new AssertionError("no alarm " + action);
    }

    private int prayerOf(ScheduledAlarm a) { return shadowOf(a.operation).getSavedIntent().getIntExtra("prayer", -1); }

    @Test public void betweenFajrAndSunriseTheNextAdhanIsDhuhr() {
        clockAt(720);
        long[] t = PrayerCalc.todayMillis(ctx);
        clockAt((localMin(t[0]) + localMin(t[1])) / 2);
        assertEquals(1, Scheduler.nextIndex(ctx));
        Scheduler.scheduleNext(ctx);
        ScheduledAlarm adhan = alarm(Scheduler.ACTION_ADHAN);
        assertEquals(2, prayerOf(adhan));
        assertEquals(PrayerCalc.todayMillis(ctx)[2], adhan.getTriggerAtMs());

        Calendar mid = Calendar.getInstance();
        mid.add(Calendar.DAY_OF_YEAR, 1);
        mid.set(Calendar.HOUR_OF_DAY, 0); mid.set(Calendar.MINUTE, 2);
        mid.set(Calendar.SECOND, 0); mid.set(Calendar.MILLISECOND, 0);
        assertEquals(mid.getTimeInMillis(), alarm(Scheduler.ACTION_REFRESH).getTriggerAtMs());
    }

    @Test public void afterIshaTheNextAdhanIsTomorrowsFajr() {
        clockAt(23 * 60 + 30);
        assertEquals(-1, Scheduler.nextIndex(ctx));
        Scheduler.scheduleNext(ctx);
        ScheduledAlarm adhan = alarm(Scheduler.ACTION_ADHAN);
        assertEquals(0, prayerOf(adhan));
        assertEquals(PrayerCalc.dayMillis(ctx, 1)[0], adhan.getTriggerAtMs());
    }

    @Test public void adhanAlarmPostsTheAlertAndArmsTheFollowingPrayer() throws Exception {
        clockAt(10 * 60);
        Scheduler.scheduleNext(ctx);
        ScheduledAlarm dhuhr = alarm(Scheduler.ACTION_ADHAN);
        clockAt(localMin(PrayerCalc.todayMillis(ctx)[2]) + 1);
        dhuhr.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        Notification alert = notes.getNotification(NotifyHelper.ID_ADHAN);
        assertTrue(alert.extras.getString(Notification.EXTRA_TITLE).contains(Prefs.NAMES[2]));
        assertTrue(Prefs.log(ctx).contains(Prefs.NAMES[2]));
        ScheduledAlarm next = alarm(Scheduler.ACTION_ADHAN);
        assertEquals(3, prayerOf(next));
        assertEquals(PrayerCalc.todayMillis(ctx)[3], next.getTriggerAtMs());
    }

    @Test public void refreshAlarmAndBootRepostTheBar() throws Exception {
        Scheduler.scheduleNext(ctx);
        alarm(Scheduler.ACTION_REFRESH).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(notes.getNotification(NotifyHelper.ID_BAR));

        ctx.getSystemService(NotificationManager.class).cancelAll();
        ctx.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(notes.getNotification(NotifyHelper.ID_BAR));
    }
}
