/*
 * Public constants that mirror the R.id entries of the dialog's tab contents, one per tab, each
 * equal to the R id it copies.
 */
package com.jalvilix.gstompercommon;

/**
 * Tab content ids of the mod wheel setup dialog, by the names DialogShowListener uses.
 */
public final class ResIds
{
    public static final int ampEnvTab = R.id.ampEnvTab;
    public static final int filter1Tab = R.id.filter1Tab;
    public static final int filter2Tab = R.id.filter2Tab;
    public static final int ledTab = R.id.ledTab;
    public static final int miscTab = R.id.miscTab;
    public static final int modEnvTab = R.id.modEnvTab;
    public static final int oscTab = R.id.oscTab;
}
