/*
 * Sets a MIDI filter's data field from a spinner, enables a button only while the filter is not
 * sameAll with other, and ties a second spinner to the choice: data -1 resets and disables it.
 */
package com.jalvilix.gstompercommon;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import com.jalvilix.audio.midi.MidiFilter;

class DependentSpinnerListener implements AdapterView.OnItemSelectedListener {
    final SettingsPanel settings;
    final MidiFilter target;
    final Spinner spinner;
    final Button button;
    final MidiFilter other;
    final Spinner dependentSpinner;
    
    DependentSpinnerListener(final SettingsPanel settings,final MidiFilter target,final Spinner spinner,final Button button,final MidiFilter other,final Spinner dependentSpinner) {
        this.settings=settings;
        this.target=target;
        this.spinner=spinner;
        this.button=button;
        this.other=other;
        this.dependentSpinner=dependentSpinner;
    }
    
    @Override
    public void onItemSelected(final AdapterView parent,final View view,final int position,final long id) {
        final MidiFilter filter=target;
        
        filter.data=settings.dataValue(spinner.getSelectedItemPosition());
        button.setEnabled(!filter.sameAll(other));
        
        // For data -1 the dependent spinner is first moved to the position for key -2, so the
        // disabled control shows that value rather than an earlier one.
        if(filter.data==-1) dependentSpinner.setSelection(settings.keyPosition(-2));
        
        // Any other data value enables the dependent spinner again.
        dependentSpinner.setEnabled(filter.data!=-1);
    }
    
    @Override
    public void onNothingSelected(final AdapterView parent) {
    }
}
