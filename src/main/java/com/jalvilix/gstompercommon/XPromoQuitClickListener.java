/*
 * Behaves like the exit listener: finishes the activity, then logs the identical X-Promo quit
 * event.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class XPromoQuitClickListener implements View.OnClickListener
{
    final GstomperBaseActivity activity;

    XPromoQuitClickListener(GstomperBaseActivity activity)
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
