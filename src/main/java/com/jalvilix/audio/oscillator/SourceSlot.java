/*
 * Routing per modulation source; updateModulation switches on sourceIndex, and the default -1
 * matches no case.
 */
package com.jalvilix.audio.oscillator;

class SourceSlot
{
    public int sourceIndex = -1;

    public boolean inverted = false, bipolar = false;
}
