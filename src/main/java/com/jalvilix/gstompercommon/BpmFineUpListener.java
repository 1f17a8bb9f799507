/*
 * Raises StepSequencer.defaultBpm by a tenth of a BPM per click, capped at 999, then updates the
 * text, the seek bar position from ModulationPanel.toDbIndex and the saved defaultBpm preference.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvilix.audio.math.ValueFormat;
import com.jalvilix.audio.synth.ModulationPanel;
import com.jalvilix.audio.engine2.StepSequencer;

// Fine up BPM
class BpmFineUpListener implements View.OnClickListener {
    final SettingsPanel settings;
    final TextView bpmText;
    final SeekBar bpmSeekBar;
    final SharedPreferences preferences;
    
    BpmFineUpListener(final SettingsPanel settings,final TextView bpmText,final SeekBar bpmSeekBar,final SharedPreferences preferences) {
        this.settings=settings;
        this.bpmText=bpmText;
        this.bpmSeekBar=bpmSeekBar;
        this.preferences=preferences;
    }
    
    @Override
    public void onClick(final View view) {
        float f;
        
        // Working in whole tenths keeps the step exact at one decimal: 120.37 truncates to 1203,
        // becomes 1204 and then 120.4.
        f=(int)(10f*StepSequencer.defaultBpm);
        f=(f+1)/10f;
        // Above 999 the value is clamped, so from 999.0 further clicks leave it at 999.0.
        StepSequencer.defaultBpm=f>999f?999f:f;
        bpmText.setText(ValueFormat.formatOneDecimal(StepSequencer.defaultBpm,false));
        bpmSeekBar.setProgress(ModulationPanel.toDbIndex(StepSequencer.defaultBpm));
        
        final SharedPreferences.Editor editor=preferences.edit();
        
        editor.putFloat("defaultBpm",StepSequencer.defaultBpm);
        editor.commit();
    }
}
