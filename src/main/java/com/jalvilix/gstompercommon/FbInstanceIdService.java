/*
 * Reacts to an instance-ID token refresh by reading a string from the FirebaseInstanceId singleton
 * and passing it to sendRegistrationToServer. Any exception thrown during the refresh is
 * swallowed.
 */
package com.jalvilix.gstompercommon;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FbInstanceIdService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        try {
            String refreshedToken = FirebaseInstanceId.getInstance().c();
            sendRegistrationToServer(refreshedToken);
        }
        catch(Exception e) {}
    }

    private void sendRegistrationToServer(String token) {
        // Add custom implementation, as needed.
    }

}
