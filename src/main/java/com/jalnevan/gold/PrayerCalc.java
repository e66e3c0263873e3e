/*
 * Computes the six daily times from the sun's position for a date and location, then turns them
 * into clock strings or epoch milliseconds. compute works in hours from local midnight. julian
 * gives the day number, the solar terms give declination and equation of time, and hourAngle gives
 * how far from solar noon the sun reaches a given altitude. dayMillis supplies the device's
 * calendar date and the stored coordinates, then adds each result to that day's local midnight.
 */
package com.jalnevan.gold;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Offline prayer-time engine. Standard solar equations (declination + equation
 * of time) with these parameters:
 *   Fajr −18.5°, Sunrise −0.833°, Dhuhr = solar noon, Asr shadow = 1 (Shafi'),
 *   Maghrib −0.833°, Isha 90 minutes after Maghrib. All times are local clock times for (lat,lng).
 */
public class PrayerCalc {

    public static final int FAJR = 0, SUNRISE = 1, DHUHR = 2, ASR = 3, MAGHRIB = 4, ISHA = 5;

    /**
     * Gives the Julian Day at 0h for a Gregorian date. January and February count as months 13 and
     * 14 of the year before, and B is the Gregorian century correction. For example, 2000-01-01
     * gives 2451544.5.
     */
    private static double julian(int y, int m, int d) {
        if (m <= 2) { y -= 1; m += 12; }
        int A = y / 100, B = 2 - A + A / 4;
        return Math.floor(365.25 * (y + 4716)) + Math.floor(30.6001 * (m + 1)) + d + B - 1524.5;
    }

    /**
     * Returns the hours between solar noon and the moment the sun's altitude equals angle, using
     * cos H = (sin a − sin φ sin δ)/(cos φ cos δ).
     */
    private static double hourAngle(double lat, double d, double angle) {
        double v = (Math.sin(Math.toRadians(angle)) - Math.sin(Math.toRadians(lat)) * Math.sin(Math.toRadians(d)))
                / (Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(d)));
        // Clamping keeps acos defined when the sun never reaches the angle. The result is then 0
        // or 12 hours instead of NaN.
        v = Math.max(-1, Math.min(1, v));
        return Math.toDegrees(Math.acos(v)) / 15.0;
    }

    /** Returns prayer times as minutes after local midnight for a date. */
    public static double[] compute(int year, int month, int day, double lat, double lng, TimeZone tz) {
        double JD = julian(year, month, day);
        // Since JD falls at midnight, D counts days from J2000.0 to noon of the date, so
        // 2000-01-01 gives D = 0.
        double D = JD - 2451545.0 + 0.5; // days since J2000
        double g = Math.toRadians((357.529 + 0.98560028 * D) % 360);
        double q = (280.459 + 0.98564736 * D) % 360;
        double L = Math.toRadians((q + 1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g)) % 360);
        double e = Math.toRadians(23.439 - 0.00000036 * D);
        double ra = Math.toDegrees(Math.atan2(Math.cos(e) * Math.sin(L), Math.cos(L)));
        // Converts right ascension from degrees to hours and forces it into 0–24.
        ra = ((ra / 15.0) % 24 + 24) % 24;
        double dec = Math.toDegrees(Math.asin(Math.sin(e) * Math.sin(L)));
        // The equation of time is mean longitude minus right ascension, in hours. It is wrapped to
        // ±12 so that a pair on either side of 0/24 does not give a day-sized error.
        double eqt = q / 15.0 - ra;
        if (eqt > 12) eqt -= 24;
        if (eqt < -12) eqt += 24;

        // The zone offset is taken for that date's local midnight, so daylight time on that date
        // is included.
        double offset = tz.getOffset(new Date(year - 1900, month - 1, day).getTime()) / 3600000.0;
        // For example, offset 3, longitude 45 and eqt 0 give 12 + 3 − 3 = 12:00 local.
        double noon = 12 + offset - lng / 15.0 - eqt;

        double shadow = 1.0; // Shafi'i
        // Asr is when an object's shadow equals the shadow factor plus its noon shadow. That
        // altitude is atan(1 / (shadow + tan|lat − dec|)).
        double asrAngle = Math.toDegrees(Math.atan(1.0 / (shadow + Math.tan(Math.toRadians(Math.abs(lat - dec))))));

        double fajr = noon - hourAngle(lat, dec, -18.5);
        double sunrise = noon - hourAngle(lat, dec, -0.833);
        double dhuhr = noon;
        double asr = noon + hourAngle(lat, dec, asrAngle);
        double maghrib = noon + hourAngle(lat, dec, -0.833);
        double isha = maghrib + 1.5;

        // Converts hours to minutes after midnight, in the order of the index constants.
        return new double[]{ fajr * 60, sunrise * 60, dhuhr * 60, asr * 60, maghrib * 60, isha * 60 };
    }

    /** Format minutes after midnight into e.g. "6:17 ص". */
    public static String fmt12(double totalMinutes) {
        // Rounds to whole minutes, and the hour wraps at 24. For example, 1450 gives h = 0 and m =
        // 10, which formats as "12:10 ص".
        int mins = (int) Math.round(totalMinutes);
        int h = (mins / 60) % 24, m = mins % 60;
        String ap = h < 12 ? "ص" : "م";
        int h12 = h % 12; if (h12 == 0) h12 = 12;
        return h12 + ":" + (m < 10 ? "0" : "") + m + " " + ap;
    }

    /** Format epoch millis as a local 12-hour clock time. */
    public static String fmt12(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        // Goes through the minutes overload, using the device's default time zone.
        return fmt12((double) (c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE)));
    }

    /** Epoch millis of today's six prayer times. */
    public static long[] todayMillis(Context ctx) { return dayMillis(ctx, 0); }

    public static long[] dayMillis(Context ctx, int dayOffset) {
        Calendar now = Calendar.getInstance();
        // Adding to DAY_OF_YEAR rolls the month and year over as needed.
        now.add(Calendar.DAY_OF_YEAR, dayOffset);
        double[] m = compute(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
                now.get(Calendar.DAY_OF_MONTH), Prefs.lat(ctx), Prefs.lng(ctx), TimeZone.getDefault());
        long[] out = new long[6];
        for (int i = 0; i < 6; i++) {
            // Each time is added to a fresh copy of that date's local midnight. Minute values of
            // 1440 or more land on the next calendar day.
            Calendar d = (Calendar) now.clone();
            d.set(Calendar.HOUR_OF_DAY, 0); d.set(Calendar.MINUTE, 0);
            d.set(Calendar.SECOND, 0); d.set(Calendar.MILLISECOND, 0);
            d.add(Calendar.MILLISECOND, (int) (m[i] * 60000.0));
            out[i] = d.getTimeInMillis();
        }
        return out;
    }
}
