/*
 * Gives today's Hijri date in Arabic from the Umm al-Qura calendar that java.time carries
 * (HijrahDate), moved by the user's whole-day offset from Prefs.hijriOffset.
 */
package com.jalnevan.gold;

import android.content.Context;

import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;

public class Hijri {
    private static final String[] MONTHS = { "محرم", "صفر", "ربيع الأول", "ربيع الآخر",
            "جمادى الأولى", "جمادى الآخرة", "رجب", "شعبان", "رمضان", "شوال", "ذو القعدة", "ذو الحجة" };

    /** For example "2 رجب 1448 هـ". */
    public static String today(Context ctx) {
        HijrahDate d = HijrahDate.now().plus(Prefs.hijriOffset(ctx), ChronoUnit.DAYS);
        return d.get(ChronoField.DAY_OF_MONTH) + " " + MONTHS[d.get(ChronoField.MONTH_OF_YEAR) - 1]
                + " " + d.get(ChronoField.YEAR) + " هـ";
    }
}
