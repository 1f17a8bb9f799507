/*
 * Lowers StepSequencer.defaultBpm by a tenth of a BPM per click with a floor of 20, then refreshes
 * the one-decimal text and seek bar and saves the defaultBpm preference.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvilix.audio.math.ValueFormat;
import com.jalvilix.audio.synth.ModulationPanel;
import com.jalvilix.audio.engine2.StepSequencer;

// Fine down BPM
class BpmStepDownListener implements View.OnClickListener {
    final SettingsPanel settings;
    final TextView bpmText;
    final SeekBar bpmSeekBar;
    final SharedPreferences preferences;
    
    BpmStepDownListener(final SettingsPanel settings,final TextView bpmText,final SeekBar bpmSeekBar,final SharedPreferences preferences) {
        this.settings=settings;
        this.bpmText=bpmText;
        this.bpmSeekBar=bpmSeekBar;
        this.preferences=preferences;
    }
    
    @Override
    public void onClick(final View view) {
        float f;
        
        // The cast truncates toward zero, so 120.37 gives 1203, minus one is 1202, and the result
        // is 120.2; a value already on a tenth, such as 120.4, steps to 120.3.
        f=(int)(10f*StepSequencer.defaultBpm);
        f=(f-1)/10f;
        // From 20.0 the computed 19.9 is replaced by 20, so repeated clicks stop at the floor.
        StepSequencer.defaultBpm=f<20f?20f:f;
        bpmText.setText(ValueFormat.formatOneDecimal(StepSequencer.defaultBpm,false));
        bpmSeekBar.setProgress(ModulationPanel.toDbIndex(StepSequencer.defaultBpm));
        
        final SharedPreferences.Editor editor=preferences.edit();
        
        editor.putFloat("defaultBpm",StepSequencer.defaultBpm);
        editor.commit();
    }
}
