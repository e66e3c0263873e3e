/*
 * Receives the two alarms that Scheduler arms and the boot broadcast. An adhan alarm posts the
 * alert for its prayer and logs it; every broadcast then reposts the bar and re-arms the alarms
 * through Scheduler.refresh, so they follow the new prayer or the new day.
 */
package com.jalnevan.gold;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {
    @Override public void onReceive(Context c, Intent i) {
        if (Scheduler.ACTION_ADHAN.equals(i.getAction())) {
            int prayer = i.getIntExtra("prayer", 0);
            NotifyHelper.postAdhanAlert(c, prayer);
            Prefs.addLog(c, PrayerCalc.fmt12(System.currentTimeMillis()) + " أذان " + Prefs.NAMES[prayer]);
        }
        Scheduler.refresh(c);
    }
}
