package com.jalnevan.gold;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdhanActivityTest {
    @Test public void playsTheChosenVoiceAndCloseStopsItAndTheAlert() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        // The host's media player knows no sound: every source gets three seconds, named by its
        // offset in the app's apk, which tells the three assets apart.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        DataSource.setFileDescriptorTransform((fd, offset) -> "offset " + offset);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Prefs.setVoice(ctx, 2);
        NotifyHelper.postAdhanAlert(ctx, 4);

        ActivityController<AdhanActivity> c = Robolectric.buildActivity(AdhanActivity.class,
                new Intent(ctx, AdhanActivity.class).putExtra("prayer", 4)).setup();
        AdhanActivity a = c.get();
        assertTrue(((TextView) a.findViewById(R.id.tvAdhanPrayer)).getText().toString().contains(Prefs.NAMES[4]));
        assertEquals(PrayerCalc.fmt12(PrayerCalc.todayMillis(ctx)[4]), ((TextView) a.findViewById(R.id.tvAdhanTime)).getText().toString());
        ShadowMediaPlayer sound = players.get(0);
        assertEquals(DataSource.toDataSource("offset " + ctx.getAssets().openFd(Prefs.VOICES[2]).getStartOffset()),
                sound.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, sound.getState());

        a.findViewById(R.id.btnCloseAdhan).performClick();
        assertEquals(ShadowMediaPlayer.State.END, sound.getState());
        assertNull(shadowOf(ctx.getSystemService(NotificationManager.class)).getNotification(NotifyHelper.ID_ADHAN));
        assertTrue(a.isFinishing());
    }
}
