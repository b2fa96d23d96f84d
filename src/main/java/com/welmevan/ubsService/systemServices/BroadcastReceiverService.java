/*
 * Each time a broadcast arrives, it asks the shared activity reference to check its session
 * timeout with true, but only when that reference is a MainActivity. Any exception is logged and
 * not rethrown.
 */
package com.welmevan.ubsService.systemServices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.welmevan.ubsService.MainActivity;

public class BroadcastReceiverService extends BroadcastReceiver {
    /**
     * Static reference read on every broadcast. A null value, or an object that is not a
     * MainActivity, skips the timeout check.
     */
    public static Object activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handler.postDelayed(this, 60000);
                }
            }, 60 * 1000);
            if (activity != null && activity instanceof MainActivity) {
                ((MainActivity) activity).checkSessionTimeout(true);
            }
        } catch (Exception e1) {
            Log.d("MyActivity", "onReceive alarmManager.setRepeating: -----" + e1.getMessage());
        }
    }
}
