package com.jalvilix.gstompercommon;

/**
 * Fixed image resource IDs.
 */
public final class ImageResourceIds
{
    public static final int first;
    public static final int second;

    static
    {
        first = 2131230743;
        second = 2131230744;
    }
}
