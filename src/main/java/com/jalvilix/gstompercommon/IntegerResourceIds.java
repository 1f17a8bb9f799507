/*
 * Holds one fixed integer constant, assigned once in a static initializer.
 */
package com.jalvilix.gstompercommon;

public final class IntegerResourceIds
{
    public static final int value;

    static
    {
        value = 2131034112;
    }
}
