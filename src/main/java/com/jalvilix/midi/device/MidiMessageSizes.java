package com.jalvilix.midi.device;

public class MidiMessageSizes {

    /**
     * Indexed by the status high nibble minus 8, so 0x80 to 0xEF maps to 0 to 6.
     */
    public final static int channelMessageSizes[] = {
        3, //Note off
        3, //Note on
        3, //Polyphonic Aftertouch
        3, //Control Change
        2, //Program change
        2, //Channel pressure
        3 //Pitch bend
    };
    /**
     * Indexed by the low nibble of status bytes 0xF0 to 0xFF.
     */
    public final static int systemMessageSizes[] = {1, 2, 3, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};

    /**
     * Returns the byte count of a message from its status byte, or 0 for a data byte. For example
     * 0xC3 gives index 4, which is 2 bytes.
     */
    public static int getMessageSize(byte firstByte) {
        int b = firstByte & 0xFF;
        if(b >= 0xF0)
            return systemMessageSizes[b & 0x0F];
        else if(b >= 0x80)
            return channelMessageSizes[(b >> 4) - 0x08];
        else
            return 0;
    }

}
