/*
 * Copies the channel picked in a spinner into the MIDI filter being edited and enables a button
 * only while that filter is not sameAll with target2.
 */
package com.jalvilix.gstompercommon;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import com.jalvilix.audio.midi.MidiFilter;

class ChannelSpinnerListener implements AdapterView.OnItemSelectedListener {
    final SettingsPanel settings;
    final MidiFilter target;
    final Spinner spinner;
    final Button button;
    final MidiFilter target2;
    
    ChannelSpinnerListener(final SettingsPanel settings,final MidiFilter target,final Spinner spinner,final Button button,final MidiFilter target2) {
        this.settings=settings;
        this.target=target;
        this.spinner=spinner;
        this.button=button;
        this.target2=target2;
    }
    
    @Override
    public void onItemSelected(final AdapterView parent,final View view,final int position,final long id) {
        final MidiFilter filter=target;
        
        // The spinner's current position is read instead of the callback's position argument and
        // turned into a channel by settings.channelValue.
        filter.channel=settings.channelValue(spinner.getSelectedItemPosition());
        button.setEnabled(!filter.sameAll(target2));
    }
    
    /**
     * No selection leaves both the filter and the button unchanged.
     */
    @Override
    public void onNothingSelected(final AdapterView parent) {
    }
}
