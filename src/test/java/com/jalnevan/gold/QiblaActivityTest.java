package com.jalnevan.gold;

import android.app.Application;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QiblaActivityTest {
    /** From London the Qibla lies at 119° from north; facing north, the arrow turns by that much. */
    @Test public void londonBearingAndArrow() {
        Application ctx = RuntimeEnvironment.getApplication();
        Prefs.setLocation(ctx, 51.5074, -0.1278, "لندن");
        ShadowSensorManager sensors = shadowOf(ctx.getSystemService(SensorManager.class));
        Sensor rv = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        sensors.addSensor(rv);
        QiblaActivity a = Robolectric.buildActivity(QiblaActivity.class).setup().get();
        List<View> views = new ArrayList<>();
        collect(a.getWindow().getDecorView(), views);
        assertTrue(views.stream().anyMatch(v -> v instanceof TextView
                && ((TextView) v).getText().toString().equals("من لندن: 119° من الشمال")));

        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(rv)
                .setValues(new float[]{0, 0, 0}).build());
        ImageView arrow = (ImageView) views.stream().filter(v -> v instanceof ImageView).findFirst().get();
        assertEquals(119, arrow.getRotation(), 0.5);
    }

    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
