/*
 * Copies a compound button's checked state into the selected field of one MixerStripPanel each
 * time that state changes.
 */
package com.jalvilix.audio.synth;

import android.widget.CompoundButton;

import com.jalvilix.audio.ui.panel.MixerStripPanel;

class TrackCheckListener implements CompoundButton.OnCheckedChangeListener
{
    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        // SoloCheckUpdater reads this flag when it syncs the strip's trackButton.
        track.selected = flag;
    }

    final ModulationPanel host;
    final MixerStripPanel track;

    TrackCheckListener(ModulationPanel mixerscreen, MixerStripPanel mixerstrippanel)
    {
        host = mixerscreen;
        track = mixerstrippanel;
    }
}
