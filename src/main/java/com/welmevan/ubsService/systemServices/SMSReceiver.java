/*
 * Declares a broadcast receiver whose onReceive body is empty, so every broadcast delivered to it
 * is ignored.
 */
package com.welmevan.ubsService.systemServices;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class SMSReceiver extends BroadcastReceiver {

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onReceive(Context context, Intent intent) {
    }

}
