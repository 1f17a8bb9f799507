/*
 * Re-exports the adDialog style resource id from R as a constant.
 */
package com.jalvilix.gstompercommon;

/**
 * Style resources by the names the code uses.
 */
public final class StyleIds
{
    public static final int adDialog = R.style.adDialog;
}
