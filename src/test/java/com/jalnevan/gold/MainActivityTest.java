package com.jalnevan.gold;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test public void launchShowsTheDayAndPostsTheBarAndAlarms() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout list = a.findViewById(R.id.listTimes);
        assertEquals(6, list.getChildCount());
        long[] t = PrayerCalc.todayMillis(a);
        for (int i = 0; i < 6; i++) {
            assertEquals(Prefs.NAMES[i], ((TextView) list.getChildAt(i).findViewById(R.id.tvPName)).getText().toString());
            assertEquals(PrayerCalc.fmt12(t[i]), ((TextView) list.getChildAt(i).findViewById(R.id.tvPTime)).getText().toString());
        }
        int next = Scheduler.nextIndex(a);
        assertEquals(Prefs.NAMES[Math.max(next, 0)], ((TextView) a.findViewById(R.id.tvHeroName)).getText().toString());
        if (next >= 0) assertNotNull(list.getChildAt(next).getBackground());
        assertEquals(Prefs.city(a), ((TextView) a.findViewById(R.id.tvCity)).getText().toString());
        assertTrue(((TextView) a.findViewById(R.id.tvDates)).getText().toString().startsWith(Hijri.today(a)));

        assertNotNull(shadowOf(a.getSystemService(NotificationManager.class)).getNotification(NotifyHelper.ID_BAR));
        assertEquals(2, shadowOf(a.getSystemService(AlarmManager.class)).getScheduledAlarms().size());

        a.findViewById(R.id.btnQibla).performClick();
        assertEquals(QiblaActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.btnSettings).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
