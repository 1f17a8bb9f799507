/*
 * Broadcast receiver whose onReceive ignores the delivered intent; peekService returns whatever
 * the BroadcastReceiver base implementation gives for the same arguments.
 */
package com.jalvilix.android.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class KeyWakeUpReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context ctx, Intent intent) {
    }

    @Override
    public IBinder peekService(Context ctx, Intent intent) {
        return super.peekService(ctx, intent);
    }
}
