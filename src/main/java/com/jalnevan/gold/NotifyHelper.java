/*
 * Builds and posts two notifications: an ongoing bar with a live countdown to the next prayer and
 * today's timetable, and a high-importance alert that can open AdhanActivity full-screen. Both
 * posting paths call ensureChannels first, so the channel exists before Notification.Builder
 * targets it. Creating a channel that already exists does not reset settings the user has changed.
 * postBar takes times from PrayerCalc and takes names, city, iqama minutes and the on/off switch
 * from Prefs. It rebuilds the whole bar on every call. The alert stays until cancelAdhanAlert
 * removes it by its fixed id.
 */
package com.jalnevan.gold;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.widget.RemoteViews;

/** Ambient times bar + alarm-tier Adhan alert. */
public class NotifyHelper {

    /**
     * Android keeps a channel's settings once it is created, so changing sound or importance for
     * existing installs needs a new id string.
     */
    public static final String CH_BAR = "times_bar_v1";
    public static final String CH_ADHAN = "adhan_alert_v1";
    /**
     * Posting again under the same id replaces the earlier notification, so at most one bar and
     * one alert are shown.
     */
    public static final int ID_BAR = 100;
    public static final int ID_ADHAN = 200;

    public static void ensureChannels(Context ctx) {
        NotificationManager nm = ctx.getSystemService(NotificationManager.class);
        // Low importance shows the bar without a heads-up; sound, vibration and the badge are also
        // turned off below.
        NotificationChannel bar = new NotificationChannel(CH_BAR,
                "شريط المواقيت", NotificationManager.IMPORTANCE_LOW);
        bar.setDescription("شريط ثابت يعرض الصلاة القادمة على شاشة القفل");
        bar.setShowBadge(false);
        bar.setSound(null, null);
        bar.enableVibration(false);
        nm.createNotificationChannel(bar);

        NotificationChannel adhan = new NotificationChannel(CH_ADHAN,
                "الأذان", NotificationManager.IMPORTANCE_HIGH);
        adhan.setDescription("تنبيه دخول وقت الصلاة");
        // The alert channel itself plays no sound, but it vibrates and shows its full content on
        // the lock screen.
        adhan.setSound(null, null);
        adhan.enableVibration(true);
        adhan.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        nm.createNotificationChannel(adhan);
    }

    // ---------- Ambient bar ----------

    public static void postBar(Context ctx) {
        // With the switch off the bar is cancelled rather than posted, so this call also clears a
        // bar that is already showing.
        if (!Prefs.notifOn(ctx)) {
            try { ctx.getSystemService(NotificationManager.class).cancel(ID_BAR); } catch (Throwable ignored) {}
            return;
        }
        ensureChannels(ctx);
        long now = System.currentTimeMillis();
        long[] today = PrayerCalc.todayMillis(ctx);
        int next = -1;
        // Picks the first of today's six times still ahead, in PrayerCalc's index order. After
        // Isha none qualifies and next stays -1.
        for (int i = 0; i < 6; i++) if (today[i] > now) { next = i; break; }
        long nextTime; int nextIdx;
        // With next at -1 the target is tomorrow's Fajr. For example, at 21:00 with Isha at 20:30,
        // nextTime is tomorrow's index 0 and the label reads Fajr.
        if (next >= 0) { nextTime = today[next]; nextIdx = next; }
        else { nextTime = PrayerCalc.dayMillis(ctx, 1)[0]; nextIdx = 0; }

        // Collapsed view: countdown
        RemoteViews collapsed = new RemoteViews(ctx.getPackageName(), R.layout.notif_collapsed);
        collapsed.setTextViewText(R.id.tvNextLabel, "التالي · " + Prefs.NAMES[nextIdx]);
        collapsed.setTextViewText(R.id.tvNextTime, PrayerCalc.fmt12(nextTime));
        collapsed.setChronometerCountDown(R.id.chrono, true);
        // The chronometer base must be on the elapsedRealtime clock, so the wall-clock gap is
        // added to it. For example, 90 minutes left gives base = elapsedRealtime + 5,400,000. The
        // format puts a minus sign before the time.
        collapsed.setChronometer(R.id.chrono,
                SystemClock.elapsedRealtime() + (nextTime - now), "-%s", true);

        // Expanded view: today's timetable
        RemoteViews big = new RemoteViews(ctx.getPackageName(), R.layout.notif_big);
        big.setTextViewText(R.id.tvBigTitle, "مواقيت اليوم — " + Prefs.city(ctx));
        big.setTextViewText(R.id.tvBigDate, Hijri.today(ctx));

        // These three arrays run parallel to the times array, by prayer index. Reordering one of
        // them alone would put times and highlights on the wrong rows.
        int[] nameIds = { R.id.tvFajrName, R.id.tvSunriseName, R.id.tvDhuhrName,
                R.id.tvAsrName, R.id.tvMaghribName, R.id.tvIshaName };
        int[] timeIds = { R.id.tvFajrTime, R.id.tvSunriseTime, R.id.tvDhuhrTime,
                R.id.tvAsrTime, R.id.tvMaghribTime, R.id.tvIshaTime };
        int[] rowIds  = { R.id.rowFajr, R.id.rowSunrise, R.id.rowDhuhr,
                R.id.rowAsr, R.id.rowMaghrib, R.id.rowIsha };
        for (int i = 0; i < 6; i++) {
            big.setTextViewText(timeIds[i], PrayerCalc.fmt12(today[i]));
            // Only the upcoming row is highlighted. When next is -1, no row is highlighted, even
            // though the collapsed view counts down to tomorrow's Fajr.
            if (i == next) {
                big.setInt(rowIds[i], "setBackgroundResource", R.drawable.notif_row_next);
                big.setTextColor(timeIds[i], Color.parseColor("#0E9F6E"));
                big.setTextColor(nameIds[i], Color.parseColor("#0E9F6E"));
            }
        }
        // Iqama line for today's next prayer (none for sunrise)
        if (next >= 0 && next != PrayerCalc.SUNRISE) {
            int iq = Prefs.iqama(ctx, next);
            if (iq > 0) big.setTextViewText(R.id.tvBigIqama,
                    "إقامة " + Prefs.NAMES[next] + " بعد " + iq + " دقيقة من الأذان");
            else big.setTextViewText(R.id.tvBigIqama, "");
        } else big.setTextViewText(R.id.tvBigIqama, "");

        Intent open = new Intent(ctx, MainActivity.class);
        // Request code 1 keeps this PendingIntent apart from the alert's codes (50 and up).
        // FLAG_UPDATE_CURRENT refreshes an existing one.
        PendingIntent pOpen = PendingIntent.getActivity(ctx, 1, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification.Builder b = new Notification.Builder(ctx, CH_BAR);
        // Ongoing stops the user from swiping the bar away, and setOnlyAlertOnce keeps repeated
        // postBar refreshes silent.
        b.setSmallIcon(R.drawable.ic_stat_mosque)
            .setContentIntent(pOpen)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setShowWhen(false)
            .setVisibility(Notification.VISIBILITY_PUBLIC)
            .setCategory(Notification.CATEGORY_STATUS)
            .setCustomContentView(collapsed)
            .setCustomBigContentView(big);
        // Any exception from posting is swallowed, so the caller never sees a failure.
        try {
            ctx.getSystemService(NotificationManager.class).notify(ID_BAR, b.build());
        } catch (Throwable ignored) {}
    }

    // ---------- Adhan alert ----------

    public static void postAdhanAlert(Context ctx, int prayerIdx) {
        ensureChannels(ctx);
        // The prayer index travels as the "prayer" extra. CLEAR_TOP reuses an AdhanActivity
        // already in the task instead of stacking another.
        Intent full = new Intent(ctx, AdhanActivity.class)
                .putExtra("prayer", prayerIdx)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Each prayer gets its own request code, 50 + index, so the PendingIntents do not share
        // extras. A repeat for the same prayer replaces its extras.
        PendingIntent pFull = PendingIntent.getActivity(ctx, 50 + prayerIdx, full,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Ongoing with no auto-cancel means a tap opens the screen without dismissing the alert.
        // The full-screen intent can launch the Adhan screen straight away.
        Notification.Builder b = new Notification.Builder(ctx, CH_ADHAN);
        b.setSmallIcon(R.drawable.ic_stat_mosque)
            .setContentTitle("حان الآن وقت صلاة " + Prefs.NAMES[prayerIdx])
            .setContentText("اضغط لفتح شاشة الأذان")
            .setOngoing(true)
            .setAutoCancel(false)
            .setVisibility(Notification.VISIBILITY_PUBLIC)
            .setCategory(Notification.CATEGORY_ALARM)
            .setContentIntent(pFull)
            .setFullScreenIntent(pFull, true);
        try {
            ctx.getSystemService(NotificationManager.class).notify(ID_ADHAN, b.build());
        } catch (Throwable ignored) {}
    }

    /**
     * Cancelling by the fixed id does nothing when no alert is showing.
     */
    public static void cancelAdhanAlert(Context ctx) {
        try { ctx.getSystemService(NotificationManager.class).cancel(ID_ADHAN); } catch (Throwable ignored) {}
    }
}
