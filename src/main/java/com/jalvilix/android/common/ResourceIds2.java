/*
 * Holds three fixed int resource id constants, each used exactly as written.
 */
package com.jalvilix.android.common;

public final class ResourceIds2 
{
    public static final int firstResId = 			2131099686;
    public static final int secondResId =			2131099797;
    public static final int thirdResId =			2131100348;
}
