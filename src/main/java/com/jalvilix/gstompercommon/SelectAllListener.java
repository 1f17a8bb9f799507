/*
 * Array form of the select action: on click, walks the track boxes and then the voice boxes and
 * checks each enabled one, leaving disabled boxes as they are.
 */
package com.jalvilix.gstompercommon;

import android.view.View;
import android.widget.CheckBox;

class SelectAllListener implements View.OnClickListener
{
    final GstomperDialogs dialogs;
    final CheckBox[] trackBoxes;
    final CheckBox[] voiceBoxes;

    SelectAllListener(GstomperDialogs dialogs, CheckBox[] trackBoxes, CheckBox[] voiceBoxes)
    {
        this.dialogs = dialogs;
        this.trackBoxes = trackBoxes;
        this.voiceBoxes = voiceBoxes;
    }

    @Override
    public void onClick(View v)
    {
        // An empty array just skips its loop; a null array would throw on length.
        for (int i = 0; i<trackBoxes.length; i++)
        {
            if (trackBoxes[i].isEnabled())
            {
                trackBoxes[i].setChecked(true);
            }
        }

        for (int i = 0; i<voiceBoxes.length; i++)
        {
            if (voiceBoxes[i].isEnabled())
            {
                voiceBoxes[i].setChecked(true);
            }
        }
    }
}
