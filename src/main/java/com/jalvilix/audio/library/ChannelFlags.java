package com.jalvilix.audio.library;

/**
 * Eight on/off gates that are set, tested and toggled together.
 */
public class ChannelFlags {

    public boolean gateA, gateB, gateC, gateD, gateE, gateF, gateG, gateH;

    public ChannelFlags() {
        this(false);
    }

    public ChannelFlags(boolean b) {
        gateA = b;
        gateB = b;
        gateC = b;
        gateD = b;
        gateE = b;
        gateF = b;
        gateG = b;
        gateH = b;
    }

    /**
     * The first five gates as given, in order; the other three stay unset. The copy dialogs pass
     * their five options (notes, volume, trigger mode, note length, period) this way.
     */
    public ChannelFlags(boolean a, boolean b, boolean c, boolean d, boolean e) {
        gateA = a;
        gateB = b;
        gateC = c;
        gateD = d;
        gateE = e;
    }


    /**
     * True only when all eight gates are set.
     */
    public boolean allSet() {
        return (gateA && gateB && gateC && gateD && gateE && gateF && gateG && gateH);
    }//allSet()

    /**
     * Flips each gate on its own, so a mix of set and unset gates stays mixed.
     */
    public void toggleAll() {
        gateA = !gateA;
        gateB = !gateB;
        gateC = !gateC;
        gateD = !gateD;
        gateE = !gateE;
        gateF = !gateF;
        gateG = !gateG;
        gateH = !gateH;
    }//toggleAll()


}//end class ChannelFlags
