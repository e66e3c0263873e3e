package com.jalnevan.gold;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PrayerCalcTest {
    private final TimeZone zone = TimeZone.getDefault();

    @After public void restoreZone() { TimeZone.setDefault(zone); }

    /** Makkah, 21 June 2024, from the Umm al-Qura timetable: 4:11, 5:39, 12:23, 15:42, 19:06, 20:36. */
    @Test public void makkahMatchesUmmAlQura() {
        double[] m = PrayerCalc.compute(2024, 6, 21, 21.4225, 39.8262, TimeZone.getTimeZone("Asia/Riyadh"));
        int[] published = { 4 * 60 + 11, 5 * 60 + 39, 12 * 60 + 23, 15 * 60 + 42, 19 * 60 + 6, 20 * 60 + 36 };
        for (int i = 0; i < 6; i++) assertEquals("prayer " + i, published[i], m[i], 2);
    }

    @Test public void fmt12RoundsAndWrapsTheClock() {
        assertEquals("12:10 ص", PrayerCalc.fmt12(1450.0));
        assertEquals("12:30 م", PrayerCalc.fmt12(750.0));
        assertEquals("1:00 ص", PrayerCalc.fmt12(59.6));
        assertEquals("11:59 م", PrayerCalc.fmt12(1439.0));
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+03:00"));
        assertEquals("4:05 م", PrayerCalc.fmt12(13 * 3600000L + 5 * 60000L));
    }

    /** 21 June 2024 was 15 Dhu al-Hijjah 1445 (Eid al-Adha on 16 June); the offset moves today there. */
    @Test public void hijriFollowsTheOffset() {
        Application ctx = RuntimeEnvironment.getApplication();
        Prefs.setHijriOffset(ctx, (int) ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.of(2024, 6, 21)));
        assertEquals("15 ذو الحجة 1445 هـ", Hijri.today(ctx));
    }
}
