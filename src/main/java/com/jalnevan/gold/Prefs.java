/*
 * Keeps every user setting in one private SharedPreferences file. Each setting has a static getter
 * that supplies a default when the key is absent and a setter that writes with apply. Coordinates
 * are stored as floats, so they lose precision when written. Keys and arrays indexed by prayer
 * follow PrayerCalc's 0–5 order.
 */
package com.jalnevan.gold;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {
    private static final String F = "jalnevan_prefs";

    /**
     * Looked up on every call; the platform returns the same cached instance for the same file
     * name.
     */
    public static SharedPreferences p(Context c) {
        return c.getSharedPreferences(F, Context.MODE_PRIVATE);
    }

    // ----- location -----
    public static double lat(Context c) { return p(c).getFloat("lat", 18.3064f); }
    public static double lng(Context c) { return p(c).getFloat("lng", 42.7292f); }
    public static String city(Context c) { return p(c).getString("city", "خميس مشيط"); }

    /**
     * Writes all three location keys in a single edit.
     */
    public static void setLocation(Context c, double lat, double lng, String city) {
        p(c).edit().putFloat("lat", (float) lat).putFloat("lng", (float) lng)
                .putString("city", city).apply();
    }

    // ----- voice (0 madinah, 1 makkah, 2 mishary) -----
    public static int voice(Context c) { return p(c).getInt("voice", 0); }
    public static void setVoice(Context c, int v) { p(c).edit().putInt("voice", v).apply(); }
    /**
     * VOICES and VOICE_NAMES are parallel arrays, indexed by the stored voice value.
     */
    public static final String[] VOICES = {
            "adhan_madinah.mp3", "adhan_makkah.mp3", "adhan_mishary.mp3" };
    public static final String[] VOICE_NAMES = { "المسجد النبوي", "المسجد الحرام", "مشاري العفاسي" };

    // ----- iqama minutes per prayer index -----
    public static final int[] IQ_DEFAULT = { 25, 0, 20, 20, 10, 20 };
    /**
     * Follows PrayerCalc's index order, as does IQ_DEFAULT, where sunrise's 0 means no iqama.
     */
    public static final String[] NAMES = { "الفجر", "الشروق", "الظهر", "العصر", "المغرب", "العشاء" };

    /**
     * The default is looked up before the read, so prayer must be 0–5 even when a value is stored.
     */
    public static int iqama(Context c, int prayer) {
        return p(c).getInt("iqama_" + prayer, IQ_DEFAULT[prayer]);
    }
    public static void setIqama(Context c, int prayer, int min) {
        p(c).edit().putInt("iqama_" + prayer, min).apply();
    }

    // ----- hijri day offset -----
    public static int hijriOffset(Context c) { return p(c).getInt("hijri_off", 0); }
    public static void setHijriOffset(Context c, int o) { p(c).edit().putInt("hijri_off", o).apply(); }

    // ----- notifications -----
    public static boolean notifOn(Context c) { return p(c).getBoolean("notif_on", true); }
    public static void setNotifOn(Context c, boolean b) { p(c).edit().putBoolean("notif_on", b).apply(); }

    // ----- diagnostic log -----
    public static String log(Context c) { return p(c).getString("log", ""); }
    /**
     * Reads the whole log, appends one line with a newline, and writes it all back.
     */
    public static void addLog(Context c, String line) {
        String cur = p(c).getString("log", "");
        p(c).edit().putString("log", cur + line + "\n").apply();
    }
}
