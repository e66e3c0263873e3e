/*
 * The adhan screen, opened by the alert's full-screen intent or by the settings' test button. It
 * shows over the lock screen, names the prayer and its time today, plays the chosen voice from the
 * app's assets and counts down to the iqama. Stop silences the sound; close also removes the alert
 * and leaves. The player is released when the screen goes.
 */
package com.jalnevan.gold;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import java.util.Locale;

public class AdhanActivity extends Activity {
    private MediaPlayer player;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long iqamaAt;
    private TextView tvIqamaCount;
    private final Runnable tick = new Runnable() {
        @Override public void run() {
            long s = (iqamaAt - System.currentTimeMillis()) / 1000;
            if (s > 0) {
                tvIqamaCount.setText(String.format(Locale.US, "الإقامة بعد %d:%02d", s / 60, s % 60));
                handler.postDelayed(this, 1000);
            } else tvIqamaCount.setText("حان وقت الإقامة");
        }
    };

    @Override protected void onCreate(Bundle s) {
        super.onCreate(s);
        setShowWhenLocked(true);
        setTurnScreenOn(true);
        setContentView(R.layout.activity_adhan);
        int prayer = getIntent().getIntExtra("prayer", 0);
        boolean test = getIntent().getBooleanExtra("test", false);
        long at = PrayerCalc.todayMillis(this)[prayer];

        ((TextView) findViewById(R.id.tvAdhanPrayer)).setText((test ? "تجربة الأذان — " : "حان وقت صلاة ")
                + Prefs.NAMES[prayer]);
        ((TextView) findViewById(R.id.tvAdhanTime)).setText(PrayerCalc.fmt12(at));
        ((TextView) findViewById(R.id.tvAdhanHint)).setText((test ? "هذه تجربة للصوت والشاشة.\n" : "")
                + "«إيقاف الصوت» يسكت الأذان، و«إغلاق» يسكته ويزيل التنبيه.");
        tvIqamaCount = findViewById(R.id.tvIqamaCount);
        int iq = Prefs.iqama(this, prayer);
        iqamaAt = at + iq * 60000L;
        // A prayer without iqama (sunrise, or 0 minutes) gets no countdown.
        if (iq > 0) handler.post(tick);

        findViewById(R.id.btnStopAdhan).setOnClickListener(v -> stopSound());
        findViewById(R.id.btnCloseAdhan).setOnClickListener(v -> {
            stopSound();
            NotifyHelper.cancelAdhanAlert(this);
            finish();
        });
        play(Prefs.VOICES[Prefs.voice(this)]);
    }

    /** A sound that cannot be opened leaves the screen silent rather than closing it. */
    private void play(String asset) {
        try (AssetFileDescriptor afd = getAssets().openFd(asset)) {
            player = new MediaPlayer();
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            player.prepare();
            player.start();
        } catch (Exception e) {
            stopSound();
        }
    }

    private void stopSound() {
        if (player != null) { player.release(); player = null; }
    }

    @Override protected void onDestroy() {
        handler.removeCallbacks(tick);
        stopSound();
        super.onDestroy();
    }
}
