/*
 * Fixed-size parallel arrays of codes and strings, filled in call order. Count is the next free
 * slot.
 */
package com.jalvilix.gstompercommon;

class EventBuffer
{
    int count;
    String[] strings;
    int[] codes;

    EventBuffer(int size)
    {
        this.strings = new String[size];
        this.codes = new int[size];
    }

    /**
     * With size 2, the first two adds fill slots 0 and 1, and a third throws
     * ArrayIndexOutOfBoundsException.
     */
    void add(int code, String postfix)
    {
        this.codes[this.count] = code;
        this.strings[this.count] = postfix;
        this.count++;
    }
}
