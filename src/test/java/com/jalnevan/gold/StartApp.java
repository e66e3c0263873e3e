/*
 * The start, not a test: Robolectric plays Android's part. It launches the manifest's launcher
 * activity (MainActivity) with the app's own resources, then prints what the screen shows, the
 * notifications the app posted and the alarms it armed. Run it with the README's start command.
 */
package com.jalnevan.gold;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Date;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test public void start() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("== Main screen");
        print(main.getWindow().getDecorView());
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            System.out.println("== Notification on channel " + n.getChannelId());
            if (n.bigContentView != null) print(n.bigContentView.apply(app, new FrameLayout(app)));
        }
        for (ShadowAlarmManager.ScheduledAlarm a
                : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            System.out.println("== Alarm at " + new Date(a.getTriggerAtMs()) + ": " + shadowOf(a.operation).getSavedIntent());
        }
    }

    private static void print(View v) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println(((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
    }
}
