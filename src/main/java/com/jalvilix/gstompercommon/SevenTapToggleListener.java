/*
 * Counts clicks and, on every seventh, flips the application's test push-notification subscription
 * flag. It then shows a long toast saying whether the flag is now on or off.
 */
package com.jalvilix.gstompercommon;

import android.content.res.Resources;
import android.view.View;
import android.widget.Toast;

class SevenTapToggleListener implements View.OnClickListener {

    final BaseScreen owner;
    final GstBaseApplication application;
    final Resources resources;
    /**
     * Kept per listener instance and reset only at the seventh tap, so the taps may be spread over
     * any span of time.
     */
    int tapCount;

    SevenTapToggleListener(BaseScreen owner, GstBaseApplication application,
            Resources resources) {
        this.owner = owner;
        this.application = application;
        this.resources = resources;
        this.tapCount = 0;
    }

    @Override
    public void onClick(View v) {
        tapCount++;
        if (tapCount >= 7) {
            tapCount = 0;

            application.setSubscrTestPushNotifications(!application.subscrTestPushNotifications);

            // The flag is read after the setter, so the message reflects the new value.
            String message = application.subscrTestPushNotifications ? resources
                    .getString(StringIds.SUBSCR_ON_MESSAGE)
                    : resources.getString(StringIds.SUBSCR_OFF_MESSAGE);

            Toast.makeText(owner.activity2, message, Toast.LENGTH_LONG).show();
        }
    }
}
