/*
 * Holds one fixed integer constant, assigned once in a static initializer.
 */
package com.jalvilix.gstompercommon;

public final class LayoutResourceIds
{
    public static final int value;

    static
    {
        value = 2131427332;
    }
}
