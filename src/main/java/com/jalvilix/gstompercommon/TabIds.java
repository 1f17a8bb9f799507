/*
 * Re-exports five view ids from R under the same names, so tab content containers can be found
 * through TabIds.
 */
package com.jalvilix.gstompercommon;

/**
 * Tab content ids, by the names TabSetupOnShowListener uses.
 */
public final class TabIds
{
    public static final int fifthTab = R.id.fifthTab;
    public static final int fourthTab = R.id.fourthTab;
    public static final int secondTab = R.id.secondTab;
    public static final int slotTab = R.id.slotTab;
    public static final int thirdTab = R.id.thirdTab;
}
