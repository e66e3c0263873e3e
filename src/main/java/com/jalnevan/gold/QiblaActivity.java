/*
 * Shows a compass screen whose arrow turns toward the Kaaba. onCreate builds the layout in code
 * and works out the fixed bearing from the stored location. onResume registers either the
 * rotation-vector sensor or the magnetometer and accelerometer pair, and onPause unregisters them.
 * Each sensor event updates the heading, rotates the arrow by bearing minus heading, and changes
 * the hint once the arrow is within 5° of straight up.
 */
package com.jalnevan.gold;

import android.app.Activity;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Compass that points a gold arrow toward the Kaaba. */
public class QiblaActivity extends Activity implements SensorEventListener {
    private SensorManager sm;
    private ImageView arrow;
    private TextView tvHint;
    /**
     * Bearing in degrees clockwise from north, worked out once in onCreate.
     */
    private double qibla;
    /**
     * Latest heading in degrees from getOrientation, in the range −180 to 180.
     */
    private float azimuth = 0;

    // spherical bearing from user location to Kaaba
    private static double qiblaBearing(double lat, double lng) {
        // The Kaaba's latitude and longitude. The formula gives the initial great-circle bearing
        // toward it.
        double kLat = Math.toRadians(21.4225), kLng = Math.toRadians(39.8262);
        double l = Math.toRadians(lat), g = Math.toRadians(lng);
        double y = Math.sin(kLng - g);
        double x = Math.cos(l) * Math.tan(kLat) - Math.sin(l) * Math.cos(kLng - g);
        double b = Math.toDegrees(Math.atan2(y, x));
        // Maps atan2's range of −180 to 180 onto 0–360. For example, −45 becomes 315.
        return (b + 360) % 360;
    }

    @Override protected void onCreate(Bundle s) {
        super.onCreate(s);
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setGravity(Gravity.CENTER);
        ll.setFitsSystemWindows(true);
        int p = dp(24); ll.setPadding(p, p, p, p);
        setContentView(ll);

        TextView t = styledText("اتجاه القبلة", 26, 0xFFF4D078);
        t.setTypeface(getResources().getFont(R.font.amiri_quran));
        ll.addView(t);

        // Computed only here, so a location changed while this screen is open shows up only after
        // the activity is created again.
        qibla = qiblaBearing(Prefs.lat(this), Prefs.lng(this));
        TextView loc = styledText("من " + Prefs.city(this) + ": " + Math.round(qibla) + "° من الشمال",
                14, 0xFFBFE3D4);
        loc.setGravity(Gravity.CENTER);
        ll.addView(loc);

        FrameLayout fl = new FrameLayout(this);
        View dial = new View(this);
        int dialSize = dp(260);
        FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(dialSize, dialSize);
        dial.setLayoutParams(fp);
        dial.setBackgroundResource(R.drawable.qibla_dial);
        fl.addView(dial);

        arrow = new ImageView(this);
        arrow.setImageResource(R.drawable.qibla_arrow);
        int arrowSize = dp(150);
        // Centring the arrow in the dial makes setRotation, which pivots on the view's centre,
        // spin it about the dial's middle.
        FrameLayout.LayoutParams ap = new FrameLayout.LayoutParams(arrowSize, arrowSize, Gravity.CENTER);
        arrow.setLayoutParams(ap);
        fl.addView(arrow);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dialSize, dialSize);
        lp.setMargins(0, dp(24), 0, dp(24));
        fl.setLayoutParams(lp);
        ll.addView(fl);

        tvHint = styledText("وجّه السهم الذهبي للأعلى", 15, 0xFFBFE3D4);
        tvHint.setGravity(Gravity.CENTER);
        ll.addView(tvHint);

        sm = (SensorManager) getSystemService(SENSOR_SERVICE);
    }

    private TextView styledText(String text, int sp, int color) {
        TextView t = new TextView(this);
        t.setText(text); t.setTextSize(sp); t.setTextColor(color);
        t.setTypeface(null, Typeface.BOLD); t.setGravity(Gravity.CENTER);
        return t;
    }
    /**
     * Scales by screen density and rounds to the nearest pixel. For example, 150 at density 2.625
     * gives 393.75 + 0.5, which becomes 394.
     */
    private int dp(int v) { return (int) (v * getResources().getDisplayMetrics().density + 0.5f); }

    @Override protected void onResume() {
        super.onResume();
        // Rotation vector is preferred. Without it, the magnetometer and accelerometer must both
        // exist; if either is missing, no listener is registered and the arrow never moves.
        Sensor rv = sm.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (rv != null) {
            sm.registerListener(this, rv, SensorManager.SENSOR_DELAY_UI);
        } else {
            // fall back: heading via magnetometer + accelerometer
            Sensor mag = sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            Sensor acc = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (mag != null && acc != null) {
                sm.registerListener(this, mag, SensorManager.SENSOR_DELAY_UI);
                sm.registerListener(this, acc, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    /**
     * Removes this listener from every sensor it was registered on.
     */
    @Override protected void onPause() { super.onPause(); sm.unregisterListener(this); }

    /**
     * Latest accelerometer and magnetometer readings. The fallback needs both before it can work
     * out a heading.
     */
    private float[] grav, geom;

    @Override public void onSensorChanged(SensorEvent e) {
        if (e.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            float[] R = new float[9], o = new float[3];
            SensorManager.getRotationMatrixFromVector(R, e.values);
            SensorManager.getOrientation(R, o);
            azimuth = (float) Math.toDegrees(o[0]);
        } else if (e.sensor.getType() == Sensor.TYPE_ACCELEROMETER) grav = e.values;
        else if (e.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) geom = e.values;
        // Runs on each fallback event once both readings exist. If getRotationMatrix returns
        // false, azimuth keeps its previous value.
        if (e.sensor.getType() != Sensor.TYPE_ROTATION_VECTOR && grav != null && geom != null) {
            float[] R = new float[9], I = new float[9], o = new float[3];
            if (SensorManager.getRotationMatrix(R, I, grav, geom)) {
                SensorManager.getOrientation(R, o);
                azimuth = (float) Math.toDegrees(o[0]);
            }
        }
        // For example, bearing 245 and heading 200 rotate the arrow 45° clockwise. Facing the
        // Qibla gives about 0, so the arrow points up.
        float rot = (float) (qibla - azimuth);
        if (arrow != null) arrow.setRotation(rot);
        // Normalises to −180..180 before the 5° check. For example, rot 357 gives (357 + 540) %
        // 360 − 180 = −3, which counts as aligned.
        float diff = ((rot % 360) + 540) % 360 - 180;
        if (tvHint != null) tvHint.setText(Math.abs(diff) < 5 ? "أنت الآن باتجاه القبلة ✓"
                : "أدر الجوال حتى يصبح السهم للأعلى");
    }

    /**
     * Accuracy changes are ignored; headings are used as they come.
     */
    @Override public void onAccuracyChanged(Sensor s, int a) {}
}
