/*
 * Keeps one pending adhan alarm and one refresh alarm shortly after midnight. scheduleNext reads
 * today's times from PrayerCalc and picks the first adhan still ahead, skipping sunrise at index
 * 1. If none is left, it uses the first time of the next day. It arms that alarm with the prayer
 * index as an extra, then arms the refresh for tomorrow. Both alarms target AlarmReceiver with
 * fixed request codes, so each call replaces the earlier alarms instead of adding more.
 */
package com.jalnevan.gold;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Calendar;

/** Arms the next Adhan alarm (exact, doze-proof) + a nightly refresh. */
public class Scheduler {
    public static final String ACTION_ADHAN = "com.jalnevan.gold.ADHAN";
    public static final String ACTION_REFRESH = "com.jalnevan.gold.REFRESH";

    /**
     * Reposts the status bar before re-arming, so the bar and the alarms are built from the same
     * times.
     */
    public static void refresh(Context c) {
        NotifyHelper.postBar(c);
        scheduleNext(c);
    }

    /** Index of the next prayer still ahead today, or -1 if none. */
    public static int nextIndex(Context c) {
        long now = System.currentTimeMillis();
        long[] t = PrayerCalc.dayMillis(c, 0);
        // Unlike scheduleNext, this counts sunrise at index 1 as a next entry.
        for (int i = 0; i < 6; i++) if (t[i] > now) return i;
        return -1;
    }

    public static void scheduleNext(Context c) {
        AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
        long now = System.currentTimeMillis();
        long[] times = PrayerCalc.dayMillis(c, 0);
        int idx = -1;
        long when = -1;
        for (int i = 0; i < 6; i++) {
            if (i == PrayerCalc.SUNRISE) continue; // sunrise is not an adhan
            long t = times[i];
            if (t > now) { idx = i; when = t; break; }
        }
        // No adhan is left today, so this takes entry 0 of the day-offset 1 array and sends prayer
        // index 0.
        if (when < 0) { when = PrayerCalc.dayMillis(c, 1)[0]; idx = 0; }
        Intent i = new Intent(c, AlarmReceiver.class).setAction(ACTION_ADHAN).putExtra("prayer", idx);
        PendingIntent pi = PendingIntent.getBroadcast(c, 10, i,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        setExact(am, when, pi);

        // nightly rollover shortly after midnight
        Calendar mid = Calendar.getInstance();
        mid.set(Calendar.HOUR_OF_DAY, 0); mid.set(Calendar.MINUTE, 2);
        mid.set(Calendar.SECOND, 0); mid.set(Calendar.MILLISECOND, 0);
        // The calendar is first set to today at 00:02 and then moved one day ahead; called at
        // 21:30, it fires at 00:02 the next day.
        mid.add(Calendar.DAY_OF_YEAR, 1);
        PendingIntent ri = PendingIntent.getBroadcast(c, 11,
                new Intent(c, AlarmReceiver.class).setAction(ACTION_REFRESH),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        setExact(am, mid.getTimeInMillis(), ri);
    }

    private static void setExact(AlarmManager am, long at, PendingIntent pi) {
        try {
            // From API 31 exact alarms need the exact-alarm permission; without it, an inexact
            // while-idle alarm is used instead. Any exception from the exact call also falls back
            // to that, and if the fallback fails too, the error is ignored and no alarm is set.
            if (Build.VERSION.SDK_INT >= 31 && !am.canScheduleExactAlarms()) {
                am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, pi);
            } else {
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, pi);
            }
        } catch (Throwable t) {
            try { am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, pi); } catch (Throwable z) {}
        }
    }
}
