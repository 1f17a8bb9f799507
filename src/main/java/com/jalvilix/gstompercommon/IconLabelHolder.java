/*
 * Plain holder that pairs a drawable icon with a text label.
 */
package com.jalvilix.gstompercommon;

import android.graphics.drawable.Drawable;

class IconLabelHolder
{
    Drawable icon;
    String label;
}
