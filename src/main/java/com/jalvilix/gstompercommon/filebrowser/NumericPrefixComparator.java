package com.jalvilix.gstompercommon.filebrowser;

import java.util.Comparator;

/**
 * Comparator used for sorting strings by the number before their first colon.
 */
final class NumericPrefixComparator implements Comparator
{
    /**
     * This is a raw Comparator: non-String elements throw a ClassCastException.
     */
    public int compare (Object a, Object b)
    {
        return compareNumericPrefix ((String) a, (String) b);
    }

    public int compareNumericPrefix (String nameA, String nameB)
    {
        try
        {
            int prefixA, prefixB;
            int colon;

            // With no colon, indexOf gives -1 and substring throws a
            // StringIndexOutOfBoundsException. Names without a colon, like non-numeric prefixes,
            // compare as equal.
            colon = nameA.indexOf (':');
            prefixA = Integer.parseInt (nameA.substring (0, colon));

            colon = nameB.indexOf (':');
            prefixB = Integer.parseInt (nameB.substring (0, colon));

            return (prefixA > prefixB) ? 1 : (prefixA < prefixB) ? -1 : 0;
        }
        catch (NumberFormatException nfe)
        {
            // no numeric prefix to compare; treat as equal
            return 0;
        }
        catch (StringIndexOutOfBoundsException sioobe)
        {
            // no colon, so no numeric prefix to compare; treat as equal
            return 0;
        }
    }
}
