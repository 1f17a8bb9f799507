/*
 * Sets up the shared enhancer for high frequencies. It passes the base a maxTune of 30 with
 * lowTune 1200 and highTune 9000, switches the tune filter to high-pass, and sends the Tune:HP
 * value straight to the filter as its cutoff index.
 */
package com.jalvilix.audio.e.enhancer;

public class Exciter extends EnhancerBase
{
    private int tuneParam3;

    public Exciter() {
        super(30.0f, 1200.0f, 9000.0f);
        tuneParam3 = -128;

        displayName = "Exciter";

        rateName = "Tune:HP";
        rateShortName = "Tune:HP";

        // high-pass
        tuneFilter.setFilterType(2);
        tuneParam3 = (int)((tuneFilter.getCutoffIndex() - 50.0f) * 2.5f);
    }

    @Override
    public int getValue() {
        return tuneParam3;
    }

    @Override
    public void setValue(int value) {
        if (value == tuneParam3) return;
        tuneParam3 = value;
        tuneFilter.setCutoffIndex(value);
    }

    @Override
    public void resetValue() {
        tuneParam3 = -128;
    }
}
