package com.jalnevan.gold;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotifyHelperTest {
    private final Application ctx = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notes = shadowOf(ctx.getSystemService(NotificationManager.class));

    @Test public void barShowsTheDaysTimesAndGoesWhenSwitchedOff() {
        NotifyHelper.postBar(ctx);
        Notification bar = notes.getNotification(NotifyHelper.ID_BAR);
        View big = bar.bigContentView.apply(ctx, new FrameLayout(ctx));
        long[] t = PrayerCalc.todayMillis(ctx);
        int[] timeIds = { R.id.tvFajrTime, R.id.tvSunriseTime, R.id.tvDhuhrTime,
                R.id.tvAsrTime, R.id.tvMaghribTime, R.id.tvIshaTime };
        for (int i = 0; i < 6; i++)
            assertEquals(PrayerCalc.fmt12(t[i]), ((TextView) big.findViewById(timeIds[i])).getText().toString());
        assertEquals("مواقيت اليوم — " + Prefs.city(ctx), ((TextView) big.findViewById(R.id.tvBigTitle)).getText().toString());
        assertEquals(Hijri.today(ctx), ((TextView) big.findViewById(R.id.tvBigDate)).getText().toString());

        Prefs.setNotifOn(ctx, false);
        NotifyHelper.postBar(ctx);
        assertNull(notes.getNotification(NotifyHelper.ID_BAR));
    }
}
