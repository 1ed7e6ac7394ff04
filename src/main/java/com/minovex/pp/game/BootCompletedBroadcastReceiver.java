/*
 * On any broadcast it receives, it makes sure the alarm manager singleton exists in this process;
 * if it already exists, no alarms are restored again.
 */
package com.minovex.pp.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootCompletedBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Creating the NpcInteractionAlarmManager restores the pending alarms, which are lost when the
        // phone reboots.
        NpcInteractionAlarmManager.getOrCreateInstance(context);
    }
}
