/*
 * Click handler that hands a compound button's checked state straight to the host panel's
 * setBankSelected.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.widget.CompoundButton;

class CheckClickListener2 implements android.view.View.OnClickListener
{
    @Override
    public void onClick(View view)
    {
        host.setBankSelected(((CompoundButton)view).isChecked());
    }

    final ModulationPanel host;

    CheckClickListener2(ModulationPanel mixerscreen)
    {
        host = mixerscreen;
    }
}
