/*
 * Holds fixed int constants: eight small indices from 0 to 7, a second name for 0, and three
 * arrays of resource attribute ids with eight, two and one entries.
 */
package com.jalvilix.android.common;

public final class AttributeIds 
{
    public static final int indexTwo = 2;
    public static final int indexOne = 1;
    public static final int indexZero = 0;
    public static final int indexSeven = 7;
    public static final int indexSix = 6;
    public static final int indexThree = 3;
    public static final int indexFive = 5;
    public static final int indexFour = 4;
    /**
     * Has the same value as indexZero.
     */
    public static final int indexZeroAlt = 0;

    /**
     * Has eight entries, matching the index constants 0 to 7.
     */
    public static final int[] attrsMain = {
        16843039, 16843040,
        16843062, 16843063,
        16843064, 16843068,
        16843071, 16843072 };

    public static final int[] attrsPair = {
        16843074, 16843075 };

    public static final int[] attrsSingle = {
        16842803 };
}
