/*
 * Plain data record for one menu entry; FallbackInterstitialClickListener passes its value to
 * openInAppPurchase.
 */
package com.jalvilix.gstompercommon;

import android.graphics.drawable.Drawable;

class MenuItemInfo
{
    Drawable icon;
    String name;
    String title;
    String subtitle;
    String description;
    String tag;
    String category;
    String value;
}
