/*
 * Builds the settings screen entirely in code as a right-to-left vertical list inside a
 * ScrollView, and each control writes straight to Prefs when it changes. Changes that affect what
 * is shown call NotifyHelper.postBar or Scheduler.refresh, so the status bar and the alarms follow
 * the new values. Location detection first asks for permission. It then runs a worker thread that
 * reads a cached GPS or network fix, names it with Geocoder, saves it, and refreshes on the UI
 * thread. The helpers t, btn, section and stepperRow produce the styled views, all sized through
 * dp.
 */
package com.jalnevan.gold;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

/** Plain settings: compact iqama steppers, hijri offset, voice, city,
 *  notification toggle, battery + full-screen permission buttons. */
public class SettingsActivity extends Activity {
    /**
     * These are fields because the location worker and the hijri stepper update them after
     * onCreate has returned.
     */
    private TextView tvCity, tvHijriOff;
    /**
     * Every section, row and button is appended here in turn, so the screen order is exactly the
     * order of calls in onCreate.
     */
    private LinearLayout root;

    @Override protected void onCreate(Bundle s) {
        super.onCreate(s);
        ScrollView scroll = new ScrollView(this);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(20); root.setPadding(pad, pad, pad, pad);
        scroll.addView(root);
        scroll.setFitsSystemWindows(true);
        setContentView(scroll);

        // Mirrors the children for Arabic, so in each stepper row the label, added first, sits at
        // the right edge.
        root.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        TextView title = t("الإعدادات", 24, 0xFFF4D078, true);
        title.setTypeface(getResources().getFont(R.font.amiri_quran)); title.setGravity(Gravity.CENTER);
        root.addView(title);

        // ── Voice ──
        section("صوت الأذان");
        RadioGroup rg = new RadioGroup(this);
        for (int i = 0; i < Prefs.VOICE_NAMES.length; i++) {
            RadioButton rb = new RadioButton(this);
            rb.setText(Prefs.VOICE_NAMES[i]);
            // Ids start at 100 so that the checked id minus 100 gives the voice index; the third
            // voice gets id 102 and saves voice 2.
            rb.setTextColor(0xFFEAF6F0); rb.setTextSize(15); rb.setId(100 + i);
            rg.addView(rb);
        }
        rg.check(100 + Prefs.voice(this));
        rg.setOnCheckedChangeListener((g, id) -> Prefs.setVoice(this, id - 100));
        root.addView(rg);
        Button test = btn("تجربة الأذان على الشاشة", true);
        // Opens the adhan screen directly with prayer index 1 and the test flag, without waiting
        // for an alarm.
        test.setOnClickListener(v -> startActivity(new Intent(this, AdhanActivity.class)
                .putExtra("prayer", 1).putExtra("test", true)));
        root.addView(test);

        // ── Iqama minutes ──
        section("وقت الإقامة بعد الأذان (دقائق)");
        // Sunrise is left out because it has no iqama.
        for (int pi : new int[]{PrayerCalc.FAJR, PrayerCalc.DHUHR, PrayerCalc.ASR,
                PrayerCalc.MAGHRIB, PrayerCalc.ISHA}) {
            root.addView(stepperRow(Prefs.NAMES[pi], Prefs.iqama(this, pi), 0,
                    val -> Prefs.setIqama(this, pi, val)));
        }

        // ── Location ──
        section("الموقع");
        tvCity = t("الموقع الحالي: " + Prefs.city(this), 14, 0xFFBFE3D4, false);
        root.addView(tvCity);
        Button det = btn("تحديد موقعي تلقائياً", false);
        det.setOnClickListener(v -> detectLocation());
        root.addView(det);

        // ── Hijri date ──
        section("التاريخ الهجري");
        tvHijriOff = t("التعديل: " + signed(Prefs.hijriOffset(this)) + " يوم", 14, 0xFFBFE3D4, false);
        // Each step saves the offset, updates the label below this row and reposts the bar at
        // once.
        root.addView(stepperRow("تعديل الهجري", Prefs.hijriOffset(this), -90, val -> {
            Prefs.setHijriOffset(this, val);
            tvHijriOff.setText("التعديل: " + signed(val) + " يوم");
            NotifyHelper.postBar(this);
        }));
        root.addView(tvHijriOff);

        // ── Lock-screen ──
        section("شاشة القفل");
        Button notifBtn = btn(Prefs.notifOn(this) ? "شريط المواقيت: مفعّل (اضغط للإيقاف)"
                : "شريط المواقيت: متوقف (اضغط للتفعيل)", false);
        // Flips the stored flag and relabels this button, then reposts the bar only after the flag
        // has been saved.
        notifBtn.setOnClickListener(v -> {
            boolean on = !Prefs.notifOn(this);
            Prefs.setNotifOn(this, on);
            ((Button) v).setText(on ? "شريط المواقيت: مفعّل (اضغط للإيقاف)"
                    : "شريط المواقيت: متوقف (اضغط للتفعيل)");
            NotifyHelper.postBar(this);
        });
        root.addView(notifBtn);
        Button upd = btn("تحديث الشريط الآن", false);
        upd.setOnClickListener(v -> {
            // Reposts the bar and re-arms both alarms from the current settings.
            Scheduler.refresh(this);
            Toast.makeText(this, "تم التحديث", Toast.LENGTH_SHORT).show();
        });
        root.addView(upd);

        // ── Reliability ──
        section("مهم لضمان عمل الأذان");
        Button batt = btn("استثناء التطبيق من توفير البطارية", false);
        batt.setOnClickListener(v -> {
            // Asks the system to exempt this package from battery optimisation. If that screen
            // cannot be started, it opens the general optimisation list instead. If that also
            // fails, nothing happens.
            try {
                startActivity(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                        Uri.parse("package:" + getPackageName())));
            } catch (Throwable t) {
                try { startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)); }
                catch (Throwable t2) {}
            }
        });
        root.addView(batt);
        // The full-screen intent permission screen is requested only from API 34, and on older
        // versions this button is not added. Its fallback is the notification settings for this
        // package.
        if (Build.VERSION.SDK_INT >= 34) {
            Button fs = btn("السماح بشاشة الأذان الكاملة", false);
            fs.setOnClickListener(v -> {
                try {
                    startActivity(new Intent("android.settings.MANAGE_APP_USE_FULL_SCREEN_INTENT",
                            Uri.parse("package:" + getPackageName())));
                } catch (Throwable t) {
                    try { startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                            .putExtra("android.provider.extra.APP_PACKAGE", getPackageName())); }
                    catch (Throwable t2) {}
                }
            });
            root.addView(fs);
        }
        TextView note = t("لثبات العمل على أجهزة سامسونج: الإعدادات ← العناية بالجهاز ← البطارية ← استخدام البطارية في الخلفية ← أضف «المؤذن الذهبي» إلى التطبيقات غير المقيّدة.", 12, 0xFF7FBFA6, false);
        note.setPadding(0, dp(10), 0, dp(10));
        root.addView(note);

        TextView foot = t("المؤذن الذهبي 1.0 — مواقيت أم القرى، يعمل دون إنترنت", 12, 0xFF7FBFA6, false);
        foot.setGravity(Gravity.CENTER); root.addView(foot);
    }

    /**
     * Adds "+" only to positive values: 2 gives "+2", 0 gives "0" and -1 gives "-1".
     */
    private String signed(int v) { return (v > 0 ? "+" : "") + v; }

    private void detectLocation() {
        // Only the coarse permission is checked. Request code 9 ties the reply back to
        // onRequestPermissionsResult.
        if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION}, 9);
        } else doDetect();
    }
    @Override public void onRequestPermissionsResult(int rc, String[] p, int[] g) {
        // Only the first result, the coarse grant, decides. A denial leaves the location unchanged
        // and shows no message.
        if (rc == 9 && g.length > 0 && g[0] == PackageManager.PERMISSION_GRANTED) doDetect();
    }
    @SuppressWarnings("deprecation")
    private void doDetect() {
        Toast.makeText(this, "جارٍ تحديد الموقع…", Toast.LENGTH_SHORT).show();
        // Runs off the UI thread because the Geocoder lookup can block. Every view or Toast update
        // is posted back through runOnUiThread.
        new Thread(() -> {
            try {
                LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
                Location loc = null;
                // Uses only cached fixes, GPS first and then network, and never requests a new
                // fix. When both are empty, detection stops with a message.
                try { loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER); } catch (Throwable t) {}
                if (loc == null) try { loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER); } catch (Throwable t) {}
                if (loc == null) { runOnUiThread(() -> Toast.makeText(this,
                        "تعذر تحديد الموقع — فعّل الموقع وحاول مجدداً", Toast.LENGTH_LONG).show()); return; }
                String name = null;
                try {
                    List<Address> a = new Geocoder(this)
                            .getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
                    // Prefers the locality and then the admin area. If neither exists, or the
                    // geocoder throws, a fixed label is used, so the coordinates are still saved.
                    if (a != null && !a.isEmpty())
                        name = a.get(0).getLocality() != null ? a.get(0).getLocality() : a.get(0).getAdminArea();
                } catch (Throwable t) {}
                if (name == null) name = "موقع مخصص";
                // Saved on the worker thread before the UI runnable is posted, so the location is
                // stored before refresh runs.
                Prefs.setLocation(this, loc.getLatitude(), loc.getLongitude(), name);
                final String fn = name;
                runOnUiThread(() -> { tvCity.setText("الموقع الحالي: " + fn);
                    Scheduler.refresh(this); Toast.makeText(this, "تم: " + fn, Toast.LENGTH_SHORT).show(); });
            } catch (Throwable t) {
                runOnUiThread(() -> Toast.makeText(this, "تعذر تحديد الموقع", Toast.LENGTH_LONG).show());
            }
        }).start();
    }

    /** Compact [- value +] stepper row. */
    private View stepperRow(String label, int value, int min, IntSetter set) {
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL); row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(0, dp(6), 0, dp(6));
        TextView lbl = t(label, 15, 0xFFEAF6F0, false);
        lbl.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView val = t(String.valueOf(value), 16, 0xFFF4D078, true);
        val.setGravity(Gravity.CENTER); val.setMinWidth(dp(44));
        // A one-element array gives both click lambdas one shared mutable value, since captured
        // locals must be effectively final.
        final int[] cur = {value};
        Button minus = btn("−", false), plus = btn("+", false);
        LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(dp(52), dp(44));
        slp.setMargins(dp(4), 0, dp(4), 0);
        minus.setLayoutParams(slp); plus.setLayoutParams(slp);
        // Values stay within min to 90, and set is called only on a real change; pressing minus at
        // min does nothing. The iqama rows start at 0, the hijri row at -90 so it can go backward.
        minus.setOnClickListener(v -> { if (cur[0] > min) { cur[0]--; val.setText(String.valueOf(cur[0])); set.set(cur[0]); } });
        plus.setOnClickListener(v -> { if (cur[0] < 90) { cur[0]++; val.setText(String.valueOf(cur[0])); set.set(cur[0]); } });
        row.addView(lbl); row.addView(minus); row.addView(val); row.addView(plus);
        return row;
    }
    /**
     * Callback that receives each new stepper value.
     */
    private interface IntSetter { void set(int v); }

    private void section(String s) {
        TextView tv = t(s, 15, 0xFFF4D078, true);
        tv.setPadding(0, dp(18), 0, dp(6)); root.addView(tv);
    }
    private TextView t(String s, int sp, int color, boolean bold) {
        TextView tv = new TextView(this); tv.setText(s); tv.setTextSize(sp); tv.setTextColor(color);
        // A null typeface with BOLD keeps the default font family and makes it bold.
        if (bold) tv.setTypeface(null, Typeface.BOLD); return tv;
    }
    private Button btn(String s, boolean gold) {
        Button b = new Button(this); b.setText(s); b.setTextSize(14);
        b.setTextColor(gold ? 0xFF05251C : 0xFFF4D078);
        b.setBackgroundResource(gold ? R.drawable.btn_gold : R.drawable.btn_ghost);
        // A width of -1 is MATCH_PARENT, so every button spans the row and is 50 dp tall.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, dp(50));
        lp.setMargins(0, dp(6), 0, dp(6)); b.setLayoutParams(lp); return b;
    }
    /**
     * Converts dp to pixels, rounded to the nearest pixel; at density 2.75, dp(18) gives 49.5 +
     * 0.5 = 50.
     */
    private int dp(int v) { return (int) (v * getResources().getDisplayMetrics().density + .5f); }
}
