/*
 * Holds two fixed integer constants, each assigned once in a static initializer.
 */
package com.jalvilix.gstompercommon;

public final class ImageResourceIds
{
    public static final int bannerWidth;
    public static final int bannerHeight;

    static
    {
        bannerWidth = 2131230743;
        bannerHeight = 2131230744;
    }
}
