package com.jalnevan.gold;

import android.app.Application;
import android.app.NotificationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Application ctx = RuntimeEnvironment.getApplication();

    @Test public void choicesAreSavedAndUsed() {
        Prefs.setIqama(ctx, 0, 90);
        Prefs.setIqama(ctx, 2, 0);
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View root = a.findViewById(android.R.id.content);

        find(root, Prefs.VOICE_NAMES[2]).performClick();
        assertEquals(2, Prefs.voice(ctx));

        // Steppers: [label, −, value, +], kept within 0..90.
        ViewGroup fajr = (ViewGroup) find(root, Prefs.NAMES[0]).getParent();
        fajr.getChildAt(3).performClick();
        assertEquals(90, Prefs.iqama(ctx, 0));
        fajr.getChildAt(1).performClick();
        assertEquals(89, Prefs.iqama(ctx, 0));
        ((ViewGroup) find(root, Prefs.NAMES[2]).getParent()).getChildAt(1).performClick();
        assertEquals(0, Prefs.iqama(ctx, 2));

        // The hijri row also goes below zero.
        ViewGroup hijri = (ViewGroup) find(root, "تعديل الهجري").getParent();
        hijri.getChildAt(1).performClick();
        assertEquals(-1, Prefs.hijriOffset(ctx));
        assertNotNull(find(root, "التعديل: -1 يوم"));
        String before = Hijri.today(ctx);
        hijri.getChildAt(3).performClick();
        hijri.getChildAt(3).performClick();
        assertEquals(1, Prefs.hijriOffset(ctx));
        assertNotEquals(before, Hijri.today(ctx));
        ShadowNotificationManager notes = shadowOf(ctx.getSystemService(NotificationManager.class));
        View bar = notes.getNotification(NotifyHelper.ID_BAR).bigContentView.apply(ctx, null);
        assertEquals(Hijri.today(ctx), ((TextView) bar.findViewById(R.id.tvBigDate)).getText().toString());

        find(root, "شريط المواقيت: مفعّل (اضغط للإيقاف)").performClick();
        assertFalse(Prefs.notifOn(ctx));
        assertNull(notes.getNotification(NotifyHelper.ID_BAR));
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }
}
