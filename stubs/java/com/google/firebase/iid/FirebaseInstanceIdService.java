/*
 * Stand-in for the push service's token-refresh service (not the real Firebase library): a plain
 * service that binds to nothing; with no server no token refresh ever arrives.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
