/*
 * Mutable holder for one int index, starting at -1 until assigned.
 */
package com.jalvilix.audio.filter2;

class IndexHolder {
    public int index;

    IndexHolder() {
        index = -1;
    }
}
