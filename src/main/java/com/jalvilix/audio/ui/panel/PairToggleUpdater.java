/*
 * Sets a meter strip's solo toggle to its soloed flag; MeterStripHolder.setSoloed posts it.
 */
package com.jalvilix.audio.ui.panel;

class PairToggleUpdater implements Runnable
{
    @Override
    public void run()
    {
        owner.soloToggle.setChecked(owner.soloed);
    }

    final MeterStripHolder owner;

    PairToggleUpdater(MeterStripHolder holder)
    {
        owner = holder;
    }
}
