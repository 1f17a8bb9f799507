/*
 * Sets up the shared enhancer for low frequencies. It passes the base a maxTune of 20 with lowTune
 * 15 and highTune 350, switches the tune filter to low-pass, and sends the Tune:LP value straight
 * to the filter as its cutoff index.
 */
package com.jalvilix.audio.e.enhancer;

public class BottomBooster extends EnhancerBase
{
    private int tuneParam2;

    public BottomBooster() {
        super(20.0f, 15.0f, 350.0f);
        tuneParam2 = -128;

        displayName = "Bottom Booster";

        rateName = "Tune:LP";
        rateShortName = "Tune:LP";

        // low-pass
        tuneFilter.setFilterType(1);
        tuneParam2 = (int)((tuneFilter.getCutoffIndex() - 2.0f) * 4.0f);
    }

    @Override
    public int getValue() {
        return tuneParam2;
    }

    @Override
    public void setValue(int value) {
        if (value == tuneParam2) return;
        tuneParam2 = value;
        tuneFilter.setCutoffIndex(value);
    }

    @Override
    public void resetValue() {
        tuneParam2 = -128;
    }
}
