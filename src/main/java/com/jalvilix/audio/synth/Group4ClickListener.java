/*
 * Click handler that selects group 4. It sets the secondary panel's wave index to 4, puts the
 * owner into secondary mode 4, and then calls requestNoIntercept on each of the three vertical
 * seek bars given at construction.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.ui.panel.ParameterPanel;

class Group4ClickListener implements View.OnClickListener
{
    final ModulationPanel owner;
    final ParameterPanel panel;
    final VerticalSeekBar seekBar1;
    final VerticalSeekBar seekBar2;
    final VerticalSeekBar seekBar3;
    
    Group4ClickListener(ModulationPanel owner, ParameterPanel panel, VerticalSeekBar seekBar1, VerticalSeekBar seekBar2, VerticalSeekBar seekBar3)
    {
        super();
        this.owner = owner;
        this.panel = panel;
        this.seekBar1 = seekBar1;
        this.seekBar2 = seekBar2;
        this.seekBar3 = seekBar3;
    }

    @Override
    public void onClick(View v)
    {
        // Both calls get the same number. The sibling listeners for groups 3 and 5 differ only in
        // the number they pass here.
        panel.secondaryPanel.setWaveIndex(4);
        owner.setSecondaryMode(4);
        // This runs after the mode change and is repeated once for every held bar.
        this.seekBar1.requestNoIntercept();
        this.seekBar2.requestNoIntercept();
        this.seekBar3.requestNoIntercept();
    }
}
