/*
 * Click listener that finishes the activity and then logs the X-Promo quit event. Calling finish
 * does not end the method, so the logging still runs.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class XPromoExitClickListener implements View.OnClickListener
{
    final GstomperBaseActivity activity;

    XPromoExitClickListener(GstomperBaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        this.activity.finish();
        this.activity.onEventLogged("XPromo", "QUIT X-Promo Clicked");
    }
}
