package com.jalvilix.gstompercommon;

import android.view.View;

/*
 * Click listener to handle user interaction with the fallback banner.
 */
class BannerClickListener implements View.OnClickListener {

    /**
     * Host application.
     */
    final GstBaseApplication application;

    /**
     * Banner that was clicked.
     */
    final IconLabelHolder banner;

    /**
     * Creates a banner click listener
     *
     * @param application host application
     * @param banner clicked banner
     */
    BannerClickListener(GstBaseApplication application, IconLabelHolder banner) {
        this.application = application;
        this.banner = banner;
    }

    @Override
    public void onClick(View view) {
        this.application.openInAppPurchase(this.banner.label, "hsban");
        // A logging failure must not undo the purchase flow already started.
        try {
            this.application.onEventLogged(this.application.bannerPlacement, "Fallback Banner clicked", null);
        } catch (Exception e) {
            // logging failures are ignored
        }
    }
}
