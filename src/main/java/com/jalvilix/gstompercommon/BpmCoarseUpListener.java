/*
 * Raises the shared StepSequencer.defaultBpm by one whole BPM per click, caps it at 999, then
 * shows it with one decimal, moves the seek bar through ModulationPanel.toDbIndex and saves it
 * under the defaultBpm preference.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvilix.audio.math.ValueFormat;
import com.jalvilix.audio.synth.ModulationPanel;
import com.jalvilix.audio.engine2.StepSequencer;

// Coarse up BPM
class BpmCoarseUpListener implements View.OnClickListener {
    final SettingsPanel settings;
    final TextView bpmText;
    final SeekBar bpmSeekBar;
    final SharedPreferences preferences;
    
    BpmCoarseUpListener(final SettingsPanel settings,final TextView bpmText,final SeekBar bpmSeekBar,final SharedPreferences preferences) {
        this.settings=settings;
        this.bpmText=bpmText;
        this.bpmSeekBar=bpmSeekBar;
        this.preferences=preferences;
    }
    
    @Override
    public void onClick(final View view) {
        float f;
        
        // Truncating to whole tenths first drops any finer fraction: 120.37 becomes 1203, plus 10
        // gives 1213, and dividing back gives 121.3.
        f=(int)(10f*StepSequencer.defaultBpm);
        f=(f+10)/10f;
        // Only the upper bound is checked here; 998.5 would reach 999.5 and be clamped to 999.
        StepSequencer.defaultBpm=f>999f?999f:f;
        bpmText.setText(ValueFormat.formatOneDecimal(StepSequencer.defaultBpm,false));
        bpmSeekBar.setProgress(ModulationPanel.toDbIndex(StepSequencer.defaultBpm));
        
        final SharedPreferences.Editor editor=preferences.edit();
        
        editor.putFloat("defaultBpm",StepSequencer.defaultBpm);
        editor.commit();
    }
}
